/*
 * Orders CityHuoDongBean entries by their hd length string read as a double, smallest first; a
 * null length on either side makes the pair tie.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.CityHuoDongBean;

import java.util.Comparator;

public class HuodongLengthComparator implements Comparator<CityHuoDongBean> {
    @Override
    public int compare(CityHuoDongBean lhs, CityHuoDongBean rhs) {
        if(lhs.getHdLength()==null||rhs.getHdLength()==null)
            return 0;
        // Both strings are parsed again on every call; text like "" or "n/a" throws
        // NumberFormatException.
        if(Double.parseDouble(lhs.getHdLength())<Double.parseDouble(rhs.getHdLength()))
            return -1;
        else if(Double.parseDouble(lhs.getHdLength())==Double.parseDouble(rhs.getHdLength()))
            return 0;
        else
            return 1;
    }
}

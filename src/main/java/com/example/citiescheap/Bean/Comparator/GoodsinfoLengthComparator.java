/*
 * Sorts goods by their length string read as a double, smallest first, so "2.5" comes before "10",
 * which plain text order would reverse.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.GoodsInfoBean;

import java.util.Comparator;

public class GoodsinfoLengthComparator implements Comparator<GoodsInfoBean> {
    @Override
    public int compare(GoodsInfoBean lhs, GoodsInfoBean rhs) {
        if(lhs.getLength()==null||rhs.getLength()==null)
            return 0;
        // Text that is not a number, such as "", makes Double.parseDouble throw
        // NumberFormatException and stops the sort.
        if(Double.parseDouble(lhs.getLength())<Double.parseDouble(rhs.getLength()))
            return -1;
        else if(Double.parseDouble(lhs.getLength())==Double.parseDouble(rhs.getLength()))
            return 0;
        else
            return 1;
    }
}

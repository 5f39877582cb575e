/*
 * Orders city entries so that any whose sort key is exactly "0" come first, and the rest follow by
 * the code of the key's first character alone.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.CityModel;

import java.util.Comparator;

public class CityNameSortComparator implements Comparator<CityModel> {
    @Override
    public int compare(CityModel lhs, CityModel rhs) {
        if(lhs.getNameSort()==null||rhs.getNameSort()==null)
            return 0;
        if(rhs.getNameSort().equals("0"))
        {
            return lhs.getNameSort().equals("0") ? 0 : 1;
        }
        else if(lhs.getNameSort().equals("0"))
        {
            return -1;
        }
        else
        {
            // Only the first character counts, so "Beijing" and "Baoding" tie, and an empty key
            // would make charAt(0) throw.
            if(lhs.getNameSort().charAt(0)<rhs.getNameSort().charAt(0))
                return -1;
            else if(lhs.getNameSort().charAt(0)==rhs.getNameSort().charAt(0))
                return 0;
            else
                return 1;
        }
    }
}

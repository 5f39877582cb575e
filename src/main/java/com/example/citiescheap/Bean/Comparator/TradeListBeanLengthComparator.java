/*
 * Orders trade entries by their info length, parsed as a double, smallest first, so 0.8 sorts
 * ahead of 3.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.TradeListBean;

import java.util.Comparator;

public class TradeListBeanLengthComparator implements Comparator<TradeListBean> {

    @Override
    public int compare(TradeListBean lhs, TradeListBean rhs) {
        // Either length being null ends the comparison as a tie before parsing, so
        // Double.parseDouble never receives null.
        if(lhs.getTradeInfoLength()==null||rhs.getTradeInfoLength()==null)
            return 0;
        if(Double.parseDouble(lhs.getTradeInfoLength())<Double.parseDouble(rhs.getTradeInfoLength()))
            return -1;
        else if(Double.parseDouble(lhs.getTradeInfoLength())==Double.parseDouble(rhs.getTradeInfoLength()))
            return 0;
        else
            return 1;
    }

}

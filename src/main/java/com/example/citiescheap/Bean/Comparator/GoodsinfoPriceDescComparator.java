/*
 * Orders goods by current price from highest to lowest, parsing each price string as a double each
 * time two items are compared.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.GoodsInfoBean;

import java.util.Comparator;

public class GoodsinfoPriceDescComparator implements Comparator<GoodsInfoBean> {
    @Override
    public int compare(GoodsInfoBean lhs, GoodsInfoBean rhs) {
        if(lhs.getGoodsNowPrice()==null||rhs.getGoodsNowPrice()==null)
            return 0;
        // Returning -1 when the left price is larger puts it first, e.g. 12.5 before 8; unparsable
        // text throws NumberFormatException.
        if(Double.parseDouble(lhs.getGoodsNowPrice())>Double.parseDouble(rhs.getGoodsNowPrice()))
            return -1;
        else if(Double.parseDouble(lhs.getGoodsNowPrice())==Double.parseDouble(rhs.getGoodsNowPrice()))
            return 0;
        else
            return 1;
    }
}

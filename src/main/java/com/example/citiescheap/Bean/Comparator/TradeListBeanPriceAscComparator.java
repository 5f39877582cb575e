/*
 * Orders trade entries by price, lowest first, turning each price string into a number through
 * Tools.price rather than Double.parseDouble.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.TradeListBean;
import com.example.citiescheap.Utils.Tools;

import java.util.Comparator;

public class TradeListBeanPriceAscComparator implements Comparator<TradeListBean> {
@Override
public int compare(TradeListBean lhs, TradeListBean rhs) {
        // A null price on either side ties before Tools.price is reached, so the conversion only
        // sees non-null strings.
        if(lhs.getTradeInfoPrice()==null||rhs.getTradeInfoPrice()==null)
        return 0;
        // Ascending by numeric value, so "9.5" comes before "10". Non-numeric text counts as 0.
        if(Tools.price(lhs.getTradeInfoPrice())<Tools.price(rhs.getTradeInfoPrice()))
        return -1;
        else if(Tools.price(lhs.getTradeInfoPrice())==Tools.price(rhs.getTradeInfoPrice()))
        return 0;
        else
        return 1;
        }
        }

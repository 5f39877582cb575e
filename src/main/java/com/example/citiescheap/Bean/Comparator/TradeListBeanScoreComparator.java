/*
 * Orders trade entries by score from highest to lowest, parsing the score strings as doubles each
 * time they are compared.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.TradeListBean;

import java.util.Comparator;

public class TradeListBeanScoreComparator implements Comparator<TradeListBean> {
    @Override
    public int compare(TradeListBean lhs, TradeListBean rhs) {
        if(lhs.getTradeInfoScore()==null||rhs.getTradeInfoScore()==null)
            return 0;
        // Left score 4.9 against right 4.2 returns -1, putting the higher score ahead; a null
        // score on either side ties instead.
        if(Double.parseDouble(lhs.getTradeInfoScore())
                >Double.parseDouble(rhs.getTradeInfoScore()))
            return -1;
        else if(Double.parseDouble(lhs.getTradeInfoScore())
                ==Double.parseDouble(rhs.getTradeInfoScore()))
            return 0;
        else
            return 1;
    }
}

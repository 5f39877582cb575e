/*
 * Orders goods by score from highest to lowest, parsing each score string as a double, so a 4.8
 * item precedes a 4.5 one.
 */
package com.example.citiescheap.Bean.Comparator;

import com.example.citiescheap.Bean.GoodsInfoBean;

import java.util.Comparator;

public class GoodsinfoScoreComparator implements Comparator<GoodsInfoBean> {
    @Override
    public int compare(GoodsInfoBean lhs, GoodsInfoBean rhs) {
        // A missing score on either side counts as a tie rather than sending that item to one end.
        if(lhs.getGoodsScore()==null||rhs.getGoodsScore()==null)
            return 0;
        if(Double.parseDouble(lhs.getGoodsScore())>Double.parseDouble(rhs.getGoodsScore()))
            return -1;
        else if(Double.parseDouble(lhs.getGoodsScore())==Double.parseDouble(rhs.getGoodsScore()))
            return 0;
        else
            return 1;
    }
}

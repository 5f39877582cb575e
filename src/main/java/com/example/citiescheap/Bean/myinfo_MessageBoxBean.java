/*
 * One record of seven strings fixed at construction, each with a getter, plus a Bitmap attached
 * afterwards through setBitm. goodsOldPrice, goodsTuanPrice and the three count fields are stored
 * as text, with no parsing or range check.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class myinfo_MessageBoxBean {
    private String goodsPicture;
    private String goodsName;
    private String goodsOldPrice;
    private String goodsTuanPrice;
    private String goodsBuyNum;
    private String goodsHaveNum;
    private String goodsMessageNum;
    /**
     * Null until setBitm is called. The class is not Serializable, so this Bitmap needs no special
     * handling.
     */
    private Bitmap bitm;


    /**
     * Each argument maps to the field of the same name, in declared order.
     */
    public myinfo_MessageBoxBean(String goodsPicture, String goodsName, String goodsOldPrice, String goodsTuanPrice, String goodsBuyNum, String goodsHaveNum, String goodsMessageNum) {
        this.goodsPicture = goodsPicture;
        this.goodsName = goodsName;
        this.goodsOldPrice = goodsOldPrice;
        this.goodsTuanPrice = goodsTuanPrice;
        this.goodsBuyNum = goodsBuyNum;
        this.goodsHaveNum = goodsHaveNum;
        this.goodsMessageNum = goodsMessageNum;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getGoodsPicture() {
        return goodsPicture;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsOldPrice() {
        return goodsOldPrice;
    }

    public String getGoodsTuanPrice() {
        return goodsTuanPrice;
    }

    public String getGoodsBuyNum() {
        return goodsBuyNum;
    }

    public String getGoodsHaveNum() {
        return goodsHaveNum;
    }

    public String getGoodsMessageNum() {
        return goodsMessageNum;
    }
}

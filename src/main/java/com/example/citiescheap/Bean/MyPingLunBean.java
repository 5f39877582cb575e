/*
 * Record of eight String fields fixed by the constructor and exposed through getters, plus a
 * Bitmap that setBitm changes. The class is declared Serializable.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MyPingLunBean implements Serializable {

    private String goodsPicture;
    private String goodsID;
    private String goodsName;
    private String goodsPrice;
    private String goodsNum;
    private String goodsPingCon;
    private String goodsPingJi;
    private String goodsPingTime;
    /**
     * The only field the constructor skips; null until setBitm.
     */
    private Bitmap bitm;

    /**
     * Takes the picture first and goodsID second, unlike GoodsInfoBean, whose constructors take
     * the ID first. All eight parameters are Strings, so misordered arguments still compile.
     */
    public MyPingLunBean(String goodsPicture, String goodsID, String goodsName, String goodsPrice, String goodsNum, String goodsPingCon, String goodsPingJi, String goodsPingTime) {
        this.goodsPicture = goodsPicture;
        this.goodsID = goodsID;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.goodsNum = goodsNum;
        this.goodsPingCon = goodsPingCon;
        this.goodsPingJi = goodsPingJi;
        this.goodsPingTime = goodsPingTime;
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

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Kept as text; no conversion or formatting happens here.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPingCon() {
        return goodsPingCon;
    }

    public String getGoodsPingJi() {
        return goodsPingJi;
    }

    public String getGoodsPingTime() {
        return goodsPingTime;
    }
}

/*
 * Serializable record of eleven strings set once by the constructor, each with a getter, plus a
 * transient Bitmap that has the only setter. After a serialize-and-read round trip the strings
 * come back but bitm is null, and it must be set again with setBitm. No field is parsed, so
 * goodsNum, goodsPriceSum and goodsTime remain text.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class myinfo_myrecordBean implements Serializable {
    private String goodsPicture;
    private String goodsName;
    private String goodsNum;
    private String goodsPriceSum;
    private String goodsTime;
    private String goodsSort;
    private String goodsShouHuo;
    private String goodsDDSate;
    private String goodsDDOrder;
    private String goodsKDCompany;
    private String goodsKDOrder;
    /**
     * transient keeps the Bitmap out of serialization. This matters because
     * android.graphics.Bitmap does not implement Serializable.
     */
    private transient Bitmap bitm;

    /**
     * Arguments map to the same-named fields in declared order.
     */
    public myinfo_myrecordBean(String goodsPicture, String goodsName, String goodsNum, String goodsPriceSum, String goodsTime, String goodsSort, String goodsShouHuo, String goodsDDSate, String goodsDDOrder, String goodsKDCompany, String goodsKDOrder) {
        this.goodsPicture = goodsPicture;
        this.goodsName = goodsName;
        this.goodsNum = goodsNum;
        this.goodsPriceSum = goodsPriceSum;
        this.goodsTime = goodsTime;
        this.goodsSort = goodsSort;
        this.goodsShouHuo = goodsShouHuo;
        this.goodsDDSate = goodsDDSate;
        this.goodsDDOrder = goodsDDOrder;
        this.goodsKDCompany = goodsKDCompany;
        this.goodsKDOrder = goodsKDOrder;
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

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPriceSum() {
        return goodsPriceSum;
    }

    public String getGoodsTime() {
        return goodsTime;
    }

    public String getGoodsSort() {
        return goodsSort;
    }

    public String getGoodsShouHuo() {
        return goodsShouHuo;
    }

    public String getGoodsDDSate() {
        return goodsDDSate;
    }

    public String getGoodsDDOrder() {
        return goodsDDOrder;
    }

    public String getGoodsKDCompany() {
        return goodsKDCompany;
    }

    public String getGoodsKDOrder() {
        return goodsKDOrder;
    }
}

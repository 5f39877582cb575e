/*
 * Holds one goods record as ten strings fixed at construction plus a Bitmap, the only field with a
 * setter. It implements Serializable and adds a custom writeObject, so the Bitmap does not stop
 * the rest of the object from being written. After reading back, the strings are restored, bitm is
 * null, and bitm must be set again.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class myinfo_ShoucangBean implements Serializable {
    private String goodsPicture;
    private String goodsName;
    private String goodsOldPrice;
    private String goodsGroupPrice;
    private String goodsBuyNum;
    private String goodsHaveNum;
    private String goodsGoodsID;
    private String goodsStoreId;
    private String goodsStoreName;
    private String goodsGoodsSort;
    /**
     * Not transient, so writeObject has to clear it before the default write. Any new field of a
     * non-serializable type would need the same treatment.
     */
    private Bitmap bitm;

    /**
     * Ten strings, taken in declared field order. None of them is checked.
     */
    public myinfo_ShoucangBean(String goodsPicture, String goodsName, String goodsOldPrice, String goodsGroupPrice, String goodsBuyNum, String goodsHaveNum, String goodsGoodsID, String goodsStoreId, String goodsStoreName, String goodsGoodsSort) {
        this.goodsPicture = goodsPicture;
        this.goodsName = goodsName;
        this.goodsOldPrice = goodsOldPrice;
        this.goodsGroupPrice = goodsGroupPrice;
        this.goodsBuyNum = goodsBuyNum;
        this.goodsHaveNum = goodsHaveNum;
        this.goodsGoodsID = goodsGoodsID;
        this.goodsStoreId = goodsStoreId;
        this.goodsStoreName = goodsStoreName;
        this.goodsGoodsSort = goodsGoodsSort;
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

    public String getGoodsGroupPrice() {
        return goodsGroupPrice;
    }

    public String getGoodsBuyNum() {
        return goodsBuyNum;
    }

    public String getGoodsHaveNum() {
        return goodsHaveNum;
    }

    public String getGoodsGoodsID() {
        return goodsGoodsID;
    }

    public String getGoodsStoreId() {
        return goodsStoreId;
    }

    public String getGoodsStoreName() {
        return goodsStoreName;
    }

    public String getGoodsGoodsSort() {
        return goodsGoodsSort;
    }

    /**
     * Bitmap is not serializable, so bitm is written as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Keep the current bitmap, so the live object is unchanged once writing ends.
        Bitmap b = bitm;
        // Clearing the field makes defaultWriteObject record null for it instead of trying to
        // write the Bitmap.
        bitm = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Running this in finally restores the bitmap even if the write throws, so a failed
            // write does not leave the in-memory object without its picture.
            bitm = b;
        }
    }
}

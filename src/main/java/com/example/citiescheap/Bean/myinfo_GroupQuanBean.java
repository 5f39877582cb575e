/*
 * Stores one record as eleven strings fixed in the constructor, each with a read-only getter. A
 * Bitmap is the only field that can be replaced afterwards. The class implements Serializable: the
 * strings go through serialization and bitm does not. Prices and counts such as quanOldPrice,
 * quanTuanPrice and quanNumber are plain text, so any arithmetic must parse them first.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class myinfo_GroupQuanBean implements Serializable {
    private String quanPicture;
    private String quanOldPrice;
    private String quanTuanPrice;
    private String quanNumber;
    private String quanName;
    private String quanQuanNum;
    private String quanPhone;
    private String quanAddess;
    private String quanStartTime;
    private String quanEndTime;
    private String quanBrife;
    private transient Bitmap bitm;

    /**
     * Order is picture, old price, tuan price, quanNumber, quanName, quanQuanNum, phone, addess,
     * start time, end time, brife. Every parameter is a String, so two swapped arguments compile
     * without any warning and end up in the wrong fields.
     */
    public myinfo_GroupQuanBean(String quanPicture, String quanOldPrice, String quanTuanPrice, String quanNumber, String quanName, String quanQuanNum, String quanPhone, String quanAddess, String quanStartTime, String quanEndTime, String quanBrife) {
        this.quanPicture = quanPicture;
        this.quanOldPrice = quanOldPrice;
        this.quanTuanPrice = quanTuanPrice;
        this.quanNumber = quanNumber;
        this.quanName = quanName;
        this.quanQuanNum = quanQuanNum;
        this.quanPhone = quanPhone;
        this.quanAddess = quanAddess;
        this.quanStartTime = quanStartTime;
        this.quanEndTime = quanEndTime;
        this.quanBrife = quanBrife;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    /**
     * bitm is not set by the constructor or kept through serialization, and stays null until this is called.
     */
    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getQuanPicture() {
        return quanPicture;
    }

    public String getQuanOldPrice() {
        return quanOldPrice;
    }

    public String getQuanTuanPrice() {
        return quanTuanPrice;
    }

    public String getQuanNumber() {
        return quanNumber;
    }

    public String getQuanName() {
        return quanName;
    }

    public String getQuanQuanNum() {
        return quanQuanNum;
    }

    public String getQuanPhone() {
        return quanPhone;
    }

    public String getQuanAddess() {
        return quanAddess;
    }

    public String getQuanStartTime() {
        return quanStartTime;
    }

    public String getQuanEndTime() {
        return quanEndTime;
    }

    public String getQuanBrife() {
        return quanBrife;
    }
}

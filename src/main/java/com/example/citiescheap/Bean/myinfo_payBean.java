/*
 * Serializable record of twelve strings fixed at construction, plus a transient Bitmap that is the
 * only mutable field. The strings survive serialization. bitm comes back null, so callers must set
 * it again before using it.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class myinfo_payBean implements Serializable {
    private String payPicture;
    private String payName;
    private String payGoodsNum;
    private String payPrice;
    private String payDDSate;
    private String payDDSort;
    private String payZFsort;
    private String payOrderNo;
    private String payKDCompany;
    private String payKDorder;
    private String payTime;
    private String paySort;
    /**
     * transient excludes this field from serialization. It starts null and is filled only through
     * setBitm.
     */
    private transient Bitmap bitm;


    /**
     * Constructor order differs from field order: payName, payTime, paySort, payPrice, payDDSort,
     * then payPicture, payGoodsNum, payDDSate, payZFsort, payOrderNo, payKDCompany, payKDorder.
     * All are String, so passing values in field order would compile and silently swap them.
     */
    public myinfo_payBean(String payName, String payTime, String paySort, String payPrice, String payDDSort, String payPicture, String payGoodsNum, String payDDSate, String payZFsort, String payOrderNo, String payKDCompany, String payKDorder) {
        this.payDDSort = payDDSort;
        this.payName = payName;
        this.payPrice = payPrice;
        this.paySort = paySort;
        this.payTime = payTime;
        this.payPicture = payPicture;
        this.payGoodsNum = payGoodsNum;
        this.payDDSate = payDDSate;
        this.payZFsort = payZFsort;
        this.payOrderNo = payOrderNo;
        this.payKDCompany = payKDCompany;
        this.payKDorder = payKDorder;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPaySort() {
        return paySort;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getPayDDSort() {
        return payDDSort;
    }

    public String getPayPicture() {
        return payPicture;
    }

    public String getPayGoodsNum() {
        return payGoodsNum;
    }

    public String getPayDDSate() {
        return payDDSate;
    }

    public String getPayZFsort() {
        return payZFsort;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public String getPayKDCompany() {
        return payKDCompany;
    }

    public String getPayKDorder() {
        return payKDorder;
    }
}

/*
 * Carries one coupon record as nine strings fixed at construction, each read through its own
 * getter. A Bitmap and a type string are filled in only later, through setters. No field is
 * parsed, so couponsZheKou, couponsTime and couponsEndTime stay exactly as the text given. The
 * class does not implement Serializable.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class myinfo_CouponsBean {
    private String couponsPicture;
    private String couponsName;
    private String couponsTime;
    private String couponsZheKou;
    private String couponsEndTime;
    private String couponsPhone;
    private String couponsAddess;
    private String couponsQuanMa;
    private String couponsBrife;
    /**
     * Null until setBitm is called, since the constructor never touches it.
     */
    private Bitmap bitm;
    /**
     * Not a constructor parameter, so it stays null unless setType runs.
     */
    private String type;

    /**
     * The assignments are written in a different order from the parameters, but each argument
     * still lands in the field of the same name. The argument order is picture, name, time,
     * ZheKou, end time, phone, addess, QuanMa, Brife.
     */
    public myinfo_CouponsBean(String couponsPicture, String couponsName, String couponsTime, String couponsZheKou, String couponsEndTime, String couponsPhone, String couponsAddess, String couponsQuanMa, String couponsBrife) {
        this.couponsName = couponsName;
        this.couponsPicture = couponsPicture;
        this.couponsTime = couponsTime;
        this.couponsZheKou = couponsZheKou;
        this.couponsEndTime = couponsEndTime;
        this.couponsPhone = couponsPhone;
        this.couponsAddess = couponsAddess;
        this.couponsQuanMa = couponsQuanMa;
        this.couponsBrife = couponsBrife;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getCouponsPicture() {
        return couponsPicture;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public String getCouponsTime() {
        return couponsTime;
    }

    public String getCouponsZheKou() {
        return couponsZheKou;
    }

    public String getCouponsEndTime() {
        return couponsEndTime;
    }

    public String getCouponsPhone() {
        return couponsPhone;
    }

    public String getCouponsAddess() {
        return couponsAddess;
    }

    public String getCouponsQuanMa() {
        return couponsQuanMa;
    }

    public String getCouponsBrife() {
        return couponsBrife;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

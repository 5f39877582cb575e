/*
 * Holds one theme listing with its picture, title, brief, current and old price, held and bought
 * counts, ID and goods ID as strings, plus an optional Bitmap. The strings are fixed at
 * construction; only the bitmap can be set later.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class ThemeListBean {
    private String themePicture;
    private String themeTitle;
    private String themeBrief;
    private String themeNowPrice;
    private String themeOldPrice;
    private String themeHaveNum;
    private String themeBuyNum;

    private String themeID;
    private String themeGoodsID;

    /**
     * Null until setBitm supplies an image, so getBitm may return null.
     */
    private Bitmap bitm;

    /**
     * themeID and themeGoodsID lead the argument list even though they are declared after the
     * display fields; all nine parameters are Strings, so the caller alone must keep the argument
     * order right.
     */
    public ThemeListBean(String themeID, String themeGoodsID, String themePicture, String themeTitle, String themeBrief, String themeNowPrice, String themeOldPrice, String themeHaveNum, String themeBuyNum) {
        this.themeBrief = themeBrief;
        this.themeBuyNum = themeBuyNum;
        this.themeHaveNum = themeHaveNum;
        this.themeNowPrice = themeNowPrice;
        this.themeOldPrice = themeOldPrice;
        this.themePicture = themePicture;
        this.themeTitle = themeTitle;
        this.themeID = themeID;
        this.themeGoodsID=themeGoodsID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getThemePicture() {
        return themePicture;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public String getThemeBrief() {
        return themeBrief;
    }

    public String getThemeNowPrice() {
        return themeNowPrice;
    }

    public String getThemeOldPrice() {
        return themeOldPrice;
    }

    public String getThemeHaveNum() {
        return themeHaveNum;
    }

    public String getThemeBuyNum() {
        return themeBuyNum;
    }

    public String getThemeID() {
        return themeID;
    }

    public String getThemeGoodsID() {
        return themeGoodsID;
    }
}

/*
 * Holds one store review with reviewer details, details of the reviewed goods and the user ID as
 * strings, plus a Bitmap attached afterwards. Only the bitmap can change after construction, and
 * it is null until setBitm is called.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class StorePingLunBean {
    private String personPicture;
    private String personName;
    private String personContent;
    private String personJiBie;

    private String goodsName;
    private String personPrice;
    private String personNum;

    private String goodsID;

    private Bitmap bitm;
    private String userID;

    /**
     * goodsID and userID come first in the argument list even though they are declared last among
     * the string fields; every parameter is a String, so a misordered call compiles and stores
     * values under the wrong getters.
     */
    public StorePingLunBean(String goodsID,String userID, String personPicture, String personName, String personContent, String personJiBie, String goodsName, String personPrice, String personNum) {
        this.personPicture = personPicture;
        this.personName = personName;
        this.personContent = personContent;
        this.personJiBie = personJiBie;
        this.goodsName = goodsName;
        this.personPrice = personPrice;
        this.personNum = personNum;
        this.goodsID = goodsID;
        this.userID = userID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getPersonPicture() {
        return personPicture;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonContent() {
        return personContent;
    }

    public String getPersonJiBie() {
        return personJiBie;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPersonPrice() {
        return personPrice;
    }

    public String getPersonNum() {
        return personNum;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getUserID() {
        return userID;
    }
}

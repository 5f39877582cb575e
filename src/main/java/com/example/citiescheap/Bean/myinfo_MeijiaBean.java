/*
 * Holds one record as string fields plus a Bitmap. It is built by one of two constructors, which
 * differ only in whether meijiaproject and meijiapersonID are filled. Only bitm has a setter, so
 * every string is fixed once the object exists. The class does not implement Serializable.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class myinfo_MeijiaBean {
    private String meijiaPicture;
    private String meijiaName;
    private String meijiaTime;
    private String meijiaAddess;
    private String meijiaPerson;
    private String meijiaState;
    private String meijiaDDOrder;
    private String meijiaPrice;
    private String meijiaSort;
    private String meijiaproject;
    private String meijiapersonID;
    /**
     * Null until setBitm is called; neither constructor sets it.
     */
    private Bitmap bitm;


    /**
     * Eleven-argument form. The first nine arguments match the shorter constructor, and the last
     * two fill meijiaproject and meijiapersonID.
     */
    public myinfo_MeijiaBean(String meijiaPicture, String meijiaName, String meijiaTime, String meijiaAddess, String meijiaPerson, String meijiaState, String meijiaDDOrder, String meijiaPrice, String meijiaSort, String meijiaproject, String meijiapersonID) {
        this.meijiaName = meijiaName;
        this.meijiaPicture = meijiaPicture;
        this.meijiaTime = meijiaTime;
        this.meijiaAddess = meijiaAddess;
        this.meijiaPerson = meijiaPerson;
        this.meijiaState = meijiaState;
        this.meijiaDDOrder = meijiaDDOrder;
        this.meijiaPrice = meijiaPrice;
        this.meijiaSort = meijiaSort;
        this.meijiaproject = meijiaproject;
        this.meijiapersonID = meijiapersonID;

    }

    /**
     * Nine-argument form. It leaves meijiaproject and meijiapersonID null, so code that reads them
     * must handle null for objects built this way.
     */
    public myinfo_MeijiaBean(String meijiaPicture, String meijiaName, String meijiaTime, String meijiaAddess, String meijiaPerson, String meijiaState, String meijiaDDOrder, String meijiaPrice, String meijiaSort) {
        this.meijiaName = meijiaName;
        this.meijiaPicture = meijiaPicture;
        this.meijiaTime = meijiaTime;
        this.meijiaAddess = meijiaAddess;
        this.meijiaPerson = meijiaPerson;
        this.meijiaState = meijiaState;
        this.meijiaDDOrder = meijiaDDOrder;
        this.meijiaPrice = meijiaPrice;
        this.meijiaSort = meijiaSort;


    }

    /**
     * Returns null when the object came from the nine-argument constructor.
     */
    public String getMeijiaproject() {
        return meijiaproject;
    }

    /**
     * Likewise null for objects built with the nine-argument constructor.
     */
    public String getMeijiapersonID() {
        return meijiapersonID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getMeijiaPicture() {
        return meijiaPicture;
    }

    public String getMeijiaName() {
        return meijiaName;
    }

    public String getMeijiaTime() {
        return meijiaTime;
    }

    public String getMeijiaAddess() {
        return meijiaAddess;
    }

    public String getMeijiaPerson() {
        return meijiaPerson;
    }

    public String getMeijiaState() {
        return meijiaState;
    }

    public String getMeijiaDDOrder() {
        return meijiaDDOrder;
    }

    public String getMeijiaPrice() {
        return meijiaPrice;
    }

    public String getMeijiaSort() {
        return meijiaSort;
    }
}

/*
 * Record of six String fields set by the constructor and read by getters, plus a Bitmap that only
 * setBitm changes.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class MeiJiaZuoPinBean {

    private String zuopinID;
    private String zuopinPicture;
    private String zuopinName;
    private String zuopinPrice;
    private String zuopinPerson;
    private String zuopinPerID;
    /**
     * Starts null; the constructor does not assign it.
     */
    private Bitmap bitm;

    /**
     * Takes zuopinID, then zuopinPerID, before picture, name, price and person. zuopinPerID and
     * zuopinPerson are separate Strings, so passing one in place of the other compiles silently.
     */
    public MeiJiaZuoPinBean(String zuopinID, String zuopinPerID, String zuopinPicture, String zuopinName, String zuopinPrice, String zuopinPerson) {
        this.zuopinPicture = zuopinPicture;
        this.zuopinName = zuopinName;
        this.zuopinPrice = zuopinPrice;
        this.zuopinPerson = zuopinPerson;
        this.zuopinID = zuopinID;
        this.zuopinPerID = zuopinPerID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getZuopinPicture() {
        return zuopinPicture;
    }

    public String getZuopinName() {
        return zuopinName;
    }

    public String getZuopinPrice() {
        return zuopinPrice;
    }

    public String getZuopinPerson() {
        return zuopinPerson;
    }

    public String getZuopinID() {
        return zuopinID;
    }

    public String getZuopinPerID() {
        return zuopinPerID;
    }
}

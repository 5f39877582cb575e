/*
 * Record of eight String fields fixed by the constructor plus a settable Bitmap. Apart from
 * setBitm there are only getters, so the other values cannot change after construction.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class MeiJiaPersonBean {

    private String personID;
    private String personPicture;
    private String personName;
    private String personNum;
    private String personJiBie;
    private String personPrice;
    private String personRate;
    private String personAddess;
    /**
     * Null until setBitm is called, because the constructor never assigns it.
     */
    private Bitmap bitm;

    /**
     * Parameter order (ID, picture, name, num, JiBie, price, rate, address) differs from
     * assignment order. This is harmless because each field is written once, but callers must
     * follow the parameter order, since all eight are Strings.
     */
    public MeiJiaPersonBean(String personID, String personPicture, String personName, String personNum, String personJiBie, String personPrice, String personRate, String personAddess) {
        this.personPicture = personPicture;
        this.personName = personName;
        this.personNum = personNum;
        this.personPrice = personPrice;
        this.personJiBie = personJiBie;
        this.personID = personID;
        this.personRate = personRate;
        this.personAddess = personAddess;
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

    public String getPersonNum() {
        return personNum;
    }

    public String getPersonJiBie() {
        return personJiBie;
    }

    public String getPersonPrice() {
        return personPrice;
    }

    public String getPersonID() {
        return personID;
    }

    public String getPersonRate() {
        return personRate;
    }

    public String getPersonAddess() {
        return personAddess;
    }
}

/*
 * Holds one person entry with picture, name, number, price, address, tuinaJiBie, tuinaGoodAdde,
 * tuinaGood, tuinaSecond and tuinapoor values as strings, plus an ID and an optional Bitmap. The
 * strings are fixed by the constructor; only the bitmap can be set later.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class TuiNaPersonBean {
    private String tuinaPicture;
    private String tuinaName;
    private String tuinaNum;
    private String tuinaPrice;
    private String tuinaAddess;
    private String tuinaJiBie;
    private String tuinaGoodAdde;
    private String tuinaGood;
    private String tuinaSecond;
    private String tuinapoor;

    private String tuinaID;

    /**
     * Null until setBitm is called, so getBitm may return null.
     */
    private Bitmap bitm;


    /**
     * tuinaID is the last of the eleven String arguments, after the ten display values; because
     * every parameter is a String, a call that shifts one value compiles and stores it under the
     * neighbouring field.
     */
    public TuiNaPersonBean(String tuinaPicture, String tuinaName, String tuinaNum, String
            tuinaPrice, String tuinaAddess, String tuinaJiBie, String
                                   tuinaGoodAdde, String tuinaGood, String tuinaSecond, String tuinapoor,String tuinaID) {
        this.tuinaPicture = tuinaPicture;
        this.tuinaName = tuinaName;
        this.tuinaNum = tuinaNum;
        this.tuinaPrice = tuinaPrice;
        this.tuinaAddess = tuinaAddess;
        this.tuinaJiBie = tuinaJiBie;
        this.tuinaGoodAdde = tuinaGoodAdde;
        this.tuinaGood = tuinaGood;
        this.tuinaSecond = tuinaSecond;
        this.tuinapoor = tuinapoor;
        this.tuinaID=tuinaID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getTuinaPicture() {
        return tuinaPicture;
    }

    public String getTuinaName() {
        return tuinaName;
    }

    public String getTuinaNum() {
        return tuinaNum;
    }

    public String getTuinaPrice() {
        return tuinaPrice;
    }

    public String getTuinaAddess() {
        return tuinaAddess;
    }

    public String getTuinaJiBie() {
        return tuinaJiBie;
    }

    public String getTuinaGoodAdde() {
        return tuinaGoodAdde;
    }

    public String getTuinaGood() {
        return tuinaGood;
    }

    public String getTuinaSecond() {
        return tuinaSecond;
    }

    public String getTuinapoor() {
        return tuinapoor;
    }

    public String getTuinaID() {
        return tuinaID;
    }
}

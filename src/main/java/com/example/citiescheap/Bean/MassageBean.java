/*
 * Holds one record of ten String fields fixed at construction and read through getters, plus a
 * Bitmap that is the only value changeable afterwards. There is no validation, so null or empty
 * strings are kept as given.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class MassageBean {

    private String massagePicture;
    private String massageTitle;
    private String massagePrice;
    private String massageTime;
    private String massagePersonNum;
    private String massageID;
    private String massagePersonID;
    private String massageMethods;
    private String massageService;
    private String massagetaboo;
    /**
     * The constructor never sets this and nothing ties it to massagePicture, so it is null until
     * setBitm and may not match the picture string.
     */
    private Bitmap bitm;

    /**
     * Parameter order is ID, person ID, picture, title, price, time, person num, methods, service,
     * taboo, which is not the field declaration order. All are Strings, so a misordered call
     * compiles and files values in the wrong fields.
     */
    public MassageBean(String massageID,String massagePersonID,String massagePicture,String massageTitle,String massagePrice,String massageTime,String massagePersonNum,String massageMethods,
                       String massageService,String massagetaboo) {
        this.massagePicture = massagePicture;
        this.massageTitle = massageTitle;
        this.massagePrice = massagePrice;
        this.massageTime = massageTime;
        this.massagePersonNum = massagePersonNum;
        this.massageID = massageID;
        this.massagePersonID = massagePersonID;
        this.massageMethods = massageMethods;
        this.massageService = massageService;
        this.massagetaboo = massagetaboo;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getMassagePicture() {
        return massagePicture;
    }

    public String getMassageTitle() {
        return massageTitle;
    }

    /**
     * Returned as stored text; callers must parse it before doing arithmetic.
     */
    public String getMassagePrice() {
        return massagePrice;
    }

    public String getMassageTime() {
        return massageTime;
    }

    public String getMassagePersonNum() {
        return massagePersonNum;
    }

    public String getMassageID() {
        return massageID;
    }

    public String getMassagePersonID() {
        return massagePersonID;
    }

    public String getMassageMethods() {
        return massageMethods;
    }

    public String getMassageService() {
        return massageService;
    }

    public String getMassagetaboo() {
        return massagetaboo;
    }
}

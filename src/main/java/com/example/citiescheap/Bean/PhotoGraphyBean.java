/*
 * Carries one photography listing's text fields as strings together with an optional decoded
 * Bitmap; the text is fixed at construction, while the bitmap is attached later through setBitm.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class PhotoGraphyBean {
    private String photoPicture;
    private String photoTitle;
    private String photoBrief;
    private String photoTime;
    private String photoNowPrice;
    private String photoOldPrice;
    private String photoNum;

    private String photoID;

    private String photoPerID;

    /**
     * Stays null until setBitm is called, so readers of getBitm must handle a missing image.
     */
    private Bitmap bitm;

    /**
     * photoID and photoPerID come first, which differs from the field order above; since every
     * parameter is a String, swapping two arguments compiles without error and silently stores
     * wrong values.
     */
    public PhotoGraphyBean(String photoID,String photoPerID, String photoPicture, String photoTitle, String photoBrief, String photoTime, String photoNowPrice, String photoOldPrice, String photoNum) {
        this.photoPicture = photoPicture;
        this.photoTitle = photoTitle;
        this.photoBrief = photoBrief;
        this.photoTime = photoTime;
        this.photoNowPrice = photoNowPrice;
        this.photoOldPrice = photoOldPrice;
        this.photoNum = photoNum;
        this.photoID = photoID;
        this.photoPerID=photoPerID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getPhotoPicture() {
        return photoPicture;
    }

    public String getPhotoTitle() {
        return photoTitle;
    }

    public String getPhotoBrief() {
        return photoBrief;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public String getPhotoNowPrice() {
        return photoNowPrice;
    }

    public String getPhotoOldPrice() {
        return photoOldPrice;
    }

    public String getPhotoNum() {
        return photoNum;
    }

    public String getPhotoID() {
        return photoID;
    }

    public String getPhotoPerID() {
        return photoPerID;
    }
}

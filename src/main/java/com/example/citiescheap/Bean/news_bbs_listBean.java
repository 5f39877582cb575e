/*
 * One list entry holding seven strings fixed at construction, each with a getter. A Bitmap is
 * attached later through setBitm. The class does not implement Serializable.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class news_bbs_listBean {
    private String newsPicture;
    private String newsTitle;
    private String newsName;
    private String newsTime;
    private String newsLook;
    private String newsBack;
    private String newsID;
    /**
     * Null until setBitm is called; the constructor never sets it.
     */
    private Bitmap bitm;

    /**
     * newsID comes first and newsPicture last, which matches neither the field order nor the
     * getter order. Every argument is a String, so a swap goes unnoticed by the compiler.
     */
    public news_bbs_listBean(String newsID, String newsTitle, String newsName, String newsTime, String newsLook, String newsBack, String newsPicture) {
        this.newsBack = newsBack;
        this.newsLook = newsLook;
        this.newsName = newsName;
        this.newsPicture = newsPicture;
        this.newsTime = newsTime;
        this.newsTitle = newsTitle;
        this.newsID = newsID;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsName() {
        return newsName;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsLook() {
        return newsLook;
    }

    public String getNewsBack() {
        return newsBack;
    }

    public String getNewsPicture() {
        return newsPicture;
    }

    public String getNewsID() {
        return newsID;
    }
}

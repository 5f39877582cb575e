/*
 * Holds an item with id, picture, title, time and content strings, all set by the constructor, and
 * implements Serializable so the whole object can be written out and read back.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class zhengwuzixunBean implements Serializable
{

    private String zhengwuID;
    private String zhengwuPicture;
    /**
     * transient keeps the Bitmap out of serialization, since Bitmap does not implement
     * Serializable; after deserializing, bitm is null and must be set again with setBitm.
     */
    private transient Bitmap bitm;
    private String zhengwuTitle;
    private String zhengwuTime;
    private String zhengwuContent;

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getZhengwuID() {
        return zhengwuID;
    }

    public String getZhengwuPicture() {
        return zhengwuPicture;
    }

    public String getZhengwuTitle() {
        return zhengwuTitle;
    }

    public String getZhengwuTime() {
        return zhengwuTime;
    }

    public String getZhengwuContent() {
        return zhengwuContent;
    }


    /**
     * The constructor leaves bitm null; the image is attached afterwards through setBitm.
     */
    public zhengwuzixunBean(String zhengwuID, String zhengwuPicture, String zhengwuTitle, String zhengwuTime, String zhengwuContent) {
        this.zhengwuID = zhengwuID;
        this.zhengwuPicture = zhengwuPicture;
        this.zhengwuTitle = zhengwuTitle;
        this.zhengwuTime = zhengwuTime;
        this.zhengwuContent = zhengwuContent;
    }


}

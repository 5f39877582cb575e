/*
 * Carries an item with an id, a picture string, an intpicture int and a name, all set by the
 * constructor, plus a Bitmap that stays null until setBitm is called.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class privateHomeBean
{
    private String id;
    private String picture;
    private Bitmap bitm;
    private int intpicture;
    private String name;

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public int getIntpicture() {
        return intpicture;
    }

    public String getName() {
        return name;
    }

    /**
     * Both picture and intpicture are stored as given; the class does not choose between them and
     * leaves that to the code that reads it.
     */
    public privateHomeBean(String id, String picture,int intpicture,String name) {
        this.id = id;
        this.picture = picture;
        this.intpicture = intpicture;
        this.name = name;
    }
}

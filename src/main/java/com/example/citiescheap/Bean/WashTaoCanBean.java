/*
 * Holds one taocan entry: ID, picture, name, content and price as strings fixed at construction,
 * plus a Bitmap that is null until setBitm attaches one.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class WashTaoCanBean {
    private String taocanPicture;
    private String taocanName;
    private String taocanContent;
    private String taocanPrice;

    private String taocanID;

    private Bitmap bitm;

    /**
     * taocanID is taken first although it is declared after the display fields; all five
     * parameters are Strings, so the compiler does not check the argument order.
     */
    public WashTaoCanBean(String taocanID, String taocanPicture, String taocanName, String
            taocanContent, String taocanPrice) {
        this.taocanPicture = taocanPicture;
        this.taocanName = taocanName;
        this.taocanContent = taocanContent;
        this.taocanPrice = taocanPrice;
        this.taocanID=taocanID;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getTaocanPicture() {
        return taocanPicture;
    }

    public String getTaocanName() {
        return taocanName;
    }

    public String getTaocanContent() {
        return taocanContent;
    }

    public String getTaocanPrice() {
        return taocanPrice;
    }

    public String getTaocanID() {
        return taocanID;
    }
}

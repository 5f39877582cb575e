/*
 * Serializable record for one industry entry with ID, image string, name, code number, link type
 * and link address, plus a Bitmap that is left out of serialization.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class industryBean implements Serializable {
    private String industryID;
    private String industryImag;
    private String industryName;
    private String industryCodnum;

    /**
     * Marked transient so Java serialization skips it; after the object is deserialized this field
     * is null, and setBitm must be called again before getBitm yields an image.
     */
    private transient Bitmap bitm;

    private String Linktype;
    private String Linkadress;

    /**
     * Assigns through this because the parameters Linktype and Linkadress have exactly the same
     * names as the fields.
     */
    public industryBean(String industryID, String industryImag, String industryName, String industryCodnum,String Linktype,String Linkadress) {
        this.industryID = industryID;
        this.industryImag = industryImag;
        this.industryName = industryName;
        this.industryCodnum = industryCodnum;
        this.Linktype=Linktype;
        this.Linkadress=Linkadress;
    }

    public String getLinktype() {
        return Linktype;
    }

    public String getLinkadress() {
        return Linkadress;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getIndustryID() {
        return industryID;
    }

    public String getIndustryImag() {
        return industryImag;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIndustryCodnum() {
        return industryCodnum;
    }
}

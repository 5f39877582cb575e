/*
 * Immutable record of nine String fields, namely the two IDs plus picture, name, time, content,
 * look, HuiFu and Louceng values. All are set by one constructor and read only through getters.
 */
package com.example.citiescheap.Bean;

public class NewsPingLunBean {

    private String personID; //人
    private String newsID;//页面
    private String personPicture;
    private String personName;
    private String personTime;
    private String personContent;
    private String personLook;
    private String personHuiFu;
    private String personLouceng;

    /**
     * The IDs come first in the parameter list but are assigned last. Assignment order has no
     * effect since each field is written once. Every parameter is stored unchecked, so a null
     * stays null.
     */
    public NewsPingLunBean(String personID,String newsID,String personPicture, String personName, String personTime, String personContent, String personLook, String personHuiFu,String personLouceng) {
        this.personPicture = personPicture;
        this.personName = personName;
        this.personTime = personTime;
        this.personContent = personContent;
        this.personLook = personLook;
        this.personHuiFu = personHuiFu;
        this.personLouceng=personLouceng;
        this.personID=personID;
        this.newsID=newsID;
    }

    public String getPersonPicture() {
        return personPicture;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonTime() {
        return personTime;
    }

    public String getPersonContent() {
        return personContent;
    }

    public String getPersonLook() {
        // Returned as stored text; callers parse it if they need a number.
        return personLook;
    }

    public String getPersonHuiFu() {
        return personHuiFu;
    }

    public String getPersonID() {
        return personID;
    }

    public String getNewsID() {
        return newsID;
    }

    public String getPersonLouceng() {
        return personLouceng;
    }
}

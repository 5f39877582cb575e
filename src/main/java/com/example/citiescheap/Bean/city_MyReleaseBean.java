/*
 * Holds one released entry with ID, name, phone and address as fixed strings, and a danSort value
 * that may be supplied later.
 */
package com.example.citiescheap.Bean;

public class city_MyReleaseBean {
    private String danID;
    private String danName;
    private String danPhone;
    private String danAddess;

    private String danSort;

    /**
     * Leaves danSort null so that setDanSort can fill it in afterwards; the five-argument
     * constructor below sets it at once.
     */
    public city_MyReleaseBean(String danID, String danName, String danPhone, String danAddess) {
        this.danID = danID;
        this.danName = danName;
        this.danPhone = danPhone;
        this.danAddess = danAddess;
    }
    public city_MyReleaseBean(String danID, String danName, String danPhone, String danAddess,String danSort) {
        this.danID = danID;
        this.danName = danName;
        this.danPhone = danPhone;
        this.danAddess = danAddess;
        this.danSort=danSort;
    }

    public String getDanID() {
        return danID;
    }

    public String getDanName() {
        return danName;
    }

    public String getDanPhone() {
        return danPhone;
    }

    public String getDanSort() {
        return danSort;
    }

    public String getDanAddess() {
        return danAddess;
    }

    /**
     * The only setter, so danSort is the one field that can change after construction.
     */
    public void setDanSort(String danSort) {
        this.danSort = danSort;
    }
}

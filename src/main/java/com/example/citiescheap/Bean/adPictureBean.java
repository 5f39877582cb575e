/*
 * Immutable record for one advertisement picture: ID, title, sort value, picture string and URL.
 * All five Strings are set once by the constructor in declaration order and read through getters.
 * The class keeps only the strings, not a decoded image.
 */
package com.example.citiescheap.Bean;

public class adPictureBean {
    private String adpictureID;
    private String adpictureTitle;
    private String adpictureSort;
    private String adpicture;
    private String adpictureURL;

    public adPictureBean(String adpictureID, String adpictureTitle, String adpictureSort, String adpicture, String adpictureURL) {
        this.adpictureID = adpictureID;
        this.adpictureTitle = adpictureTitle;
        this.adpictureSort = adpictureSort;
        this.adpicture = adpicture;
        this.adpictureURL = adpictureURL;
    }

    public String getAdpictureID() {
        return adpictureID;
    }

    public String getAdpictureTitle() {
        return adpictureTitle;
    }

    public String getAdpictureSort() {
        return adpictureSort;
    }

    public String getAdpicture() {
        return adpicture;
    }

    public String getAdpictureURL() {
        return adpictureURL;
    }
}

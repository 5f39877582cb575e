/*
 * Immutable record for one entry with store and sort identifiers, a picture string, a name, and a
 * separate int picture value.
 */
package com.example.citiescheap.Bean;

public class PrivateCustomBean {
    private String privatePicture;
    private String privateName;

    private String storeID;
    private String sortID;

    private int picture;

    /**
     * storeID and sortID come first, unlike the field order, and the int picture is kept apart
     * from the privatePicture string; getPicture returns the int, not the string.
     */
    public PrivateCustomBean(String storeID, String sortID, String privatePicture, String privateName,int picture) {
        this.privateName = privateName;
        this.privatePicture = privatePicture;
        this.storeID = storeID;
        this.sortID = sortID;
        this.picture=picture;
    }

    public int getPicture() {
        return picture;
    }

    public String getPrivatePicture() {
        return privatePicture;
    }

    public String getPrivateName() {
        return privateName;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getSortID() {
        return sortID;
    }
}

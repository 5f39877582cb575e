/*
 * Immutable record of one store's ID, sort, coordinates, type, location text, picture reference
 * and name, all fixed by the constructor with no setters.
 */
package com.example.citiescheap.Bean;

public class MapAddessBean {

    private String storeID;
    private String storeSort;
    private String storeLong;
    private String storeLat;
    private String storetype;
    private String storeLocation;
    private String storePicture;
    private String storeName;

    /**
     * Stores eight Strings in parameter order. storeLong and storeLat sit side by side with the
     * same type, so swapping them compiles and gives wrong coordinates. Both stay text and must be
     * parsed before use.
     */
    public MapAddessBean(String storeID, String storeSort, String storeLong, String storeLat, String storetype, String storeLocation, String storePicture, String storeName) {
        this.storeID = storeID;
        this.storeSort = storeSort;
        this.storeLong = storeLong;
        this.storeLat = storeLat;
        this.storetype = storetype;
        this.storeLocation = storeLocation;
        this.storePicture = storePicture;
        this.storeName = storeName;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getStoreSort() {
        return storeSort;
    }

    public String getStoreLong() {
        return storeLong;
    }

    public String getStoreLat() {
        return storeLat;
    }

    public String getStoretype() {
        return storetype;
    }

    public String getStoreLocation() {
        return storeLocation;
    }

    public String getStorePicture() {
        return storePicture;
    }

    public String getStoreName() {
        return storeName;
    }
}

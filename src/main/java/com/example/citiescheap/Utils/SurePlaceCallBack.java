/*
 * Declares a callback that receives a latitude and longitude pair.
 */
package com.example.citiescheap.Utils;

public interface SurePlaceCallBack {
    public void backLatAndLon(double Lat, double lon);
}

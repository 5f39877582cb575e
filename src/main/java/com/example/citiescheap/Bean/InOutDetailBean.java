/*
 * Immutable triple of address, time and price strings for one entry, set once by the constructor;
 * there are no setters, so a changed entry needs a new instance.
 */
package com.example.citiescheap.Bean;

public class InOutDetailBean {

    private String inoutAddess;
    private String inoutTime;
    private String inoutPrice;

    public InOutDetailBean(String inoutAddess, String inoutTime, String inoutPrice) {
        this.inoutAddess = inoutAddess;
        this.inoutTime = inoutTime;
        this.inoutPrice = inoutPrice;
    }

    public String getInoutAddess() {
        return inoutAddess;
    }

    public String getInoutTime() {
        return inoutTime;
    }

    public String getInoutPrice() {
        return inoutPrice;
    }
}

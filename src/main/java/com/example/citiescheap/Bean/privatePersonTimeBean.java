/*
 * Holds three strings, serviceTime, enable and serviceTimeAll, fixed by the constructor with no
 * setters.
 */
package com.example.citiescheap.Bean;

public class privatePersonTimeBean
{
    private String serviceTime;
    /**
     * enable is kept as text, not a boolean, so readers must compare its string value.
     */
    private String enable;

    private String serviceTimeAll;


    public String getServiceTime() {
        return serviceTime;
    }

    public String getEnable() {
        return enable;
    }

    public String getServiceTimeAll() {
        return serviceTimeAll;
    }



    public privatePersonTimeBean(String serviceTime, String enable,String serviceTimeAll) {
        this.serviceTime = serviceTime;
        this.enable = enable;
        this.serviceTimeAll = serviceTimeAll;
    }
}

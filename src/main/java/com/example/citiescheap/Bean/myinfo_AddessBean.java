/*
 * Holds name, phone and addess strings plus an optional id and isDefault. Setters let callers edit
 * a record after building it. Because it implements Serializable, it can be written with Java
 * serialization, and all five fields are included.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

public class myinfo_AddessBean implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String addess;
    private String isDefault;

    /**
     * This short form leaves id and isDefault null until setId or setIsDefault is called, so
     * readers of getId or getIsDefault must handle null.
     */
    public myinfo_AddessBean(String name, String phone, String addess) {
        this.addess = addess;
        this.name = name;
        this.phone = phone;
    }

    /**
     * Full form. isDefault is stored as the given text, and no check limits what value it may
     * hold.
     */
    public myinfo_AddessBean(String id, String name, String phone, String addess, String isDefault) {
        this.id = id;
        this.addess = addess;
        this.name = name;
        this.phone = phone;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddess(String addess) {
        this.addess = addess;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddess() {
        return addess;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

}

/*
 * Immutable holder for four strings that are set once through the constructor and read back
 * through getters. Nothing here validates or parses them.
 */
package com.example.citiescheap.Bean;

public class myPrivateDingDanBean {
    private String orderNo;
    private String sort;
    private String phone;
    private String name;


    /**
     * Arguments run name, phone, orderNo, sort, which is not the field order. All four are String,
     * so a swapped call still compiles.
     */
    public myPrivateDingDanBean(String name, String phone, String orderNo, String sort) {
        this.name = name;
        this.phone = phone;
        this.orderNo = orderNo;
        this.sort = sort;
    }

    public String getName() {
        return name;
    }
    public String getPhone() {
        return phone;
    }
    public String getOrderNo() {
        return orderNo;
    }

    public String getSort() {
        return sort;
    }
}

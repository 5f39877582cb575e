/*
 * Pairs an order number with an exchange code as two strings; implementing Serializable lets the
 * pair be written with Java serialization, and both values can be replaced through setters.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

public class OrderExchangeCode implements Serializable {

    private String orderNo;
    private String exchangeCode;

    public OrderExchangeCode(String orderNo, String exchangeCode) {
        this.orderNo = orderNo;
        this.exchangeCode = exchangeCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }
}

/*
 * Holds one order's billing details for a single seller as strings, plus the list of coupons for
 * it, so the whole object can be passed on through Java serialization. All values arrive together
 * through the constructor. Afterwards only the order number, total, seller fields, postage,
 * delivery flag and coupon list can be replaced through setters.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;
import java.util.List;

public class OrderCoupon implements Serializable {

    private String orderNo;
    private String total;
    private String sellercodnum;
    private String sellername;
    private String postage;
    private String isneedeliver;
    /**
     * Serializing an OrderCoupon also writes this list and each Coupon in it, so serialization
     * succeeds only if the list's class and Coupon are serializable; a null list is written as
     * null.
     */
    private List<Coupon> coupons;
    /**
     * This field, sellerDiscount, conschoice and withcoupon have getters but no setters, so they
     * keep the values given to the constructor.
     */
    private String perprice;
    private String sellerDiscount;

    private String conschoice;

    private String withcoupon;

    public OrderCoupon(String orderNo, String total, String sellercodnum, String sellername, String postage, String isneedeliver, List<Coupon> coupons, String perprice,String sellerDiscount,String conschoice,String withcoupon) {
        this.orderNo = orderNo;
        this.total = total;
        this.sellercodnum = sellercodnum;
        this.sellername = sellername;
        this.postage = postage;
        this.isneedeliver = isneedeliver;
        // The caller's list object itself is kept, not a copy, so later additions or removals on
        // that list show up through getCoupons.
        this.coupons = coupons;
        this.perprice = perprice;
        this.sellerDiscount=sellerDiscount;
        this.conschoice=conschoice;
        this.withcoupon=withcoupon;
    }

    public String getWithcoupon() {
        return withcoupon;
    }

    public String getPerprice() {
        return perprice;
    }

    public String getSellerDiscount() {
        return sellerDiscount;
    }
    public String getConschoice() {
        return conschoice;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSellercodnum() {
        return sellercodnum;
    }

    public void setSellercodnum(String sellercodnum) {
        this.sellercodnum = sellercodnum;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getIsneedeliver() {
        return isneedeliver;
    }

    public void setIsneedeliver(String isneedeliver) {
        this.isneedeliver = isneedeliver;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }
}

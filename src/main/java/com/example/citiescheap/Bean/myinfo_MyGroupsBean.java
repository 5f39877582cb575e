/*
 * Mutable record for one order: a set of strings, a list of orderGoodsBean items, and an int
 * isGoodsList. Three constructors fill different subsets of fields and leave the rest null, or 0
 * for isGoodsList. Every field has a setter, so later code can fill or change any of them. It
 * implements Serializable, so writing it with Java serialization also writes the list it refers
 * to. That list and its elements must themselves be serializable for the write to succeed.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;
import java.util.List;

public class myinfo_MyGroupsBean implements Serializable {
    /**
     * Set only by the broadest constructor or by setSellerName; otherwise null.
     */
    private String sellerName;
    private String orderNum;//订单编号
    private String type; //订单类型

    private String orderTime;
    private String payTime;
    private String orderSort;
    private String orderTotal;
    private String isreceipt;
    private String orderTag;
    private String payType;
    /**
     * Express and ExpressNo start with a capital letter. The broadest constructor and the setters
     * assign them without this., which works only because their parameters are lowercase and so do
     * not shadow the fields.
     */
    private String Express;
    private String ExpressNo;


    /**
     * isneedeliver and postage are filled by the second and third constructors; the first leaves
     * them null.
     */
    private String isneedeliver;
    private String postage;
    /**
     * state, buyUserID and isRefund come only from the broadest constructor or their setters.
     */
    private String state;
    private String buyUserID;
    private String isRefund;
    /**
     * No constructor sets discount or refundMsg. They stay null until setDiscount or setRefundMsg
     * runs.
     */
    private String discount;
    private String refundMsg;


    /**
     * The reference is stored as given, with no copy, so later changes the caller makes to that
     * list show through getOrdgoodslist. A null list is accepted.
     */
    private List<orderGoodsBean> ordgoodslist;
    /**
     * Primitive int, so it is 0 after the first two constructors. Only the broadest constructor or
     * setIsGoodsList changes it, and no value is checked.
     */
    private int isGoodsList;

    /**
     * Twelve-argument form. It fills the order, payment and express fields and the list, and
     * leaves sellerName, isneedeliver, postage, state, buyUserID and isRefund null, with
     * isGoodsList at 0.
     */
    public myinfo_MyGroupsBean(String orderNum, String type, String orderTime, String payTime, String orderSort, String orderTotal, String isreceipt, String orderTag, String payType, String Express, String ExpressNo, List<orderGoodsBean> ordgoodslist) {
        this.orderNum = orderNum;
        this.type = type;
        this.orderTime = orderTime;
        this.payTime = payTime;
        this.orderSort = orderSort;
        this.orderTotal = orderTotal;
        this.isreceipt = isreceipt;
        this.orderTag = orderTag;
        this.payType = payType;
        this.Express = Express;
        this.ExpressNo = ExpressNo;
        this.ordgoodslist = ordgoodslist;
    }

    /**
     * Same sequence as the twelve-argument form, with isneedeliver and postage inserted after
     * ExpressNo and before the list.
     */
    public myinfo_MyGroupsBean(String orderNum, String type, String orderTime, String payTime, String orderSort,
                               String orderTotal, String isreceipt, String orderTag, String payType,
                               String Express, String ExpressNo, String isneedeliver, String postage,
                               List<orderGoodsBean> ordgoodslist) {
        this.orderNum = orderNum;
        this.type = type;
        this.orderTime = orderTime;
        this.payTime = payTime;
        this.orderSort = orderSort;
        this.orderTotal = orderTotal;
        this.isreceipt = isreceipt;
        this.orderTag = orderTag;
        this.payType = payType;
        this.Express = Express;
        this.ExpressNo = ExpressNo;
        this.isneedeliver = isneedeliver;
        this.postage = postage;
        this.ordgoodslist = ordgoodslist;
    }

    /**
     * Broadest form, with its own parameter order. sellerName comes first, isGoodsList and the
     * list sit in the middle, and state, isneedeliver, postage, buyUserID and isRefund follow.
     * Because most parameters are String, mixing up positions between constructors compiles
     * silently.
     */
    public myinfo_MyGroupsBean(String sellerName, String orderNum, String type, String orderTime, String payTime,
                               String orderSort, String orderTotal, String isreceipt, String orderTag, String payType,
                               String express, String expressNo, int isGoodsList, List<orderGoodsBean> ordgoodslist,
                               String state, String isneedeliver, String postage, String buyUserID,String isRefund) {
        this.sellerName = sellerName;
        this.orderNum = orderNum;
        this.type = type;
        this.orderTime = orderTime;
        this.payTime = payTime;
        this.orderSort = orderSort;
        this.orderTotal = orderTotal;
        this.isreceipt = isreceipt;
        this.orderTag = orderTag;
        this.payType = payType;
        // Plain assignment is enough here, because the parameter is lowercase express while the
        // field is Express.
        Express = express;
        ExpressNo = expressNo;
        this.isGoodsList = isGoodsList;
        this.ordgoodslist = ordgoodslist;
        this.state = state;
        this.isneedeliver = isneedeliver;
        this.postage = postage;
        this.buyUserID = buyUserID;
        this.isRefund = isRefund;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(String orderSort) {
        this.orderSort = orderSort;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getIsreceipt() {
        return isreceipt;
    }

    public void setIsreceipt(String isreceipt) {
        this.isreceipt = isreceipt;
    }

    public String getOrderTag() {
        return orderTag;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getExpress() {
        return Express;
    }

    public void setExpress(String express) {
        Express = express;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public int getIsGoodsList() {
        return isGoodsList;
    }

    public void setIsGoodsList(int isGoodsList) {
        this.isGoodsList = isGoodsList;
    }

    /**
     * Returns the stored reference itself. It can be null if a null list was passed or set.
     */
    public List<orderGoodsBean> getOrdgoodslist() {
        return ordgoodslist;
    }

    public void setOrdgoodslist(List<orderGoodsBean> ordgoodslist) {
        this.ordgoodslist = ordgoodslist;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsneedeliver() {
        return isneedeliver;
    }

    public void setIsneedeliver(String isneedeliver) {
        this.isneedeliver = isneedeliver;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getBuyUserID() {
        return buyUserID;
    }

    public void setBuyUserID(String buyUserID) {
        this.buyUserID = buyUserID;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRefundMsg() {
        return refundMsg;
    }

    public void setRefundMsg(String refundMsg) {
        this.refundMsg = refundMsg;
    }
}

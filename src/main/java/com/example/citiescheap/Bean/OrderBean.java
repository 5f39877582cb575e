/*
 * Holds one order as twenty-five String fields, all text with no parsing, so totals, prices and
 * postage need conversion before arithmetic. Both constructors set the goods number, type, figure,
 * commodity, price, amount, order number, service phone and order time. The first adds name,
 * service time and service address. The second adds original price, seller, payment, delivery,
 * express, exchange-code and receiver fields. Fields a constructor skips start null, and every
 * field has a setter, so the rest can be filled later.
 */
package com.example.citiescheap.Bean;

/**
 * Since every field has a public setter, an instance shared between holders can change between
 * reads.
 */
public class OrderBean {

    private String goodscodnum;
    private String type;
    private String figure;
    private String commodity;
    /**
     * Stored independently of orgprice; nothing here compares the two or derives one from the
     * other.
     */
    private String price;
    private String orgprice;
    private String amount;
    private String orderNo;
    private String sellerCodnum;
    private String sellerName;
    private String servicePhone;
    /**
     * Set only by the second constructor or setTotal, and never computed here from price, amount
     * or postage.
     */
    private String total;  //实付款
    /**
     * A String rather than a boolean; which values mean yes or no is decided by whoever sets it.
     */
    private String isneedeliver;//是否需要接送
    private String posttype;//货物类型
    private String postage;//快递邮费
    private String express;//快递公司
    private String expressNo;//快递单号
    private String exchangecode;//兑换码
    private String receiver;//收件人
    private String telphone;//收件人电话
    /**
     * One of the nine fields both constructors set.
     */
    private String ordertime;
    /**
     * Only the twelve-argument constructor sets this; the other leaves it null.
     */
    private String servicetime;
    private String address;//收件地址
    private String serviceaddress;
    /**
     * Set only by the twelve-argument constructor or setName; the twenty-two-argument form leaves
     * it null.
     */
    private String name;

    /**
     * Twelve-argument form. orgprice, sellerCodnum, sellerName, total, isneedeliver, posttype,
     * postage, exchangecode, express, expressNo, receiver, telphone and address all stay null, so
     * code reading, say, total or address from such an order gets null.
     */
    public OrderBean(String goodscodnum, String type,String figure, String commodity, String price, String amount,String orderNo,
                     String servicePhone,String ordertime,String name,String servicetime,String serviceaddress) {
        this.goodscodnum=goodscodnum;
        this.type = type;
        this.figure = figure;
        this.commodity = commodity;
        this.price = price;
        this.amount = amount;
        this.orderNo = orderNo;
        this.servicePhone = servicePhone;
        this.ordertime = ordertime;
        this.name = name;
        this.servicetime = servicetime;
        this.serviceaddress = serviceaddress;
    }

    /**
     * Twenty-two-argument form whose order is not the field declaration order: ordertime sits
     * after postage, and exchangecode comes before express and expressNo. All parameters are
     * Strings, so shifting one position compiles and misfiles every later value. name, servicetime
     * and serviceaddress stay null.
     */
    public OrderBean(String goodscodnum,String type,String figure,String commodity,String price,String orgprice,String amount,String orderNo,
                     String sellerCodnum,String sellerName,String servicePhone,String total,String isneedeliver,String posttype,
                     String postage,String ordertime,String exchangecode,String express,String expressNo,String receiver,
                     String telphone,String address){
        this.goodscodnum=goodscodnum;
        this.type=type;
        this.figure=figure;
        this.commodity=commodity;
        this.price=price;
        this.orgprice=orgprice;
        this.amount=amount;
        this.orderNo=orderNo;
        this.sellerCodnum=sellerCodnum;
        this.sellerName=sellerName;
        this.servicePhone=servicePhone;
        this.total=total;
        this.isneedeliver=isneedeliver;
        this.posttype=posttype;
        this.postage=postage;
        this.ordertime=ordertime;
        this.exchangecode=exchangecode;
        this.express=express;
        this.expressNo=expressNo;
        this.receiver=receiver;
        this.telphone=telphone;
        this.address=address;
    }

    public String getGoodscodnum() {
        return goodscodnum;
    }

    public void setGoodscodnum(String goodscodnum) {
        this.goodscodnum = goodscodnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getCommodity() {
        return commodity;
    }

    public void setCommodity(String commodity) {
        this.commodity = commodity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(String orgprice) {
        this.orgprice = orgprice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSellerCodnum() {
        return sellerCodnum;
    }

    public void setSellerCodnum(String sellerCodnum) {
        this.sellerCodnum = sellerCodnum;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Overwrites the stored value with no recomputation and no check against price, amount or
     * postage.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public String getIsneedeliver() {
        return isneedeliver;
    }

    public void setIsneedeliver(String isneedeliver) {
        this.isneedeliver = isneedeliver;
    }

    public String getPosttype() {
        return posttype;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getExchangecode() {
        return exchangecode;
    }

    public void setExchangecode(String exchangecode) {
        this.exchangecode = exchangecode;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServicetime() {
        return servicetime;
    }

    public void setServicetime(String servicetime) {
        this.servicetime = servicetime;
    }

    /**
     * Null for orders built with the twenty-two-argument constructor unless setServiceaddress has
     * been called.
     */
    public String getServiceaddress() {
        return serviceaddress;
    }

    public void setServiceaddress(String serviceaddress) {
        this.serviceaddress = serviceaddress;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    /**
     * Null for orders built with the twelve-argument constructor unless setAddress has been
     * called.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

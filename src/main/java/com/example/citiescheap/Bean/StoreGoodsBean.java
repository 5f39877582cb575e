/*
 * Describes one store product with fourteen String attributes covering codes, image, name, prices,
 * counts and type values. Each field has a getter and a setter, so any part can be replaced after
 * construction. The class is Serializable, so a whole product can be written with Java
 * serialization.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

public class StoreGoodsBean implements Serializable {
    /**
     * ShopCodnum and MainFigure start with a capital letter, so their constructor and setter
     * parameters differ in case and the assignments need no this prefix; renaming a parameter to
     * match the field exactly would turn the assignment into a self-assignment and leave the field
     * unchanged.
     */
    private String ShopCodnum;
    private String codnum;
    private String MainFigure;
    private String name;
    /**
     * Prices, counts and flags are kept as raw strings with no parsing or validation here, so
     * callers converting them to numbers must handle empty, null or non-numeric values themselves.
     */
    private String orgprice;
    private String resume;
    private String price;
    private String browse;
    private String purchase;
    private String amount;
    private String isoff;
    private String purchamount;
    private String goodstype;
    private String profile;

    /**
     * Parameters follow the field declaration order exactly; all fourteen are Strings, so an
     * argument placed in the wrong position compiles and is stored under the wrong field.
     */
    public StoreGoodsBean(String shopCodnum, String codnum, String mainFigure, String name, String orgprice, String resume, String price, String browse, String purchase, String amount, String isoff, String purchamount, String goodstype, String profile) {
        ShopCodnum = shopCodnum;
        this.codnum = codnum;
        MainFigure = mainFigure;
        this.name = name;
        this.orgprice = orgprice;
        this.resume = resume;
        this.price = price;
        this.browse = browse;
        this.purchase = purchase;
        this.amount = amount;
        this.isoff = isoff;
        this.purchamount = purchamount;
        this.goodstype = goodstype;
        this.profile = profile;
    }

    public String getShopCodnum() {
        return ShopCodnum;
    }

    public void setShopCodnum(String shopCodnum) {
        ShopCodnum = shopCodnum;
    }

    public String getCodnum() {
        return codnum;
    }

    public void setCodnum(String codnum) {
        this.codnum = codnum;
    }

    public String getMainFigure() {
        return MainFigure;
    }

    public void setMainFigure(String mainFigure) {
        MainFigure = mainFigure;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgprice() {
        return orgprice;
    }

    public void setOrgprice(String orgprice) {
        this.orgprice = orgprice;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsoff() {
        return isoff;
    }

    public void setIsoff(String isoff) {
        this.isoff = isoff;
    }

    public String getPurchamount() {
        return purchamount;
    }

    public void setPurchamount(String purchamount) {
        this.purchamount = purchamount;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}

/*
 * Describes one trade listing, with its text, price, address, distance, type, region, ordering,
 * industry, score, coordinates and discount held as strings, plus an optional Bitmap. Two
 * constructors build it: the shorter one leaves score and discount unset, and the longer one fills
 * them. Distance, score, conschoice and the bitmap can be changed afterwards through setters; the
 * other fields keep their constructor values.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class TradeListBean {
    private String tradeInfoName;
    private String tradeInfoPicture;
    private String tradeInfoPrice;
    private String tradeInfoBrief;
    private String tradeInfoAddess;
    private String tradeInfoLength;
    private String tradeInfoType;

    private String tradeInfoID;

    private Bitmap bitm;

    private String tradeInfoDiQu;
    private String tradeInfoReOrder;
    private String tradeInfoIndustryType;

    /**
     * Set only by the longer constructor or by setTradeInfoScore, so it is null for objects made
     * by the shorter constructor until set.
     */
    private String tradeInfoScore;

    /**
     * Neither constructor assigns conschoice, so it starts as null on every instance and only
     * setConschoice gives it a value.
     */
    private String conschoice;

    /**
     * tradeLongt and tradeLati are declared next to their getters; both constructors take
     * tradeLati before tradeLongt.
     */
    private String tradeLongt;

    public String getTradeLongt() {
        return tradeLongt;
    }

    private String tradeLati;

    public String getTradeLati() {
        return tradeLati;
    }

    /**
     * Assigned only by the longer constructor and given no setter, so instances from the shorter
     * constructor return null from getDiscount for their whole life.
     */
    private String discount;
    public String getDiscount() {
        return discount;
    }

    /**
     * The shorter form takes thirteen String arguments and leaves tradeInfoScore, discount and
     * conschoice null. For example, new TradeListBean(id, name, pic, price, brief, addr, len,
     * type, diqu, reorder, industry, lati, longt) returns null from getTradeInfoScore until
     * setTradeInfoScore is called.
     */
    public TradeListBean(String tradeInfoID, String tradeInfoName, String tradeInfoPicture,
                         String tradeInfoPrice, String tradeInfoBrief, String tradeInfoAddess, String tradeInfoLength,
                         String tradeInfoType, String tradeInfoDiQu, String tradeInfoReOrder,
                         String tradeInfoIndustryType,String tradeLati,String tradeLongt) {
        this.tradeInfoAddess = tradeInfoAddess;
        this.tradeInfoBrief = tradeInfoBrief;
        this.tradeInfoLength = tradeInfoLength;
        this.tradeInfoName = tradeInfoName;
        this.tradeInfoPicture = tradeInfoPicture;
        this.tradeInfoPrice = tradeInfoPrice;
        this.tradeInfoType = tradeInfoType;
        this.tradeInfoID = tradeInfoID;
        this.tradeInfoDiQu = tradeInfoDiQu;
        this.tradeInfoReOrder = tradeInfoReOrder;
        this.tradeInfoIndustryType = tradeInfoIndustryType;
        this.tradeLati=tradeLati;
        this.tradeLongt=tradeLongt;
    }

    /**
     * The longer form takes fifteen Strings: the same leading arguments, then tradeInfoScore
     * between the industry type and tradeLati, and discount last. A value passed at the wrong
     * position still compiles because every parameter is a String.
     */
    public TradeListBean(String tradeInfoID, String tradeInfoName, String tradeInfoPicture,
                         String tradeInfoPrice, String tradeInfoBrief, String tradeInfoAddess, String tradeInfoLength,
                         String tradeInfoType, String tradeInfoDiQu, String tradeInfoReOrder,
                         String tradeInfoIndustryType,String tradeInfoScore,String tradeLati,String tradeLongt,String discount) {
        this.tradeInfoAddess = tradeInfoAddess;
        this.tradeInfoBrief = tradeInfoBrief;
        this.tradeInfoLength = tradeInfoLength;
        this.tradeInfoName = tradeInfoName;
        this.tradeInfoPicture = tradeInfoPicture;
        this.tradeInfoPrice = tradeInfoPrice;
        this.tradeInfoType = tradeInfoType;
        this.tradeInfoID = tradeInfoID;
        this.tradeInfoDiQu = tradeInfoDiQu;
        this.tradeInfoReOrder = tradeInfoReOrder;
        this.tradeInfoIndustryType = tradeInfoIndustryType;
        this.tradeInfoScore=tradeInfoScore;
        this.tradeLati=tradeLati;
        this.tradeLongt=tradeLongt;
        this.discount=discount;
    }

    public Bitmap getBitm() {
        return bitm;
    }

    public void setBitm(Bitmap bitm) {
        this.bitm = bitm;
    }

    public String getTradeInfoName() {
        return tradeInfoName;
    }

    public String getTradeInfoPicture() {
        return tradeInfoPicture;
    }

    public String getTradeInfoPrice() {
        return tradeInfoPrice;
    }

    public String getTradeInfoBrief() {
        return tradeInfoBrief;
    }

    public String getTradeInfoAddess() {
        return tradeInfoAddess;
    }

    public String getTradeInfoLength() {
        return tradeInfoLength;
    }

    public String getTradeInfoType() {
        return tradeInfoType;
    }

    public String getTradeInfoID() {
        return tradeInfoID;
    }

    public String getTradeInfoDiQu() {
        return tradeInfoDiQu;
    }

    public String getTradeInfoReOrder() {
        return tradeInfoReOrder;
    }

    public String getTradeInfoIndustryType() {
        return tradeInfoIndustryType;
    }

    public String getTradeInfoScore() {
        return tradeInfoScore;
    }

    /**
     * tradeInfoLength is the only one of the constructor's descriptive strings that can be
     * overwritten after construction.
     */
    public void setTradeInfoLength(String tradeInfoLength) {
        this.tradeInfoLength = tradeInfoLength;
    }

    public void setTradeInfoScore(String tradeInfoScore) {
        this.tradeInfoScore = tradeInfoScore;
    }

    public String getConschoice() {
        return conschoice;
    }

    public void setConschoice(String conschoice) {
        this.conschoice = conschoice;
    }
}

/*
 * Holds one goods record as plain String fields plus an in-memory Bitmap and a boolean flag.
 * Nothing is parsed or checked, so prices, counts and scores stay text, and any arithmetic must
 * parse them first. Three constructors fill growing subsets of the fields, and whatever a
 * constructor skips stays null (or false for boo) until its setter runs. The delivery price, shop
 * number and need-delivery values are public fields, so they can be changed directly without their
 * setters.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

/**
 * Every field has both a getter and a setter, so any holder of a shared instance can change any
 * value.
 */
public class GoodsInfoBean {

	private String  goodsID;
	private String	goodsPictrue;
	private String goodsName;
	private String	goodsBeif;
	private String	goodsNowPrice;
	private String	goodsOldPrice;
	private String   goodsPurchase;
	private String  goodsAmount;
	private String  goodsBrowse;
	private String  goodsDiQu;
	private String  goodsReorder;
	private String  goodsIndustry;
	private String  goodsScore;
	/**
	 * Set by the second and third constructors only; the first leaves it null until setLength.
	 */
	private String  length;
	/**
	 * No constructor sets this and nothing here links it to goodsPictrue, so it stays null until
	 * setBitm and the two can disagree.
	 */
	private Bitmap bitm;
	/**
	 * Starts false, since no constructor touches it; only setBoo changes it.
	 */
	private boolean boo;
    /**
     * Filled only through setBuyCount; every constructor leaves it null.
     */
    private String  buyCount;
    /**
     * Set only by the fifteen-argument constructor or setPurchamount.
     */
    private String  purchamount;

	//店铺接送费用
	public String  eliverPrice;
	//店铺商家编号
	public String  shopCodNum;
	//是否需要接送
	public String  isneedeliver;


	/**
	 * Sets ten fields. goodsAmount, goodsBrowse, goodsScore, length, purchamount and buyCount stay
	 * null. Because every parameter is a String, swapping two arguments still compiles and
	 * silently stores values in the wrong fields.
	 */
	public GoodsInfoBean(String goodsID, String goodsPictrue,String goodsName, String goodsBeif, String goodsNowPrice,
			String goodsOldPrice,String goodsPurchase,String goodsDiQu,String goodsReorder,String goodsIndustry) {
		super();
		this.goodsBeif = goodsBeif;
		this.goodsName = goodsName;
		this.goodsNowPrice = goodsNowPrice;
		this.goodsOldPrice = goodsOldPrice;
		this.goodsPictrue = goodsPictrue;
		this.goodsID=goodsID;
		this.goodsPurchase=goodsPurchase;
		this.goodsDiQu=goodsDiQu;
		this.goodsReorder=goodsReorder;
		this.goodsIndustry=goodsIndustry;
	}
	

	/**
	 * Same as the ten-argument form, with length added as the last argument.
	 */
	public GoodsInfoBean(String goodsID, String goodsPictrue,String goodsName, String goodsBeif, String goodsNowPrice,
			String goodsOldPrice,String goodsPurchase,String goodsDiQu,String goodsReorder,String goodsIndustry,String length) {
		super();
		this.goodsBeif = goodsBeif;
		this.goodsName = goodsName;
		this.goodsNowPrice = goodsNowPrice;
		this.goodsOldPrice = goodsOldPrice;
		this.goodsPictrue = goodsPictrue;
		this.goodsID=goodsID;
		this.goodsPurchase=goodsPurchase;
		this.goodsDiQu=goodsDiQu;
		this.goodsReorder=goodsReorder;
		this.goodsIndustry=goodsIndustry;
		this.length=length;
	}

	/**
	 * Fifteen-argument form. purchamount follows goodsPurchase, goodsAmount and goodsBrowse come
	 * before goodsDiQu, and goodsScore sits between goodsIndustry and length. buyCount, bitm, boo
	 * and the three public delivery fields remain unset.
	 */
	public GoodsInfoBean(String goodsID, String goodsPictrue,String goodsName, String goodsBeif, String goodsNowPrice,
			String goodsOldPrice, String goodsPurchase, String purchamount, String goodsAmount, String goodsBrowse, String goodsDiQu, String goodsReorder,
			String goodsIndustry,String goodsScore,String length) {
		super();
		this.goodsID=goodsID;
		this.goodsPictrue=goodsPictrue;
		this.goodsName=goodsName;
		this.goodsBeif=goodsBeif;
		this.goodsNowPrice=goodsNowPrice;
		this.goodsOldPrice=goodsOldPrice;
		this.goodsPurchase=goodsPurchase;
        this.purchamount=purchamount;
		this.goodsAmount=goodsAmount;
        this.goodsBrowse=goodsBrowse;
		this.goodsDiQu=goodsDiQu;
		this.goodsReorder=goodsReorder;
		this.goodsIndustry=goodsIndustry;
		this.goodsScore=goodsScore;
		this.length=length;
	}

	public String getEliverPrice() {
		return eliverPrice;
	}

	public void setEliverPrice(String eliverPrice) {
		this.eliverPrice = eliverPrice;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	/**
	 * Replaces the value from the fifteen-argument constructor; the other two constructors leave
	 * it null until this runs.
	 */
	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getGoodsBrowse() {
		return goodsBrowse;
	}

	public void setGoodsBrowse(String goodsBrowse) {
		this.goodsBrowse = goodsBrowse;
	}

	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getGoodsPictrue() {
		return goodsPictrue;
	}
	public void setGoodsPictrue(String goodsPictrue) {
		this.goodsPictrue = goodsPictrue;
	}

	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsBeif() {
		return goodsBeif;
	}
	public void setGoodsBeif(String goodsBeif) {
		this.goodsBeif = goodsBeif;
	}
	/**
	 * Returned exactly as stored; no numeric conversion happens here.
	 */
	public String getGoodsNowPrice() {
		return goodsNowPrice;
	}
	public void setGoodsNowPrice(String goodsNowPrice) {
		this.goodsNowPrice = goodsNowPrice;
	}
	public String getGoodsOldPrice() {
		return goodsOldPrice;
	}
	public void setGoodsOldPrice(String goodsOldPrice) {
		this.goodsOldPrice = goodsOldPrice;
	}
	public String getGoodsPurchase() {
		return goodsPurchase;
	}
	public void setGoodsPurchase(String goodsPurchase) {
		this.goodsPurchase = goodsPurchase;
	}
	public String getGoodsDiQu() {
		return goodsDiQu;
	}
	public void setGoodsDiQu(String goodsDiQu) {
		this.goodsDiQu = goodsDiQu;
	}
	public String getGoodsReorder() {
		return goodsReorder;
	}
	public void setGoodsReorder(String goodsReorder) {
		this.goodsReorder = goodsReorder;
	}
	public String getGoodsIndustry() {
		return goodsIndustry;
	}
	public void setGoodsIndustry(String goodsIndustry) {
		this.goodsIndustry = goodsIndustry;
	}
	public String getGoodsScore() {
		return goodsScore;
	}
	public void setGoodsScore(String goodsScore) {
		this.goodsScore = goodsScore;
	}
    public String getLength() {
        return length;
    }
    public void setLength(String length) {
        this.length=length;
    }

	public Bitmap getBitm() {
		return bitm;
	}

	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}

	public boolean isBoo() {
		return boo;
	}

	public void setBoo(boolean boo) {
		this.boo = boo;
	}

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getPurchamount() {
        return purchamount;
    }

    public void setPurchamount(String purchamount) {
        this.purchamount = purchamount;
    }

	public String getIsneedeliver() {
		return isneedeliver;
	}

	public void setIsneedeliver(String isneedeliver) {
		this.isneedeliver = isneedeliver;
	}

	public String getShopCodNum() {
		return shopCodNum;
	}

	public void setShopCodNum(String shopCodNum) {
		this.shopCodNum = shopCodNum;
	}
}

/*
 * Holds one shopping list entry: ID, picture, name, current price, old price, buy number and buy
 * bi, all strings fixed by the constructor. A Bitmap can be attached later through setBitm.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class FirstShoppingBean {
	private String firstListID;
	private String firstListPicture;
	private String firstListName;
	/**
	 * Prices are stored as text, so comparing the current and old price needs parsing first; as
	 * strings, "9" sorts after "10".
	 */
	private String firstListNowPrice;
	private String firstListOldPrice;
	private String firstListBuyNum;
	private String firstListBuyBi;
	private Bitmap bitm;
	
	public Bitmap getBitm() {
		return bitm;
	}
	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}
	/**
	 * The body assigns fields in roughly the reverse of parameter order, which does not change the
	 * result. Callers still pass arguments in parameter order, ID first.
	 */
	public FirstShoppingBean(String firstListID, String firstListPicture,
			String firstListName, String firstListNowPrice,
			String firstListOldPrice, String firstListBuyNum,
			String firstListBuyBi) {
		this.firstListBuyBi = firstListBuyBi;
		this.firstListBuyNum = firstListBuyNum;
		this.firstListName = firstListName;
		this.firstListNowPrice = firstListNowPrice;
		this.firstListOldPrice = firstListOldPrice;
		this.firstListPicture = firstListPicture;
		this.firstListID = firstListID;
	}
	public String getFirstListID() {
		return firstListID;
	}
	public String getFirstListPicture() {
		return firstListPicture;
	}
	public String getFirstListName() {
		return firstListName;
	}
	public String getFirstListNowPrice() {
		return firstListNowPrice;
	}
	public String getFirstListOldPrice() {
		return firstListOldPrice;
	}
	public String getFirstListBuyNum() {
		return firstListBuyNum;
	}
	public String getFirstListBuyBi() {
		return firstListBuyBi;
	}

}

/*
 * Holds one food item's ID, owner person ID, picture, title, price and time as strings fixed at
 * construction, plus a Bitmap set afterwards.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class CookFoodBean {
	private String foodPicture;
	private String foodTitle;
	private String foodPrice;
	private String foodTime;
	private String foodID;
	private String foodPersonID;
	
	/**
	 * The constructor never sets this field; it stays null until setBitm is called.
	 */
	private Bitmap bitm;
	
	public Bitmap getBitm() {
		return bitm;
	}
	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}
	/**
	 * Both IDs come first in the argument list, ahead of the picture, which differs from the field
	 * order; every argument is a String, so callers must keep this order.
	 */
	public CookFoodBean(String foodID, String foodPersonID, String foodPicture, String foodTitle,
			String foodPrice, String foodTime) {
		this.foodPicture = foodPicture;
		this.foodTitle = foodTitle;
		this.foodPrice = foodPrice;
		this.foodTime = foodTime;
		this.foodID = foodID;
		this.foodPersonID = foodPersonID;
	}
	public String getFoodPicture() {
		return foodPicture;
	}
	public String getFoodTitle() {
		return foodTitle;
	}
	public String getFoodPrice() {
		return foodPrice;
	}
	public String getFoodTime() {
		return foodTime;
	}
	public String getFoodID() {
		return foodID;
	}
	
	public String getFoodPersonID() {
		return foodPersonID;
	}

}

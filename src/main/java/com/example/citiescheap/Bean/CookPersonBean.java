/*
 * Holds one cook's ID, picture, name, address, level, the good, second and poor values, the order
 * number and the price, all strings set once by the constructor. A Bitmap, the only mutable field,
 * is added later through setBitm.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class CookPersonBean {
	private String cookPicture;
	private String cookName;
	private String cookAddess;
	private String cookJiBie;
	private String cookGood;
	private String cookSecond;
	private String cookpoor;
	private String cookID;
	
	
	private String cookDanNum;
	private String cookPrice;
	/**
	 * The constructor does not set this field; it is null until setBitm is called.
	 */
	private Bitmap bitm;
	
	public Bitmap getBitm() {
		return bitm;
	}


	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}


	/**
	 * cookID is the first argument but is assigned partway through the body. Callers must follow
	 * this parameter order, and with ten String parameters the compiler cannot catch a swap.
	 */
	public CookPersonBean(String cookID, String cookPicture, String cookName,
			String cookAddess, String cookJiBie, String cookGood,
			String cookSecond,String cookpoor,String cookDanNum, String cookPrice) {
		this.cookPicture = cookPicture;
		this.cookName = cookName;
		this.cookAddess = cookAddess;
		this.cookJiBie = cookJiBie;
		this.cookGood = cookGood;
		this.cookSecond = cookSecond;
		this.cookID = cookID;
		this.cookDanNum = cookDanNum;
		this.cookPrice = cookPrice;
		this.cookpoor = cookpoor;
	}


	public String getCookPicture() {
		return cookPicture;
	}

	public String getCookName() {
		return cookName;
	}

	public String getCookAddess() {
		return cookAddess;
	}

	public String getCookJiBie() {
		return cookJiBie;
	}

	public String getCookGood() {
		return cookGood;
	}

	public String getCookSecond() {
		return cookSecond;
	}


	public String getCookpoor() {
		return cookpoor;
	}


	public String getCookID() {
		return cookID;
	}


	public String getCookDanNum() {
		return cookDanNum;
	}


	public String getCookPrice() {
		return cookPrice;
	}
	

}

/*
 * Carries one hd listing: an int sort value and nineteen string fields, among them picture, title,
 * times, address, organiser name and phone, price, label and ID, all fixed by the constructor. The
 * Bitmap and the HDmyType string are the only mutable fields and are filled in later through their
 * setters.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CityHuoDongBean implements Serializable {

	private int hdSort;
	private String hdPicture;
	private String hdTitle;
	private String hdPerson;
	private String hdLook;
	private String hdPingLun;
	private String hdStartTime;
	private String hdEndTime;
	private String hdAddess;
	private String hdLength;
	/**
	 * The constructor does not set this field; it stays null until setBitm is called.
	 */
	private Bitmap bitm;
	private String ZZPerson;
	private String ZZPersonPhone;
	private String XZPersonNum;
	private String HDBrife;
	private String HDzhuangbei;
	private String HDXingCheng;
	private String HDTiShi;
	private String HDPrice;
	private String HDlabel;
	private String hdID;
	/**
	 * This field is not a constructor argument, so it is null until setHDmyType runs.
	 */
	private String HDmyType;

	public String getHDmyType() {
		return HDmyType;
	}

	public void setHDmyType(String hDmyType) {
		HDmyType = hDmyType;
	}

	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}

	public Bitmap getBitm() {
		return bitm;
	}

	/**
	 * The parameter order differs from the assignment order below, so callers must follow this
	 * parameter list. Every parameter after the first is a String, so a swapped pair compiles
	 * silently.
	 */
	public CityHuoDongBean(int hdSort, String hdPicture, String hdTitle,
			String hdPerson, String hdLook, String hdPingLun,
			String hdStartTime, String hdEndTime, String hdAddess,
			String hdLength, String ZZPerson, String ZZPersonPhone,
			String XZPersonNum, String HDBrife, String HDzhuangbei,
			String HDXingCheng, String HDTiShi, String HDPrice,
			String HDlabel, String hdID) {
		this.hdAddess = hdAddess;
		this.hdEndTime = hdEndTime;
		this.hdLength = hdLength;
		this.hdLook = hdLook;
		this.hdPerson = hdPerson;
		this.hdPicture = hdPicture;
		this.hdPingLun = hdPingLun;
		this.hdSort = hdSort;
		this.hdStartTime = hdStartTime;
		this.hdTitle = hdTitle;
		this.ZZPerson = ZZPerson;
		this.ZZPersonPhone = ZZPersonPhone;
		this.XZPersonNum = XZPersonNum;
		this.HDBrife = HDBrife;
		this.HDzhuangbei = HDzhuangbei;
		this.HDXingCheng = HDXingCheng;
		this.HDTiShi = HDTiShi;
		this.HDPrice = HDPrice;
		this.HDlabel = HDlabel;
		this.hdID = hdID;
	}

	/**
	 * This is the only numeric field; all the others, including price and length, are kept as
	 * text.
	 */
	public int getHdSort() {
		return hdSort;
	}

	public String getHdPicture() {
		return hdPicture;
	}

	public String getHdTitle() {
		return hdTitle;
	}

	public String getHdPerson() {
		return hdPerson;
	}

	public String getHdLook() {
		return hdLook;
	}

	public String getHdPingLun() {
		return hdPingLun;
	}

	public String getHdStartTime() {
		return hdStartTime;
	}

	public String getHdEndTime() {
		return hdEndTime;
	}

	public String getHdAddess() {
		return hdAddess;
	}

	public String getHdLength() {
		return hdLength;
	}

	public String getZZPerson() {
		return ZZPerson;
	}

	public String getZZPersonPhone() {
		return ZZPersonPhone;
	}

	public String getXZPersonNum() {
		return XZPersonNum;
	}

	public String getHDBrife() {
		return HDBrife;
	}

	public String getHDzhuangbei() {
		return HDzhuangbei;
	}

	public String getHDXingCheng() {
		return HDXingCheng;
	}

	public String getHDTiShi() {
		return HDTiShi;
	}

	public String getHDPrice() {
		return HDPrice;
	}

	public String getHDlabel() {
		return HDlabel;
	}

	public String getHdID() {
		return hdID;
	}

}

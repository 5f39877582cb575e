/*
 * Holds one evaluation: user name, time, star level, contents, an image string and a portrait
 * string, fixed at construction, plus two Bitmaps that are set afterwards.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class CityEvaluationBean {
	private String username;
	private String evaltime;
	/**
	 * The star level is kept as text, so a caller must parse it before using it as a number.
	 */
	private String starlevle;
	private String contents;
	private String image;
	private String portrait;
	/**
	 * The constructor sets neither bitmap; both stay null until setBitm1 or setBitm2 is called, so
	 * readers must handle null.
	 */
	private Bitmap bitm1;
	private Bitmap bitm2;

	public CityEvaluationBean(String username, String evaltime,
			String starlevle, String contents, String image, String portrait) {
		this.username = username;
		this.evaltime = evaltime;
		this.starlevle = starlevle;
		this.contents = contents;
		this.image = image;
		this.portrait = portrait;
	}

	public String getUsername() {
		return username;
	}

	public String getEvaltime() {
		return evaltime;
	}

	public String getStarlevle() {
		return starlevle;
	}

	public String getContents() {
		return contents;
	}

	public String getImage() {
		return image;
	}

	public String getPortrait() {
		return portrait;
	}
	public void setBitm1(Bitmap bitm1) {
		this.bitm1 = bitm1;
	}
	public void setBitm2(Bitmap bitm2) {
		this.bitm2 = bitm2;
	}
	public Bitmap getBitm1() {
		return bitm1;
	}
	public Bitmap getBitm2() {
		return bitm2;
	}
	
	

}

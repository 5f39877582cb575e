/*
 * Holds an image ID, image path, name and link address set once by the constructor, plus a Bitmap
 * that stays null until setBitm is called.
 */
package com.example.citiescheap.Bean;

import android.graphics.Bitmap;

public class CompanyInfoBean {
	private String imagid;
	private String name;
	private String imag;
	private String Linkadress;
	private Bitmap bitm;
	
	
	public Bitmap getBitm() {
		return bitm;
	}
	public void setBitm(Bitmap bitm) {
		this.bitm = bitm;
	}
	/**
	 * The parameter order is imagid, imag, name, Linkadress, which differs from the field order;
	 * since all four are Strings, a swap is not caught by the compiler.
	 */
	public CompanyInfoBean(String imagid, String imag,String name,String Linkadress) {
		this.imagid = imagid;
		this.name = name;
		this.imag = imag;
		this.Linkadress = Linkadress;
	}
	public String getImagid() {
		return imagid;
	}
	public String getName() {
		return name;
	}
	public String getImag() {
		return imag;
	}
	public String getLinkadress() {
		return Linkadress;
	}
	
	

}

/*
 * Holds one ad as five strings (ID, title, type, picture path and link), set once by the
 * constructor and never changed.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

/**
 * All fields are Strings, which are themselves serializable, so an instance can go through Java
 * serialization, for example as an Intent extra.
 */
public class AdBean implements Serializable{
	
	private String adID; 		  //广告ID
	private String adTitle;       //图片标题
	private String adType;        //图片类型
	private String adPicture;     //图片路径
	private String adLink;        //广告链接
	
	public AdBean(String adID, String adTitle, String adType,
			String adPicture, String adLink) {
		this.adID = adID;
		this.adTitle = adTitle;
		this.adType = adType;
		this.adPicture = adPicture;
		this.adLink = adLink;
	}

	public String getAdID() {
		return adID;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdType() {
		return adType;
	}

	public String getAdPicture() {
		return adPicture;
	}

	public String getAdLink() {
		return adLink;
	}
	
	

}

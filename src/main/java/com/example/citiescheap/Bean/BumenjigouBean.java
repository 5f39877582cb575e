/*
 * Holds one listing record's values as strings, all set in the constructor and read through
 * getters. With no setters, a record does not change after it is built.
 */
package com.example.citiescheap.Bean;

public class BumenjigouBean {
	private String id;
	private String image;
	private String name;
	private String phone;
	private String longitude;
	private String latitude;
	private String industry;
	private String codnum;

	/**
	 * Callers must pass all ten values in this order. The stored ones are id, image, name, phone,
	 * longitude, latitude, industry and codnum.
	 */
	public BumenjigouBean(String id, String image, String name, String phone, String address,
			String longitude, String latitude, String profile, String industry, String codnum) {
		this.id = id;
		this.image = image;
		this.name = name;
		this.phone = phone;
		this.longitude = longitude;
		this.latitude = latitude;
		this.industry = industry;
		this.codnum = codnum;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Coordinates stay as strings, so any map or distance code must parse them itself.
	 */
	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getIndustry() {
		return industry;
	}

	public String getCodnum() {
		return codnum;
	}
}

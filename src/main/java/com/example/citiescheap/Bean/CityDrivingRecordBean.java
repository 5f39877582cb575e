/*
 * Holds one driving record: start and end address, person, phone, user ID, goods name, price,
 * sort, person number and project, all strings fixed by the constructor and read through getters.
 */
package com.example.citiescheap.Bean;

public class CityDrivingRecordBean {
	private String startAddess;
	private String endAddess;
	private String startPerson;
	private String startPhone;
	private String startUserID;
	private String startGoodsName;
	private String startPrice;
	private String startSort;
	private String startPerNum;
	private String startProject;
	/**
	 * The user ID comes first here although it is the fifth field declared, so callers must follow
	 * this parameter order, not the field order. Every parameter is a String, so a swapped pair
	 * still compiles.
	 */
	public CityDrivingRecordBean(String startUserID,String startAddess, String endAddess, String startPerson,
			String startPhone,String startGoodsName,String startPrice,String startSort,String startPerNum,String startProject) {
		this.startAddess = startAddess;
		this.endAddess = endAddess;
		this.startPerson = startPerson;
		this.startPhone = startPhone;
		this.startUserID = startUserID;
		this.startGoodsName = startGoodsName;
		this.startPrice = startPrice;
		this.startSort = startSort;
		this.startPerNum = startPerNum;
		this.startProject = startProject;
	}
	public String getStartAddess() {
		return startAddess;
	}
	public String getEndAddess() {
		return endAddess;
	}
	public String getStartPerson() {
		return startPerson;
	}
	public String getStartPhone() {
		return startPhone;
	}
	public String getStartUserID() {
		return startUserID;
	}
	public String getStartGoodsName() {
		return startGoodsName;
	}
	public String getStartPrice() {
		return startPrice;
	}
	public String getStartSort() {
		return startSort;
	}
	public String getStartPerNum() {
		return startPerNum;
	}
	public String getStartProject() {
		return startProject;
	}
	
	

	

}

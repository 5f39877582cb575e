/*
 * Mutable city record with an ID, parent ID, two codes, a show flag, a name and a name sort key,
 * all strings with a getter and setter each. There is no constructor, so a new instance starts
 * with every field null until its setters are called.
 */
package com.example.citiescheap.Bean;

/**
 * 城市实体类
 */
public class CityModel {
	private String CtiyID; // ID
	private String ParentID; // 父ParentId
	private String CityCode; // 城市编码
	private String CityPersonCode; // 城市编码
	/**
	 * The show flag is stored as a string, not a boolean, so its values depend on whoever fills
	 * it.
	 */
	private String CityisShow; // 是否显示
	private String CityName; // 城市名
	private String NameSort;// 名字排序
	
	
	public String getCityPersonCode() {
		return CityPersonCode;
	}
	public void setCityPersonCode(String cityPersonCode) {
		CityPersonCode = cityPersonCode;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getNameSort() {
		return NameSort;
	}
	public void setNameSort(String nameSort) {
		NameSort = nameSort;
	}
	public void setCtiyID(String ctiyID) {
		CtiyID = ctiyID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	
	public String getCtiyID() {
		return CtiyID;
	}
	public String getParentID() {
		return ParentID;
	}
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
	public String getCityisShow() {
		return CityisShow;
	}
	public void setCityisShow(String cityisShow) {
		CityisShow = cityisShow;
	} 

}

/*
 * Holds a taocan name, number and price as strings fixed by the constructor; callers must parse
 * number and price before doing any arithmetic.
 */
package com.example.citiescheap.Bean;

public class AddGroupTaoCanBean {
	private String taocanName;
	private String taocanNum;
	private String taocanPrice;
	
	public AddGroupTaoCanBean(String taocanName, String taocanNum,
			String taocanPrice) {
		this.taocanName = taocanName;
		this.taocanNum = taocanNum;
		this.taocanPrice = taocanPrice;
	}

	public String getTaocanName() {
		return taocanName;
	}

	public String getTaocanNum() {
		return taocanNum;
	}

	public String getTaocanPrice() {
		return taocanPrice;
	}

}

/*
 * Mutable holder for one goods line's name, price and count, all kept as strings and null until
 * their setters are called.
 */
package com.example.citiescheap.Bean;

public class GoodsBean {
	private String name;
	private String price;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The price is text, so totals need parsing first.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

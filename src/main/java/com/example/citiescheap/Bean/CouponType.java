/*
 * Holds one coupon type's summary values, all as strings, set once in the constructor and read
 * through getters only.
 */
package com.example.citiescheap.Bean;

public class CouponType {
	private String id;
	private String name;
	private String image;
	private String amount;
	private String surplus;
	private String used;
	private String unused;

	/**
	 * Callers must pass all ten values in this order. Only the values that have getters are
	 * stored.
	 */
	public CouponType(String id, String type, String name, String image, String progressive,
			String amount, String surplus, String used, String unused, String tag) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.amount = amount;
		this.surplus = surplus;
		this.used = used;
		this.unused = unused;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The amount, surplus, used and unused counts stay as text, so any arithmetic on them needs
	 * parsing first.
	 */
	public String getAmount() {
		return amount;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getUsed() {
		return used;
	}

	public String getUnused() {
		return unused;
	}
}

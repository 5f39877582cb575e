/*
 * Immutable holder for one ordered item: order number and time, type, goods code, image, name,
 * price and amount. The constructor takes the whole order record but stores only these eight
 * fields. Values stay the Strings the caller passed, so price or amount must be parsed before any
 * arithmetic.
 */
package com.example.citiescheap.Bean;

public class OrderGoods {
	private String orderNo;
	private String ordertime;
	private String type;
	private String goodscodnum;
	private String figure;
	private String commodity;
	private String price;
	private String amount;

	/**
	 * There are sixteen String parameters, so swapping two positional arguments still compiles;
	 * callers must keep exactly this order.
	 */
	public OrderGoods(String orderNo, String ordertime, String paytime, String type, String total,
			String isreceipt, String tag, String paytype, String express, String expressNo,
			String goodscodnum, String figure, String commodity, String price, String amount,
			String sellerName) {
		this.orderNo = orderNo;
		this.ordertime = ordertime;
		this.type = type;
		this.goodscodnum = goodscodnum;
		this.figure = figure;
		this.commodity = commodity;
		this.price = price;
		this.amount = amount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getType() {
		return type;
	}

	public String getGoodscodnum() {
		return goodscodnum;
	}

	public String getFigure() {
		return figure;
	}

	public String getCommodity() {
		return commodity;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}
}

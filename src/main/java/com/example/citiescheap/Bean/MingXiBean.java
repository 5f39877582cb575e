/*
 * Immutable five-field record of name, price, time, DanHao and Fen strings, set once in the
 * constructor and exposed only through getters.
 */
package com.example.citiescheap.Bean;

public class MingXiBean {
	
	private String goodsName;
	private String goodsPrice;
	private String goodsTime;
	private String goodsDanHao;
	private String goodsFen;
	
	/**
	 * Nothing is checked: null or empty strings are stored as given.
	 */
	public MingXiBean(String goodsName, String goodsPrice, String goodsTime,
			String goodsDanHao,String goodsFen) {
		super();
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.goodsTime = goodsTime;
		this.goodsDanHao = goodsDanHao;
		this.goodsFen=goodsFen;
	}
	
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public String getGoodsTime() {
		return goodsTime;
	}
	public String getGoodsDanHao() {
		return goodsDanHao;
	}

	public String getGoodsFen() {
		return goodsFen;
	}
}

/*
 * Holds one goods review: an int level, the goods id, the text, and three picture slots, each with
 * a String and a Drawable. The constructor sets level, goods id and content. The six picture
 * fields start null and change only through their setters, so a reader must expect any of them to
 * be null.
 */
package com.example.citiescheap.Bean;

import android.graphics.drawable.Drawable;

public class pingjiaListGoodsBean {
	private int level;
	private String goodsid;
	private String content;
	/**
	 * Each slot's String and Drawable are separate fields, and nothing here keeps them in step;
	 * filling slot 2 leaves slot 1 null.
	 */
	private String picture1, picture2, picture3;
	private Drawable drawable1, drawable2, drawable3;

	public pingjiaListGoodsBean(int level, String goodsid, String content) {
		this.level = level;
		this.goodsid = goodsid;
		this.content = content;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture1() {
		return picture1;
	}

	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}

	public String getPicture2() {
		return picture2;
	}

	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}

	public String getPicture3() {
		return picture3;
	}

	public void setPicture3(String picture3) {
		this.picture3 = picture3;
	}

	public Drawable getDrawable1() {
		return drawable1;
	}

	public void setDrawable1(Drawable drawable1) {
		this.drawable1 = drawable1;
	}

	public Drawable getDrawable2() {
		return drawable2;
	}

	public void setDrawable2(Drawable drawable2) {
		this.drawable2 = drawable2;
	}

	public Drawable getDrawable3() {
		return drawable3;
	}

	public void setDrawable3(Drawable drawable3) {
		this.drawable3 = drawable3;
	}
}

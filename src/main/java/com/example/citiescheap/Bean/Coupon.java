/*
 * Carries one coupon's values as strings plus a selected flag. The flag is the only field that can
 * change after construction. The class implements Serializable, so a Coupon can be put into an
 * Intent or Bundle extra.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

public class Coupon implements Serializable {
	private String couponNo;
	private String type;
	private String name;
	private String range;
	private String tag;
	private String bonus;
	private String starttime;
	private String endtime;
	/**
	 * The constructor does not set this flag, so every new Coupon starts unselected until
	 * setSelected is called.
	 */
	private boolean selected;

	/**
	 * All eight values are strings, including the bonus and the start and end times, so callers
	 * parse them when they need numbers or dates.
	 */
	public Coupon(String couponNo, String type, String name, String range, String tag,
			String bonus, String starttime, String endtime) {
		this.couponNo = couponNo;
		this.type = type;
		this.name = name;
		this.range = range;
		this.tag = tag;
		this.bonus = bonus;
		this.starttime = starttime;
		this.endtime = endtime;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getRange() {
		return range;
	}

	public String getBonus() {
		return bonus;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Serializable coupon record: active start and end dates, coupon, disamount, discount,
 * reduce_price_level, status, title and type, all as strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {

	private String active_edate;
	private String active_sdate;
	private String coupon;
	private String disamount;
	private String discount;
	private String reduce_price_level;
	private String status;
	private String title;
	private String type;
	/**
	 * select is the only field with a setter and starts false; the string fields cannot be changed
	 * through this class.
	 */
	private boolean select;

	public String getActive_edate() {
		return active_edate;
	}

	public String getActive_sdate() {
		return active_sdate;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getDisamount() {
		return disamount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getReduce_price_level() {
		return reduce_price_level;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

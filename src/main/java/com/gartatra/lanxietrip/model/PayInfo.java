/*
 * Serializable, fully mutable holder of orderid, title and total_price. total_price is a String,
 * so no parsing, rounding or currency handling happens in this class.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class PayInfo implements Serializable {

	private String orderid;
	private String title;
	private String total_price;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

}

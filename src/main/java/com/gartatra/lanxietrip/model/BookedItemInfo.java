/*
 * Read-only Serializable summary of a booked item with from_city, pdate, remark and title; having
 * no setters, it offers no way to change them.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class BookedItemInfo implements Serializable {

	private String from_city;
	private String pdate;
	private String remark;
	private String title;

	public String getFrom_city() {
		return from_city;
	}

	public String getPdate() {
		return pdate;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

}

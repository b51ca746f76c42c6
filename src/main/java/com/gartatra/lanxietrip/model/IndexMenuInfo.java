/*
 * Read-only Serializable menu item with image, title, type and sort, where sort is a String, so
 * ordering by it is textual unless parsed.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class IndexMenuInfo implements Serializable {

	private String image;
	private String sort;
	private String title;
	private String type;

	public String getImage() {
		return image;
	}

	public String getSort() {
		return sort;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

}

/*
 * Serializable read-only search hit with category, city, link_key, remark and title, all strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class SiteSearchInfo implements Serializable {

	private String category;
	private String city;
	private String link_key;
	private String remark;
	private String title;

	public String getCategory() {
		return category;
	}

	public String getCity() {
		return city;
	}

	public String getLink_key() {
		return link_key;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

}

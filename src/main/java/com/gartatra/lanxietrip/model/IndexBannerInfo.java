/*
 * Read-only Serializable banner item with image, link_key, tag, title and url, all strings and
 * without setters.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class IndexBannerInfo implements Serializable {

	private String image;
	private String link_key;
	private String tag;
	private String title;
	private String url;

	public String getImage() {
		return image;
	}

	public String getLink_key() {
		return link_key;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}

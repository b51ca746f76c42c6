/*
 * Read-only Serializable headline: a title and its link_key.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class HeadLinesInfo implements Serializable {

	private String link_key;
	private String title;

	public String getLink_key() {
		return link_key;
	}

	public String getTitle() {
		return title;
	}

}

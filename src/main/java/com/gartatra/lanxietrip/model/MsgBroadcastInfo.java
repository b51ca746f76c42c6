/*
 * Serializable read-only record of content, image, indate, title and url, all strings. Nothing in
 * the class assigns them, so unfilled fields read as null.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class MsgBroadcastInfo implements Serializable {

	private String content;
	private String image;
	private String indate;
	private String title;
	private String url;

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getIndate() {
		return indate;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}

/*
 * Serializable read-only record of content, id, indate, title and url, all strings. No setters
 * exist, so values come only from reflection or deserialization.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {

	private String content;
	private String id;
	private String indate;
	private String title;
	private String url;

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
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

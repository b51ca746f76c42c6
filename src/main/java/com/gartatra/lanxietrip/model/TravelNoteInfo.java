/*
 * Serializable read-only record of a note's image, indate, link_key, nickname, tags and title,
 * plus two counters.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class TravelNoteInfo implements Serializable {

	/**
	 * comment_num and read_num are strings, so sorting or adding them needs parsing first.
	 */
	private String comment_num;
	private String image;
	private String indate;
	private String link_key;
	private String nickname;
	private String read_num;
	private String tags;
	private String title;

	public String getComment_num() {
		return comment_num;
	}

	public String getImage() {
		return image;
	}

	public String getIndate() {
		return indate;
	}

	public String getLink_key() {
		return link_key;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRead_num() {
		return read_num;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

}

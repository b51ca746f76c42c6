/*
 * Serializable read-only comment record with comment, image, indate, nickname and subtitle. No
 * code in it writes these fields.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class TripNoteCommentInfo implements Serializable {

	private String comment;
	private String image;
	private String indate;
	private String nickname;
	private String subtitle;

	public String getComment() {
		return comment;
	}

	public String getImage() {
		return image;
	}

	public String getIndate() {
		return indate;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSubtitle() {
		return subtitle;
	}

}

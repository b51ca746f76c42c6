/*
 * Serializable read-only record of comment, image, indate and nick_name. No code here assigns
 * them.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class RecommendInfo implements Serializable {

	private String comment;
	private String image;
	private String indate;
	private String nick_name;

	public String getComment() {
		return comment;
	}

	public String getImage() {
		return image;
	}

	public String getIndate() {
		return indate;
	}

	public String getNick_name() {
		return nick_name;
	}

}

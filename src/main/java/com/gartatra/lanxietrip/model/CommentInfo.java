/*
 * Read-only Serializable comment with its text, nine image slots img1 to img9, indate and
 * nick_name.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class CommentInfo implements Serializable {

	private String comment;
	/**
	 * Nine separate fields rather than a list, so a caller showing all images reads img1 to img9
	 * in turn and skips those left null.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;
	private String img7;
	private String img8;
	private String img9;
	private String indate;
	private String nick_name;

	public String getComment() {
		return comment;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	public String getImg5() {
		return img5;
	}

	public String getImg6() {
		return img6;
	}

	public String getImg7() {
		return img7;
	}

	public String getImg8() {
		return img8;
	}

	public String getImg9() {
		return img9;
	}

	public String getIndate() {
		return indate;
	}

	public String getNick_name() {
		return nick_name;
	}

}

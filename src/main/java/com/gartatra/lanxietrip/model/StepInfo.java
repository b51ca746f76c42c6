/*
 * Serializable read-only record of account, image, key, title and user_img. Nothing in the class
 * assigns them.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class StepInfo implements Serializable {

	private String account;
	private String image;
	private String key;
	private String title;
	private String user_img;

	public String getAccount() {
		return account;
	}

	public String getImage() {
		return image;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_img() {
		return user_img;
	}

}

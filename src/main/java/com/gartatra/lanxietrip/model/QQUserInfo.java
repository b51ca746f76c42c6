/*
 * Serializable read-only profile record with city, figureurl_qq_2, gender, nickname, province and
 * qq_open_id.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class QQUserInfo implements Serializable {

	private String city;
	private String figureurl_qq_2;
	private String gender;
	private String nickname;
	private String province;
	private String qq_open_id;

	public String getCity() {
		return city;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProvince() {
		return province;
	}

	public String getQq_open_id() {
		return qq_open_id;
	}

	/**
	 * qq_open_id is the only field with a setter, so it can be replaced after the other fields are
	 * filled.
	 */
	public void setQq_open_id(String qq_open_id) {
		this.qq_open_id = qq_open_id;
	}

}

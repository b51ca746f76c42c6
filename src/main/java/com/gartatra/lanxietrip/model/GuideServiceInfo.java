/*
 * Serializable guide service profile with account, cur_city, introduce_txt, iscollected, nickname,
 * own_image, service_type, star and tags, all strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideServiceInfo implements Serializable {

	private String account;
	private String cur_city;
	private String introduce_txt;
	private String iscollected;
	private String nickname;
	private String own_image;
	private String service_type;
	private String star;
	private String tags;

	public String getAccount() {
		return account;
	}

	public String getCur_city() {
		return cur_city;
	}

	public String getIntroduce_txt() {
		return introduce_txt;
	}

	public String getIscollected() {
		return iscollected;
	}

	/**
	 * iscollected is the only field with a setter; being a String, any flag test on it compares
	 * text rather than a boolean.
	 */
	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOwn_image() {
		return own_image;
	}

	public String getService_type() {
		return service_type;
	}

	public String getStar() {
		return star;
	}

	public String getTags() {
		return tags;
	}

}

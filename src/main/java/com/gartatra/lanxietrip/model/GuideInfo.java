/*
 * Serializable guide record with account, city, cur_city, image, nickname, service_type, star and
 * tags, all as strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideInfo implements Serializable {

	private String account;
	private String city;
	private String cur_city;
	private String image;
	private String nickname;
	private String service_type;
	private String star;
	private String tags;

	public String getAccount() {
		return account;
	}

	public String getCity() {
		return city;
	}

	public String getCur_city() {
		return cur_city;
	}

	public String getImage() {
		return image;
	}

	/**
	 * image is the only field with a setter, so it alone can be replaced after creation.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public String getNickname() {
		return nickname;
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

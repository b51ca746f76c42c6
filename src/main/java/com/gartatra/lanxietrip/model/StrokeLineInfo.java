/*
 * Serializable line summary. Seven text fields have only getters, and city has only a setter.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class StrokeLineInfo implements Serializable {

	private String citys;
	private String image;
	private String link_key;
	private String price;
	private String service_num;
	private String tags;
	private String title;
	/**
	 * A field separate from citys, written through setCity but not read anywhere in this class.
	 */
	private String city;

	public String getCitys() {
		return citys;
	}

	public String getImage() {
		return image;
	}

	public String getLink_key() {
		return link_key;
	}

	public String getPrice() {
		return price;
	}

	public String getService_num() {
		return service_num;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public void setCity(String city) {
		this.city = city;
	}

}

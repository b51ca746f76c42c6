/*
 * Serializable, mutable destination record with country, data, image, names and a selection flag.
 * It is the one class in this group where nearly every field has both a getter and a setter.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class SelectDestinationInfo implements Serializable {

	private String country;
	private String data;
	private String image;
	private String name;
	private String name_en;
	private String name_cn;
	/**
	 * Defaults to false. Its getter is named isselect(), matching the field, not isIsselect().
	 */
	private boolean isselect;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	/**
	 * name_cn can be written but has no getter here, so reading it needs other access.
	 */
	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public boolean isselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

}

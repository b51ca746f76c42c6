/*
 * Serializable collected item with city, image, indate, key, Chinese and English names, num,
 * remark, star, tags and type as strings, plus two flags.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class CollectInfo implements Serializable {

	private String city;
	private String image;
	private String indate;
	private String key;
	private String name_cn;
	private String name_en;
	/**
	 * num is a String, so numeric use needs parsing.
	 */
	private String num;
	private String remark;
	private String star;
	private String tags;
	private String type;
	/**
	 * selected and show are the only fields with setters and both start false; the string fields
	 * cannot be changed through this class.
	 */
	private boolean selected;
	private boolean show;

	public String getCity() {
		return city;
	}

	public String getImage() {
		return image;
	}

	public String getIndate() {
		return indate;
	}

	public String getKey() {
		return key;
	}

	public String getName_cn() {
		return name_cn;
	}

	public String getName_en() {
		return name_en;
	}

	public String getNum() {
		return num;
	}

	public String getRemark() {
		return remark;
	}

	public String getStar() {
		return star;
	}

	public String getTags() {
		return tags;
	}

	public String getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}

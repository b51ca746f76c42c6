/*
 * Serializable bean for one guide service option, holding a date, title, city, link key, two
 * descriptions and three pickup-related flags as strings, plus a selection flag. Its fields mostly
 * match BookedPlayInfo, but it adds date, has no area, and keeps one boolean where that class
 * keeps two selection markers.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideServicesTypeInfo implements Serializable {

	/**
	 * The date is free text; nothing in this class checks or parses its format.
	 */
	private String date;
	private String title;
	private String city;
	private String link_key;
	private String area_description;
	private String genal_description;
	/**
	 * Like the other is_ fields it is a string, so its value is compared as text and is null until
	 * set.
	 */
	private String is_default_pickup;
	private String is_pickup;
	private String is_othercity;
	/**
	 * Defaults to false and changes only through setSelect.
	 */
	private boolean isSelect;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLink_key() {
		return link_key;
	}

	public void setLink_key(String link_key) {
		this.link_key = link_key;
	}

	public String getArea_description() {
		return area_description;
	}

	public void setArea_description(String area_description) {
		this.area_description = area_description;
	}

	public String getGenal_description() {
		return genal_description;
	}

	public void setGenal_description(String genal_description) {
		this.genal_description = genal_description;
	}

	public String getIs_default_pickup() {
		return is_default_pickup;
	}

	public void setIs_default_pickup(String is_default_pickup) {
		this.is_default_pickup = is_default_pickup;
	}

	public String getIs_pickup() {
		return is_pickup;
	}

	public void setIs_pickup(String is_pickup) {
		this.is_pickup = is_pickup;
	}

	public String getIs_othercity() {
		return is_othercity;
	}

	public void setIs_othercity(String is_othercity) {
		this.is_othercity = is_othercity;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}

/*
 * Serializable bean for one item of a booking, with strings for title, place, link key and
 * descriptions, three pickup-related flags kept as strings, and two selection markers. Every field
 * is private and is read and written through plain getters and setters that make no checks.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/**
 * 
 * 订购卫星机场接送服务包含项
 *
 */
public class BookedPlayInfo implements Serializable {

	private String title;
	private String city;
	private String area;
	private String link_key;
	private String area_description;
	private String genal_description;
	/**
	 * The is_ flags are strings, not booleans, so callers compare their text and get null until a
	 * value is set.
	 */
	private String is_default_pickup;
	private String is_pickup;
	private String is_othercity;
	/**
	 * Defaults to false and is not tied to parent_current by any code in this class.
	 */
	private boolean current;
	/**
	 * Starts at -1 rather than the int default 0, so an object that was never set can be told
	 * apart from one set to 0.
	 */
	private int parent_current = -1;

	public int getParent_current() {
		return parent_current;
	}

	public void setParent_current(int parent_current) {
		this.parent_current = parent_current;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

}

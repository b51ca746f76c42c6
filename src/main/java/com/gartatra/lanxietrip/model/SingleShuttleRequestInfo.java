/*
 * Serializable, fully mutable request record. Each of its thirteen fields is a String with a plain
 * getter and setter, and no validation or conversion is done.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class SingleShuttleRequestInfo implements Serializable {

	/**
	 * Head counts are text. A caller must parse adultNum and childNum itself, and must handle null
	 * or non-numeric input when it does.
	 */
	private String adultNum;
	private String car_title;
	private String car_type;
	private String category;
	private String childNum;
	private String city;
	private String country;
	private String days;
	private String end_address;
	/**
	 * guide is a String like every other field here, so any yes/no meaning is carried as text, not
	 * as a boolean.
	 */
	private String guide;
	/**
	 * price is stored as given text. No total is calculated from days, car_type or head counts
	 * here.
	 */
	private String price;
	private String rt_address;
	private String start_time;

	public String getAdultNum() {
		return adultNum;
	}

	public void setAdultNum(String adultNum) {
		this.adultNum = adultNum;
	}

	public String getCar_title() {
		return car_title;
	}

	public void setCar_title(String car_title) {
		this.car_title = car_title;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChildNum() {
		return childNum;
	}

	public void setChildNum(String childNum) {
		this.childNum = childNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRt_address() {
		return rt_address;
	}

	public void setRt_address(String rt_address) {
		this.rt_address = rt_address;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

}

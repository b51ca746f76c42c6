/*
 * Serializable, mutable request form holding adult and child counts, category, city, country,
 * start and end dates, guide account and name, price and days, every one kept as a String.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideServicesRequestInfo implements Serializable {

	/**
	 * Counts and price are Strings, so arithmetic on them needs parsing, and an empty or
	 * non-numeric value has to be handled by the caller.
	 */
	private String adultNum;
	private String category;
	private String childNum;
	private String city;
	private String country;
	private String end_date;
	private String guide;
	private String guide_name;
	private String price;
	private String start_date;
	private String days;

	public String getAdultNum() {
		return adultNum;
	}

	public void setAdultNum(String adultNum) {
		this.adultNum = adultNum;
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

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getGuide_name() {
		return guide_name;
	}

	public void setGuide_name(String guide_name) {
		this.guide_name = guide_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	/**
	 * days has a setter but no getter, so it is only stored and serialized through this class.
	 */
	public void setDays(String days) {
		this.days = days;
	}

}

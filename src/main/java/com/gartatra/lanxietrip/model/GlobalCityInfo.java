/*
 * Serializable, mutable city entry with city_cn, city_py and city_en names, country, a sort-letter
 * string and a selection flag.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GlobalCityInfo implements Serializable {

	private String city_cn;
	private String city_py;
	private String country;
	private String city_en;
	private String sortLetters;
	private boolean is_select;

	public String getCity_cn() {
		return city_cn;
	}

	public void setCity_cn(String city_cn) {
		this.city_cn = city_cn;
	}

	public String getCity_py() {
		return city_py;
	}

	public void setCity_py(String city_py) {
		this.city_py = city_py;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * city_en has a setter but no getter, so it is only stored and serialized.
	 */
	public void setCity_en(String city_en) {
		this.city_en = city_en;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * The getter keeps the field's name is_select; the flag starts false.
	 */
	public boolean is_select() {
		return is_select;
	}

	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

}

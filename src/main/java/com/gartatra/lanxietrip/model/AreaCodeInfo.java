/*
 * Serializable entry pairing an area_code with a country's country_cn and country_py names and a
 * sort-letter string.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class AreaCodeInfo implements Serializable {

	private String area_code;
	private String country_cn;
	private String country_py;
	private String sortLetters;

	/**
	 * area_code has no setter; the other three fields can be changed after creation.
	 */
	public String getArea_code() {
		return area_code;
	}

	public String getCountry_cn() {
		return country_cn;
	}

	public void setCountry_cn(String country_cn) {
		this.country_cn = country_cn;
	}

	public String getCountry_py() {
		return country_py;
	}

	public void setCountry_py(String country_py) {
		this.country_py = country_py;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}

/*
 * Serializable airport record with city names, country, IATA code, latitude and longitude kept as
 * strings, a Chinese name and a sort-letter string.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class AirPortInfo implements Serializable {

	private String city;
	private String city_py;
	private String country;
	private String iata;
	private String lat;
	private String lng;
	private String name_cn;
	private String sortLetters;

	public String getCity() {
		return city;
	}

	public String getCity_py() {
		return city_py;
	}

	public String getCountry() {
		return country;
	}

	public String getIata() {
		return iata;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getName_cn() {
		return name_cn;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * sortLetters is the only field with a setter, so it alone can be filled in after the record
	 * exists.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}

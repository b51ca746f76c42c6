/*
 * Serializable read-only place record with city, two names and coordinates. lat and lng are
 * strings that callers must parse before use.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class PoiInfo implements Serializable {

	private String city;
	private String lat;
	private String lng;
	private String name_cn;
	private String name_en;

	public String getCity() {
		return city;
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

	public String getName_en() {
		return name_en;
	}

}

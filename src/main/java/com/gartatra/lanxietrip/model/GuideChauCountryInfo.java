/*
 * Mutable holder of a name and a raw org.json JSONArray of entries; the class does not implement
 * Serializable.
 */
package com.gartatra.lanxietrip.model;

import org.json.JSONArray;

public class GuideChauCountryInfo {

	private JSONArray data_array;
	private String name;

	public JSONArray getData_array() {
		return data_array;
	}

	public void setData_array(JSONArray data_array) {
		this.data_array = data_array;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

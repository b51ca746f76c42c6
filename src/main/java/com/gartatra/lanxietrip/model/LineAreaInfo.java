/*
 * Mutable entry of a name, a raw JSONArray of data and a selection flag that starts false; the
 * class does not implement Serializable, so ObjectOutputStream cannot write it.
 */
package com.gartatra.lanxietrip.model;

import org.json.JSONArray;

public class LineAreaInfo {

	private JSONArray data_array;
	private String name;
	private boolean select;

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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

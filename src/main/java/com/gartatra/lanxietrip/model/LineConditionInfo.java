/*
 * Mutable holder pairing a name with an org.json JSONArray and a selection flag. The array is kept
 * as it was passed in and is never parsed here.
 */
package com.gartatra.lanxietrip.model;

import org.json.JSONArray;

public class LineConditionInfo {

	private JSONArray data;
	private String name;
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;

	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		this.data = data;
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

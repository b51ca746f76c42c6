/*
 * Serializable value and name pair with a selection flag. Only the flag has a setter; value and
 * name stay null unless filled by reflection or deserialization.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class LineSortInfo implements Serializable {

	private String value;
	private boolean select;
	private String name;

	public String getValue() {
		return value;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getName() {
		return name;
	}

}

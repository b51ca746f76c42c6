/*
 * Serializable name and value pair with a selection flag. Only select has a setter, so name and
 * value stay null unless reflection or deserialization fills them.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class LineConditionValueInfo implements Serializable {

	private String name;
	private String value;
	private boolean select;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

/*
 * Serializable name with a selection flag; name is read-only and select starts false.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class LineAreaCityInfo implements Serializable {

	private String name;
	private boolean select;

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

/*
 * Serializable tab entry with a title, two string flags and a selection flag. is_chartered and
 * is_multiple are typed String, not boolean, so callers compare text. Only select can be changed
 * through a setter.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class LineTabInfo implements Serializable {

	private String is_chartered;
	private String is_multiple;
	private String title;
	private boolean select;

	public String getIs_chartered() {
		return is_chartered;
	}

	public String getIs_multiple() {
		return is_multiple;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}

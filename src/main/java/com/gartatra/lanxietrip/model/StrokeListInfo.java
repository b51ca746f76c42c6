/*
 * Serializable record of image, key, day strings, title and a list of strings. The list is the
 * only field with a setter.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class StrokeListInfo implements Serializable {

	private String image;
	private String key;
	private List<String> list;
	private String return_day;
	private String start_day;
	private String title;

	public String getImage() {
		return image;
	}

	public String getKey() {
		return key;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getList.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	public String getReturn_day() {
		return return_day;
	}

	public String getStart_day() {
		return start_day;
	}

	public String getTitle() {
		return title;
	}

}

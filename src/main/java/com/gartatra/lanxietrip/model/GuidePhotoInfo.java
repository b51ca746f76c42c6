/*
 * Serializable photo entry with a description, one image and a replaceable list of strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class GuidePhotoInfo implements Serializable {

	private String description;
	private String image;
	private List<String> list;

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public List<String> getList() {
		return list;
	}

	/**
	 * setList keeps the caller's list itself, so later changes to that list show here too.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

}

/*
 * Read-only Serializable card with area, description, gender, image, link_key, name and tags as
 * strings; without setters, nothing can be changed through this class.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class IndexCustomDivisonInfo implements Serializable {

	private String area;
	private String description;
	private String gender;
	private String image;
	private String link_key;
	private String name;
	private String tags;

	public String getArea() {
		return area;
	}

	public String getDescription() {
		return description;
	}

	public String getGender() {
		return gender;
	}

	public String getImage() {
		return image;
	}

	public String getLink_key() {
		return link_key;
	}

	public String getName() {
		return name;
	}

	public String getTags() {
		return tags;
	}

}

/*
 * Serializable, mutable pair of a title and an int imageID that stays 0 until set.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideReserveInfo implements Serializable {

	private String title;
	private int imageID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

}

/*
 * Read-only Serializable item with an image, a title and an English title_en.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class IndexPlayInfo implements Serializable {

	private String image;
	private String title;
	private String title_en;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_en() {
		return title_en;
	}

}

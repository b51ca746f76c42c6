/*
 * Read-only Serializable guide summary with guide_name, hometown, image and star, all strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideHomeInfo implements Serializable {

	private String guide_name;
	private String hometown;
	private String image;
	private String star;

	public String getGuide_name() {
		return guide_name;
	}

	public String getHometown() {
		return hometown;
	}

	public String getImage() {
		return image;
	}

	public String getStar() {
		return star;
	}

}

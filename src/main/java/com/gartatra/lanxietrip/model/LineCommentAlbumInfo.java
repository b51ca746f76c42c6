/*
 * Serializable, mutable wrapper around one image string.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class LineCommentAlbumInfo implements Serializable {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}

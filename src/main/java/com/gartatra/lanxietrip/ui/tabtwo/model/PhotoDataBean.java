/*
 * One photo as two strings, bimg and simg, each with a getter and a setter.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;

public class PhotoDataBean implements Serializable {

	private String bimg;
	private String simg;

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getSimg() {
		return simg;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

}

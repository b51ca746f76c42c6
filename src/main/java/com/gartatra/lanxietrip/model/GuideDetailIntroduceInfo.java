/*
 * Holds one text string and one image string with plain accessors; unlike most beans in this
 * package it is not Serializable.
 */
package com.gartatra.lanxietrip.model;

/**
 * 
 * 定制游详情包含的详情
 *
 */
public class GuideDetailIntroduceInfo {

	private String introduce_txt;
	private String introduce_img;

	public String getIntroduce_txt() {
		return introduce_txt;
	}
	public void setIntroduce_txt(String introduce_txt) {
		this.introduce_txt = introduce_txt;
	}
	public String getIntroduce_img() {
		return introduce_img;
	}
	public void setIntroduce_img(String introduce_img) {
		this.introduce_img = introduce_img;
	}
}

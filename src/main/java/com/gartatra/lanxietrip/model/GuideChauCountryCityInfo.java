/*
 * Serializable entry with a name, a selection flag, an image and Chinese and English names.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class GuideChauCountryCityInfo implements Serializable {

	private String name;
	private boolean select;
	private String image;
	private String name_cn;
	private String name_en;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * image, name_cn and name_en have setters but no getters, so they are only stored and
	 * serialized through this class.
	 */
	public void setImage(String image) {
		this.image = image;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

}

/*
 * Serializable notification record whose five text fields have only getters, plus two booleans
 * that can be read and set.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class MsgNotificationInfo implements Serializable {

	private String content;
	private String id;
	private String indate;
	private String info;
	private String title;
	/**
	 * Both flags start false and are independent: setting selected never touches show, and the
	 * reverse is also true.
	 */
	private boolean selected;
	private boolean show;

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getIndate() {
		return indate;
	}

	public String getInfo() {
		return info;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}

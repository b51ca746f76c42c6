/*
 * Serializable bean for one entry of a route's schedule, holding the day title, date, time, short
 * description, detail text and image reference as strings, with plain accessors that make no
 * checks.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/**
 * 
 * 路书/线路详情包含行程安排
 *
 */
public class LineDetailStrokeInfo  implements Serializable{

	private String title_day;
	/**
	 * pdate and title_time are raw strings, so any sorting or date math must parse them first.
	 */
	private String pdate;
	private String title_time;
	private String title_desc;
	private String detail;
	private String image;

	public String getTitle_day() {
		return title_day;
	}

	public void setTitle_day(String title_day) {
		this.title_day = title_day;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public String getTitle_time() {
		return title_time;
	}

	public void setTitle_time(String title_time) {
		this.title_time = title_time;
	}

	public String getTitle_desc() {
		return title_desc;
	}

	public void setTitle_desc(String title_desc) {
		this.title_desc = title_desc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}

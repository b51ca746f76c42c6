/*
 * Serializable, fully mutable entry of fifteen fields, each with a getter and setter. The fields
 * are strings, three ints (day, id, type) and a drag boolean.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class StrokeInfo implements Serializable {

	private String city;
	private String city_tag;
	/**
	 * day, id and type are ints that default to 0, so an entry never set cannot be told apart from
	 * one explicitly set to 0.
	 */
	private int day;
	private int id;
	private String image;
	/**
	 * Coordinates are strings, so comparing or measuring between entries needs parsing first.
	 */
	private String lat;
	private String lng;
	private String name;
	private String name_en;
	private String poikey;
	private String remark;
	private String time;
	private int type;
	private String yw_time;
	/**
	 * Defaults to false and changes only through setDrag.
	 */
	private boolean drag;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_tag() {
		return city_tag;
	}

	public void setCity_tag(String city_tag) {
		this.city_tag = city_tag;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getPoikey() {
		return poikey;
	}

	public void setPoikey(String poikey) {
		this.poikey = poikey;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getYw_time() {
		return yw_time;
	}

	public void setYw_time(String yw_time) {
		this.yw_time = yw_time;
	}

	public boolean isDrag() {
		return drag;
	}

	public void setDrag(boolean drag) {
		this.drag = drag;
	}

}

/*
 * Serializable bean for one car type, with its title, type code, luggage, price, seat counts and
 * remark all kept as strings, plus a selection flag.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class CarTypeInfo implements Serializable{

	private String title;
	private String car_type;
	private String luggage;
	/**
	 * Counts and price (luggage_num, sub_price, seats, client_seats) are strings, so any
	 * arithmetic must parse them first, and parsing throws on empty or non-numeric text.
	 */
	private String luggage_num;
	private String sub_price;
	private String seats;
	private String client_seats;
	private String remark;
	/**
	 * Defaults to false; its accessors are named isSelect and setSelect, the bean form for a
	 * boolean property called select.
	 */
	private boolean isSelect;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getLuggage() {
		return luggage;
	}

	public void setLuggage(String luggage) {
		this.luggage = luggage;
	}

	public String getLuggage_num() {
		return luggage_num;
	}

	public void setLuggage_num(String luggage_num) {
		this.luggage_num = luggage_num;
	}

	public String getSub_price() {
		return sub_price;
	}

	public void setSub_price(String sub_price) {
		this.sub_price = sub_price;
	}

	public String getSeats() {
		return seats;
	}

	public void setSeats(String seats) {
		this.seats = seats;
	}

	public String getClient_seats() {
		return client_seats;
	}

	public void setClient_seats(String client_seats) {
		this.client_seats = client_seats;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}

/*
 * Serializable, mutable state of one booked day: its date, start and end city, a data string, a
 * current flag and the index of the selected child entry.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/** One day of a chartered-car booking; child_current is the chosen play, -1 while none is chosen. */
public class BookedDayInfo implements Serializable {

	/**
	 * Starting at -1 keeps a new day unselected, because 0 would already point at the first entry.
	 */
	private int child_current = -1;
	private String city;
	private String data;
	private String date;
	private String end_city;
	/**
	 * current starts false until setCurrent is called.
	 */
	private boolean current;

	public int getChild_current() {
		return child_current;
	}

	public void setChild_current(int child_current) {
		this.child_current = child_current;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEnd_city() {
		return end_city;
	}

	public void setEnd_city(String end_city) {
		this.end_city = end_city;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

}

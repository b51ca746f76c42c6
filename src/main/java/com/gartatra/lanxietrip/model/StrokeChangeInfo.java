/*
 * Mutable, serializable pairing of a city string with an int count. The count defaults to 0, and
 * the setter accepts any int, including negatives.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class StrokeChangeInfo implements Serializable {

	private String city;
	private int count;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}

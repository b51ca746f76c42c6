/*
 * Serializable, mutable request record with airport, flight, iata, addresses, coordinates and head
 * counts, all as strings. Every field except category has a getter and setter; category can only
 * be written.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class TMRequestInfo implements Serializable {

	private String airport;
	/**
	 * children and person are text counts, not ints, and are not checked or summed here.
	 */
	private String children;
	private String city;
	private String country;
	/**
	 * End and start coordinates are held separately as strings. Setting one pair never changes the
	 * other.
	 */
	private String end_lat;
	private String end_lng;
	private String flight;
	private String iata;
	/**
	 * isPlacards is a String, not a boolean, so callers compare text values.
	 */
	private String isPlacards;
	private String person;
	private String start_address;
	private String start_lat;
	private String start_lng;
	private String start_time;
	private String category;

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEnd_lat() {
		return end_lat;
	}

	public void setEnd_lat(String end_lat) {
		this.end_lat = end_lat;
	}

	public String getEnd_lng() {
		return end_lng;
	}

	public void setEnd_lng(String end_lng) {
		this.end_lng = end_lng;
	}

	public String getFlight() {
		return flight;
	}

	public void setFlight(String flight) {
		this.flight = flight;
	}

	public String getIata() {
		return iata;
	}

	public void setIata(String iata) {
		this.iata = iata;
	}

	public String getIsPlacards() {
		return isPlacards;
	}

	public void setIsPlacards(String isPlacards) {
		this.isPlacards = isPlacards;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getStart_lat() {
		return start_lat;
	}

	public void setStart_lat(String start_lat) {
		this.start_lat = start_lat;
	}

	public String getStart_lng() {
		return start_lng;
	}

	public void setStart_lng(String start_lng) {
		this.start_lng = start_lng;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}

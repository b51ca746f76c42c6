/*
 * Serializable order record holding about forty fields: addresses, dates, coordinates, contacts,
 * amounts, guide details and a list of BookedItemInfo. Most fields have only a getter, so their
 * values come from reflection or deserialization.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class MyOrderInfo implements Serializable {

	private String airport;
	private String arrived_time;
	private String car_luggage;
	private String car_title;
	private String category;
	private String children;
	private String city;
	private String contact_name1;
	private String contact_phone1;
	private String contact_phone2;
	private String country;
	/**
	 * Stored and returned as the same list reference, never copied. It is null if the source had
	 * no entries.
	 */
	private List<BookedItemInfo> detail;
	private String disamount;
	private String email;
	private String end_address;
	private String end_date;
	/**
	 * Coordinates are held as strings, as are start_lat and start_lng. They must be parsed before
	 * any arithmetic, and a blank or malformed value fails at that point, not here.
	 */
	private String end_lat;
	private String end_lng;
	private String flight;
	private String guide_account;
	private String guide_nickname;
	private String indate;
	private String isplacards;
	private String line_key;
	private String orderid;
	/**
	 * orignal_amount, disamount and total_amount are text. No arithmetic links them in this class,
	 * so their consistency depends on whatever supplied them.
	 */
	private String orignal_amount;
	/**
	 * Kept as one String, not a list of PassPortInfo. Any structure inside it is left to the code
	 * that reads and writes it.
	 */
	private String passport_infos;
	private String persons;
	private String remark;
	private String start_address;
	private String start_date;
	private String start_lat;
	private String start_lng;
	private String start_time;
	private String status;
	private String subtitle;
	private String takeoff_time;
	private String title;
	private String total_amount;
	private String wx_account;
	private String car_type;

	public String getAirport() {
		return airport;
	}

	public String getArrived_time() {
		return arrived_time;
	}

	public String getCar_luggage() {
		return car_luggage;
	}

	public String getCar_title() {
		return car_title;
	}

	public String getCategory() {
		return category;
	}

	public String getChildren() {
		return children;
	}

	public String getCity() {
		return city;
	}

	public String getContact_name1() {
		return contact_name1;
	}

	public String getContact_phone1() {
		return contact_phone1;
	}

	public String getContact_phone2() {
		return contact_phone2;
	}

	public String getCountry() {
		return country;
	}

	public List<BookedItemInfo> getDetail() {
		return detail;
	}

	public String getDisamount() {
		return disamount;
	}

	public String getEmail() {
		return email;
	}

	public String getEnd_address() {
		return end_address;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getEnd_lat() {
		return end_lat;
	}

	public String getEnd_lng() {
		return end_lng;
	}

	public String getFlight() {
		return flight;
	}

	public String getGuide_account() {
		return guide_account;
	}

	public String getGuide_nickname() {
		return guide_nickname;
	}

	public String getIndate() {
		return indate;
	}

	/**
	 * Six fields can be changed after creation: indate, orderid, passport_infos, status,
	 * total_amount and car_type. All the others are fixed once filled.
	 */
	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getIsplacards() {
		return isplacards;
	}

	public String getLine_key() {
		return line_key;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrignal_amount() {
		return orignal_amount;
	}

	public String getPassport_infos() {
		return passport_infos;
	}

	public void setPassport_infos(String passport_infos) {
		this.passport_infos = passport_infos;
	}

	public String getPersons() {
		return persons;
	}

	public String getRemark() {
		return remark;
	}

	public String getStart_address() {
		return start_address;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStart_lat() {
		return start_lat;
	}

	public String getStart_lng() {
		return start_lng;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Replaces the stored status text as given, with no check against any set of allowed values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTakeoff_time() {
		return takeoff_time;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getWx_account() {
		return wx_account;
	}

	/**
	 * car_type can be written here, but this class has no getter for it.
	 */
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

}

/*
 * Extends LineDetailInfo with one product's fields: mostly strings, three typed lists, and an int
 * tab_type. Apart from tab_type, each added field has only a getter and nothing in the class
 * assigns it. Those fields therefore hold whatever reflection or deserialization stores there, or
 * null.
 */
package com.gartatra.lanxietrip.model;

import java.util.List;

public class LineDetailProductInfo extends LineDetailInfo {

	private String citys;
	private String comment_persent;
	/**
	 * Returned as the stored reference, so a caller that edits the list changes this object too.
	 * It is null when nothing was stored.
	 */
	private List<LineCommentInfo> comments;
	private String country;
	private String customer_image;
	private String customer_name;
	/**
	 * Days and price are text, not numbers, so callers must parse them. A missing value reads as
	 * null, not zero.
	 */
	private String days;
	private String image;
	private String is_chartered;
	private String line_id;
	private String link_key;
	private List<LineDetailStrokeInfo> poi_details;
	private String price;
	private String price_notice;
	/**
	 * Typed as StrokeLineInfo, so each promotion entry carries that class's citys, image,
	 * link_key, price, service_num, tags and title.
	 */
	private List<StrokeLineInfo> promotion;
	private String remark_booking_notice;
	private String remark_fee_include;
	private String remark_fee_not_include;
	private String remark_insured_notice;
	private String remark_special_notice;
	private String remark_usage;
	private String service_num;
	private String special_point;
	private String tags;
	private String title;
	/**
	 * An int that defaults to 0 and is the only field this class writes, through setTab_type. An
	 * unset value cannot be told apart from an explicit 0.
	 */
	private int tab_type;

	public String getCitys() {
		return citys;
	}

	public String getComment_persent() {
		return comment_persent;
	}

	public List<LineCommentInfo> getComments() {
		return comments;
	}

	public String getCountry() {
		return country;
	}

	public String getCustomer_image() {
		return customer_image;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getDays() {
		return days;
	}

	public String getImage() {
		return image;
	}

	public String getIs_chartered() {
		return is_chartered;
	}

	public String getLine_id() {
		return line_id;
	}

	public String getLink_key() {
		return link_key;
	}

	public List<LineDetailStrokeInfo> getPoi_details() {
		return poi_details;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_notice() {
		return price_notice;
	}

	public List<StrokeLineInfo> getPromotion() {
		return promotion;
	}

	public String getRemark_booking_notice() {
		return remark_booking_notice;
	}

	public String getRemark_fee_include() {
		return remark_fee_include;
	}

	public String getRemark_fee_not_include() {
		return remark_fee_not_include;
	}

	public String getRemark_insured_notice() {
		return remark_insured_notice;
	}

	public String getRemark_special_notice() {
		return remark_special_notice;
	}

	public String getRemark_usage() {
		return remark_usage;
	}

	public String getService_num() {
		return service_num;
	}

	public String getSpecial_point() {
		return special_point;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public void setTab_type(int tab_type) {
		this.tab_type = tab_type;
	}

}

/*
 * Holds one page of DataBean items plus a type for the whole page, while each item also carries
 * its own type. DataBean has setters for its add state, collection flag, key, coordinates and
 * names, so a caller can change those on an item in place after reading it. Image, price, star,
 * must-go flag and type stay read-only.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

/** Function 303 reply: one page of points of interest of one type. */
public class CommonPoiBean implements Serializable {

	private List<DataBean> data;
	private String type;

	public List<DataBean> getData() {
		return data;
	}

	public String getType() {
		return type;
	}

	public static class DataBean implements Serializable {
		private String image;
		/**
		 * is_add is the only int field and reads 0 when never set. The other flags, is_collection
		 * and is_must_go, are Strings and stay null instead.
		 */
		private int is_add;
		private String is_collection;
		private String is_must_go;
		private String key;
		private String lat;
		private String lng;
		private String name_cn;
		private String name_en;
		private String price;
		private String star;
		private String type;

		public String getImage() {
			return image;
		}

		public int getIs_add() {
			return is_add;
		}

		public void setIs_add(int is_add) {
			this.is_add = is_add;
		}

		public String getIs_collection() {
			return is_collection;
		}

		public void setIs_collection(String is_collection) {
			this.is_collection = is_collection;
		}

		public String getIs_must_go() {
			return is_must_go;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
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

		public String getName_cn() {
			return name_cn;
		}

		public void setName_cn(String name_cn) {
			this.name_cn = name_cn;
		}

		public String getName_en() {
			return name_en;
		}

		public void setName_en(String name_en) {
			this.name_en = name_en;
		}

		public String getPrice() {
			return price;
		}

		public String getStar() {
			return star;
		}

		public String getType() {
			return type;
		}
	}

}

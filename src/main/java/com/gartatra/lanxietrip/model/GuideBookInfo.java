/*
 * Serializable guide-book section: a category with a list of DataBean items, each a read-only
 * title and detail.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class GuideBookInfo implements Serializable {

	private String category;
	/**
	 * null unless filled, so check before iterating.
	 */
	private List<DataBean> data;

	public String getCategory() {
		return category;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String detail;
		private String title;

		public String getDetail() {
			return detail;
		}

		public String getTitle() {
			return title;
		}
	}

}

/*
 * A list of DataBean entries, each with image, title, url and user_img strings, none of which has
 * a setter.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

public class TravelBean implements Serializable {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String image;
		private String title;
		private String url;
		private String user_img;

		public String getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getUser_img() {
			return user_img;
		}
	}

}

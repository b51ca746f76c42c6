package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

public class IconImageBgModel implements Serializable {

	private String background_image;
	private List<DataBean> data;

	public String getBackground_image() {
		return background_image;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}

}

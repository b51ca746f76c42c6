/*
 * Serializable outer class with no fields of its own; its nested IconBean holds icon, remark,
 * title and url, all read-only.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class DestinationChannelInfo implements Serializable {


	public static class IconBean implements Serializable {
		private String icon;
		private String remark;
		private String title;
		private String url;

		public String getIcon() {
			return icon;
		}

		public String getRemark() {
			return remark;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}

}

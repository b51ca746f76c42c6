/*
 * Three nested list levels: the outer data holds DataBeanXX, each holds DataBeanX, and each of
 * those holds the DataBean city entries that CityListAdapter shows. No setter or constructor fills
 * any field, so every field stays null until a reflective reader sets it.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

/** Function 301 reply: regions, their countries and their cities. */
public class CityBean implements Serializable {

	private List<DataBeanXX> data;

	public List<DataBeanXX> getData() {
		return data;
	}

	public static class DataBeanXX implements Serializable {
		private List<DataBeanX> data;

		public List<DataBeanX> getData() {
			return data;
		}

		public static class DataBeanX implements Serializable {
			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			public static class DataBean implements Serializable {
				private String is_hot;
				private String name_cn;
				private String name_py;
				private String type;

				public String getIs_hot() {
					return is_hot;
				}

				public String getName_cn() {
					return name_cn;
				}

				public String getName_py() {
					return name_py;
				}

				public String getType() {
					return type;
				}
			}
		}
	}

}

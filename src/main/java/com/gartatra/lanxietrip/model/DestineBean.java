/*
 * Serializable reply tree made of a hot list and three nested levels of data lists ending in
 * DataBean leaves; every list starts null and stays null unless filled, so callers check before
 * iterating.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

/** Function 320 reply: hot cities and the region, country and city tree. */
public class DestineBean implements Serializable {

	private List<DataBeanXX> data;
	private List<HotBean> hot;

	public List<DataBeanXX> getData() {
		return data;
	}

	public List<HotBean> getHot() {
		return hot;
	}

	/**
	 * Top level of the tree: a name plus its DataBeanX children.
	 */
	public static class DataBeanXX implements Serializable {
		private String name;
		private List<DataBeanX> data;

		public String getName() {
			return name;
		}

		public List<DataBeanX> getData() {
			return data;
		}

		/**
		 * Middle level with no name, only a list of DataBean leaves.
		 */
		public static class DataBeanX implements Serializable {
			private List<DataBean> data;

			public List<DataBean> getData() {
				return data;
			}

			/**
			 * Leaf entry with country, image, name_cn and name_en; unlike HotBean it has setters,
			 * so leaves can be edited after creation.
			 */
			public static class DataBean implements Serializable {
				private String country;
				private String image;
				private String name_cn;
				private String name_en;

				public String getCountry() {
					return country;
				}

				public void setCountry(String country) {
					this.country = country;
				}

				public String getImage() {
					return image;
				}

				public void setImage(String image) {
					this.image = image;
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
			}
		}
	}

	/**
	 * Same four fields as the DataBean leaf but read-only.
	 */
	public static class HotBean implements Serializable {
		private String country;
		private String image;
		private String name_cn;
		private String name_en;

		public String getCountry() {
			return country;
		}

		public String getImage() {
			return image;
		}

		public String getName_cn() {
			return name_cn;
		}

		public String getName_en() {
			return name_en;
		}
	}

}

/*
 * Holds an image list, a share link and a ViewpointBean whose fields are all Strings, coordinates
 * and price included, so callers parse any number themselves. Nothing here sets a field: none has
 * a setter or constructor, so each stays null until a reflective reader fills it.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

/** Function 305 reply: the details and images of one point of interest. */
public class CommonDetailBean implements Serializable {

	/**
	 * This list is kept apart from ViewpointBean's single image string.
	 */
	private List<String> images;
	private String share_url;
	private ViewpointBean viewpoint;

	public List<String> getImages() {
		return images;
	}

	public String getShare_url() {
		return share_url;
	}

	public ViewpointBean getViewpoint() {
		return viewpoint;
	}

	public static class ViewpointBean implements Serializable {
		private String address;
		private String booking_url;
		private String description;
		private String image;
		private String imgage_num;
		private String is_collection;
		private String key;
		/**
		 * lat and lng are strings, and Double.parseDouble on either throws if it is null or empty.
		 */
		private String lat;
		private String lng;
		private String name_cn;
		private String name_en;
		private String phone;
		private String price;
		private String star;
		private String ticket;
		private String tips;
		private String trade_time;
		private String traffic;
		private String website;

		public String getAddress() {
			return address;
		}

		public String getBooking_url() {
			return booking_url;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getImgage_num() {
			return imgage_num;
		}

		public String getIs_collection() {
			return is_collection;
		}

		public String getKey() {
			return key;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getName_cn() {
			return name_cn;
		}

		public String getName_en() {
			return name_en;
		}

		public String getPhone() {
			return phone;
		}

		public String getPrice() {
			return price;
		}

		public String getStar() {
			return star;
		}

		public String getTicket() {
			return ticket;
		}

		public String getTips() {
			return tips;
		}

		public String getTrade_time() {
			return trade_time;
		}

		public String getTraffic() {
			return traffic;
		}

		public String getWebsite() {
			return website;
		}
	}

}

/*
 * Holds three lists: ads, destinations and travel entries of the app's StepInfo type. Only the ads
 * list and an ad's url have setters, so those two can be replaced after reading; everything else
 * is read-only.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import com.gartatra.lanxietrip.model.StepInfo;

import java.io.Serializable;
import java.util.List;

/** Function 302 reply, shown by the discover tab. */
public class FindModel implements Serializable {

	private List<AdsBean> ads;
	private List<DestinationBean> destination;
	/**
	 * The same element type that StepBean's data holds.
	 */
	private List<StepInfo> travel_data;

	public List<AdsBean> getAds() {
		return ads;
	}

	public void setAds(List<AdsBean> ads) {
		this.ads = ads;
	}

	public List<DestinationBean> getDestination() {
		return destination;
	}

	public List<StepInfo> getTravel_data() {
		return travel_data;
	}

	public static class AdsBean implements Serializable {
		private String image;
		private String title;
		private String url;

		public String getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class DestinationBean implements Serializable {
		private String image;
		private String key;
		private String title;
		private String title_en;
		private String type;

		public String getImage() {
			return image;
		}

		public String getKey() {
			return key;
		}

		public String getTitle() {
			return title;
		}

		public String getTitle_en() {
			return title_en;
		}

		public String getType() {
			return type;
		}
	}

}

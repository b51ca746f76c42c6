/*
 * Serializable nested weather record. It holds a list of HeWeather5Bean, each with a status and a
 * NowBean; a NowBean holds a CondBean and tmp, and a CondBean holds txt. Getters only, so reading
 * txt means checking the list and each level for null or empty.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;
import java.util.List;

public class WeatherInfo implements Serializable {

	/**
	 * The field name starts with a capital letter, so any name-based mapping must use HeWeather5
	 * exactly.
	 */
	private List<HeWeather5Bean> HeWeather5;

	public List<HeWeather5Bean> getHeWeather5() {
		return HeWeather5;
	}

	public static class HeWeather5Bean implements Serializable {
		private NowBean now;
		private String status;

		public NowBean getNow() {
			return now;
		}

		public String getStatus() {
			return status;
		}

		public static class NowBean implements Serializable {
			private CondBean cond;
			private String tmp;

			public CondBean getCond() {
				return cond;
			}

			/**
			 * The temperature is a String; turning it into a number is left to callers.
			 */
			public String getTmp() {
				return tmp;
			}

			public static class CondBean implements Serializable {
				private String txt;

				public String getTxt() {
					return txt;
				}
			}
		}
	}

}

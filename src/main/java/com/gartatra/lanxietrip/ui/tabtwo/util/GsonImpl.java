package com.gartatra.lanxietrip.ui.tabtwo.util;

import com.google.gson.Gson;

/**
 * JSON text to an object and back, over one shared Gson.
 */
public class GsonImpl {

	private static final GsonImpl instance = new GsonImpl();
	private final Gson gson = new Gson();

	public static GsonImpl get() {
		return instance;
	}

	public <T> T toObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}

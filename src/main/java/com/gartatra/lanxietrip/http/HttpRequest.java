/*
 * Wraps XUtilsRequest: each constructor creates one around the callback, and the instance then
 * collects headers, form or multipart parts or a JSON body until start, upload,
 * uploadMultipartEntity or download passes the URL and method on. Only the (url, callback, method)
 * constructor builds a JSON body seeded with "uid" and adds the CHANNEL and CLIENT_INFO headers;
 * the other two leave object null. An empty URL is replaced with the MAIN_URL property in the last
 * two constructors. start sends the JSON body when object exists and the plain parameters when it
 * does not.
 */
package com.gartatra.lanxietrip.http;

import android.os.Build;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.utils.NetUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	private String url = "";
	/**
	 * Local file path the download is saved to, set only by the download constructor.
	 */
	private String target = "";
	/**
	 * Stays null unless the JSON constructor ran, so the addJSONParams methods need that
	 * constructor.
	 */
	private JSONObject object = null;
	private String method = "";
	@SuppressWarnings("unused")
	private boolean isOther = false;

	private XUtilsRequest xUtilsRequest;

	/**
	 * Type 2 gives GET and any other value gives POST; the URL is used as given and no headers or
	 * uid are added.
	 */
	public HttpRequest(String url, int type, HCallback iCallback) {
		xUtilsRequest = new XUtilsRequest(iCallback);
		this.url = url;
		if (type == 2) {
			method = "GET";
		} else {
			method = "POST";
		}
		isOther = true;
	}

	/**
	 * 使用：String、JSONObject
	 * 
	 * @param url
	 * @param method
	 * @param iCallback
	 */
	public HttpRequest(String url, HCallback iCallback, String method) {
		xUtilsRequest = new XUtilsRequest(iCallback);
		this.method = method;
		try{
		// If the property lookup throws, the error is only printed and url keeps its empty
		// default.
		this.url = url.equals("") ? AppProperty.getProperty("MAIN_URL") : url;
		}catch(Exception e){
		  e.printStackTrace();
		}
		object = new JSONObject();
		xUtilsRequest.addHeader("CHANNEL", AppProperty.getChannel());
		addRequestHeader();
		addUUID();
	}

	/**
	 * 使用：File、String
	 * 
	 * @param url
	 * @param target
	 * @param iCallback
	 */
	public HttpRequest(String url, String target, HCallback iCallback) {
		xUtilsRequest = new XUtilsRequest(iCallback);
		// Unlike the JSON constructor, a failed property lookup here propagates to the caller.
		this.url = url.equals("") ? AppProperty.getProperty("MAIN_URL") : url;
		this.target = target;
	}

	private void addRequestHeader() {
		try {
			xUtilsRequest
					.addHeader("CLIENT_INFO", AppProperty.getVersionName() + "|" + AppProperty.getImei() + "|" + AppProperty.getImsi() + "|" + Build.BRAND + "|" + Build.MODEL + "|"
							+ AppProperty.getMobileVersion() + "|" + StarTravelApplication.getLongitude() + "|" + StarTravelApplication.getLatitude() + "|" + URLEncoder.encode(StarTravelApplication.getCity(), "UTF-8")
							+ "|" + NetUtil.getSimAndNetworkType(StarTravelApplication.getApplication()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void addUUID() {
		try {
			// Every JSON body carries "uid"; a later addJSONParams with the same key replaces it.
			object.put("uid", AppProperty.getUUID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addParams(String params, String value) {
		xUtilsRequest.addParams(params, value);
	}

	public void addHeader(String name, String value) {
		xUtilsRequest.addHeader(name, value);
	}

	public void addParams(String params, File file) {
		xUtilsRequest.addParams(params, file);
	}

	public void addParams(String params, File file, String multipart) {
		xUtilsRequest.addParams(params, file, multipart);
	}

	public void addMultipartEntity(String params, String value) {
		xUtilsRequest.addMultipartEntity(params, value);
	}

	public void addMultipartEntity(String params, File file) {
		xUtilsRequest.addMultipartEntity(params, file);
	}

	public void addJSONParams(String params, String value) {
		try {
			// JSONObject.put replaces an existing key, so the last value added for a name wins.
			object.put(params, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addJSONParams(String params, JSONObject obj) {
		try {
			object.put(params, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addJSONParams(String params, JSONArray array) {
		try {
			object.put(params, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 超时设置 */
	public void setTimeout(int timeout, int sotimeout) {
		xUtilsRequest.setTimeout(timeout, sotimeout);
	}

	/** 发起请求：String、JSONObject */
	public void start() {
		// Requests made with the first or third constructor go out without a JSON body.
		if (object == null) {
			xUtilsRequest.send(url, method);
		} else {
			xUtilsRequest.send(url, method, object);
		}
	}

	/** 发起请求：String、Multipart */
	public void upload() {
		xUtilsRequest.upload(url, method);
	}

	/** 发起请求：String、File、Multipart */
	public void uploadMultipartEntity() {
		xUtilsRequest.uploadMultipartEntity(url, method);
	}

	/** 发起请求：File、String */
	public void download() {
		// Saves the response to target instead of passing it back to the callback as text.
		xUtilsRequest.download(url, target);
	}

}

/*
 * Serializable description of an app update: name, version code and name, description, download
 * URL, package name and update type, all kept as strings.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {

	private String appName;
	/**
	 * The version code is a String, so comparing it with an integer version code needs parsing
	 * first.
	 */
	private String currentVersionCode;
	private String currentVersionName;
	private String desc;
	private String downloadUrl;
	private String packageName;
	private String updateType;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCurrentVersionCode() {
		return currentVersionCode;
	}

	public void setCurrentVersionCode(String currentVersionCode) {
		this.currentVersionCode = currentVersionCode;
	}

	public String getCurrentVersionName() {
		return currentVersionName;
	}

	public void setCurrentVersionName(String currentVersionName) {
		this.currentVersionName = currentVersionName;
	}

	/**
	 * desc, downloadUrl and updateType have getters only; the other four fields can also be set.
	 */
	public String getDesc() {
		return desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUpdateType() {
		return updateType;
	}

}

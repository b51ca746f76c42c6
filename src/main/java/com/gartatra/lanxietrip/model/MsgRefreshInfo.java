/*
 * Holds the update status and tab tag returned by a refresh check.
 */
package com.gartatra.lanxietrip.model;

public class MsgRefreshInfo {

	/**
	 * "status": false, "tab_tag": 0 false没有更新 //true代表有更新
	 */

	private String status;
	/**
	 * Both values are strings, so callers compare text, not booleans or ints.
	 */
	private String tab_tag;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTab_tag() {
		return tab_tag;
	}

	public void setTab_tag(String tab_tag) {
		this.tab_tag = tab_tag;
	}

}

/*
 * Serializable, fully mutable entry of six strings (action, key, name, remark, status, tid), each
 * with a getter and setter. Setters store values as given.
 */
package com.gartatra.lanxietrip.model;

import java.io.Serializable;

public class TripListInfo implements Serializable {

	private String action;
	private String key;
	private String name;
	private String remark;
	/**
	 * status and action are free text. No rule here limits which values they take or ties the two
	 * together.
	 */
	private String status;
	private String tid;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

}

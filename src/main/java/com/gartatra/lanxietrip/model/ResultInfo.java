package com.gartatra.lanxietrip.model;

import java.io.Serializable;

/** Result code and message of a request that returns no data. */
public class ResultInfo<T> implements Serializable {

	private int resultcode;
	private String msg;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

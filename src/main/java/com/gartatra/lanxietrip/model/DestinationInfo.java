/*
 * Pairs a chau_name label with the list of DestineBean.DataBeanXX.DataBeanX.DataBean entries under
 * it; the list is stored and returned by reference and is null until set.
 */
package com.gartatra.lanxietrip.model;

import java.util.List;

/**
 * 目的地view ---子项数据Info
 *
 */
public class DestinationInfo {
	
	private	String  chau_name;
	private List<DestineBean.DataBeanXX.DataBeanX.DataBean> data;

	public String getChau_name() {
		return chau_name;
	}

	public void setChau_name(String chau_name) {
		this.chau_name = chau_name;
	}

	public List<DestineBean.DataBeanXX.DataBeanX.DataBean> getData() {
		return data;
	}

	public void setData(List<DestineBean.DataBeanXX.DataBeanX.DataBean> data) {
		this.data = data;
	}
}

/*
 * Wraps one list of PhotoDataBean entries, each holding two image strings.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import java.io.Serializable;
import java.util.List;

public class PhotoBean implements Serializable {

	private List<PhotoDataBean> data;

	public List<PhotoDataBean> getData() {
		return data;
	}

}

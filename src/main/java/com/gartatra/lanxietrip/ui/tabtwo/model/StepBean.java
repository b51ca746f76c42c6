/*
 * Wraps a list of StepInfo, the same type as FindModel's travel_data.
 */
package com.gartatra.lanxietrip.ui.tabtwo.model;

import com.gartatra.lanxietrip.model.StepInfo;

import java.io.Serializable;
import java.util.List;

public class StepBean implements Serializable {

	private List<StepInfo> data;

	public List<StepInfo> getData() {
		return data;
	}

}

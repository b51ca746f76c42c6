package com.gartatra.lanxietrip.ui.tabtwo.model;

import com.gartatra.lanxietrip.model.DestinationChannelInfo;

import java.io.Serializable;
import java.util.List;

public class IconImageBgModel implements Serializable {

	private String background_image;
	private List<DataBean> data;

	public String getBackground_image() {
		return background_image;
	}

	public List<DataBean> getData() {
		return data;
	}

	/** An icon of the strategy page: the same icon as the city channel's (title, url, icon), shown by PoiAdapter. */
	public static class DataBean extends DestinationChannelInfo.IconBean {
	}

}

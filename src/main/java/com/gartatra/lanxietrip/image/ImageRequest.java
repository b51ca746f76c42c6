/*
 * Wraps an XUtilsImageRequest built from the given context and passes each display call to it
 * unchanged, with or without a result callback.
 */
package com.gartatra.lanxietrip.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 
 * 
 * 图像加载与缓存类
 *
 */
public class ImageRequest {

	private Context context = null;
	private XUtilsImageRequest xUtilsImageRequest = null;
	private String diskCahcePath = "";
	private int diskCaheSize = 50 * (1024 * 1024);
	private int memoryCacheSize = 2 * (1024 * 1024);

	public ImageRequest(Context context) {
		super();
		this.context = context;
		// The loader is created once here and shared by every later display call on this instance.
		xUtilsImageRequest = new XUtilsImageRequest(context);
	}

	/**
	 * 加载图像
	 */
	public <T extends ImageView> void display(T container, String uri) {
		xUtilsImageRequest.display(container, uri);
	}

	/**
	 * 加载图像
	 */
	public <T extends ImageView> void display(T container, String uri, ICallback<T> iCallback) {
		xUtilsImageRequest.display(container, uri, iCallback);
	}

}

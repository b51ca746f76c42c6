/*
 * Loads images into ImageView containers through an xUtils BitmapUtils instance made in the
 * constructor, whose overloads pass an optional disk cache path and memory and disk cache sizes
 * straight to it. The callback form of display turns the library's load callback into an ICallback
 * call.
 */
package com.gartatra.lanxietrip.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 
 * XUtilsImageRequest 网络请求图像加载类
 *
 */
public class XUtilsImageRequest {

	BitmapUtils bitmapUtils = null;

	public XUtilsImageRequest(Context context) {
		super();
		bitmapUtils = new BitmapUtils(context);
	}

	public XUtilsImageRequest(Context context, String diskCachePath) {
		super();
		bitmapUtils = new BitmapUtils(context, diskCachePath);
	}

	public XUtilsImageRequest(Context context, String diskCachePath, int memoryCacheSize) {
		super();
		bitmapUtils = new BitmapUtils(context, diskCachePath, memoryCacheSize);
	}

	public XUtilsImageRequest(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		super();
		bitmapUtils = new BitmapUtils(context, diskCachePath, memoryCacheSize, diskCacheSize);
	}

	public <T extends ImageView> void display(T container, String uri) {
		bitmapUtils.display(container, uri);
	}

	public <T extends ImageView> void display(T container, String uri, ICallback<T> iCallback) {
		// The anonymous adapter captures iCallback and calls it with no null check, so iCallback
		// must be non-null; the library reports the outcome through onLoadCompleted or
		// onLoadFailed.
		bitmapUtils.display(container, uri, new BitmapLoadCallBack<T>() {

			@Override
			public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
					BitmapLoadFrom bitmapLoadFrom) {
				// Only the container and bitmap reach the caller; the uri, display config and load
				// source are dropped here.
				iCallback.onImageSuccess(container, bitmap);
			}

			@Override
			public void onLoadFailed(T container, String uri, Drawable drawable) {
				// The failure drawable and uri are dropped, so the caller learns only which
				// container failed.
				iCallback.onImageFailed(container);
			}
		});
	}
}

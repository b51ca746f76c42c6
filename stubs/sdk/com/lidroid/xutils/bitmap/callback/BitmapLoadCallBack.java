// Stand-in for xUtils 2's BitmapLoadCallBack: the end of a bitmap load, on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T> {

    /** The bitmap is not set on the container; the callback shows it. */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** drawable is the failure image to show, null when none is configured. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

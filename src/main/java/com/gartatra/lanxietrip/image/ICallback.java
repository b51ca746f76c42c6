/*
 * Abstract callback that gets a container with its loaded bitmap, or a failure.
 */
package com.gartatra.lanxietrip.image;

import android.graphics.Bitmap;

public abstract class ICallback<T> {

	public abstract void onImageSuccess(T container, Bitmap bitmap);

	public abstract void onImageFailed(T container);

}

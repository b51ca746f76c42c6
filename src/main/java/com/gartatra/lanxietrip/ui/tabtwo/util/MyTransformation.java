/*
 * Shrinks ViewPager pages as they move away from the center, scaling each from 1 at position 0
 * down to a floor of MIN_SCALE.
 */
package com.gartatra.lanxietrip.ui.tabtwo.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyTransformation implements ViewPager.PageTransformer {

//         放大中间使用的
		private static final float MIN_SCALE = 0.85f;

	public void transformPage(View view, float position) {


		// 设置要滑动的缩放比例，会从MIN_SCALE到center的1，然后又从1到MIN_SCALE
		// 先初始化一个0.85的缩放
		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

		if (position < -1) { // [-Infinity,-1)

		} else if (position < 0) { // [-1,0) 0到-Infinity是从中间的View滑动到左边([0到-Infinity])，放大左边的缩小中间的

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else if (position >= 0 && position < 1) { // [0,1] 0到正无穷大,由中间的View滑动到右边，放大右边的缩小中间的
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		} else if (position >= 1) { // (1,+Infinity]

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

		}

	}
	
}

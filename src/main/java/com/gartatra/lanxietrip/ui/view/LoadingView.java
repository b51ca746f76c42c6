/*
 * Turns an image view into a spinner: setDrawableResId sets the picture and starts an endless
 * rotation, and nothing here stops it.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A loading mark: the given picture turning round without end.
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableResId(int resId) {
        setImageResource(resId);
        // Pivots at 0.5 of the view's own width and height turn it about its centre; one turn per
        // 1000 ms with a linear interpolator gives a steady speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }
}

/*
 * Builds an endless spin about the view's own centre. Each call returns a new RotateAnimation, so
 * two views never share one running instance.
 */
package com.gartatra.lanxietrip.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class MyAnimationUtils {

    /** One turn a second about the view's centre, repeated until cleared. */
    public static Animation getRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // A linear interpolator keeps the speed even, so one turn runs into the next with no
        // slowing at 360 degrees.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}

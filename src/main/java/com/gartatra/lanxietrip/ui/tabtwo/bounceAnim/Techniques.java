package com.gartatra.lanxietrip.ui.tabtwo.bounceAnim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations YoYo can play.
 */
public enum Techniques {

    /**
     * The view hops up twice, the second hop lower, and settles.
     */
    Bounce;

    Animator getAnimator(View target) {
        float height = target.getHeight();
        return ObjectAnimator.ofFloat(target, "translationY", 0, -0.3f * height, 0, -0.15f * height, 0);
    }
}

/*
 * A chained builder that plays one Techniques animation on a view. with picks the technique, the
 * other setters only record values, and playOn asks the technique for a new animator for the
 * target, applies the recorded values and starts it. Nothing plays before playOn, and each playOn
 * call makes its own animator.
 */
package com.gartatra.lanxietrip.ui.tabtwo.bounceAnim;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays a Techniques animation on a view: YoYo.with(technique).duration(ms).interpolate(i)
 * .withListener(l).playOn(view).
 */
public class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {

        private final Techniques mTechnique;
        /**
         * Length in milliseconds used when duration is never called.
         */
        private long mDuration = 1000;
        private Interpolator mInterpolator;
        private Animator.AnimatorListener mListener;

        private AnimationComposer(Techniques technique) {
            mTechnique = technique;
        }

        public AnimationComposer duration(long duration) {
            mDuration = duration;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            mListener = listener;
            return this;
        }

        public void playOn(View target) {
            // The technique reads the target's current height, so a view not yet laid out has
            // height 0 and is not moved at all.
            Animator animator = mTechnique.getAnimator(target);
            animator.setDuration(mDuration);
            if (mInterpolator != null) {
                animator.setInterpolator(mInterpolator);
            }
            if (mListener != null) {
                animator.addListener(mListener);
            }
            animator.start();
        }
    }
}

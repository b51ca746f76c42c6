package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;

/**
 * A round image (avatars): an ImageViewRoundOval kept at its circle type.
 */
public class CircleImageView extends ImageViewRoundOval {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

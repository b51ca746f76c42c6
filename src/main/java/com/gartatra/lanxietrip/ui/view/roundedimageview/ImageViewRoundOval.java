package com.gartatra.lanxietrip.ui.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a circle (type 0) or to a rectangle with rounded
 * corners (type 1).
 */
public class ImageViewRoundOval extends ImageView {

    private static final int TYPE_CIRCLE = 0;

    private int mType = TYPE_CIRCLE;
    private float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * 0 clips to a circle, 1 to a rounded rectangle.
     */
    public void setType(int type) {
        mType = type;
        invalidate();
    }

    /**
     * Corner radius in dp, used by type 1.
     */
    public void setRoundRadius(int radius) {
        mRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        if (mType == TYPE_CIRCLE) {
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            mRect.set(0, 0, w, h);
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

// Stand-in for the q.rorbin BadgeView library: draws a red badge on its target view's overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * The badge is a pill (a circle for one character) with white text, kept inside the target's
 * bounds at the chosen gravity. A number of 0 or less hides it, as does an empty text.
 */
public class QBadgeView implements Badge {

    private final float mDensity;
    private final float mScaledDensity;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mTarget;
    private String mText = "";
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;

    public QBadgeView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mBackgroundPaint.setColor(Color.parseColor("#ff3b30"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * mScaledDensity);
        mPadding = 4 * mDensity;
    }

    /**
     * The library's bindTarget moves the target into a container view and draws the badge as a
     * separate view on top of it. This stub leaves the view tree unchanged and adds a drawable to
     * the target's own overlay instead. A layout listener keeps the drawable's bounds equal to the
     * target's size.
     */
    public Badge bindTarget(final View target) {
        mTarget = target;
        final Drawable badge = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                drawBadge(canvas);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        badge.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                badge.setBounds(0, 0, right - left, bottom - top);
            }
        });
        target.getOverlay().add(badge);
        return this;
    }

    private void drawBadge(Canvas canvas) {
        if (mTarget == null || mText.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent + mPadding;
        float width = Math.max(height, mTextPaint.measureText(mText) + 2 * mPadding);
        int horizontal = Gravity.getAbsoluteGravity(mGravity, mTarget.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? mTarget.getWidth() - width : (mTarget.getWidth() - width) / 2;
        float top = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? mTarget.getHeight() - height : (mTarget.getHeight() - height) / 2;
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private Badge update(String text) {
        mText = text == null ? "" : text;
        if (mTarget != null) {
            mTarget.invalidate();
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        return update(number > 0 ? String.valueOf(number) : "");
    }

    @Override
    public Badge setBadgeText(String text) {
        return update(text);
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        return update(mText);
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? size * mScaledDensity : size);
        return update(mText);
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? padding * mDensity : padding;
        return update(mText);
    }

    /**
     * Badges here cannot be dragged off, so the listener is never called.
     */
    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }
}

/*
 * Builds its own ViewPager and a bottom-centred LinearLayout of dot indicators in code.
 * setViewUrls or setViewRes turns the input into ImageView pages and passes them to setPages.
 * setPages swaps in a new PagerAdapter over mPages, rebuilds one dot per page and restarts the
 * timer. Auto-play is a self-reposting Runnable on a main-looper Handler; restartPlay, a finger
 * down and detaching each remove it before anything is posted again, so at most one posting is
 * pending at a time.
 */
package com.gartatra.lanxietrip.ui.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: pages of images from URLs or resources, a row of indicator dots and,
 * when switched on, turning to the next page every few seconds (paused while touched).
 */
public class BannerLayout extends FrameLayout {

    /**
     * Delay in milliseconds, both before the first turn and between turns. With three pages, a
     * full cycle takes 12 seconds.
     */
    private static final int INTERVAL = 4000;

    private final ViewPager mPager;
    private final LinearLayout mIndicatorContainer;
    /**
     * The page views themselves. The PagerAdapter hands these same instances to the ViewPager, and
     * every dot index and click position is an index into this list.
     */
    private final List<ImageView> mPages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Drawable mSelectedDrawable;
    private Drawable mUnselectedDrawable;
    private boolean mAutoPlay;
    private OnBannerItemClickListener mItemClickListener;
    private OnBannerPageChanged mPageChangedListener;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 pages, current item 2 gives (2 + 1) %
            // 3 = 0. With one page or none, the task only reschedules itself.
            if (mPages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
            }
            // Reposting from inside run keeps the cycle going until restartPlay, a touch or
            // detaching removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes below are dp converted to pixels. With density 2, a dot is 12 px wide and the
        // bottom margin is 16 px.
        float density = getResources().getDisplayMetrics().density;
        mSelectedDrawable = dot(Color.WHITE, density);
        mUnselectedDrawable = dot(Color.parseColor("#88ffffff"), density);
        mPager = new ViewPager(context);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and timed turns, since both end in
                // onPageSelected.
                updateIndicators();
                if (mPageChangedListener != null) {
                    mPageChangedListener.onPageChangedLinstner(position);
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * density);
        addView(mIndicatorContainer, lp);
    }

    private static Drawable dot(int color, float density) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // Gives the wrap_content indicator views a 6 dp intrinsic size to wrap around.
        dot.setSize((int) (6 * density), (int) (6 * density));
        return dot;
    }

    /**
     * Each URL becomes one page, loaded through ImageLoaderManager with options built from
     * default_bg. An empty list gives a banner with no pages and no dots.
     */
    public void setViewUrls(List<String> urls) {
        List<ImageView> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView page = newPage();
            ImageLoaderManager.getInstance().displayImage(url, page, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
            pages.add(page);
        }
        setPages(pages);
    }

    public void setViewRes(List<Integer> resIds) {
        List<ImageView> pages = new ArrayList<>();
        for (Integer resId : resIds) {
            ImageView page = newPage();
            page.setImageResource(resId);
            pages.add(page);
        }
        setPages(pages);
    }

    public void setIndicatorContainerVisibility(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The change applies at once because the dots are rebuilt. The same two Drawable objects are
     * shared by every dot.
     */
    public void setIndicatorDrawable(Drawable selected, Drawable unselected) {
        mSelectedDrawable = selected;
        mUnselectedDrawable = unselected;
        buildIndicators();
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Switching on takes effect only when the banner is attached and has more than one page.
        // Otherwise onAttachedToWindow or setPages starts the timer later.
        restartPlay();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnPageChangedLinstner(OnBannerPageChanged listener) {
        mPageChangedListener = listener;
    }

    private ImageView newPage() {
        final ImageView page = new ImageView(getContext());
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is looked up at click time, so it matches the page's index in
                    // the current mPages list.
                    mItemClickListener.onItemClick(mPages.indexOf(page));
                }
            }
        });
        return page;
    }

    private void setPages(List<ImageView> pages) {
        // mPages is refilled before the new adapter is set, because the adapter reads it live in
        // getCount and instantiateItem.
        mPages.clear();
        mPages.addAll(pages);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are fixed views, not created on each call. destroyItem must remove them so
                // they can be added to the container again later, since a view can have only one
                // parent.
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Dots are built after setAdapter so they count the new pages. The timer is restarted so
        // the first turn comes a full interval after the change.
        buildIndicators();
        restartPlay();
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPages.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            mIndicatorContainer.addView(indicator, lp);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        // Only the dot whose index equals the current page gets the selected drawable; all others
        // get the unselected one.
        int current = mPager.getCurrentItem();
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            ((ImageView) mIndicatorContainer.getChildAt(i)).setImageDrawable(i == current ? mSelectedDrawable : mUnselectedDrawable);
        }
    }

    private void restartPlay() {
        // Removing first prevents a second chain of play tasks, which would turn pages twice as
        // often.
        mHandler.removeCallbacks(mPlayTask);
        // Before the view is attached, nothing is posted, and onAttachedToWindow calls this method
        // again.
        if (mAutoPlay && mPages.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mPlayTask, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handling this at dispatch sees the gesture even when the ViewPager or a page consumes
        // it. A finger down pauses play, and lifting or cancelling starts a fresh full interval.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the Handler from turning pages of a view that is no longer in a
        // window.
        mHandler.removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called from onPageSelected with the new page index, for swipes and timed turns alike.
     */
    public interface OnBannerPageChanged {
        void onPageChangedLinstner(int position);
    }
}

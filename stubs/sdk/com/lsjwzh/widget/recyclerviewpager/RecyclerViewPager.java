// Stand-in for lsjwzh's RecyclerViewPager: a RecyclerView that settles on one page at a time.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * After a swipe the page nearest the centre snaps into place; a change of page by swiping, and every
 * scrollToPosition, is reported to the OnPageChangedListeners.
 */
public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private int mPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setPosition(position, true);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View page = mSnapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                setPosition(getChildAdapterPosition(page), false);
            }
        }
    }

    private void setPosition(int position, boolean always) {
        if (position == NO_POSITION || position == mPosition && !always) {
            return;
        }
        int old = mPosition;
        mPosition = position;
        for (OnPageChangedListener listener : new ArrayList<>(mListeners)) {
            listener.OnPageChanged(old, position);
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}

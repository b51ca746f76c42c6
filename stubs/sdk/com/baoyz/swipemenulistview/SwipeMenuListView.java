// Stand-in for baoyz's SwipeMenuListView library: a ListView whose rows swipe left to show a menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Each row gets the menu its SwipeMenuCreator builds, under the row. Swiping a row left past half
 * of the menu opens it; a menu button reports the row's adapter position and the button's index,
 * and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSwipeListener mSwipeListener;
    private OnMenuStateChangeListener mMenuStateChangeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private MenuRow mTouchRow;
    private boolean mSwiping;
    private float mSwipeStart;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private int adapterPosition(View row) {
        int position = getPositionForView(row);
        return position == INVALID_POSITION ? position : position - getHeaderViewsCount();
    }

    private void close(MenuRow row) {
        row.slideTo(0, true);
        if (row == mOpenRow) {
            mOpenRow = null;
            if (mMenuStateChangeListener != null) {
                mMenuStateChangeListener.onMenuClose(adapterPosition(row));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mTouchRow = row instanceof MenuRow && ((MenuRow) row).mMenuWidth > 0 ? (MenuRow) row : null;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                close(mOpenRow);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfNeeded(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipeIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (mSwiping || mTouchRow == null || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY) * 2) {
            return mSwiping;
        }
        mSwiping = true;
        mSwipeStart = mTouchRow.mContent.getTranslationX() - dx;
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mSwipeListener != null) {
            mSwipeListener.onSwipeStart(adapterPosition(mTouchRow));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipeIfNeeded(ev)) {
                    // The list's own press gives way to the swipe.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchRow.slideTo(mSwipeStart + ev.getX() - mDownX, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    MenuRow row = mTouchRow;
                    int position = adapterPosition(row);
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeEnd(position);
                    }
                    if (row.mContent.getTranslationX() < -row.mMenuWidth / 2f) {
                        row.slideTo(-row.mMenuWidth, true);
                        if (mOpenRow != row) {
                            mOpenRow = row;
                            if (mMenuStateChangeListener != null) {
                                mMenuStateChangeListener.onMenuOpen(position);
                            }
                        }
                    } else {
                        close(row);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        int position = adapterPosition(row);
        if (position == INVALID_POSITION) {
            return;
        }
        boolean keepOpen = mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(position, row.mMenu, index);
        if (!keepOpen) {
            close(row);
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(SwipeMenuListView.this);
            row.bind(mAdapter.getView(position, row.mContent.getChildAt(0), parent));
            row.slideTo(0, false);
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            return row;
        }
    }

    /**
     * A row: its menu buttons on the right, under the adapter's view, which slides over them.
     */
    private static class MenuRow extends FrameLayout {

        private final FrameLayout mContent;
        private SwipeMenu mMenu;
        private int mMenuWidth;

        MenuRow(final SwipeMenuListView list) {
            super(list.getContext());
            Context context = list.getContext();
            LinearLayout menuLayout = new LinearLayout(context);
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            mContent = new FrameLayout(context);
            mContent.setBackgroundColor(Color.WHITE);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // This stub gives the creator a plain menu, while the library first sets the row's
            // view type on it, so here every row gets the same buttons whatever its type.
            mMenu = new SwipeMenu();
            if (list.mMenuCreator != null) {
                list.mMenuCreator.create(mMenu);
            }
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(item.titleSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.onMenuButtonClick(MenuRow.this, index);
                    }
                });
                menuLayout.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.width;
            }
        }

        void bind(View content) {
            if (mContent.getChildAt(0) != content) {
                mContent.removeAllViews();
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                mContent.addView(content);
            }
        }

        void slideTo(float x, boolean animate) {
            float target = Math.max(-mMenuWidth, Math.min(0, x));
            mContent.animate().cancel();
            if (animate) {
                mContent.animate().translationX(target).setDuration(150).start();
            } else {
                mContent.setTranslationX(target);
            }
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}

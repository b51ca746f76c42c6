/*
 * Wraps the caller's adapter in MenuAdapter so that each row becomes a RowView: the caller's view
 * sits in a white frame over a strip of buttons built from the Menu chosen for that row. Once a
 * long press starts a drag, DragListView handles the touches. A sideways move, at least twice as
 * far as it is vertical and past the touch slop, becomes a slide that shifts the row's frame, and
 * anything else goes to ListView's own press, click and scroll. At most one row is open, held in
 * mOpenRow and mOpenPosition; getView reapplies the open offset to whichever recycled row shows
 * that position.
 */
package com.gartatra.lanxietrip.ui.view.slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A DragListView whose rows slide to the left to reveal the buttons of their Menu. A long press
 * reports the row and starts dragging it; a tap reports the row; a menu button reports the row,
 * the button's index and its direction. All positions are list positions, header rows included.
 */
public class SlideAndDragListView<T> extends DragListView<T> {

    /**
     * A single menu serves every row; with several, menuFor matches them by the caller's view
     * type.
     */
    private final List<Menu> mMenus = new ArrayList<>();
    /**
     * The caller's unwrapped adapter; menuFor indexes it by list position minus the header count.
     */
    private ListAdapter mItemAdapter;
    private OnListItemClickListener mItemClickListener;
    private OnListItemLongClickListener mItemLongClickListener;
    private OnSlideListener mSlideListener;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnListScrollListener mScrollListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row under the finger at touch-down, kept only if its menu has width; when it is null, no
     * slide can start.
     */
    private RowView mTouchRow;
    private boolean mSliding;
    /**
     * The frame's offset minus the finger travel when the slide began, so that offset =
     * mSlideStart + travel: an offset of -200 with travel 10 gives -210, and a later travel of 50
     * gives -160, so the row follows the finger without a jump.
     */
    private float mSlideStart;
    private RowView mOpenRow;
    private int mOpenPosition = INVALID_POSITION;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // These wrappers are installed once; the public setters swap only the inner listeners they
        // call.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onListItemClick(view, position);
                }
            }
        });
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onListItemLongClick(view, position);
                }
                // Shuts any open row first. Returning true consumes the long press even when
                // startDrag refuses the row, as it does for a header or a row tagged not
                // draggable.
                closeSlidedItem();
                startDrag(position);
                return true;
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setMenu(Menu menu) {
        // With one menu, menuFor uses it for every row whatever that menu's viewType is.
        mMenus.clear();
        mMenus.add(menu);
    }

    public void setMenu(List<Menu> menus) {
        mMenus.clear();
        mMenus.addAll(menus);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mItemAdapter = adapter;
        // The new adapter's positions need not match the old ones, so the open state is forgotten
        // without animation.
        mOpenRow = null;
        mOpenPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /**
     * Rows are never removed by the list itself (callers delete from their data in
     * onMenuItemClick), so this listener is not called.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Slides the open row, if any, back shut.
     */
    public void closeSlidedItem() {
        if (mOpenRow == null) {
            return;
        }
        RowView row = mOpenRow;
        int position = mOpenPosition;
        // The state is cleared before the slide and the callback, so a nested call returns at once
        // and the listener sees no open row.
        mOpenRow = null;
        mOpenPosition = INVALID_POSITION;
        row.slideTo(0, true);
        if (mSlideListener != null) {
            // The direction passed here and in onSlideOpen is always -1.
            mSlideListener.onSlideClose(row, this, position, -1);
        }
    }

    @Override
    protected View contentOf(View row) {
        // Child 0 of the content frame is the caller's own view, so DragListView reads the drag
        // tag from it.
        return row instanceof RowView ? ((RowView) row).mContent.getChildAt(0) : row;
    }

    private Menu menuFor(int position) {
        int index = position - getHeaderViewsCount();
        // Header and footer rows, and a list with no adapter, get no menu.
        if (mItemAdapter == null || index < 0 || index >= mItemAdapter.getCount()) {
            return null;
        }
        Menu found = null;
        if (mMenus.size() == 1) {
            found = mMenus.get(0);
        } else {
            int type = mItemAdapter.getItemViewType(index);
            for (Menu menu : mMenus) {
                // There is no break, so among menus with the same type the last one wins.
                if (menu.viewType == type) {
                    found = menu;
                }
            }
        }
        // A menu without items counts as none, so the row builds no buttons and cannot slide.
        return found == null || found.items.isEmpty() ? null : found;
    }

    private void onTouchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = row instanceof RowView && ((RowView) row).mMenuWidth > 0 ? (RowView) row : null;
        // A touch anywhere else, including empty space or a row without a menu, shuts the open
        // row; touching the open row keeps it open so its buttons can be pressed or it can be slid
        // back.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            closeSlidedItem();
        }
    }

    private boolean startSlideIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // With a slop of 8, dx 20 and dy 8 starts a slide (20 >= 16), but dx 20 and dy 12 does not
        // (20 < 24). Once sliding, this returns true without checking again.
        if (mSliding || mTouchRow == null || isDragging() || Math.abs(dx) < mTouchSlop
                || Math.abs(dx) < Math.abs(ev.getY() - mDownY) * 2) {
            return mSliding;
        }
        mSliding = true;
        mSlideStart = mTouchRow.mContent.getTranslationX() - dx;
        // Keeps parents, such as a surrounding pager, from taking over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSlideIfNeeded(ev)) {
            // Returning true sends the child a cancel and routes the later moves to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This reached only when no child took the down, so the slide starts here rather
                // than through interception.
                if (!mSliding && startSlideIfNeeded(ev)) {
                    // The list's own press and long press give way to the slide.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    mTouchRow.slideTo(mSlideStart + ev.getX() - mDownX, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    RowView row = mTouchRow;
                    // Returns INVALID_POSITION for a row no longer attached to the list, and such
                    // a row is never recorded as open.
                    int position = getPositionForView(row);
                    // With a menu 200 px wide, a release at -120 opens the row to -200, while one
                    // at -80 shuts it.
                    if (row.mContent.getTranslationX() < -row.mMenuWidth / 2f && position != INVALID_POSITION) {
                        row.slideTo(-row.mMenuWidth, true);
                        mOpenRow = row;
                        mOpenPosition = position;
                        if (mSlideListener != null) {
                            mSlideListener.onSlideOpen(row, this, position, -1);
                        }
                    } else if (row == mOpenRow) {
                        // Going through closeSlidedItem clears the open state and reports
                        // onSlideClose.
                        closeSlidedItem();
                    } else {
                        row.slideTo(0, true);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuButtonClick(RowView row, View button, int buttonPosition, int direction) {
        // The position is looked up at click time, so it matches the row's current place in the
        // list.
        int position = getPositionForView(row);
        if (mMenuItemClickListener != null && position != INVALID_POSITION) {
            mMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, direction);
        }
        // The row shuts after the listener runs; the int it returns is not used.
        closeSlidedItem();
    }

    /**
     * Wraps each row of the caller's adapter in a RowView holding the row's menu.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver;
        /**
         * Counts the list's observers, so the inner adapter is hooked on the first registration
         * and unhooked when the count falls back to zero.
         */
        private int mObserverCount;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObserverCount++ == 0) {
                mAdapter.registerDataSetObserver(mObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--mObserverCount == 0) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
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
            // A recycled RowView hands the caller its own earlier view as convertView; a new
            // RowView has none, so the caller receives null.
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(SlideAndDragListView.this);
            View content = mAdapter.getView(position, row.mContent.getChildAt(0), parent);
            // The adapter's positions do not count header rows; adding them gives the list
            // position that mOpenPosition and menuFor use.
            int listPosition = position + getHeaderViewsCount();
            row.bind(content, menuFor(listPosition));
            boolean open = listPosition == mOpenPosition;
            row.slideTo(open ? -row.mMenuWidth : 0, false);
            // When a recycled row that was open now shows another position, it is cleared from
            // mOpenRow so a later close does not animate the wrong row; mOpenPosition stays, so
            // scrolling back adopts a row again.
            if (open) {
                mOpenRow = row;
            } else if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }
    }

    /**
     * A row: the menu buttons on the right, under the caller's row view, which slides over them.
     */
    private static class RowView extends FrameLayout {

        private final SlideAndDragListView<?> mList;
        private final LinearLayout mMenuLayout;
        private final FrameLayout mContent;
        private Menu mMenu;
        private int mMenuWidth;

        RowView(SlideAndDragListView<?> list) {
            super(list.getContext());
            Context context = list.getContext();
            mList = list;
            mMenuLayout = new LinearLayout(context);
            // The menu is added first so the content frame, added after it, draws on top, and its
            // white background hides the buttons until the row slides.
            addView(mMenuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            mContent = new FrameLayout(context);
            mContent.setBackgroundColor(Color.WHITE);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void bind(View content, Menu menu) {
            // The same view handed back stays where it is; a different one replaces it and is
            // detached from any earlier parent, since a view can have only one parent.
            if (mContent.getChildAt(0) != content) {
                mContent.removeAllViews();
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                mContent.addView(content);
            }
            // The buttons are rebuilt only when a different Menu object arrives.
            if (menu == mMenu) {
                return;
            }
            mMenu = menu;
            mMenuLayout.removeAllViews();
            mMenuWidth = 0;
            if (menu == null) {
                return;
            }
            for (int i = 0; i < menu.items.size(); i++) {
                final MenuItem item = menu.items.get(i);
                final int buttonPosition = i;
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                // The int overload takes the size in sp.
                button.setTextSize(item.textSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mList.onMenuButtonClick(RowView.this, v, buttonPosition, item.direction);
                    }
                });
                // item.width is in pixels; the running sum in mMenuWidth is the farthest the row
                // can slide.
                mMenuLayout.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.width;
            }
        }

        void slideTo(float x, boolean animate) {
            // Clamps to [-mMenuWidth, 0]: with a 200 px menu, -250 gives -200 and 30 gives 0.
            float target = Math.max(-mMenuWidth, Math.min(0, x));
            // Stops any running animation so that it cannot overwrite the new offset.
            mContent.animate().cancel();
            if (animate) {
                mContent.animate().translationX(target).setDuration(150).start();
            } else {
                mContent.setTranslationX(target);
            }
        }
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        /**
         * The int this returns is not used by the list.
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnListScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}

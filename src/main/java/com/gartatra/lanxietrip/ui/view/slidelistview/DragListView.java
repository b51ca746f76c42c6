package com.gartatra.lanxietrip.ui.view.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gartatra.lanxietrip.R;

import java.util.List;

/**
 * A ListView whose rows can be dragged to a new place. A drag starts from startDrag (on a long
 * press); while the finger moves, the dragged item is moved through the data list handed to
 * setOnDragListener and the adapter is refreshed. Positions given to the listener are list
 * positions, header rows included. A row whose view carries the tag slide_drag_tag_is_drag =
 * false cannot be dragged, and when it is the first data row, nothing can be moved above it.
 */
public class DragListView<T> extends ListView {

    private OnDragListener mDragListener;
    private List<T> mDataList;
    private ListAdapter mAdapter;
    private int mDragPosition = INVALID_POSITION;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener, List<T> dataList) {
        mDragListener = listener;
        mDataList = dataList;
    }

    public void updateDataList(List<T> dataList) {
        mDataList = dataList;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    protected boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    /**
     * The adapter's own view of a row; subclasses that wrap rows return the wrapped view.
     */
    protected View contentOf(View row) {
        return row;
    }

    private boolean isDraggable(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null || !Boolean.FALSE.equals(contentOf(row).getTag(R.id.slide_drag_tag_is_drag));
    }

    protected boolean startDrag(int position) {
        int index = position - getHeaderViewsCount();
        if (mDragListener == null || mDataList == null || index < 0 || index >= mDataList.size() || !isDraggable(position)) {
            return false;
        }
        mDragPosition = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        setDraggedLook(true);
        mDragListener.onDragViewStart(position);
        return true;
    }

    private void setDraggedLook(boolean dragged) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.setAlpha(dragged && getFirstVisiblePosition() + i == mDragPosition ? 0.5f : 1f);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        setDraggedLook(isDragging());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                // Near the top or bottom edge the list scrolls on under the finger.
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    smoothScrollBy(-edge / 2, 50);
                } else if (ev.getY() > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 50);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = mDragPosition;
                setDraggedLook(false);
                mDragPosition = INVALID_POSITION;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                mDragListener.onDragViewDown(position);
                break;
        }
        return true;
    }

    private void moveTo(int target) {
        int headers = getHeaderViewsCount();
        int index = target - headers;
        if (target == INVALID_POSITION || target == mDragPosition || index < 0 || index >= mDataList.size()
                || (index == 0 && !isDraggable(target))) {
            return;
        }
        T item = mDataList.remove(mDragPosition - headers);
        mDataList.add(index, item);
        mDragPosition = target;
        if (mAdapter instanceof BaseAdapter) {
            ((BaseAdapter) mAdapter).notifyDataSetChanged();
        }
        mDragListener.onDragViewMoving(target);
    }

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }
}

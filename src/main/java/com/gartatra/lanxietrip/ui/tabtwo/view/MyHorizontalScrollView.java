package com.gartatra.lanxietrip.ui.tabtwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.gartatra.lanxietrip.ui.tabtwo.adapter.HorizontalScrollViewAdapter;

/**
 * A sideways strip holding one view per item of a HorizontalScrollViewAdapter; a tap on an item
 * is reported with its position. The items go into the child row of the layout, or into a row
 * made here when the layout gives none.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private OnItemClickListener mListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        if (getChildCount() == 0) {
            addView(new LinearLayout(getContext()));
        }
        ViewGroup container = (ViewGroup) getChildAt(0);
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, container);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, position);
                    }
                }
            });
            container.addView(item);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}

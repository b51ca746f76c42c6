// Stand-in for the tag flow layout of com.willgu.canrefresh: a FlowLayout of text tags.
package com.willgu.canrefresh.flowlayouttags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * One TextView per tag, with the left drawable and text colour set beforehand; a tap on a tag is
 * reported to the OnTagClickListener, if any.
 */
public class FlowlayoutTags extends FlowLayout {

    private Drawable mLeftDrawable;
    private int mTextColor = Color.DKGRAY;
    private OnTagClickListener mListener;

    public FlowlayoutTags(Context context) {
        super(context);
    }

    public FlowlayoutTags(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeftDrawable = drawable;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public void setTags(final List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(12);
            tag.setTextColor(mTextColor);
            tag.setCompoundDrawables(mLeftDrawable, null, null, null);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTagClick(position, tags.get(position));
                    }
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String tag);
    }
}

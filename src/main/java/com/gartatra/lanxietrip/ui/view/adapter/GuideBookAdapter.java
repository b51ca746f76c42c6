/*
 * Renders the guide handbook as categories. Each row shows a category title followed by its
 * entries as collapsible title/detail pairs. Entry views are rebuilt from the category's data on
 * every bind. Each entry's click handler toggles its own detail text and swaps the arrow icon on
 * its title. The expanded or collapsed state lives only in those freshly built views, so it is
 * lost when a row is rebound.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideBookInfo;

import java.util.List;

/**
 * 导游手册
 */
public class GuideBookAdapter extends BaseAdapter {

    private Context mContext;
    private List<GuideBookInfo> mDatas;

    public GuideBookAdapter(Context context, List<GuideBookInfo> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_book_list, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GuideBookInfo category = mDatas.get(position);
        viewHolder.title.setText(category.getCategory());
        int content_view_count = category.getData().size();
        // Cleared before adding so a recycled row does not accumulate the previous category's
        // entries. A category with an empty data list leaves only the title.
        viewHolder.content_ll.removeAllViews();
        for (int i = 0; i < content_view_count; i++) {
            // Each element of the category's data is cast to DataBean. The final locals let the
            // click listener reach this entry's own title and detail views.
            final GuideBookInfo.DataBean contentInfo = (GuideBookInfo.DataBean) category.getData().get(i);
            View content_view = LayoutInflater.from(mContext).inflate(R.layout.item_guide_book_content, null);
            final TextView content_title = (TextView) content_view.findViewById(R.id.content_title_tv);
            final TextView content_tv = (TextView) content_view.findViewById(R.id.content_tv);
            content_title.setText(contentInfo.getTitle());
            content_tv.setText(contentInfo.getDetail());
            content_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is true only if the detail and all its ancestors are visible. A
                    // shown detail is hidden and given a down arrow; otherwise it is revealed with
                    // an up arrow. setCompoundDrawables uses the drawable's bounds, so setBounds
                    // to its minimum size is required or the icon draws empty.
                    if (content_tv.isShown()) {
                        Drawable draTop = mContext.getResources().getDrawable(R.mipmap.icon_down_icon);
                        draTop.setBounds(0 ,0 ,draTop.getMinimumWidth() ,draTop.getMinimumHeight());
                        content_title.setCompoundDrawables(null ,null ,draTop ,null);
                        content_tv.setVisibility(View.GONE);
                    } else {
                        Drawable draTop = mContext.getResources().getDrawable(R.mipmap.icon_up_icon);
                        draTop.setBounds(0 ,0 ,draTop.getMinimumWidth() ,draTop.getMinimumHeight());
                        content_title.setCompoundDrawables(null ,null ,draTop ,null);
                        content_tv.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Entries are appended in data order beneath the category title.
            viewHolder.content_ll.addView(content_view);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView title;     //种类
        private LinearLayout content_ll;
    }

}

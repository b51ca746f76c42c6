/*
 * Supplies list rows for collected guide entries, read straight from a CollectInfo list that is
 * held by reference and not copied. getView reuses rows through a HolderView kept as the row's
 * tag. It fills in the name, a service line built from the remark, the city, a score, an image, up
 * to five tag chips and a selection mark. The mark's visibility follows each item's isShow flag
 * and its icon follows isSelected. Callers change those flags on the items and then ask for a
 * refresh, which setSelectItem triggers after storing an index.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.CollectInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;
import com.willgu.canrefresh.flowlayouttags.FlowlayoutTags;

import java.util.List;

public class CollectGuideAdapter extends BaseAdapter {

    private Context context;
    /**
     * Count, items and rows all read this list directly, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<CollectInfo> list;
    private int select = 0;

    public CollectGuideAdapter(Context context, List<CollectInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the id, so ids follow positions rather than items.
        return id;
    }

    /**
     * notifyDataSetChanged makes every visible row bind again through getView, which re-reads each
     * item's flags.
     */
    public void setSelectItem(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectInfo guideInfo = list.get(position);
        HolderView viewHolder;
        // A row is inflated only when no recycled view is offered. HolderView's constructor finds
        // the child views and stores itself as the row's tag, which the else branch reads back.
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.item_collect_guide_list, null, true);
            viewHolder = new HolderView(convertView);
            new HolderView(convertView);
        } else {
            viewHolder = (HolderView) convertView.getTag();
        }

        // The divider is hidden only on the last row. It is set both ways because a recycled row
        // may still carry either state.
        if (position == getCount() - 1) {
            viewHolder.item_index_list_lineview.setVisibility(View.GONE);
        } else {
            viewHolder.item_index_list_lineview.setVisibility(View.VISIBLE);
        }

        viewHolder.item_index_list_nickname.setText(guideInfo.getName_cn());

        viewHolder.item_index_list_service_type.setText("可提供服务：" + guideInfo.getRemark());

        viewHolder.item_index_list_service_city.setText(guideInfo.getCity());
        viewHolder.item_index_list_star.setText(guideInfo.getStar() + "分");
        // With no image URL the default picture is set directly, which also replaces whatever
        // image a recycled row still showed.
        if (!TextUtils.isEmpty(guideInfo.getImage())) {
            ImageLoaderManager.getInstance().displayImage(guideInfo.getImage(), viewHolder.item_index_list_image);
        } else {
            viewHolder.item_index_list_image.setImageResource(R.mipmap.default_bg);
        }
        viewHolder.item_index_list_image.setType(1);
        viewHolder.item_index_list_image.setRoundRadius(10);

        viewHolder.fl_layout.setVisibility(View.VISIBLE);
        // Chips left by the previous item bound to this recycled row are cleared before new ones
        // are added.
        viewHolder.fl_layout.removeAllViews();
        if (viewHolder.fl_layout.getChildCount() == 0) {
            // Tags arrive as one comma-separated string. Only the first five pieces get a chip, so
            // for "a,b,c,d,e,f" the i < 5 check admits a through e and drops f. Each chip is
            // inflated fresh from tags_textview.
            String[] mDatas = guideInfo.getTags().split(",");
            for (int i = 0; i < mDatas.length; i++) {
                if (i < 5) {
                    View view1 = LayoutInflater.from(context).inflate(R.layout.tags_textview, null);
                    TextView tv = (TextView) view1.findViewById(R.id.tags_text);
                    tv.setText(mDatas[i]);
                    viewHolder.fl_layout.addView(view1);
                }
            }
        }
        // isShow decides whether the selection mark appears at all; only then does isSelected pick
        // the checked or unchecked icon.
        if (guideInfo.isShow()) {
            viewHolder.select_tag.setVisibility(View.VISIBLE);
            if (guideInfo.isSelected()) {
                viewHolder.select_tag.setImageResource(R.mipmap.msg_notification_selected);
            } else {
                viewHolder.select_tag.setImageResource(R.mipmap.msg_notification_select);
            }
        } else {
            viewHolder.select_tag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so the lookups run once per inflated row. The constructor ends
     * by tagging the row with itself, which getView relies on when reusing rows.
     */
    class HolderView {
        ImageViewRoundOval item_index_list_image;
        TextView item_index_list_nickname;
        TextView item_index_list_star;
        View item_index_list_lineview;
        TextView item_index_list_service_type;
        TextView item_index_list_service_city;
        FlowLayout fl_layout;
        ImageView select_tag;

        public HolderView(View convertView) {
            select_tag=(ImageView) convertView.findViewById(R.id.select_tag);
            item_index_list_image = (ImageViewRoundOval) convertView.findViewById(R.id.item_index_list_image);
            item_index_list_nickname = (TextView) convertView.findViewById(R.id.item_index_list_nickname);
            item_index_list_service_type = (TextView) convertView.findViewById(R.id.item_index_list_service_type);
            item_index_list_star = (TextView) convertView.findViewById(R.id.item_index_list_star);
            item_index_list_service_city = (TextView) convertView.findViewById(R.id.item_index_list_service_city);
            fl_layout=(FlowLayout) convertView.findViewById(R.id.fl_layout);
            item_index_list_lineview = convertView.findViewById(R.id.item_index_list_lineview);

            convertView.setTag(this);
        }
    }


    /**
     * Fills a FlowlayoutTags with the given strings, each with the tags_left_icon drawable on its
     * left and an orange text color, and passes null as the tag click listener.
     */
    private void refreshCategorys(FlowlayoutTags mCategoryFlowLayout, List<String> mCategorys2) {
        mCategoryFlowLayout.removeAllViews();
        Drawable drawableRight = context.getResources().getDrawable(R.mipmap.tags_left_icon);
        // A drawable has empty bounds until they are set and then draws nothing, so its minimum
        // width and height are used as its bounds.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        mCategoryFlowLayout.setLeftDrawable(drawableRight);
        mCategoryFlowLayout.setTextColor(Color.parseColor("#ff8358"));
        mCategoryFlowLayout.setTags(mCategorys2);
        mCategoryFlowLayout.setOnTagClickListener(null);
    }

}

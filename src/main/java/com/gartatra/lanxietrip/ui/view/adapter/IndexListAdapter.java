/*
 * Builds list rows for GuideInfo entries: a rounded image, a nickname, a service type, a city, a
 * score and up to five tag chips in a FlowLayout. getView reads the item at the given position,
 * gets a holder (new for a fresh row, taken from the tag for a recycled one), then rebinds every
 * field. The caller's list is held directly, so both getCount and the last-row check follow its
 * current size. The private refreshCategorys helper sets up a FlowlayoutTags widget with an icon,
 * a colour and a list of tag strings.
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
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.GuideInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;
import com.willgu.canrefresh.flowlayouttags.FlowlayoutTags;

import java.util.List;

/**
 * 享蓝列表
 *
 */
public class IndexListAdapter extends BaseAdapter {

    private List<GuideInfo> list;
    private Context context;
    private int select = 0;

    public IndexListAdapter(Context context, List<GuideInfo> list) {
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is read before any view work, so a position outside the list throws before
        // anything is inflated.
        GuideInfo item = list.get(position);
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_list, null,true);
            holderView = new HolderView(convertView);
            new HolderView(convertView);
        }else {
            holderView = (HolderView)convertView.getTag();
        }

        // Only the last row hides its divider line. Both branches are needed because a recycled
        // view that was once the last row would otherwise keep the divider hidden.
        if(position == (getCount() - 1)){
            holderView.item_index_list_lineview.setVisibility(View.GONE);
        }else {
            holderView.item_index_list_lineview.setVisibility(View.VISIBLE);
        }

        holderView.item_index_list_nickname.setText(item.getNickname());
        // Raw values get fixed text around them, so a star value of 4.5 shows as "4.5分".
        holderView.item_index_list_service_type.setText("可提供服务：" + item.getService_type());
        holderView.item_index_list_service_city.setText(item.getCity());
        holderView.item_index_list_star.setText(item.getStar() + "分");


        // A missing URL shows default_bg, so a recycled row does not keep an earlier guide's
        // image.
        if (!TextUtils.isEmpty(item.getImage())){
            ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_index_list_image);
        }else {
            holderView.item_index_list_image.setImageResource(R.mipmap.default_bg);
        }

        holderView.item_index_list_image.setType(1);
        holderView.item_index_list_image.setRoundRadius(10);

        holderView.fl_layout.setVisibility(View.VISIBLE);
        // The layout is made visible and given specifyLines(2) on every bind. The chips from an
        // earlier bind are cleared next.
        holderView.fl_layout.specifyLines(2);
        // at most five tags are shown
        holderView.fl_layout.removeAllViews();
        // Tags arrive as one comma-separated string. For "a,b,c,d,e,f,g" the split gives 7 parts
        // and count is capped at 5, so only a to e appear. For "a,b," it gives 2, since
        // String.split drops trailing empty strings, while "a,,b" yields an empty middle chip. A
        // null or empty string adds no chips.
        if(!TextUtils.isEmpty(item.getTags())) {
            String[] mDatas = item.getTags().split(",");
            int count = mDatas.length > 5 ? 5 : mDatas.length;
            for (int i = 0; i < count; i++) {
                // Each chip is a newly inflated tags_textview layout. Chip views are not recycled,
                // so each bind creates one view per tag it shows.
                View view = LayoutInflater.from(context).inflate(R.layout.tags_textview, null);
                TextView tv = (TextView) view.findViewById(R.id.tags_text);
                tv.setText(mDatas[i]);
                holderView.fl_layout.addView(view);
            }
        }

        return convertView;
    }




    /**
     * Stores the position and calls notifyDataSetChanged so the list rebinds its visible rows.
     */
    public void setSelectItem(int position) {
        select = position;
        notifyDataSetChanged();
    }

    class HolderView{
        ImageViewRoundOval item_index_list_image;
        TextView item_index_list_nickname;
        TextView item_index_list_service_type;
        TextView item_index_list_star;
        TextView item_index_list_service_city;
        FlowLayout fl_layout;
        View item_index_list_lineview;

        public HolderView(View view) {
            item_index_list_image = (ImageViewRoundOval) view.findViewById(R.id.item_index_list_image);
            item_index_list_nickname = (TextView) view.findViewById(R.id.item_index_list_nickname);
            item_index_list_service_type = (TextView) view.findViewById(R.id.item_index_list_service_type);
            item_index_list_star = (TextView) view.findViewById(R.id.item_index_list_star);
            item_index_list_service_city = (TextView) view.findViewById(R.id.item_index_list_service_city);
            fl_layout = (FlowLayout) view.findViewById(R.id.fl_layout);
            item_index_list_lineview = view.findViewById(R.id.item_index_list_lineview);
            view.setTag(this);
        }
    }


    /**
     * Clears the widget, sets tags_left_icon as its left drawable, sets text colour #ff8358, loads
     * the given strings as tags and sets the tag click listener to null. The icon's bounds are set
     * to its own minimum width and height because a Drawable's bounds start empty, and without a
     * size it would not draw.
     */
    private void refreshCategorys(FlowlayoutTags f2, List<String> mDatas) {
        f2.removeAllViews();
        Drawable leftDrawable = context.getResources().getDrawable(R.mipmap.tags_left_icon);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        f2.setLeftDrawable(leftDrawable);
        f2.setTextColor(Color.parseColor("#ff8358"));
        f2.setTags(mDatas);
        f2.setOnTagClickListener(null);
    }
}

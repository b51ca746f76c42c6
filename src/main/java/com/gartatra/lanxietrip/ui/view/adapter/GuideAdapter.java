/*
 * Builds the guide list. Each row shows a rounded avatar, nickname, services offered, current
 * city, star score and up to five tag chips. Tapping a row opens GuideDetailActivity for that
 * guide's account. Rows are recycled through a HolderView that tags itself, and every field is
 * rewritten on each bind, including the divider, which is hidden on the last row. getView fills
 * its FlowLayout by inflating chip views directly.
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
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;
import com.willgu.canrefresh.flowlayouttags.FlowlayoutTags;

import java.util.List;

/**
 * 导游列表
 */
public class GuideAdapter extends BaseAdapter {

    private Context context;
    private List<GuideInfo> list;
    private int select = 0;

    public GuideAdapter(Context context, List<GuideInfo> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read before the view is prepared; this one item supplies every field bound below.
        final GuideInfo guideInfo = list.get(position);
        HolderView holderView;
        if (convertView == null) {
            // With a null root the attachToRoot flag has no effect. The inflated row is returned
            // unattached and without its XML layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_list, null, true);
            holderView = new HolderView(convertView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Compares against getCount() - 1, so with 4 guides only position 3 hides its divider. The
        // else branch matters because a recycled last row would otherwise stay hidden.
        if (position == getCount() - 1) {
            holderView.item_index_list_lineview.setVisibility(View.GONE);
        } else {
            holderView.item_index_list_lineview.setVisibility(View.VISIBLE);
        }

        holderView.item_index_list_nickname.setText(guideInfo.getNickname());
        holderView.item_index_list_service_type.setText("可提供服务：" + guideInfo.getService_type());
        holderView.item_index_list_service_city.setText(guideInfo.getCur_city());
        // The score is shown with the 分 unit, so a star value of 4.8 becomes "4.8分".
        holderView.item_index_list_star.setText(guideInfo.getStar() + "分");
        // An empty or null image URL shows default_bg directly instead of starting a load.
        // Otherwise the shared loader fills the avatar.
        if (!TextUtils.isEmpty(guideInfo.getImage())) {
            ImageLoaderManager.getInstance().displayImage(guideInfo.getImage(), holderView.item_index_list_image);
        } else {
            holderView.item_index_list_image.setImageResource(R.mipmap.default_bg);
        }
        holderView.item_index_list_image.setType(1);
        holderView.item_index_list_image.setRoundRadius(10);

        //导游标签
        holderView.fl_layout.setVisibility(View.VISIBLE);
        // Recycled rows keep old chips, so the layout is emptied first. The child count is then
        // zero and the check below always passes.
        holderView.fl_layout.removeAllViews();
        if (holderView.fl_layout.getChildCount() == 0) {
            // getTags is split without a null check, so it must not be null. An empty string
            // splits into one empty piece and yields one blank chip.
            String[] mDatas = guideInfo.getTags().split(",");
            for (int i = 0; i < mDatas.length; i++) {
                if (i < 5) {   //只加载最多五个标签
                    View classfyView = LayoutInflater.from(context).inflate(R.layout.tags_textview, null);
                    TextView textView = (TextView) classfyView.findViewById(R.id.tags_text);
                    textView.setText(mDatas[i]);
                    holderView.fl_layout.addView(classfyView);
                }
            }
        }

        // The account is captured in a final local so the click listener, reset on every bind,
        // opens the guide at this position even when the row is recycled.
        final String account = list.get(position).getAccount();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDetailActivity.start(context, account);
            }
        });
        return convertView;
    }

    /**
     * Stores the chosen index and asks the list to rebind all visible rows.
     */
    public void setSelectItem(int selectItem) {
        this.select = selectItem;
        notifyDataSetChanged();
    }

    /**
     * Clears the tag layout and sets the tags_left_icon drawable, bounded to its minimum size, as
     * the left icon. It then colours the text #ff8358, loads the tag strings, and clears any tag
     * click listener.
     */
    private void refreshCategorys(FlowlayoutTags flowlayout, List<String> mDatas) {
        flowlayout.removeAllViews();
        Drawable img_hook = context.getResources().getDrawable(R.mipmap.tags_left_icon);
        img_hook.setBounds(0, 0, img_hook.getMinimumWidth(), img_hook.getMinimumHeight());
        flowlayout.setLeftDrawable(img_hook);
        flowlayout.setTextColor(Color.parseColor("#ff8358"));
        flowlayout.setTags(mDatas);
        flowlayout.setOnTagClickListener(null);
    }

    /**
     * View lookups for one guide row. Constructing it also registers it as the row's tag.
     */
    class HolderView {
        ImageViewRoundOval item_index_list_image;
        TextView item_index_list_nickname;
        TextView item_index_list_service_type;
        TextView item_index_list_star;
        TextView item_index_list_service_city;
        FlowLayout fl_layout;
        View item_index_list_lineview;

        public HolderView(View convertView) {
            item_index_list_image = (ImageViewRoundOval) convertView.findViewById(R.id.item_index_list_image);
            item_index_list_nickname = (TextView) convertView.findViewById(R.id.item_index_list_nickname);
            item_index_list_service_type = (TextView) convertView.findViewById(R.id.item_index_list_service_type);
            item_index_list_star = (TextView) convertView.findViewById(R.id.item_index_list_star);
            item_index_list_service_city = (TextView) convertView.findViewById(R.id.item_index_list_service_city);
            fl_layout = (FlowLayout) convertView.findViewById(R.id.fl_layout);
                item_index_list_lineview = convertView.findViewById(R.id.item_index_list_lineview);
            convertView.setTag(this);
        }
    }
}

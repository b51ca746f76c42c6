/*
 * Binds a list of collected points of interest to list rows, each showing an image, two names, an
 * optional selection marker and an optional score. getView inflates a row only when no recycled
 * view is offered. The ViewHolder then finds the child views, stores itself as the view's tag and
 * hides the controls this list never uses, so later binds only read the tag and set per-item
 * content. Images go through the shared ImageLoaderManager, using one set of display options built
 * once per adapter.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.CollectInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.NumberFormat;
import java.util.List;

public class CollectionPoiAdapter extends BaseAdapter {

    List<CollectInfo> list;
    Context context;
    ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
    /**
     * Uses the default background as the placeholder while loading, for an empty URI and on
     * failure, and caches loaded images in memory and on disc.
     */
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.default_bg)
            .showImageForEmptyUri(R.mipmap.default_bg)
            .showImageOnFail(R.mipmap.default_bg)
            .cacheInMemory().cacheOnDisc().build();

    /**
     * The list is stored by reference, so changes the owner makes to it show up after
     * notifyDataSetChanged.
     */
    public CollectionPoiAdapter(Context context, List<CollectInfo> list) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collect_poi_layout, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final CollectInfo collectPoiInfo = list.get(position);

        imageLoaderManager.displayImage(list.get(position).getImage(), holder.iv, defaultOptions);
        holder.title_tv.setText(collectPoiInfo.getName_cn());
        holder.content_tv.setText(collectPoiInfo.getName_en());

        // Visibility and icon are set on every bind in both branches, so a recycled row never
        // keeps the previous item's marker. isShow decides whether the marker appears at all, and
        // isSelected picks the selected or the unselected icon.
        if (collectPoiInfo.isShow()) {
            holder.select_tag.setVisibility(View.VISIBLE);
            if (collectPoiInfo.isSelected()) {
                holder.select_tag.setImageResource(R.mipmap.msg_notification_selected);
            } else {
                holder.select_tag.setImageResource(R.mipmap.msg_notification_select);
            }
        } else {
            holder.select_tag.setVisibility(View.GONE);
        }

        // A star value of "%" hides the score. Any other value must parse as a float, or
        // parseFloat throws NumberFormatException; a null star throws before the comparison.
        if (!collectPoiInfo.getStar().equals("%")) {
            holder.score_tv.setVisibility(View.VISIBLE);
            float score = Float.parseFloat(collectPoiInfo.getStar());
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            // The stored value is halved and printed with at most one fraction digit. A star of
            // "7" shows 3.5, and "8" shows 4 because no trailing zero is forced.
            holder.score_tv.setText("评分：" + nf.format(score / 2) + "分");
        } else {
            holder.score_tv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 管理item实例类
     */
    class ViewHolder {
        private ImageView iv;
        private TextView title_tv;
        private TextView content_tv;
        private TextView biqu_tv;
        private TextView ratingbar_iv;
        private TextView score_tv;
        private ImageButton collect_tv;
        private TextView price;
        private ImageButton add_tv;
        private View divider;
        private ImageView select_tag;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.common_iv);
            title_tv = (TextView) view.findViewById(R.id.common_title_tv);
            content_tv = (TextView) view.findViewById(R.id.common_content_tv);
            biqu_tv = (TextView) view.findViewById(R.id.common_biqu_tv);
            ratingbar_iv = (TextView) view.findViewById(R.id.common_ratingbar_iv);
            score_tv = (TextView) view.findViewById(R.id.common_score_tv);
            collect_tv = (ImageButton) view.findViewById(R.id.common_collect_tv);
            price = (TextView) view.findViewById(R.id.price_tv);
            add_tv = (ImageButton) view.findViewById(R.id.common_add_tv);
            divider = view.findViewById(R.id.divider);
            select_tag = (ImageView) view.findViewById(R.id.select_tag);
            view.setTag(this);
            // These controls are hidden once, when the row is created, and getView never shows
            // them again, so they stay hidden on every reuse. score_tv is hidden here as well, but
            // getView sets its visibility again on each bind.
            collect_tv.setVisibility(View.GONE);
            add_tv.setVisibility(View.GONE);
            ratingbar_iv.setVisibility(View.GONE);
            score_tv.setVisibility(View.GONE);
            price.setVisibility(View.GONE);//价格
            biqu_tv.setVisibility(View.GONE);//币圈价格
            divider.setVisibility(View.GONE);
        }
    }
}

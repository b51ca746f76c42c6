/*
 * Feeds a ListView of points of interest. Each row shows an image, Chinese and English names, a
 * must-go badge, a price, a score and one action button. startActivityType decides which button
 * appears: "1" shows the collect button, "2" shows the add button. Either button opens the login
 * screen for a logged-out user; for a logged-in user it hands the row position to CollectCallBack.
 * The button icons come only from each item's is_collection and is_add values, so a click changes
 * nothing on screen until the owner updates the data and the list redraws.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.NumberFormat;
import java.util.List;

/**
 * 全部 POI列表 适配器
 * 旅游清单  客 攻略H5 景点列表 利用该adapter
 * 区别:startActivityType : 1 为旅游清单,2 为其他地方
 */
public class CommonPoiListAdapter extends BaseAdapter {
    private ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();


    /**
     * Shows default_bg while an image loads, when the URI is empty and when loading fails. Loaded
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.default_bg)
            .showImageForEmptyUri(R.mipmap.default_bg)
            .showImageOnFail(R.mipmap.default_bg)
            .cacheInMemory()
            .cacheOnDisc()
            .build();
    private List<CommonPoiBean.DataBean> mDatas;//数据源
    private Context context;
    /**
     * Any value other than "1" or "2" leaves both buttons at whatever visibility the inflated or
     * recycled row already has.
     */
    private String startActivityType;
    private CollectCallBack collectCallBack;

    /**
     * 传参
     *
     * @param datas              数据源
     * @param context            上下文环境
     * @param startActivityType  传入对应的type，标记是从哪个页面进入的该页面
     * @param collectCallBack    点击收藏或是加进旅游清单  所要触发的回调
     */
    public CommonPoiListAdapter(List<CommonPoiBean.DataBean> datas, Context context, String startActivityType, CollectCallBack collectCallBack) {
        this.startActivityType = startActivityType;
        this.collectCallBack = collectCallBack;
        this.mDatas = datas;
        this.context = context;
    }

    /**
     * Both methods receive the adapter position of the clicked row and are called only while a
     * user is logged in.
     */
    public interface CollectCallBack {
        void collect(int position);

        void add(int position);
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
        ViewHolder holder;
        // A new row gets its views looked up once and stored as the row's tag; a recycled row gets
        // its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scenicspot_lv_layout, parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.common_iv);
            holder.title_tv = (TextView) convertView.findViewById(R.id.common_title_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.common_content_tv);
            holder.biqu_tv = (TextView) convertView.findViewById(R.id.common_biqu_tv);
            holder.ratingbar_iv = (TextView) convertView.findViewById(R.id.common_ratingbar_iv);
            holder.score_tv = (TextView) convertView.findViewById(R.id.common_score_tv);
            holder.collect_tv = (ImageButton) convertView.findViewById(R.id.common_collect_tv);
            holder.price = (TextView) convertView.findViewById(R.id.price_tv);
            holder.add_tv = (ImageButton) convertView.findViewById(R.id.common_add_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ("1".equals(startActivityType)) {
            holder.collect_tv.setVisibility(View.VISIBLE);
            holder.add_tv.setVisibility(View.GONE);
        } else if ("2".equals(startActivityType)) {
            holder.collect_tv.setVisibility(View.GONE);
            holder.add_tv.setVisibility(View.VISIBLE);
        }
        // Click listeners are set again on every call, so the captured position always matches the
        // row being shown, even after recycling.
        holder.collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (UserAccountManager.getInstance().isLogin()) {
                    collectCallBack.collect(position);
                } else {
                    // Logged-out users are sent to the login screen and the callback is not
                    // called.
                    LoginActivity.start(context, -1);
                }
            }
        });
        holder.add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserAccountManager.getInstance().isLogin()) {
                    collectCallBack.add(position);
                } else {
                    LoginActivity.start(context, -1);
                }
               }
        });

        CommonPoiBean.DataBean dataBean = mDatas.get(position);
        //图标
        imageLoaderManager.displayImage(dataBean.getImage(), holder.iv, defaultOptions);
        //中文民称
        holder.title_tv.setText(dataBean.getName_cn());
        holder.content_tv.setText(dataBean.getName_en());
        //是否是必去的pop
        if ("1".equals(dataBean.getIs_must_go())) {
            holder.biqu_tv.setVisibility(View.VISIBLE);
        } else if ("0".equals(dataBean.getIs_must_go())) {
            holder.biqu_tv.setVisibility(View.GONE);
        }
        // An empty or null price hides the price view. The text is still set on the next line
        // either way.
        if ("".equals(dataBean.getPrice()) || dataBean.getPrice() == null) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
        }
        holder.price.setText(dataBean.getPrice());
        // The rating view is always hidden. The star string is parsed, halved and formatted with
        // at most one decimal: "9" becomes "评分：4.5分", and "8" becomes "评分：4分" because NumberFormat
        // drops trailing zeros.
        try {
            holder.score_tv.setVisibility(View.VISIBLE);
            holder.ratingbar_iv.setVisibility(View.GONE);
            // The marker "%" means no score, and hides both score views.
            if (!dataBean.getStar().equals("%")) {
                float score = Float.parseFloat(dataBean.getStar());
                NumberFormat nf = NumberFormat.getNumberInstance();
                // 保留1位小数
                nf.setMaximumFractionDigits(1);
                holder.score_tv.setText("评分：" + nf.format(score / 2) + "分");
            } else {
                holder.ratingbar_iv.setVisibility(View.GONE);
                holder.score_tv.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.ratingbar_iv.setVisibility(View.GONE);
            holder.score_tv.setVisibility(View.GONE);
        }

        // is_collection is compared as the string "1", while is_add below is compared as the int
        // 1. Any other value shows the not-collected or not-added icon.
        if ("1".equals(dataBean.getIs_collection())) {
            holder.collect_tv.setImageResource(R.mipmap.destination_channel_collected);
        } else {
            holder.collect_tv.setImageResource(R.mipmap.poi_collect);
        }
        if (dataBean.getIs_add() == 1) {
            holder.add_tv.setImageResource(R.mipmap.add_small);
        } else {
            holder.add_tv.setImageResource(R.mipmap.no_add_small);
        }

        return convertView;
    }


    /**
     * Caches a row's views. The rating field is a TextView; the score is also shown as text
     * instead of a rating bar.
     */
    class ViewHolder {
        private ImageView iv;//图标
        private TextView title_tv;//中文名
        private TextView content_tv;//英文名
        private TextView biqu_tv;//是否必去
        private TextView ratingbar_iv;//星级
        private TextView score_tv;//评分  由于数据原因,用textview来展示
        private ImageButton collect_tv;//收藏状态
        private ImageButton add_tv;//添加状态
        private TextView price;//价格
     }


}

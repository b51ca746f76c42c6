/*
 * Supplies rows for a list of popular destination cities. Each row shows a rounded cover image, a
 * Chinese caption made of city and country, and an English name. The list passed in is kept by
 * reference, so getCount and getView read whatever it holds at call time. getView reuses recycled
 * rows through a ViewHolder stored as the view's tag, so the three child views are looked up only
 * once per inflated row.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.DestineBean;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

/**
 * 热门目的地城市
 */
public class DestineCityAdapter extends BaseAdapter {

    /**
     * Created once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    //热门目的地数据
    private List<DestineBean.DataBeanXX.DataBeanX.DataBean> mDatas;
    private Context mContext;
    private ImageLoaderManager imageLoaderManager;

    public DestineCityAdapter(Context context, List<DestineBean.DataBeanXX.DataBeanX.DataBean> list) {
        mContext = context;
        imageLoaderManager = ImageLoaderManager.getInstance();
        this.mInflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflating with the parent but attachToRoot false applies the row XML's layout params and
        // leaves attaching to the list. The holder goes into the tag so a recycled view skips the
        // findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.destination_city_item_layout, viewGroup, false);
            viewHolder.mImg = (ImageViewRoundOval) view.findViewById(R.id.hot_place_iv);
            viewHolder.zh_tv = (TextView) view.findViewById(R.id.cn_tv);
            viewHolder.en_tv = (TextView) view.findViewById(R.id.en_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final int itemposition = position;
        if (itemposition >= mDatas.size()) {
            view = null;
        } else {
            DestineBean.DataBeanXX.DataBeanX.DataBean placeBean = mDatas.get(position);
            // A null or empty URL shows the default background directly instead of starting a
            // load. The same drawable is also passed in the loader's options.
            if (!TextUtils.isEmpty(placeBean.getImage())) {
                ImageLoaderManager.getInstance().displayImage(placeBean.getImage(), viewHolder.mImg, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
            } else {
                viewHolder.mImg.setImageResource(R.mipmap.default_bg);
            }
            viewHolder.mImg.setType(1);
            viewHolder.mImg.setRoundRadius(10);
            String country = placeBean.getCountry();
            String city = placeBean.getName_cn();
            SpannableString introSpnnableInfo;
            // A missing country becomes an empty string so the caption still concatenates cleanly.
            // A city with no country therefore reads as the city followed by the separator dot.
            if (TextUtil.isEmpty(country)) {
                country = "";
            }
            introSpnnableInfo = new SpannableString(city + "·" + country);
            // The first span covers the city plus the separator dot at 40 px, and the second
            // covers the country at 36 px. For a three-character city and a two-character country
            // the text has 6 characters, so the spans are [0,4) and [4,6).
            introSpnnableInfo.setSpan(new AbsoluteSizeSpan(40), 0, city.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            introSpnnableInfo.setSpan(new AbsoluteSizeSpan(36), city.length() + 1, introSpnnableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.zh_tv.setText(introSpnnableInfo);
            viewHolder.en_tv.setText(placeBean.getName_en());
        }
        return view;
    }

    /**
     * Child views of one row, cached in the row's tag by getView.
     */
    private class ViewHolder {
        ImageViewRoundOval mImg;
        TextView zh_tv;
        TextView en_tv;
    }
}

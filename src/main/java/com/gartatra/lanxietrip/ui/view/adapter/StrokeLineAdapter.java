/*
 * Binds StrokeLineInfo entries to rows showing image, title, price, a paid count and a set of tag
 * chips. getView reuses rows through HolderView, loads the image through ImageLoaderManager with a
 * grey placeholder, and rebuilds the tag chips in the FlowLayout on each bind.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.List;

public class StrokeLineAdapter extends BaseAdapter {
    private Context context;
    private List<StrokeLineInfo> list;
    private int select = 0;

    public StrokeLineAdapter(Context context, List<StrokeLineInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_strokeline_list, null);
            // Constructed only for its side effect: the constructor attaches itself as the view's
            // tag, which the next line reads back.
            new HolderView(view);
        }
        final HolderView holderView = (HolderView) view.getTag();
        final StrokeLineInfo info = list.get(i);
        holderView.item_title.setText(info.getTitle());
        holderView.item_price.setText(info.getPrice());
        holderView.item_number.setText(info.getService_num() + "人已付款");
        if (!TextUtils.isEmpty(info.getImage())) {
            // Grey is shown while loading, on failure and when no image is set, so a recycled row
            // never keeps the previous item's picture.
            ImageLoaderManager.getInstance().displayImage(info.getImage(), holderView.item_image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holderView.item_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holderView.item_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holderView.item_image.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            holderView.item_image.setImageResource(R.color.LightGrey);
        }
        holderView.fl_layout.setVisibility(View.VISIBLE);
        // Clearing first is needed because a recycled row still holds the previous item's chips.
        if (holderView.fl_layout.getChildCount() > 0) {
            holderView.fl_layout.removeAllViews();
        }
        if (!TextUtils.isEmpty(info.getTags())) {
            // Tags are comma-separated, unless the text contains "||": then every "||" is removed
            // and the rest is split on CRLF. E.g. "a,b" gives a and b; "||a\r\n||b" also gives a
            // and b, while a comma in that second form stays inside one chip.
            String[] mDatas = info.getTags().split(",");
            if (info.getTags().contains("||")) {
                mDatas = info.getTags().replace("||", "").split("\r\n");
            }
            for (int j = 0; j < mDatas.length; j++) {
                // Each chip is a freshly inflated view given the bordered background.
                View view2 = LayoutInflater.from(context).inflate(R.layout.tags_textview_boder, null);
                TextView tv = (TextView) view2.findViewById(R.id.tags_text);
                tv.setBackgroundResource(R.drawable.line_tags_boder);
                tv.setText(mDatas[j]);
                holderView.fl_layout.addView(view2);
            }
        }
        return view;
    }

    public void setSelectItem(int selectItem) {
        select = selectItem;
        notifyDataSetChanged();
    }

    class HolderView {
        ImageView item_image;
        TextView item_title;
        TextView item_price;
        TextView item_number;
        FlowLayout fl_layout;

        /**
         * Looks up the row's child views once and attaches itself as the row's tag so getView can
         * fetch it on reuse.
         */
        public HolderView(View view) {
            item_image = (ImageView) view.findViewById(R.id.item_strokeline_list_image);
            item_title = (TextView) view.findViewById(R.id.item_strokeline_list_title);
            item_price = (TextView) view.findViewById(R.id.item_strokeline_list_price);
            item_number = (TextView) view.findViewById(R.id.item_strokeline_list_number);
            fl_layout = (FlowLayout) view.findViewById(R.id.fl_layout);
            view.setTag(this);
        }
    }
}

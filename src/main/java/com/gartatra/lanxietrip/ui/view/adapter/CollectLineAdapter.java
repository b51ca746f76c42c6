/*
 * Builds list rows for collected travel lines from a CollectInfo list shared with the caller.
 * getView reuses rows through a HolderView kept in the row's tag. It loads the cover image with a
 * listener that shows a grey placeholder while loading or on failure, and adds up to five bordered
 * tag chips. It also shows a paid count, puts the remark in the price field and sets a selection
 * mark from each item's isShow and isSelected flags. setSelectItem stores an index and makes every
 * visible row bind again.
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
import com.gartatra.lanxietrip.model.CollectInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.List;

public class CollectLineAdapter extends BaseAdapter {

    private Context context;
    private List<CollectInfo> list;
    private int select = 0;

    public CollectLineAdapter(Context context, List<CollectInfo> list) {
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Only a missing row is inflated. The HolderView constructor tags the row, so reading the
        // tag right after works for new and recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_line_list, null);
            holderView = new HolderView(convertView);
        }
        holderView = (HolderView) convertView.getTag();
        // The anonymous listener below may capture only a final local, and holderView is assigned
        // more than once, so the callbacks use this final copy instead.
        final HolderView holderView1 = holderView;
        CollectInfo lineExt = list.get(position);
        holderView.item_title.setText(lineExt.getName_cn());
        holderView.item_price.setText("");

        if (!TextUtils.isEmpty(lineExt.getImage())) {
            // The listener goes to the image loader together with the target view, and its
            // callbacks report on this one request.
            ImageLoaderManager.getInstance().displayImage(lineExt.getImage(), holderView.item_image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shows a grey placeholder while the download runs, so a recycled row does not
                    // keep the previous item's picture.
                    holderView1.item_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holderView1.item_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is set by hand through the captured holder.
                    holderView1.item_image.setImageBitmap(loadedImage);
                }

                // Cancellation leaves the view unchanged, which means the grey set when loading
                // started.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            holderView.item_image.setImageResource(R.color.LightGrey);
        }
        holderView.fl_layout.setVisibility(View.VISIBLE);
        // Chips from the item this recycled row showed before are removed before rebinding.
        holderView.fl_layout.removeAllViews();

        holderView.fl_layout.specifyLines(1);

        // A null or empty tag string adds no chips here. Otherwise only the first five
        // comma-separated pieces become chips, so "a,b,c,d,e,f" yields five.
        if (holderView.fl_layout.getChildCount() == 0 && !TextUtils.isEmpty(lineExt.getTags())) {
            String[] mDatas = lineExt.getTags().split(",");
            for (int i = 0; i < mDatas.length; i++) {
                if (i < 5) {
                    View view1 = LayoutInflater.from(context).inflate(R.layout.tags_textview_boder, null);
                    TextView tv = (TextView) view1.findViewById(R.id.tags_text);
                    tv.setText(mDatas[i]);
                    // Each chip gets the bordered line_tags_boder background on top of what its
                    // layout defines.
                    tv.setBackgroundResource(R.drawable.line_tags_boder);
                    holderView.fl_layout.addView(view1);
                }
            }
        }
        // num is concatenated as-is before the fixed paid-count suffix.
        holderView.order_count_tv.setText(lineExt.getNum() + "人已付款");
        // This overwrites the empty text set on the price field earlier in this bind.
        holderView.item_price.setText(lineExt.getRemark());
        // The mark is hidden unless isShow is set; when shown, isSelected picks the checked or
        // unchecked icon.
        if (lineExt.isShow()) {
            holderView.select_tag.setVisibility(View.VISIBLE);
            if (lineExt.isSelected()) {
                holderView.select_tag.setImageResource(R.mipmap.msg_notification_selected);
            } else {
                holderView.select_tag.setImageResource(R.mipmap.msg_notification_select);
            }
        } else {
            holderView.select_tag.setVisibility(View.GONE);
        }
        return convertView;
    }


    public void setSelectItem(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views. Its constructor stores it as the row's tag, which getView reads
     * on every bind.
     */
    class HolderView {
        ImageView item_image;
        TextView item_title;
        TextView item_price;
        FlowLayout fl_layout;
        TextView order_count_tv;
        ImageView select_tag;
        public HolderView(View convertView) {
            item_image = (ImageView) convertView.findViewById(R.id.item_strokeline_list_image);
            select_tag=(ImageView) convertView.findViewById(R.id.select_tag);
            item_title = (TextView) convertView.findViewById(R.id.item_strokeline_list_title);
            item_price = (TextView) convertView.findViewById(R.id.item_strokeline_list_price);
            fl_layout = (FlowLayout) convertView.findViewById(R.id.fl_layout);
            order_count_tv = (TextView) convertView.findViewById(R.id.order_count_tv);

            convertView.setTag(this);
        }
    }
}

/*
 * Binds travel route products to rows showing a cover image, title, price, up to five tag chips in
 * a FlowLayout, and a paid-count line. Each HolderView sets itself as the view's tag in its
 * constructor, so getView can read the tag right after inflating. Images load asynchronously
 * through ImageLoaderManager. The LightGrey colour is shown when loading starts, when it fails,
 * and when the URL is empty. setSelectItem stores an index and triggers a rebind of the rows.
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

public class DestineLineAdapter extends BaseAdapter {

    private Context context;
    private List<StrokeLineInfo> list;
    private int select = 0;

    public DestineLineAdapter(Context context, List<StrokeLineInfo> list) {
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
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout params are not applied. The
            // HolderView constructor tags the new view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line_list, null);
            new HolderView(convertView);
        }
        // This works for both fresh and recycled views because the holder was tagged when the view
        // was first inflated.
        final HolderView holderView = (HolderView) convertView.getTag();
        StrokeLineInfo item = (StrokeLineInfo) getItem(position);
        holderView.item_title.setText(item.getTitle());
        holderView.item_price.setText(item.getPrice());
        if(!TextUtils.isEmpty(item.getImage())){
            // The listener paints the grey colour while loading and on failure, and sets the
            // decoded bitmap on success. On cancellation it leaves the current drawable as is.
            ImageLoaderManager.getInstance().displayImage(item.getImage(), holderView.item_image, new ImageLoadingListener() {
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
        }else{
            holderView.item_image.setImageResource(R.color.LightGrey);
        }

        //产品标签
        holderView.fl_layout.setVisibility(View.VISIBLE);
        // Clearing is needed because a recycled row still holds the previous item's chips. After
        // removeAllViews the child count is zero, so the following check effectively depends only
        // on the tags string.
        holderView.fl_layout.removeAllViews();
        holderView.fl_layout.specifyLines(1);
        if (holderView.fl_layout.getChildCount() == 0 && !TextUtils.isEmpty(item.getTags())) {
            // Tags come as a comma-separated string, and only the first five pieces become chips.
            // For example, "a,b,c,d,e,f" yields chips a to e and drops f. The loop still walks
            // every piece but skips inflation past index 4.
            String[] mDatas = item.getTags().split(",");
            for (int i = 0; i < mDatas.length; i++) {
                if (i < 5) {
                    View classfyView = LayoutInflater.from(context).inflate(R.layout.tags_textview_boder, null);
                    TextView textView = (TextView) classfyView.findViewById(R.id.tags_text);
                    textView.setText(mDatas[i]);
                    textView.setBackgroundResource(R.drawable.line_tags_boder);
                    holderView.fl_layout.addView(classfyView);
                }
            }
        }
        // The service count is concatenated with a fixed Chinese suffix, so a count of 12 shows as
        // "12人已付款".
        holderView.order_count_tv.setText(item.getService_num() + "人已付款");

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
     * View lookups for one route row. Constructing it also registers it as the row's tag.
     */
    class HolderView {
        ImageView item_image;
        TextView item_title;
        TextView item_price;
        FlowLayout fl_layout;
        TextView order_count_tv;
        View divider;

        public HolderView(View convertView) {
            item_image = (ImageView) convertView.findViewById(R.id.item_strokeline_list_image);
            item_title = (TextView) convertView.findViewById(R.id.item_strokeline_list_title);
            item_price = (TextView) convertView.findViewById(R.id.item_strokeline_list_price);
            fl_layout = (FlowLayout) convertView.findViewById(R.id.fl_layout);
            order_count_tv = (TextView) convertView.findViewById(R.id.order_count_tv);
            convertView.setTag(this);
        }
    }
}

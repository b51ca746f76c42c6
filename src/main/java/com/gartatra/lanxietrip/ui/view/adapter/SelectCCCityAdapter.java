/*
 * Lists SelectDestinationInfo entries as city rows, each with a name, an English name, a selection
 * mark and an image loaded asynchronously. Whether the mark shows depends on each item's own
 * isselect flag. setSelectItem stores an index and asks the list to rebind. Images come from the
 * ImageLoaderManager singleton, and its listener updates the row through a final copy of the
 * holder.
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
import com.gartatra.lanxietrip.model.SelectDestinationInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class SelectCCCityAdapter extends BaseAdapter {

    private Context context;
    private List<SelectDestinationInfo> list;
    private int select = 0;

    public SelectCCCityAdapter(Context context, List<SelectDestinationInfo> list){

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

        HolderView holderView = null;

        if (convertView == null){

            holderView = new HolderView();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_text_city, null);

            holderView.itemt_text = (TextView) convertView.findViewById(R.id.itemt_text_city_name);
            holderView.name_en = (TextView) convertView.findViewById(R.id.itemt_text_city_name_en);
            holderView.item_text_city_image = (ImageView) convertView.findViewById(R.id.item_text_city_image);
            holderView.item_selected = (ImageView) convertView.findViewById(R.id.itemt_text_city_selected);

            convertView.setTag(holderView);
        }else {

            holderView = (HolderView) convertView.getTag();
        }
        // The anonymous loading listener below can only capture final locals. holderView is
        // assigned in two branches, so a final copy is made for it.
        final HolderView viewHolder = holderView;
        final SelectDestinationInfo info = list.get(position);

        holderView.itemt_text.setText(info.getName());
        holderView.name_en.setText(info.getName_en());

        // Both branches set the visibility explicitly, because a recycled row may still show the
        // mark from its previous item.
        if (info.isselect()){

            holderView.item_selected.setVisibility(View.VISIBLE);
        }else {
            holderView.item_selected.setVisibility(View.GONE);
        }
        // A null or empty image URL shows the LightGrey colour and skips loading entirely.
        if (TextUtils.isEmpty(list.get(position).getImage())){
            holderView.item_text_city_image.setImageResource(R.color.LightGrey);
        }else {
            //异步加载图片

            ImageLoaderManager.getInstance().displayImage(list.get(position).getImage(),holderView.item_text_city_image, new ImageLoadingListener() {
                // Loading starts with the grey placeholder, so a recycled row does not briefly
                // show the previous city's picture.
                @Override
                public void onLoadingStarted(String s, View view) {
                    viewHolder.item_text_city_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load leaves the grey placeholder in place.
                    viewHolder.item_text_city_image.setImageResource(R.color.LightGrey);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The decoded bitmap is set on the same ImageView that was passed to
                    // displayImage, through the captured holder.
                    viewHolder.item_text_city_image.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes the list call getView again for the visible rows.
     */
    public void setSelectItem(int select){

        this.select = select;
        notifyDataSetChanged();
    }

    /**
     * Caches the four views of one city row, kept as the row view's tag.
     */
    class HolderView{

        TextView itemt_text;
        TextView name_en;
        ImageView item_text_city_image;
        ImageView item_selected;
    }


}

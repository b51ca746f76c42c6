/*
 * Feeds a list widget with rows built from IndexCustomDivisonInfo items, each showing an optional
 * image, a name and a tag line. The constructor keeps the caller's list itself, not a copy, so
 * getCount, getItem and getView always read its current contents, and the caller must call
 * notifyDataSetChanged after changing it. The id of each row is its position. getView reuses
 * recycled rows through a holder stored as the view's tag.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.IndexCustomDivisonInfo;

import java.util.List;

/**
 * 定制游列表
 *
 */
public class IndexCustomDivisonAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor and read on every layout pass, so it must not be
     * null.
     */
    private List<IndexCustomDivisonInfo> list;
    private Context context;
    private int select = 0;

    public IndexCustomDivisonAdapter(Context context, List<IndexCustomDivisonInfo> list) {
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

        // Only a new row is inflated and given a holder. A recycled convertView already carries
        // its holder in the tag, which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_custom_divison, null);
            // the holder attaches itself to the view as its tag
            new HolderView(convertView);
        }

        HolderView holderView = (HolderView)convertView.getTag();

        IndexCustomDivisonInfo item= list.get(position);

        // Visibility is set in both branches because a recycled row may still show the previous
        // item's state. INVISIBLE, unlike GONE, keeps the image's space in the layout.
        if (!TextUtils.isEmpty(item.getImage())){
            ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_image);
            holderView.item_image.setVisibility(View.VISIBLE);
        }else {
            holderView.item_image.setVisibility(View.INVISIBLE);
        }
        holderView.item_name.setText(item.getName());
        holderView.item_tags.setText(item.getTags());

        return convertView;
    }




    /**
     * Stores the position and asks the attached list to rebind its visible rows.
     */
    public void setSelectItem(int position) {
        select = position;
        notifyDataSetChanged();
    }


    class HolderView{

        TextView item_name;
        TextView item_tags;
        ImageView item_image;

        public HolderView(View view) {
            item_name = (TextView) view.findViewById(R.id.index_item_custom_name);
            item_tags = (TextView) view.findViewById(R.id.index_item_custom_tags);
            item_image = (ImageView) view.findViewById(R.id.index_item_custom_image);
            view.setTag(this);
        }
    }

}

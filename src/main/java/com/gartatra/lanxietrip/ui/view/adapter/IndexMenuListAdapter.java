/*
 * Renders a menu list of IndexMenuInfo entries, each a title plus an icon picked by the item's
 * numeric type code. For codes 701 and 703 to 706, getView shows the item's image URL when it has
 * one and otherwise a bundled drawable tied to that code. Code 702 always uses its bundled
 * drawable. Only the last row shows an extra view that the other rows hide. The caller's list is
 * held directly, and rows are recycled through a holder stored in the view tag.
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
import com.gartatra.lanxietrip.model.IndexMenuInfo;

import java.util.List;

/**
 * 首文交通接送
 *
 */
public class IndexMenuListAdapter extends BaseAdapter {

    private List<IndexMenuInfo> list;
    private Context context;
    private int select = 0;

    public IndexMenuListAdapter(Context context, List<IndexMenuInfo> list) {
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_menu, null);
            // the holder attaches itself to the view as its tag
            new HolderView(convertView);
        }

        HolderView holderView = (HolderView)convertView.getTag();

        IndexMenuInfo item= list.get(position);

        holderView.item_name.setText(item.getTitle());
        String type = item.getType();
        // A null or empty type is treated as 706, so such items fall back to index_travel_custom.
        // Any other text must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException and the bind fails.
        if(TextUtils.isEmpty(type)) type = "706";

        // The string is parsed again in each branch that is tested, so type "704" is parsed four
        // times before it matches. A code outside 701 to 706 matches no branch and sets no icon on
        // this bind.
        if( 703 == Integer.parseInt(type)){
            if (!TextUtils.isEmpty(item.getImage())){
                ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_icon);
            }else {
                holderView.item_icon.setImageResource(R.mipmap.index_transfer_machine);
            }
        }else if ( 701 == Integer.parseInt(type)){
            if (!TextUtils.isEmpty(item.getImage())){
                ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_icon);
            }else {
                holderView.item_icon.setImageResource(R.mipmap.index_chartered);
            }
        }else if ( 702 == Integer.parseInt(type)){
            // Code 702 ignores the item's image URL and always shows index_stroke_line.
            holderView.item_icon.setImageResource(R.mipmap.index_stroke_line);
        }else if ( 704 == Integer.parseInt(type)){
            if (!TextUtils.isEmpty(item.getImage())){
                ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_icon);
            }else {
                holderView.item_icon.setImageResource(R.mipmap.index_guide_service);
            }
        }else if ( 705 == Integer.parseInt(type)){
            if (!TextUtils.isEmpty(item.getImage())){
                ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_icon);
            }else {
                holderView.item_icon.setImageResource(R.mipmap.index_single_shuttle);
            }
        }else if ( 706 == Integer.parseInt(type)){
            if (!TextUtils.isEmpty(item.getImage())){
                ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.item_icon);
            }else {
                holderView.item_icon.setImageResource(R.mipmap.index_travel_custom);
            }
        }

        // item_view is visible only on the final row. Both branches are needed so that a recycled
        // row does not keep the visibility of its previous position.
        if(position == (list.size() -1)){
            holderView.item_view.setVisibility(View.VISIBLE);
        }else {
            holderView.item_view.setVisibility(View.GONE);
        }

        return convertView;
    }




    /**
     * Stores the position and triggers a rebind of the visible rows through notifyDataSetChanged.
     */
    public void setSelectItem(int position) {
        select = position;
        notifyDataSetChanged();
    }


    class HolderView{

        ImageView item_icon;
        TextView item_name;
        View item_view;

        public HolderView(View view) {
            item_icon = (ImageView) view.findViewById(R.id.item_index_menu_icon);
            item_name = (TextView) view.findViewById(R.id.item_index_menu_name);
            item_view = view.findViewById(R.id.item_index_menu_view);
            view.setTag(this);
        }
    }

}

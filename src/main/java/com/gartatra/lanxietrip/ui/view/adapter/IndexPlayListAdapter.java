/*
 * Shows IndexPlayInfo entries as cards with a title, a second title from getTitle_en and a
 * background image drawn by ImageViewRoundOval. getView recycles rows through a holder kept in the
 * view tag and rebinds every field each time. When an item has no image URL, it falls back to a
 * bundled image. The caller's list is used directly, so edits to it need a notifyDataSetChanged
 * call.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.IndexPlayInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;

import java.util.List;

/**
 * 享蓝列表
 *
 */
public class IndexPlayListAdapter extends BaseAdapter {

    private List<IndexPlayInfo> list;
    private Context context;
    private int select = 0;

    public IndexPlayListAdapter(Context context, List<IndexPlayInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_playlist, null);
            // the holder attaches itself to the view as its tag
            new HolderView(convertView);
        }

        HolderView holderView = (HolderView)convertView.getTag();

        IndexPlayInfo item = list.get(position);

        holderView.play_name.setText(item.getTitle());
        holderView.play_name_en.setText(item.getTitle_en());

        // The fallback here is image_default_bg, a different resource from the default_bg used by
        // the line grid and guide list.
        if (!TextUtils.isEmpty(item.getImage())){
            ImageLoaderManager.getInstance().displayImage(item.getImage(),holderView.play_background);
        }else {
            holderView.play_background.setImageResource(R.mipmap.image_default_bg);
        }

        // These cards pass 15 as the round radius, while the other adapters in this package pass
        // 10. The setting is applied again on every bind.
        holderView.play_background.setType(1);
        holderView.play_background.setRoundRadius(15);

        return convertView;
    }




    /**
     * Saves the position and calls notifyDataSetChanged so the visible cards are redrawn.
     */
    public void setSelectItem(int position) {
        select = position;
        notifyDataSetChanged();
    }


    class HolderView{
        TextView play_name,play_name_en;
        ImageViewRoundOval play_background;
        public HolderView(View view) {
            play_name = (TextView) view.findViewById(R.id.index_item_play_name);
            play_name_en = (TextView) view.findViewById(R.id.index_item_play_name_en);
            play_background = (ImageViewRoundOval) view.findViewById(R.id.index_item_play_background);
            view.setTag(this);
        }
    }
}

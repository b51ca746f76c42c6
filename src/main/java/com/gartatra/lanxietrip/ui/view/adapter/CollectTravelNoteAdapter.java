/*
 * Binds collected travel notes from a shared CollectInfo list into list rows. On first use of a
 * row the child views are looked up into a ViewHolder stored in the row's tag, and later binds
 * read it back. Each bind loads the cover image and writes the title, a line joining remark and
 * indate, and two counters. It also sets a single badge chosen from the first tag, plus a
 * selection mark driven by isShow and isSelected.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.CollectInfo;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public  class CollectTravelNoteAdapter extends BaseAdapter {
    /**
     * Keeps the context and the list by reference; the fields are declared below but assigned
     * here.
     */
    public CollectTravelNoteAdapter(Context context, List<CollectInfo> list) {
        super();
        mContext = context;
       travelNoteList= list;

    }
    private Context mContext;

    private List<CollectInfo> travelNoteList;
    @Override
    public int getCount() {
        return travelNoteList.size();
    }

    @Override
    public Object getItem(int position) {
        return travelNoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the root's layout params from
            // the list without attaching the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_travel_note_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tag_tv = (TextView) convertView.findViewById(R.id.tag_tv);
            viewHolder.common_title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.name_date_tv = (TextView) convertView.findViewById(R.id.name_date_tv);
            viewHolder.reading_count_tv = (TextView) convertView.findViewById(R.id.reading_count_tv);
            viewHolder.comment_num_tv = (TextView) convertView.findViewById(R.id.comment_num_tv);
            viewHolder.select_tag=(ImageView) convertView.findViewById(R.id.select_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectInfo allTravelNoteInfo=travelNoteList.get(position);
        // The image request is made on every bind, so a recycled row is pointed at the new item's
        // picture.
        ImageLoaderManager.getInstance().displayImage(allTravelNoteInfo.getImage(),viewHolder.iv);
        viewHolder.common_title_tv.setText(allTravelNoteInfo.getName_cn());
        // Joins remark, a fixed published-at label and indate into one line.
        viewHolder.name_date_tv.setText(allTravelNoteInfo.getRemark()+" 发表于"+allTravelNoteInfo.getIndate());
        viewHolder.reading_count_tv.setText(allTravelNoteInfo.getStar());
        viewHolder.comment_num_tv.setText(allTravelNoteInfo.getNum());
        String tagStr=allTravelNoteInfo.getTags();
        // A missing tag string hides the badge.
        if(TextUtil.isEmpty(tagStr)){
            viewHolder.tag_tv.setVisibility(View.GONE);
        }else{
            viewHolder.tag_tv.setVisibility(View.VISIBLE);
            // Only the first comma-separated tag decides the badge, and the five keywords are
            // tested in this order with the first match winning. With "精华,美图" the first piece
            // matches the second keyword, so that badge shows and the later tag is ignored.
            if(tagStr.split(",")[0].contains("典藏")) {
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_diancang_icon);
                viewHolder.tag_tv.setText("典藏");
            }else if(tagStr.split(",")[0].contains("精华")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_jinhua_icon);
                viewHolder.tag_tv.setText("精华");
            }else if(tagStr.split(",")[0].contains("美图")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_meitu_icon);
                viewHolder.tag_tv.setText("美图");
            }else if(tagStr.split(",")[0].contains("实用")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_shiyong_icon);
                viewHolder.tag_tv.setText("实用");
            }else if(tagStr.split(",")[0].contains("头条")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_toutiao_icon);
                viewHolder.tag_tv.setText("头条");
            }else{
                // A first tag that matches none of the five keywords also hides the badge.
                viewHolder.tag_tv.setVisibility(View.GONE);
            }

        }
        // The mark is shown only when isShow is set, and isSelected then picks the checked or
        // unchecked icon.
        if (allTravelNoteInfo.isShow()) {
            viewHolder.select_tag.setVisibility(View.VISIBLE);
            if (allTravelNoteInfo.isSelected()) {
                viewHolder.select_tag.setImageResource(R.mipmap.msg_notification_selected);
            } else {
                viewHolder.select_tag.setImageResource(R.mipmap.msg_notification_select);
            }
        } else {
            viewHolder.select_tag.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A plain holder whose fields are filled by getView when a row is inflated, then read back
     * from the row's tag on reuse.
     */
    class ViewHolder{
        private ImageView iv;
        private TextView tag_tv,common_title_tv,name_date_tv, reading_count_tv,comment_num_tv;
        private ImageView select_tag;
    }
}

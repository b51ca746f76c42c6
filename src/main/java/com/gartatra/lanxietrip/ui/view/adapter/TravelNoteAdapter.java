/*
 * Turns a list of travel-note records into list rows, each with a cover image, title, author and
 * date line, read and comment counts, and an optional badge. getView inflates a row only when the
 * list passes no recycled view. It caches the row's child views in a ViewHolder stored as the
 * view's tag, then rebinds every field from the record at that position. The list is kept by
 * reference, so a caller that changes it has to notify the adapter before the list view asks for
 * rows again.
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
import com.gartatra.lanxietrip.model.TravelNoteInfo;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

public class TravelNoteAdapter extends BaseAdapter {
    private List<TravelNoteInfo> travelNoteList;
    private Context mContext;
    public TravelNoteAdapter(Context context, List<TravelNoteInfo> list) {
        this.mContext = context;
        this.travelNoteList = list;
    }

    @Override
    public int getCount() {
        return travelNoteList.size();
    }

    @Override
    public Object getItem(int i) {
        return travelNoteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids do not stay with a record when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no recycled row to reuse. Otherwise the holder attached by
        // setTag is read back, which skips the findViewById lookups.
        if(view == null){
            // Inflating against viewGroup with attachToRoot false applies the parent's layout
            // params without adding the row to it; the list view attaches the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_travel_note_layout, viewGroup,false);
            viewHolder = new ViewHolder();

            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            viewHolder.tag_tv  = (TextView) view.findViewById(R.id.tag_tv);
            viewHolder.common_title_tv = (TextView) view.findViewById(R.id.title_tv);
            viewHolder.name_date_tv  = (TextView) view.findViewById(R.id.name_date_tv);
            viewHolder.reading_count_tv = (TextView) view.findViewById(R.id.reading_count_tv);
            viewHolder.comment_num_tv = (TextView) view.findViewById(R.id.comment_num_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TravelNoteInfo tnInfo= travelNoteList.get(i);
        // This runs on every bind, recycled or not, so a reused row's previous image is replaced;
        // default_bg is handed to the image options for this call.
        ImageLoaderManager.getInstance().displayImage(tnInfo.getImage(), viewHolder.iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
        viewHolder.common_title_tv.setText(tnInfo.getTitle());
        // Builds the text as the nickname, a space, the fixed label, then indate with no separator
        // in between.
        viewHolder.name_date_tv.setText(tnInfo.getNickname()+ " 发表于" + tnInfo.getIndate());
        viewHolder.reading_count_tv.setText(tnInfo.getRead_num());
        viewHolder.comment_num_tv.setText(tnInfo.getComment_num());

        // Only the first comma-separated tag is checked, e.g. "精华,美图" shows the 精华 badge. A first
        // tag with none of the five keywords hides tag_tv with GONE.
        String tag = tnInfo.getTags();
        // Every branch sets the visibility explicitly, because a recycled row may still carry
        // VISIBLE or GONE from the item it showed before.
        if(TextUtil.isEmpty(tag)){
            viewHolder.tag_tv.setVisibility(View.GONE);
        }else{
            viewHolder.tag_tv.setVisibility(View.VISIBLE);
            // The keywords are tested in this order, so a first tag containing both 典藏 and 精华 gets
            // the 典藏 badge.
            if(tag.split(",")[0].contains("典藏")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_diancang_icon);
                viewHolder.tag_tv.setText("典藏");
            }else if(tag.split(",")[0].contains("精华")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_jinhua_icon);
                viewHolder.tag_tv.setText("精华");
            }else if(tag.split(",")[0].contains("美图")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_meitu_icon);
                viewHolder.tag_tv.setText("美图");
            }else if(tag.split(",")[0].contains("实用")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_shiyong_icon);
                viewHolder.tag_tv.setText("实用");
            }else if(tag.split(",")[0].contains("头条")){
                viewHolder.tag_tv.setBackgroundResource(R.mipmap.trip_note_tag_toutiao_icon);
                viewHolder.tag_tv.setText("头条");
            }else{
                viewHolder.tag_tv.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Child views are looked up once per inflated row and reused on every rebind of that row.
     */
    class ViewHolder{
        private ImageView iv;
        private TextView tag_tv;
        private TextView common_title_tv;
        private TextView name_date_tv;
        private TextView reading_count_tv;
        private TextView comment_num_tv;
        private View item_index_list_lineview;
    }
}

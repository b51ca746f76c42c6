/*
 * Lays out a day-by-day itinerary from LineDetailStrokeInfo entries. Each row shows a time, plus
 * an optional description, detail text and image, and entries with title_day also get a day
 * header. While isAll is false only the first two entries are listed. setShowAll switches to the
 * whole list and redraws, so the collapsed and expanded states share one adapter and one data
 * list.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.LineDetailStrokeInfo;

import java.util.List;

public class LineDetailStrokeAdapter extends BaseAdapter {

	private Context context;
	private List<LineDetailStrokeInfo> list;
	/**
	 * Starts false, so a new adapter shows the collapsed view until setShowAll(true) is called.
	 */
	private boolean isAll = false;

	public LineDetailStrokeAdapter(Context context,List<LineDetailStrokeInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(isAll){
			// In the expanded state every entry is listed, and a null list counts as zero rows.
			return list==null?0:list.size();
		}else{
			// collapsed view shows at most the first two items
			return list==null||list.size()<=0?0:Math.min(2, list.size());
		}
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
		HolderView view = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_line_detail_stroke, null);
			view = new HolderView(convertView);
		}

		view = (HolderView) convertView.getTag();
		
		// With an empty list nothing is bound. getCount returns 0 in that case, so the widget
		// requests no rows.
		if(list.size()==0){
			
		}else{
			LineDetailStrokeInfo info = list.get(position);
			
			// An entry without title_day continues the previous day, so its header, positioning
			// block and first_not_show are all hidden.
			if(TextUtils.isEmpty(info.getTitle_day())){
				view.day_is_show_layout.setVisibility(View.GONE);
				view.day_is_show_po.setVisibility(View.GONE);
				view.first_not_show.setVisibility(View.GONE);
			}else{
				view.day_is_show_layout.setVisibility(View.VISIBLE);
				view.day_is_show_po.setVisibility(View.VISIBLE);
				// first_not_show is hidden only for a day header at position 0; a day header at
				// any later position shows it.
				if(position==0){
					view.first_not_show.setVisibility(View.GONE);
				}else{
					view.first_not_show.setVisibility(View.VISIBLE);
				}
				// The day label puts "D" in front of pdate, so pdate "3" is shown as "D3".
				view.day_num.setText("D"+info.getPdate());
				view.day_title.setText(info.getTitle_day());
			}
			// The time is set here, then overwritten below with a trailing-newline version when
			// the description is blank.
			view.title_time.setText(info.getTitle_time());
			// A description that is empty or whitespace only hides its view. The time then gets an
			// extra "\n", adding a line to the time text in its place.
			if(TextUtils.isEmpty(info.getTitle_desc())||TextUtils.isEmpty(info.getTitle_desc().trim())){
				view.title_desc.setVisibility(View.GONE);
				view.title_time.setText(info.getTitle_time()+"\n");
			}else{
				view.title_desc.setText(info.getTitle_desc());
				view.title_desc.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(info.getDetail())||TextUtils.isEmpty(info.getDetail().trim())){
				view.title_detail.setVisibility(View.GONE);
			}else{
				view.title_detail.setVisibility(View.VISIBLE);
				// Only "\r\n" pairs are removed, which joins the lines: "Day\r\nTour" is shown as
				// "DayTour", while a lone "\n" stays.
				view.title_detail.setText(info.getDetail().replace("\r\n", ""));
			}
			// An image string of only whitespace counts as missing, so no load is started for it.
			if(TextUtils.isEmpty(info.getImage())||TextUtils.isEmpty(info.getImage().trim())){
				view.day_image.setVisibility(View.GONE);
			}else{
				view.day_image.setVisibility(View.VISIBLE);
				ImageLoaderManager.getInstance().displayImage(info.getImage(), view.day_image);
			}
		}
		
		return convertView;
	}

	class HolderView {
		LinearLayout first_not_show;
		LinearLayout day_is_show_layout;
		RelativeLayout day_is_show_po;
		TextView day_num;
		TextView day_title;
		TextView title_time;
		TextView title_desc;
		TextView title_detail;
		ImageView day_image;

		public HolderView(View view) {
			first_not_show = (LinearLayout) view.findViewById(R.id.first_not_show);
			day_is_show_layout = (LinearLayout) view.findViewById(R.id.day_is_show_layout);
			day_is_show_po = (RelativeLayout) view.findViewById(R.id.day_is_show_po);
			day_num = (TextView) view.findViewById(R.id.day_num);
			day_title = (TextView) view.findViewById(R.id.day_title);
			title_time = (TextView) view.findViewById(R.id.title_time);
			title_desc = (TextView) view.findViewById(R.id.title_desc);
			title_detail = (TextView) view.findViewById(R.id.title_detail);
			day_image = (ImageView) view.findViewById(R.id.day_image);
			view.setTag(this);
		}
	}
	
	public void setShowAll(boolean isAll){
		this.isAll = isAll;
		notifyDataSetChanged();
	}

}

/*
 * Feeds a list widget with one row per GuideChauInfo, showing its name and marking a single row as
 * selected. The list passed in is held by reference, so getCount and getView read whatever it
 * holds at call time. Callers move the highlight with setSelectItem, which stores the index and
 * asks the widget to redraw its visible rows. getView then compares each position with that index
 * to pick the row's styling.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideChauInfo;

import java.util.List;

public class GuideChauAdapter extends BaseAdapter {
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
	 * call to setSelectItem. An index outside 0..getCount()-1 highlights no row.
	 */
	private int select = 0;
	private Context context;
	private List<GuideChauInfo> list;
	private Handler handler;
	/**
	 * 用作上下文，数据源的初始化工作
	 * @param context 
	 * @param list
	 */
	public GuideChauAdapter(Context context, List<GuideChauInfo> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_area, null);
			// The holder stores itself as the view's tag in its own constructor, so the result
			// need not be kept here. The getTag cast just below relies on this.
			new HolderView(convertView);
		}
		HolderView holderView = (HolderView) convertView.getTag();
		GuideChauInfo this_info = (GuideChauInfo) list.get(position);
		holderView.item_name.setText(this_info.getName());
		// Recycled rows keep whatever styling they had last. Both branches therefore set text
		// colour, background and icon visibility explicitly.
		if (select == position) {
			holderView.item_name.setTextColor(Color.parseColor("#1f93ff"));
			holderView.item_name.setBackgroundColor(Color.parseColor("#f3f3f3"));
			holderView.item_image.setVisibility(View.VISIBLE);
		} else {
			holderView.item_name.setTextColor(Color.parseColor("#282828"));
			holderView.item_name.setBackgroundColor(Color.parseColor("#eaeaea"));
			holderView.item_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setSelectItem(int select) {
		this.select = select;

		notifyDataSetChanged();
	}
	
	class HolderView {
		TextView item_name;
		ImageView item_image;

		public HolderView(View convertView) {
			item_name = (TextView) convertView.findViewById(R.id.item_line_area_name);
			item_image = (ImageView) convertView.findViewById(R.id.item_line_area_image);
			convertView.setTag(this);
		}
	}
}

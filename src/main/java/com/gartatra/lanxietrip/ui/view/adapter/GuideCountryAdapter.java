/*
 * Feeds a list widget with one row per GuideChauCountryInfo, showing its name and highlighting the
 * row whose position matches the stored selection index. The list is held by reference, so changes
 * made to it show up on the next getCount or getView call. setSelectItem updates the index and
 * calls notifyDataSetChanged, which rebinds the visible rows so the highlight moves.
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
import com.gartatra.lanxietrip.model.GuideChauCountryInfo;

import java.util.List;

public class GuideCountryAdapter extends BaseAdapter {
	/**
	 * Selected row index. It defaults to 0, so the first row starts highlighted. A value outside
	 * 0..getCount()-1 leaves every row unhighlighted.
	 */
	private int select = 0;
	private Context context;
	private List<GuideChauCountryInfo> list;
	private Handler handler;
	/**
	 * 用作上下文，数据源的初始化工作
	 * @param context 
	 * @param list
	 */
	public GuideCountryAdapter(Context context, List<GuideChauCountryInfo> list, Handler handler) {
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
			// The HolderView constructor attaches itself through setTag, which is why the object
			// is not kept and getTag below can cast straight to HolderView.
			new HolderView(convertView);
		}
		
		HolderView holderView = (HolderView) convertView.getTag();
		GuideChauCountryInfo this_info = (GuideChauCountryInfo) list.get(position);
		holderView.item_name.setText(this_info.getName());
		// The selected row takes its background from a colour resource instead of a parsed colour
		// string. The other branch resets colour, background and icon visibility, so recycled rows
		// lose an old highlight.
		if (select == position) {
			holderView.item_name.setTextColor(Color.parseColor("#1f93ff"));
			holderView.item_name.setBackgroundResource(R.color.White);
			holderView.item_image.setVisibility(View.VISIBLE);
		} else {
			holderView.item_name.setTextColor(Color.parseColor("#282828"));
			holderView.item_name.setBackgroundColor(Color.parseColor("#f3f3f3"));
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

/*
 * Renders LineConditionInfo entries using the same row layout and view ids as the area list.
 * Selected entries get blue text, a white background and a visible image; the others get dark text
 * on grey. Selection comes only from each entry's isSelect flag, and the adapter never changes the
 * list it was given.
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
import com.gartatra.lanxietrip.model.LineConditionInfo;

import java.util.List;

public class LineConditionAdapter extends BaseAdapter{

	private Context context;
	private List<LineConditionInfo> list;
	private Handler handler;

	public LineConditionAdapter(Context context, List<LineConditionInfo> list,Handler handler) {
		super();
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HolderView view = null;
		// Inflates only when no recycled view is supplied. The holder attaches itself as the tag,
		// so getTag below covers both cases.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_area, null);
			view = new HolderView(convertView);
		}
		
		view = (HolderView) convertView.getTag();
		LineConditionInfo info = list.get(position);
		view.item_name.setText(info.getName());
		
		// Each branch resets all three properties, so a recycled row never keeps the look of its
		// previous entry.
		if(info.isSelect()){
			view.item_name.setTextColor(Color.parseColor("#1f93ff"));
			view.item_name.setBackgroundResource(R.color.White);
			view.item_image.setVisibility(View.VISIBLE);
		}else{
			view.item_name.setTextColor(Color.parseColor("#282828"));
			view.item_name.setBackgroundColor(Color.parseColor("#eaeaea"));
			view.item_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class HolderView{
		TextView item_name;
		ImageView item_image;
		public HolderView(View view){
			item_name = (TextView) view.findViewById(R.id.item_line_area_name);
			item_image = (ImageView) view.findViewById(R.id.item_line_area_image);
			view.setTag(this);
		}
	}


}

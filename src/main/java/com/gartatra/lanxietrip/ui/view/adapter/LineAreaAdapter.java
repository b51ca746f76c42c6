/*
 * Feeds a list of LineAreaInfo entries into a list widget, one row per entry, and draws each row
 * as selected or not from the entry's own isSelect flag. The adapter keeps the caller's list
 * reference and never calls notifyDataSetChanged, so the caller must request a redraw after
 * changing an entry's selection.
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
import com.gartatra.lanxietrip.model.LineAreaInfo;

import java.util.List;

public class LineAreaAdapter extends BaseAdapter{

	private Context context;
	private List<LineAreaInfo> list;
	private Handler handler;

	public LineAreaAdapter(Context context, List<LineAreaInfo> list,Handler handler) {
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
		// A row is inflated only when the widget has no recycled view to hand back. HolderView
		// stores itself as the view's tag, so the tag read below works for both new and recycled
		// rows.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_area, null);
			view = new HolderView(convertView);
		}
		
		view = (HolderView) convertView.getTag();
		LineAreaInfo info = list.get(position);
		view.item_name.setText(info.getName());
		
		// Both branches set text color, background and marker visibility, because a recycled row
		// may still carry the other state from an earlier position.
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

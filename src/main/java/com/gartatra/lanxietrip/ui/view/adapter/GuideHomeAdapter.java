/*
 * Renders RecommendInfo entries as rows with an avatar, nickname, relative post time and comment
 * text. The time string from getIndate has ".0" removed and is parsed to milliseconds by
 * TimeDifferent.getDateTime. DateUtils.getMsgShowDateTime then formats it against the current
 * clock, so the label is computed each time a row is bound. setSelectItem stores an index and
 * requests a redraw of the visible rows.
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
import com.gartatra.lanxietrip.model.RecommendInfo;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;

import java.util.List;

public class GuideHomeAdapter extends BaseAdapter {
	private int select = 0;
	private Context context;
	private List<RecommendInfo> list;
	
	/**
	 * 用作上下文，数据源的初始化工作
	 * @param context 
	 * @param list
	 */
	public GuideHomeAdapter(Context context, List<RecommendInfo> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_home, null);
			new HolderView(convertView);
		}
		HolderView holderView = (HolderView) convertView.getTag();
		RecommendInfo this_info = (RecommendInfo) list.get(position);
		holderView.item_name.setText(this_info.getNick_name());
		// replace strips every occurrence of ".0", not only a trailing one, so a
		// fractional-seconds suffix is gone before parsing. A null indate throws here before the
		// concatenation runs.
		String date = "" + this_info.getIndate().replace(".0", "");
		
		long l_date = TimeDifferent.getDateTime(date);
		
		// Passing System.currentTimeMillis() makes the label relative to the moment the row is
		// bound. The shown text changes only when the row is bound again.
		String s_date = DateUtils.getMsgShowDateTime(l_date, System.currentTimeMillis());
		
		holderView.item_date.setText(s_date);
		holderView.item_content.setText(this_info.getComment());
		// A null or empty image URL shows the default avatar resource, which also replaces a stale
		// image on a recycled row.
		if (!TextUtils.isEmpty(this_info.getImage())){
			ImageLoaderManager.getInstance().displayImage(this_info.getImage(), holderView.item_image);
		} else {
			holderView.item_image.setImageResource(R.mipmap.my_user_image_default);
		}
		
		return convertView;
	}
	
	public void setSelectItem(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
	
	class HolderView {
		ImageView item_image;
		TextView item_name;
		TextView item_date;
		TextView item_content;

		public HolderView(View convertView) {
			item_image = (ImageView) convertView.findViewById(R.id.item_guide_home_image);
			item_name = (TextView) convertView.findViewById(R.id.item_guide_home_name);
			item_date = (TextView) convertView.findViewById(R.id.item_guide_home_date);
			item_content = (TextView) convertView.findViewById(R.id.item_guide_home_content);
			convertView.setTag(this);
		}
	}
}

/*
 * Shows a list of image URLs as rounded images in rows inflated from the detail image layout.
 * Views are recycled through a holder kept in the view's tag. Each non-empty URL is loaded through
 * the shared ImageLoaderManager with default_bg as the placeholder. A null or empty URL shows
 * default_bg directly.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;

import java.util.List;

public class GuideDetailImageAdapter extends BaseAdapter {
	private int select = 0;
	private Context context;
	private List<String> list;
	
	public GuideDetailImageAdapter(Context context, List<String> list) {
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
		String imgUrl = list.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_detail_image_layout, null, true);
			holderView = new HolderView(convertView);
			
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// isEmpty treats null and "" alike, so neither is handed to the loader. The else branch
		// also clears a stale image left on a recycled view.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoaderManager.getInstance().displayImage(imgUrl, holderView.iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		} else {
		holderView.iv.setImageResource(R.mipmap.default_bg);
		}
		// Shape type 1 and radius 10 are applied on every bind, covering both freshly inflated and
		// recycled views.
		holderView.iv.setType(1);
		holderView.iv.setRoundRadius(10);
		return convertView;
	}
	
	class HolderView {
		ImageViewRoundOval iv;

		public HolderView(View convertView) {
			iv = (ImageViewRoundOval) convertView.findViewById(R.id.iv);
			convertView.setTag(this);
		}
	}
	

}

/*
 * Shows a list of image URLs as rounded images, one per row, and reuses recycled row views through
 * a holder stored in the view's tag. Each row loads its URL through the shared ImageLoaderManager
 * with default_bg as the placeholder. When the URL is null or empty, the row shows default_bg
 * directly.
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

public class GuideCommentlImageAdapter extends BaseAdapter {
	private int select = 0;
	private Context context;
	private List<String> list;
	
	public GuideCommentlImageAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_comment_image_layout, null, true);
			holderView = new HolderView(convertView);
			
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// TextUtils.isEmpty covers both null and "", so a missing URL never reaches the loader.
		// The explicit fallback also replaces any image a recycled row still shows.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoaderManager.getInstance().displayImage(imgUrl, holderView.iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		} else {
			holderView.iv.setImageResource(R.mipmap.default_bg);
		}
		// Shape type 1 and a corner radius of 10 are applied again on every bind, whether the view
		// is new or recycled.
		holderView.iv.setType(1);
		holderView.iv.setRoundRadius(10);
		return convertView;
	}
	
	class HolderView {
		ImageViewRoundOval iv;

		public HolderView(View convertView) {
			iv = (ImageViewRoundOval) convertView.findViewById(R.id.comment_iv);
			convertView.setTag(this);
		}
	}
}

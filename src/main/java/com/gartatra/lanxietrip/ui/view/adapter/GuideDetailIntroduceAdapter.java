/*
 * Binds GuideDetailIntroduceInfo entries to rows that pair a rounded image with a text block. A
 * non-empty image URL is loaded asynchronously through ImageLoaderManager with a listener
 * attached. When the image for the last position finishes loading, the adapter calls
 * notifyDataSetChanged so the widget rebinds and lays out its rows again. Rows without a URL show
 * default_bg straight away.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.GuideDetailIntroduceInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class GuideDetailIntroduceAdapter extends BaseAdapter {
	private Context context;
	private List<GuideDetailIntroduceInfo> list;
	
	public GuideDetailIntroduceAdapter(Context context, List<GuideDetailIntroduceInfo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuideDetailIntroduceInfo introduceInfo = list.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_detail_introduce_layout, null, true);
			holderView = new HolderView(convertView);
			
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String imgUrl = introduceInfo.getIntroduce_img();
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoaderManager.getInstance().displayImage(imgUrl, holderView.iv, new ImageLoadingListener() {
				
				// The start, failure and cancel callbacks are empty, so on those events the view
				// is left as the loader sets it.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Only the last position triggers the refresh. list.size() is read when the
					// callback runs, so the check uses the size at completion time, not at bind
					// time. For a 4-item list, only position 3 finishing calls
					// notifyDataSetChanged.
					if (position == list.size()-1){
						notifyDataSetChanged();
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		} else {
			holderView.iv.setImageResource(R.mipmap.default_bg);
		}
		// Shape and radius are applied after the image branch on every bind, so both new and
		// recycled views get them.
		holderView.iv.setType(1);
		holderView.iv.setRoundRadius(10);
		holderView.introduce_text.setText(introduceInfo.getIntroduce_txt());
		return convertView;
	}
	
	class HolderView {
		ImageViewRoundOval iv;
		TextView introduce_text;

		public HolderView(View convertView) {
			iv = (ImageViewRoundOval) convertView.findViewById(R.id.iv);
			introduce_text = (TextView) convertView.findViewById(R.id.introduce_text);
			convertView.setTag(this);
		}
	}
}

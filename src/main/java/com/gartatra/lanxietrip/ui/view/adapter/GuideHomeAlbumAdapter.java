/*
 * Lists GuidePhotoInfo albums as rows with a cover image, a description and a photo count. Rows
 * are recycled through a holder that stores itself in the view's tag on first inflation. The cover
 * loads through ImageLoaderManager when a URL is present, or falls back to a colour resource. The
 * count label is derived from the size of the album's inner list. setSelectItem stores an index
 * and triggers a redraw.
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
import com.gartatra.lanxietrip.model.GuidePhotoInfo;

import java.util.List;

public class GuideHomeAlbumAdapter extends BaseAdapter{
	private int select = 0;
	private Context context;
	private List<GuidePhotoInfo> list;
	
	/**
	 * 用作上下文，数据源的初始化工作
	 * @param context 
	 * @param list
	 */
	public GuideHomeAlbumAdapter(Context context, List<GuidePhotoInfo> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_home_album, null);
			// The holder constructor calls setTag on the view, so the getTag cast on the next line
			// always finds it for views inflated here.
			new HolderView(convertView);
		}
		HolderView holderView = (HolderView) convertView.getTag();
		GuidePhotoInfo guidePhotoInfo = list.get(position);
		holderView.item_text.setText(guidePhotoInfo.getDescription());
		if (!TextUtils.isEmpty(guidePhotoInfo.getImage())){
			ImageLoaderManager.getInstance().displayImage(guidePhotoInfo.getImage(), holderView.item_image);
		} else {
			// A colour resource is set as the image when the URL is null or empty. This keeps a
			// recycled row from showing another album's cover.
			holderView.item_image.setImageResource(R.color.LightGrey);
		}
		// The count is the inner list size followed by a fixed suffix character, so a list of 12
		// photos shows "12" plus that suffix. A null inner list yields an empty string, which
		// still clears an old count on a recycled row.
		holderView.item_size.setText(list.get(position).getList()!=null?list.get(position).getList().size()+"张":"");
		return convertView;
	}
	
	public void setSelectItem(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
	
	class HolderView {
		TextView item_text;
		ImageView item_image;
		TextView item_size;

		public HolderView(View convertView) {
			item_text = (TextView) convertView.findViewById(R.id.item_guide_home_album_name);
			item_image = (ImageView) convertView.findViewById(R.id.item_guide_home_album_image);
			item_size = (TextView) convertView.findViewById(R.id.item_guide_home_album_size);
			convertView.setTag(this);
		}
	}
}

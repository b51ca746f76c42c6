/*
 * Supplies the picture cells for a comment's strip from a list of LineCommentAlbumInfo entries.
 * Each image string is loaded through the ImageLoaderManager singleton into a rounded image view.
 * Every cell except the last shows its trailing item_view.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.LineCommentAlbumInfo;
import com.gartatra.lanxietrip.ui.view.roundedimageview.ImageViewRoundOval;

import java.util.List;

public class LineCommentAlbumAdapter extends BaseAdapter{

	private Context context;
	private List<LineCommentAlbumInfo> list;
	private Handler handler;

	public LineCommentAlbumAdapter(Context context, List<LineCommentAlbumInfo> list,Handler handler) {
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_comment_album, null);
			view = new HolderView(convertView);
		}
		
		view = (HolderView) convertView.getTag();
		LineCommentAlbumInfo info = list.get(position);
		// An empty image string shows the LightGrey color resource instead, which also replaces
		// any picture left in a recycled cell.
		if(!TextUtils.isEmpty(info.getImage())){
			ImageLoaderManager.getInstance().displayImage(info.getImage(), view.item_image);
		}else{
			view.item_image.setImageResource(R.color.LightGrey);
		}
		// The type value 1 and radius 10 are applied on every bind and passed to
		// ImageViewRoundOval unchanged.
		view.item_image.setType(1);
		view.item_image.setRoundRadius(10);
		// With three pictures, positions 0 and 1 show item_view and position 2 hides it. The else
		// branch restores the view on a recycled cell that was last in an earlier list.
		if(position==list.size()-1){
			view.item_view.setVisibility(View.GONE);
		} else {
			view.item_view.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class HolderView{
		ImageViewRoundOval item_image;
		View item_view;
		public HolderView(View view){
			item_image = (ImageViewRoundOval) view.findViewById(R.id.item_line_comment_album_image);
			item_view = view.findViewById(R.id.item_line_comment_album_view);
			view.setTag(this);
		}
	}


	
	
}

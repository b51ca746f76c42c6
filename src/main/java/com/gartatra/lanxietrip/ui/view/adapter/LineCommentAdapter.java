/*
 * Renders comment rows with a star rating, nickname, comment text and a horizontal strip of up to
 * nine pictures. For each row, getView gathers the non-empty image fields into a fresh
 * LineCommentAlbumInfo list. It hands that list to a new LineCommentAlbumAdapter and sets a click
 * handler that opens PictureViewActivity at the tapped picture. setShowAll stores a flag that
 * getCount reads, then makes the widget redraw.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.LineCommentAlbumInfo;
import com.gartatra.lanxietrip.model.LineCommentInfo;
import com.gartatra.lanxietrip.ui.activity.PictureViewActivity;
import com.gartatra.lanxietrip.ui.view.RatingBar;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;

import java.util.ArrayList;
import java.util.List;

public class LineCommentAdapter extends BaseAdapter{

	private Context context;
	private List<LineCommentInfo> list;
	private Handler handler;
	/**
	 * Written only by setShowAll and read only by getCount.
	 */
	private boolean isAll;

	public LineCommentAdapter(Context context, List<LineCommentInfo> list,Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	@Override
	public int getCount() {
		// In either state, a null list yields zero rows instead of throwing.
		if(isAll){
			return list!=null?list.size():0;
		}else{
			return list!=null&&list.size()!=0?list.size():0;
		}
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
		// New rows are inflated only when no recycled view is given. HolderView tags the view with
		// itself, so getTag returns a holder on both paths.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_comment, null);
			view = new HolderView(convertView);
		}
		
		view = (HolderView) convertView.getTag();
		LineCommentInfo info = list.get(position);
		
		// A missing or empty star value is shown as five stars, and Math.abs turns a value such as
		// "-3.5" into 3.5. A non-numeric value makes Float.parseFloat throw NumberFormatException.
		String star_num = TextUtils.isEmpty(info.getStar())?"5":info.getStar();
		float star = Math.abs(Float.parseFloat(star_num));
		view.item_ratingBar.setStar(star);
		view.item_ratingBar.setStepSize(RatingBar.StepSize.Half);
		view.item_ratingBar.setEnabled(false);
		view.item_nickname.setText(info.getNickname());
		view.item_content.setText(info.getComment());
		
		// The list is built fresh on every bind and captured by the click listener below. A tap
		// therefore uses this row's pictures, even after the view has been bound to another row,
		// because that bind replaces the listener.
		final List<LineCommentAlbumInfo> albumInfoList = new ArrayList<LineCommentAlbumInfo>();
		
		// Only non-empty image fields are added, in order from 1 to 9, so positions close any
		// gaps. For example, if only img2 and img5 are set, the strip has two items and position 1
		// is img5.
		LineCommentAlbumInfo albumInfo1 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg1())){
			albumInfo1.setImage(info.getImg1());
			albumInfoList.add(albumInfo1);
		}
		LineCommentAlbumInfo albumInfo2 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg2())){
			albumInfo2.setImage(info.getImg2());
			albumInfoList.add(albumInfo2);
		}
		LineCommentAlbumInfo albumInfo3 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg3())){
			albumInfo3.setImage(info.getImg3());
			albumInfoList.add(albumInfo3);
		}
		LineCommentAlbumInfo albumInfo4 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg4())){
			albumInfo4.setImage(info.getImg4());
			albumInfoList.add(albumInfo4);
		}
		LineCommentAlbumInfo albumInfo5 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg5())){
			albumInfo5.setImage(info.getImg5());
			albumInfoList.add(albumInfo5);
		}
		LineCommentAlbumInfo albumInfo6 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg6())){
			albumInfo6.setImage(info.getImg6());
			albumInfoList.add(albumInfo6);
		}
		LineCommentAlbumInfo albumInfo7 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg7())){
			albumInfo7.setImage(info.getImg7());
			albumInfoList.add(albumInfo7);
		}
		LineCommentAlbumInfo albumInfo8 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg8())){
			albumInfo8.setImage(info.getImg8());
			albumInfoList.add(albumInfo8);
		}
		LineCommentAlbumInfo albumInfo9 = new LineCommentAlbumInfo();
		if(!TextUtils.isEmpty(info.getImg9())){
			albumInfo9.setImage(info.getImg9());
			albumInfoList.add(albumInfo9);
		}

		
		// A new album adapter is created for every bind, and no Handler is passed.
		LineCommentAlbumAdapter adapter = new LineCommentAlbumAdapter(context, albumInfoList, null);
		view.item_comment_album.setAdapter(adapter);
		
		view.item_comment_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Collects the image strings in strip order, so the clicked position indexes the
				// same picture in the viewer.
				ArrayList<String> resId = new ArrayList<String>(); 
				for (int i = 0; i < albumInfoList.size(); i++) {
					resId.add(albumInfoList.get(i).getImage());
				}
				
				PictureViewActivity.start(context, resId,"",position);
			}
		});
		// Hides the strip when no picture field was set. The else branch is needed because a
		// recycled row may have been hidden by an earlier bind.
		if(albumInfoList.size()==0){
			view.item_comment_album.setVisibility(View.GONE);
		}else{
			
			view.item_comment_album.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class HolderView{
		RatingBar item_ratingBar;
		HorizontalListViews item_comment_album;
		TextView item_nickname,item_content;
		public HolderView(View view){
			item_ratingBar = (RatingBar) view.findViewById(R.id.line_comment_ratingbar);
			item_comment_album = (HorizontalListViews) view.findViewById(R.id.line_comment_album);
			item_nickname = (TextView) view.findViewById(R.id.line_comment_nickname);
			item_content = (TextView) view.findViewById(R.id.line_comment_content);
			view.setTag(this);
		}
	}


	/**
	 * notifyDataSetChanged makes the widget query getCount again and rebind the visible rows with
	 * the new flag.
	 */
	public void setShowAll(boolean isAll){
		this.isAll = isAll;
		notifyDataSetChanged();
	}
}

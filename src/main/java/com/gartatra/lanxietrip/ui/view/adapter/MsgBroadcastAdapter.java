/*
 * Binds broadcast messages to rows that show an image, title, content and relative time. Images go
 * through the shared ImageLoaderManager with one DisplayImageOptions set built per adapter. The
 * time is the message's indate string, parsed with the pattern "yyyy-MM-dd HH:mm" and formatted by
 * DateUtils against the current clock.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.MsgBroadcastInfo;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.util.List;

public class MsgBroadcastAdapter extends BaseAdapter {
	Context context;
	private List<MsgBroadcastInfo> list;
	ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();
	/**
	 * default_bg is shown while loading, for an empty URI and on failure, so a recycled row never
	 * keeps the previous row's picture. Loaded images are cached in memory and on disc.
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_bg)
			.showImageForEmptyUri(R.mipmap.default_bg)
			.showImageOnFail(R.mipmap.default_bg)
			.cacheInMemory()
			.cacheOnDisc().build();

	public MsgBroadcastAdapter(Context context, List<MsgBroadcastInfo> list) {
		super();
		this.context = context;
		this.list = list;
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
		ViewHolder holder;
		// Unlike the line adapters, the holder is read from the tag only in the recycled branch. A
		// new row uses the holder it just built.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_broadcast, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgBroadcastInfo msgBroadcastInfo = list.get(position);
		// Passes this adapter's defaultOptions explicitly for every image.
		imageLoaderManager.displayImage(msgBroadcastInfo.getImage(), holder.content_iv, defaultOptions);
		holder.title.setText(msgBroadcastInfo.getTitle());
		holder.content.setText(msgBroadcastInfo.getContent());
		// If indate cannot be parsed, the time text is cleared rather than left empty-handed, so a
		// recycled row does not keep the previous message's time.
		try {
			String time = DateUtils.getMsgShowDateTime(
					DateUtils.stringToLong(msgBroadcastInfo.getIndate(), "yyyy-MM-dd HH:mm"),
					System.currentTimeMillis());
			holder.time.setText(time);
		} catch (ParseException e) {
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView content;
		private ImageView content_iv;
		private TextView link_title;
		private TextView time;

		public ViewHolder(View view) {
			super();
			this.title = (TextView) view.findViewById(R.id.title);
			this.content = (TextView) view.findViewById(R.id.content);
			this.content_iv = (ImageView) view.findViewById(R.id.content_iv);
			this.link_title = (TextView) view.findViewById(R.id.link_title);
			this.time = (TextView) view.findViewById(R.id.time);
			view.setTag(this);
		}
	}

}

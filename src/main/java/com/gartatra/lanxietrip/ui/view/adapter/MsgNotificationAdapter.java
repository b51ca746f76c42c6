/*
 * Binds notification messages to rows with the info text, an optional status line, content, a
 * relative time and a selection marker. Two per-item flags drive the marker: isShow decides
 * whether it appears, and isSelected picks the checked or unchecked image. A caller switches the
 * list into a selection mode by setting those flags and redrawing; the adapter only reads the
 * items.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.MsgNotificationInfo;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

public class MsgNotificationAdapter extends BaseAdapter {
	Context context;
	private List<MsgNotificationInfo> list;

	public MsgNotificationAdapter(Context context, List<MsgNotificationInfo> list) {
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
		// A new row builds its holder, which tags the view, while a recycled row reads the holder
		// back from that tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_notification, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgNotificationInfo msgNotificationInfo = list.get(position);
		// The view named title shows the entry's info, and the entry's title goes to order_statu.
		holder.title.setText(msgNotificationInfo.getInfo());
		String title = msgNotificationInfo.getTitle();
		holder.order_statu.setText(title);
		// An empty status hides its view after the text is set. The else branch restores
		// visibility on a recycled row that an earlier bind hid.
		if (TextUtil.isEmpty(title))
			holder.order_statu.setVisibility(View.GONE);
		else
			holder.order_statu.setVisibility(View.VISIBLE);
		holder.content.setText(msgNotificationInfo.getContent());
		// indate is parsed with the pattern "yyyy-MM-dd HH:mm" and shown relative to now. On
		// ParseException the time is blanked so stale text from a recycled row is not shown.
		try {
			String time = DateUtils.getMsgShowDateTime(
					DateUtils.stringToLong(msgNotificationInfo.getIndate(), "yyyy-MM-dd HH:mm"),
					System.currentTimeMillis());
			holder.time.setText(time);
		} catch (ParseException e) {
			holder.time.setText("");
		}
		// There are three outcomes: isShow false hides the marker; isShow with isSelected shows
		// msg_notification_selected; isShow alone shows msg_notification_select.
		if (msgNotificationInfo.isShow()) {
			holder.select_tag.setVisibility(View.VISIBLE);
			if (msgNotificationInfo.isSelected()) {
				holder.select_tag.setImageResource(R.mipmap.msg_notification_selected);
			} else {
				holder.select_tag.setImageResource(R.mipmap.msg_notification_select);
			}
		} else {
			holder.select_tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView select_tag;
		private TextView title;
		private TextView content;
		private TextView order_statu;
		private TextView time;

		public ViewHolder(View view) {
			super();
			this.select_tag = (ImageView) view.findViewById(R.id.select_tag);
			this.title = (TextView) view.findViewById(R.id.title);
			this.content = (TextView) view.findViewById(R.id.content);
			this.order_statu = (TextView) view.findViewById(R.id.order_statu);
			this.time = (TextView) view.findViewById(R.id.time);
			view.setTag(this);
		}
	}
}

/*
 * Builds the guide-service list rows: a full-width cover image, name, city, up to five tag chips,
 * service and introduction lines with a coloured label prefix, a favourite icon and a star score.
 * Views are looked up once when a row is first inflated and kept in a ViewHolder on the view's
 * tag. Every later bind only pushes data from the GuideServiceInfo at that position. The favourite
 * icon depends on both the item's iscollected flag and the login state read from
 * UserAccountManager at bind time, so icons change only after a redraw.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.GuideServiceInfo;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.List;

public class GuideServiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<GuideServiceInfo> guideServiceList;
	/**
	 * The shared loader instance is fetched once per adapter instead of on each bind.
	 */
	private ImageLoaderManager imageLoaderManager = ImageLoaderManager.getInstance();

	public GuideServiceAdapter(Context context, List<GuideServiceInfo> list) {
		this.mContext = context;
		this.guideServiceList = list;
	}

	@Override
	public int getCount() {
		return guideServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return guideServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false gives the row root its layout
			// params without adding it to the parent. The cast of the image's params below
			// requires the image to sit inside a LinearLayout.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_service_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.iv.getLayoutParams();
			// The cover is sized once per inflated view. Width equals the screen width in pixels
			// and height keeps a 750:420 ratio. For example, a 1080-pixel screen gives
			// 1080*420/750 = 604, because integer division drops the .8.
			linearParams.width = Util.getScreenPiexWidth(mContext);
			linearParams.height = linearParams.width * 420 / 750;
			viewHolder.iv.setLayoutParams(linearParams);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			viewHolder.collect_iv = (ImageView) convertView.findViewById(R.id.collect_iv);
			viewHolder.score_tv = (TextView) convertView.findViewById(R.id.score_tv);
			viewHolder.fl_tag_layout = (FlowLayout) convertView.findViewById(R.id.fl_tag_layout);
			viewHolder.service_type_tv = (TextView) convertView.findViewById(R.id.service_type_tv);
			viewHolder.introduce_tv = (TextView) convertView.findViewById(R.id.introduce_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GuideServiceInfo guideServiceInfo = guideServiceList.get(position);
		imageLoaderManager.displayImage(guideServiceInfo.getOwn_image(), viewHolder.iv, ImageLoaderManager.getImageOptions(R.mipmap.default_bg));
		viewHolder.name_tv.setText(guideServiceInfo.getNickname());
		viewHolder.address_tv.setText(guideServiceInfo.getCur_city());
		// Clearing first is required because a recycled row still holds the previous item's tag
		// chips.
		viewHolder.fl_tag_layout.removeAllViews();
		if (!TextUtils.isEmpty(guideServiceInfo.getTags())) {
			// Tags arrive as one comma-separated string, and only indices 0 to 4 become chips, so
			// 7 tags show 5. split drops trailing empty parts, but an empty part between two
			// commas still produces an empty chip.
			String[] mDatas = guideServiceInfo.getTags().split(",");
			for (int i=0; i<mDatas.length; i++) {
				if (i < 5) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.tags_textview, null);
					TextView tv = (TextView) view.findViewById(R.id.tags_text);
					tv.setText(mDatas[i]);
					viewHolder.fl_tag_layout.addView(view);
				}
			}
		}

		SpannableString serviceSpnnableInfo = new SpannableString("可提供服务："+guideServiceInfo.getService_type());
		// The colour span covers only the prefix length, so the label is coloured apart from the
		// value that follows. A null service type is appended as the text "null".
		serviceSpnnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, "可提供服务：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.service_type_tv.setText(serviceSpnnableInfo);

		SpannableString introSpnnableInfo = new SpannableString("关于私导："+guideServiceInfo.getIntroduce_txt());
		// Same prefix-only span as above, applied to the introduction line. A null introduction
		// text also shows as "null".
		introSpnnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#282828")), 0, "关于私导：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.introduce_tv.setText(introSpnnableInfo);

		String is_collected = guideServiceInfo.getIscollected();
		// Logged-out users always see the uncollected icon, whatever the item's flag. Only the
		// exact string "1" counts as collected, so null or any other value shows the uncollected
		// icon.
		if (UserAccountManager.getInstance().isLogin()){
			if ("1".equals(is_collected)){
				viewHolder.collect_iv.setImageResource(R.mipmap.collected_icon);
			} else {
				viewHolder.collect_iv.setImageResource(R.mipmap.collect_icon);
			}
		} else {
			viewHolder.collect_iv.setImageResource(R.mipmap.collect_icon);
		}
		viewHolder.score_tv.setText(guideServiceInfo.getStar());
		return convertView;
	}

	class ViewHolder {
		private ImageView iv;
		private TextView name_tv;
		private ImageView collect_iv;
		private TextView address_tv;
		private FlowLayout fl_tag_layout;
		private TextView score_tv;
		private TextView service_type_tv;
		private TextView introduce_tv;
	}
}

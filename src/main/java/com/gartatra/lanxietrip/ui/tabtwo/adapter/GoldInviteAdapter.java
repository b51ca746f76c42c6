/*
 * Builds a grid or list of share targets from plain text labels. Each known label gets its own
 * icon selector, and the label itself is shown as the caption. The label is also stored as the
 * icon's tag. The adapter is the single click listener for every icon: it reads the tag back and
 * passes the label to the registered InviteEventClick.
 */
package com.gartatra.lanxietrip.ui.tabtwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

import java.util.List;

public class GoldInviteAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> list;
    private Context context;

    public GoldInviteAdapter(Context context, List<String> list) {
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
        if (convertView == null) {
            // Inflating with a null root means the layout_ attributes on the item layout's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gold_invite_item, null);
            holder = new ViewHolder();
            holder.invite_item_img = (ImageView) convertView.findViewById(R.id.invite_item_img);
            holder.invite_item_title = (TextView) convertView.findViewById(R.id.invite_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = list.get(position);
        // Labels are matched exactly. A label that matches none of these keeps whatever image the
        // layout or the recycled view already had.
        if (name.equals("微信好友")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_wechat_selector);
        } else if (name.equals("微信朋友圈")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_wechatmoments_selector);
        } else if (name.equals("QQ好友")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_qq_selector);
        } else if (name.equals("QQ空间")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_qzone_selector);
        } else if (name.equals("微博")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_sinaweibo_selector);
        } else if (name.equals("复制链接")) {
            holder.invite_item_img.setImageResource(R.drawable.invite_copylink_selector);
        }
        holder.invite_item_title.setText(name);
        // The label stored here is what onClick reads back to tell the icons apart.
        holder.invite_item_img.setTag(name);
        holder.invite_item_img.setOnClickListener(this);


        return convertView;
    }


    class ViewHolder {
        ImageView invite_item_img;
        TextView invite_item_title;
    }

    /**
     * With no listener registered, clicks are ignored. The tag's toString is the label set in
     * getView.
     */
    @Override
    public void onClick(View v) {
        if (inviteEventClick != null) {
            inviteEventClick.onClick(v.getTag().toString());
        }
    }

    /**
     * The field is read at click time, so the listener can be set before or after the views are
     * built.
     */
    public void setInviteEvent(InviteEventClick inviteEventClick) {
        this.inviteEventClick = inviteEventClick;
    }

    InviteEventClick inviteEventClick;

    public interface InviteEventClick {
        void onClick(String name);
    }

}

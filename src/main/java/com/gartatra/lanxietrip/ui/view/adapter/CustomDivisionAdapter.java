/*
 * Feeds a RecyclerView with cards that each show a name, an area, an optional image, a description
 * and a button whose label depends on gender. Binding reads the item at the position, loads the
 * image through the shared ImageLoaderManager when a URL exists, and wires the button to open
 * TripCustomCollectActivity with the item's link key. Item views are inflated with the parent
 * given but not attached. That way the layout parameters from the item layout apply, and the
 * RecyclerView adds the view itself.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.model.IndexCustomDivisonInfo;
import com.gartatra.lanxietrip.ui.activity.TripCustomCollectActivity;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.List;

public class CustomDivisionAdapter extends
        RecyclerView.Adapter<CustomDivisionAdapter.SimpleViewHolder> {


    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private int mCurrentItemId = 0;
    private List<IndexCustomDivisonInfo> list;
    private MyDialog myDialog;
    Handler handler;


    public CustomDivisionAdapter(Context context, RecyclerView recyclerView, List<IndexCustomDivisonInfo> list, Handler handler) {
        mContext = context;
        this.list = list;
        mRecyclerView = recyclerView;
        myDialog = new MyDialog(context);
        this.handler = handler;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_custom_division_page, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final IndexCustomDivisonInfo info = list.get(position);
        holder.item_page_name.setText(info.getName());
        holder.item_page_area.setText(info.getArea());
        // An empty or null image URL hides the image with INVISIBLE rather than GONE, so the card
        // keeps its space. The visible branch sets visibility again for recycled holders.
        if (!TextUtils.isEmpty(info.getImage())) {
            ImageLoaderManager.getInstance().displayImage(info.getImage(), holder.item_page_image);
            holder.item_page_image.setVisibility(View.VISIBLE);
        } else {
            holder.item_page_image.setVisibility(View.INVISIBLE);
        }

        holder.item_page_desc.setText(info.getDescription());

        // Any gender other than exactly "男", including null, takes the second label, since equals
        // is called on the constant.
        if ("男".equals(info.getGender())) {
            holder.item_page_go.setText(" 找他定制行程>> ");
        } else {
            holder.item_page_go.setText(" 找她定制行程>> ");
        }

        // A new listener is set on every bind and captures this position's item. A recycled holder
        // therefore opens the link key of the item it now shows, not the earlier one.
        holder.item_page_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripCustomCollectActivity.start(mContext, info.getLink_key(), "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so its size here follows changes the owner makes before
        // notifying the adapter.
        return list.size();
    }


    /**
     * Looks up all five child views once in the constructor. The fields are final and public so
     * onBindViewHolder can set them directly.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView item_page_name;
        public final TextView item_page_area;
        public final ImageView item_page_image;
        public final TextView item_page_desc;
        public final TextView item_page_go;

        public SimpleViewHolder(View view) {
            super(view);
            item_page_name = (TextView) view.findViewById(R.id.item_custom_page_name);
            item_page_area = (TextView) view.findViewById(R.id.item_custom_page_area);
            item_page_image = (ImageView) view.findViewById(R.id.item_custom_page_image);
            item_page_desc = (TextView) view.findViewById(R.id.item_custom_page_desc);
            item_page_go = (TextView) view.findViewById(R.id.item_custom_page_go);
        }
    }

    private void showDialog(final int position) {
        myDialog.setTitleText("温馨提示", null)
                .setContentText("你要删除该行程吗？")
                .setContentTextGravity(Gravity.CENTER)
                .setCancel("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                        MobUtils.onEvent(mContext, "1-01-5", "长按行程取消");
                    }
                })
                .setOk("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                        Message msg = new Message();
                        msg.what = 111;
                        msg.arg1 = position;
                        handler.sendMessage(msg);

                        MobUtils.onEvent(mContext, "1-01-6", "删除行程");
                    }
                });
        myDialog.show();
    }
}

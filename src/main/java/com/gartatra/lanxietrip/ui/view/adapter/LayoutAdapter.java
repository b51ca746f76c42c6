/*
 * Drives a RecyclerView of stroke cards from a list of StrokeListInfo. onBindViewHolder picks one
 * of two layouts per item. A keyed item gets a title, an image, a nested ListView of days, a tap
 * that opens CreateStrokeActivity and a long press that opens a delete dialog. The keyless item
 * shows an add button that opens SelectDestinationActivity. Deletion is not done here: confirming
 * the dialog posts a message with the row position to the Handler passed in by the owner. Each
 * user action is also logged through MobUtils.onEvent.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.StrokeListInfo;
import com.gartatra.lanxietrip.ui.activity.stroke.CreateStrokeActivity;
import com.gartatra.lanxietrip.ui.activity.stroke.SelectDestinationActivity;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.SimpleViewHolder> {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private List<StrokeListInfo> list;
    private int mCurrentItemId = 0;
    /**
     * One dialog is created per adapter and reused for every long press. showDialog sets its
     * title, text and both buttons again each time before showing it.
     */
    private MyDialog myDialog;
    /**
     * Supplied by the owner and used only when a deletion is confirmed. If it is null at that
     * point, sendMessage throws NullPointerException.
     */
    Handler handler;

    public LayoutAdapter(Context context, RecyclerView recyclerView, List<StrokeListInfo> list,Handler handler) {
        mContext = context;
        this.list = list;
        mRecyclerView = recyclerView;
        this.myDialog = new MyDialog(context);
        this.handler = handler;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false because RecyclerView
        // attaches item views itself. The parent still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stroke_page_item, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
       final StrokeListInfo listInfo = list.get(position);

        // an item without a key is the "add stroke" placeholder
        if(!TextUtils.isEmpty(listInfo.getKey())){
            holder.item_stroke_page_layout.setVisibility(View.VISIBLE);
            holder.stroke_page_list_layout.setVisibility(View.VISIBLE);
            holder.item_stroke_page_layout2.setVisibility(View.GONE);
            holder.item_stroke_page_title.setText(listInfo.getTitle());
            // A keyed item with no image gets a plain LightGrey colour resource in place of a
            // picture.
            if (TextUtils.isEmpty(listInfo.getImage())) {
                holder.item_stroke_page_image.setImageResource(R.color.LightGrey);
            } else {
                // The listener paints LightGrey when loading starts and when it fails, so a
                // recycled holder never briefly shows the previous stroke's bitmap. On success it
                // sets the bitmap itself, and a cancelled load leaves whatever is already shown.
                ImageLoaderManager.getInstance().displayImage(listInfo.getImage(),
                        holder.item_stroke_page_image, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.item_stroke_page_image.setImageResource(R.color.LightGrey);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                holder.item_stroke_page_image.setImageResource(R.color.LightGrey);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holder.item_stroke_page_image.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }
            holder.stroke_page_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A network type of -1 only shows the check-connection toast. Any other value
                    // logs event 1-01-3 with the stroke key, then opens CreateStrokeActivity with
                    // the key, 1 and the current user name.
                    if ( NetUtil.getNetType(mContext) == -1){
                        ToastUtil.show("请检查网络连接");
                    }else{
                        MobUtils.onEvent(mContext, "1-01-3",  "点击行程",listInfo.getKey());
                        CreateStrokeActivity.start(mContext,listInfo.getKey(),1, UserAccountManager.getInstance().getCurrentUserName());
                    }
                }
            });
            holder.stroke_page_list_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not run
                    // when the finger lifts.
                    showDialog(position);
                    // The event is logged after showDialog returns, so it is recorded for every
                    // long press, whether or not the deletion is later confirmed.
                    MobUtils.onEvent(mContext, "1-01-4", "长按行程");
                    return true;
                }
            });
            // A new StrokePagerDaysAdapter is built on every bind from this item's nested list. A
            // divider height of 0 removes the separators between the day rows.
            StrokePagerDaysAdapter strokePagerDaysAdapter = new StrokePagerDaysAdapter(mContext,list.get(position).getList());
            holder.listView.setAdapter(strokePagerDaysAdapter);
            holder.listView.setDividerHeight(0);
        }else {
            // The content layouts are hidden and the second layout is shown, and the card image is
            // switched to stroke_default_bg. This undoes whatever a keyed item set when the holder
            // was last bound.
            holder.item_stroke_page_layout.setVisibility(View.GONE);
            holder.stroke_page_list_layout.setVisibility(View.GONE);
            holder.item_stroke_page_layout2.setVisibility(View.VISIBLE);
            holder.item_stroke_page_image.setImageResource(R.mipmap.stroke_default_bg);
            // Setting a listener, even an empty one, makes the image clickable, so taps on it are
            // taken here and do nothing.
            holder.item_stroke_page_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Logs event 1-01-2, then starts SelectDestinationActivity from the adapter's context.
            holder.stroke_add_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobUtils.onEvent(mContext,"1-01-2","添加行程");
                    SelectDestinationActivity.start(mContext);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * position is the value captured when the card was bound. Cancel closes the dialog and logs
     * 1-01-5. Delete closes it, sends the message and then logs 1-01-6.
     */
    private void showDialog(final int position) {
        myDialog.setTitleText("温馨提示",null)
                .setContentText("你要删除该行程吗？")
                .setContentTextGravity(Gravity.CENTER)
                .setCancel("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                        MobUtils.onEvent(mContext, "1-01-5",  "长按行程取消");
                    }
                })
                .setOk("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();

                        // the handler removes the stroke at arg1
                        Message msg = new Message();
                        // The owner's handler tells this message apart by what 111, and arg1
                        // carries the adapter position, so confirming on the third card sends arg1
                        // 2.
                        msg.what = 111;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                        MobUtils.onEvent(mContext, "1-01-6", "删除行程");
                    }
                });
        myDialog.show();
    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse the cached
     * references instead of calling findViewById again. stroke_page_list_layout is the ImageView
     * that takes both the tap and the long press for a keyed stroke.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView item_stroke_page_image;
        public final ImageView stroke_page_list_layout;
        public final ImageView stroke_add_click;
        public final TextView item_stroke_page_title;
        public final LinearLayout item_stroke_page_layout;
        public final LinearLayout item_stroke_page_layout2;
        public final ListView listView;

        public SimpleViewHolder(View view) {
            super(view);
            item_stroke_page_title = (TextView) view.findViewById(R.id.item_stroke_page_title);
            item_stroke_page_image = (ImageView) view.findViewById(R.id.item_stroke_page_image);
            item_stroke_page_layout = (LinearLayout) view.findViewById(R.id.item_stroke_page_layout);
            item_stroke_page_layout2 = (LinearLayout) view.findViewById(R.id.item_stroke_page_layout2);
            listView = (ListView) view.findViewById(R.id.stroke_page_list);
            stroke_page_list_layout = (ImageView)view.findViewById(R.id.stroke_page_list_layout);
            stroke_add_click = (ImageView)view.findViewById(R.id.stroke_add_click);
        }
    }
}

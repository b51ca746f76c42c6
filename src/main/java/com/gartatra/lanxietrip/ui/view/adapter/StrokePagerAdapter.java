/*
 * Supplies the pages of a ViewPager of trips: page 0 is always a placeholder with the default
 * background and a click listener that does nothing, and each other position shows the trip at
 * that same list index, so the entry at index 0 is not drawn. A trip page shows title and image,
 * lists its days through StrokePagerDaysAdapter, opens CreateStrokeActivity on tap and asks for
 * delete confirmation on long press. Deletion is not done in this class: confirming only posts a
 * message to the handler given in the constructor.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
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
import com.gartatra.lanxietrip.ui.view.MyDialog;

import java.util.List;

public class StrokePagerAdapter extends PagerAdapter {
    private Context context;
    private List<StrokeListInfo> list;
    Handler handler;

    /**
     * One dialog made with the adapter's context and reused for every long press; showDialog
     * rewrites its texts and buttons each time.
     */
    private MyDialog myDialog;

    public StrokePagerAdapter(Context context, List<StrokeListInfo> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        myDialog = new MyDialog(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the page key, so an identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is that same page view, removed from the container when the pager drops the
        // page.
        container.removeView((View) object);
    }

    class StrokePager {

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stroke_page_item, null);
        ImageView item_stroke_page_image = (ImageView) view.findViewById(R.id.item_stroke_page_image);
        LinearLayout item_stroke_page_layout = (LinearLayout) view.findViewById(R.id.item_stroke_page_layout);
        LinearLayout item_stroke_page_layout2 = (LinearLayout) view.findViewById(R.id.item_stroke_page_layout2);
        TextView item_stroke_page_title = (TextView) view.findViewById(R.id.item_stroke_page_title);
        // Index 0 takes the placeholder branch; any other index reads list.get(position).
        if (position != 0) {
            final StrokeListInfo listInfo = list.get(position);
            item_stroke_page_layout.setVisibility(View.VISIBLE);
            item_stroke_page_layout2.setVisibility(View.GONE);
            item_stroke_page_title.setText(listInfo.getTitle());
            ImageLoaderManager.getInstance().displayImage(listInfo.getImage(), item_stroke_page_image);
            item_stroke_page_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the trip by its key, with the fixed second argument 1 and the current
                    // user name.
                    CreateStrokeActivity.start(context, listInfo.getKey(), 1, UserAccountManager.getInstance().getCurrentUserName());
                }
            });

            item_stroke_page_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so the plain click does not also
                    // fire.
                    showDialog(position);
                    return true;
                }
            });

            ListView listView = (ListView) view.findViewById(R.id.stroke_page_list);
            // Each trip page gets its own day-list adapter, built on every instantiate, with
            // dividers turned off.
            StrokePagerDaysAdapter adapter = new StrokePagerDaysAdapter(context, list.get(position).getList());
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
        } else {
            item_stroke_page_layout.setVisibility(View.GONE);
            item_stroke_page_layout2.setVisibility(View.VISIBLE);
            item_stroke_page_image.setImageResource(R.mipmap.stroke_default_bg);
            // The empty listener keeps the placeholder image clickable while doing nothing.
            item_stroke_page_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Adds the page to the container before returning it as the page key.
        container.addView(view, 0);
        return view;
    }

    /**
     * Builds the confirm dialog for the trip at position: cancel only dismisses, delete dismisses
     * and then sends a Message with what 111 and the position in arg1 to the handler.
     */
    private void showDialog(final int position) {
        myDialog.setTitleText("温馨提示", null)
                .setContentText("你要删除该行程吗？")
                .setContentTextGravity(Gravity.CENTER)
                .setCancel("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                }).setOk("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The position sent is the pager index, which is also the list index of the trip.
                Message message = new Message();
                message.what = 111;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        myDialog.show();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}

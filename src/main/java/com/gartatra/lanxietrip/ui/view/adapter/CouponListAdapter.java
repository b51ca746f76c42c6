/*
 * Binds coupons to list rows and reports a tap on the use button of a usable coupon to the owning
 * screen through a Handler. Each bind first styles the row by coupon type: type "1" shows its
 * amount, and any other type shows its discount. The status then overrides the background and sets
 * the button text. The handler receives a Message whose what is the CouponListActivity's
 * SELECT_RESULT and whose arg1 is the row position, so the context passed in must be that
 * activity.
 */
package com.gartatra.lanxietrip.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.CouponInfo;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    private List<CouponInfo> list;
    private Context context;
    private Handler handler;

    public CouponListAdapter(Context context, List<CouponInfo> list, Handler handler) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView view = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_list_item, null);
            view = new HolderView(convertView);
        } else {
            view = (HolderView) convertView.getTag();
        }

        final CouponInfo item = list.get(position);

        //默认是不可选中的
        view.item_select_bg.setBackgroundResource(R.color.White);

        if ("1".equals(item.getType())) {
            view.item_img_ll.setBackgroundResource(R.mipmap.coupon_blue_bg);
            view.item_mark.setVisibility(View.VISIBLE);
            view.item_fold.setVisibility(View.GONE);
            view.item_text.setText(item.getDisamount());
            // Shows the maximum amount and the spending threshold; a threshold of "0" hides this
            // line just below.
            view.item_info.setText("最多可抵用" + item.getDisamount() + "元" + " | " + "满" + item.getReduce_price_level() + "元可用");
            view.item_info.setVisibility(View.VISIBLE);
            //代金券没有门槛
            if ("0".equals(item.getReduce_price_level())) {
                view.item_info.setVisibility(View.GONE);
            }

            //如果选中则改变对应的背景
            if (item.isSelect()) {
                view.item_select_bg.setBackgroundResource(R.mipmap.coupon_blue_select_bg);
            }

        } else {
            view.item_img_ll.setBackgroundResource(R.mipmap.coupon_orange_bg);
            view.item_mark.setVisibility(View.GONE);
            view.item_fold.setVisibility(View.VISIBLE);
            view.item_text.setText(item.getDiscount());
            double reducePrice = Double.parseDouble("0." + item.getDiscount());

            String free = String.valueOf((int) Math.ceil((1 - reducePrice) * ( Double.parseDouble(item.getReduce_price_level()))));
            // This type shows only the threshold, and the line is hidden when the threshold is
            // "0".
            view.item_info.setText( "满" + item.getReduce_price_level() + "元可用");
            view.item_info.setVisibility(View.VISIBLE);
            //折扣券没有门槛
            if ("0".equals(item.getReduce_price_level())) {
                view.item_info.setVisibility(View.GONE);
            }

            //如果选中则改变对应的背景
            if (item.isSelect()) {
                view.item_select_bg.setBackgroundResource(R.mipmap.coupon_orange_select_bg);
            }
        }


        // Runs after the type styling, so a used ("2") or any other non-"1" status turns the
        // background gray whatever the type. Only status "1" keeps the type's colour. The button
        // text always follows the status.
        if ("1".equals(item.getStatus())) {
            view.item_use.setText("立即使用");
        } else if ("2".equals(item.getStatus())) {
            view.item_img_ll.setBackgroundResource(R.mipmap.coupon_gray_bg);
            view.item_use.setText("已使用");
        } else {
            view.item_img_ll.setBackgroundResource(R.mipmap.coupon_gray_bg);
            view.item_use.setText("已过期");
        }

        view.item_title.setText("适用范围：" + item.getTitle());
        // Dashes in both dates become dots, and the two dates are joined by "~"; a null date
        // throws.
        view.item_use_date.setText(item.getActive_sdate().replace("-", ".") + "~" + item.getActive_edate().replace("-", "."));
        view.item_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at tap time against the captured item, so taps on used or expired
                // coupons send nothing.
                if ("1".equals(item.getStatus())) {
                    Message msg = new Message();
                    CouponListActivity activity = (CouponListActivity) context;
                    msg.what = activity.SELECT_RESULT;
                    // The position comes from the bind that created this listener, and each bind
                    // replaces the listener, so it matches the row currently shown.
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }

            }
        });
        return convertView;
    }

    /**
     * 管理item实例类
     */
    class HolderView {
        LinearLayout item_img_ll;
        TextView item_mark;
        TextView item_text;
        TextView item_fold;
        TextView item_use;
        TextView item_title;
        TextView item_info;
        TextView item_use_date;
        RelativeLayout item_select_bg;

        /**
         * Finds every child view once per inflated row and stores itself as the row's tag, which
         * getView reads back on reuse.
         */
        public HolderView(View view) {
            item_img_ll = (LinearLayout) view.findViewById(R.id.item_coupon_img_ll);

            item_mark = (TextView) view.findViewById(R.id.item_coupon_mark);
            item_text = (TextView) view.findViewById(R.id.item_coupon_text);
            item_fold = (TextView) view.findViewById(R.id.item_coupon_fold);
            item_use = (TextView) view.findViewById(R.id.item_coupon_use);
            item_title = (TextView) view.findViewById(R.id.item_coupon_title);
            item_info = (TextView) view.findViewById(R.id.item_coupon_info);
            item_use_date = (TextView) view.findViewById(R.id.item_coupon_use_date);
            item_select_bg = (RelativeLayout) view.findViewById(R.id.item_coupon_select_bg);
            view.setTag(this);
        }
    }
}

/*
 * Each showPopupWindow builds the popup anew. It first closes any popup still showing, then stacks
 * one 50dp white row per item text and a cancel row 8dp below them, in a full-width focusable
 * popup at the bottom of the activity's window. Item texts and the listener are read when the
 * popup is shown, so set them before that call. An outside touch or the cancel row closes the
 * popup without any report.
 */
package com.gartatra.lanxietrip.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at the bottom of the screen with one row per option and a cancel row. Tapping an option
 * closes the popup and reports the option's index.
 */
public class BottomPopupOption {

    private Activity mActivity;
    /**
     * Empty by default, so showing the popup without setItemText gives only the cancel row.
     */
    private String[] mItems = new String[0];
    private onPopupWindowItemClickListener mListener;
    private PopupWindow mPopupWindow;

    public BottomPopupOption(Activity activity) {
        mActivity = activity;
    }

    public void setItemText(String... items) {
        mItems = items;
    }

    public void setItemClickListener(onPopupWindowItemClickListener listener) {
        mListener = listener;
    }

    public void showPopupWindow() {
        dismiss();
        float density = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#eeeeee"));
        for (int i = 0; i < mItems.length; i++) {
            // The captured index is what gets reported: with items A and B, tapping B reports 1.
            // The cancel row is never counted.
            final int position = i;
            TextView item = createRow(mItems[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the report, so a listener that shows it again does
                    // not find the old one still open.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            // A 1px gap lets the grey root background show through as a divider between rows.
            lp.bottomMargin = 1;
            root.addView(item, lp);
        }
        TextView cancel = createRow("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        lp.topMargin = (int) (8 * density);
        root.addView(cancel, lp);

        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(mActivity);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Dialog with a title, a content area and up to three bottom buttons, configured through setters
 * that return the dialog so calls can be chained before show. init binds the views from one layout
 * in the constructor, so every setter works straight away. Each button setter makes its button
 * visible, uses a dismissing listener when none is given, and updates the dividers.
 */
package com.gartatra.lanxietrip.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;

public class MyDialog extends Dialog {
    /**
     * Default action for buttons given no listener: it only closes the dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    LinearLayout llContent;
    TextView tvTitle;
    TextView tvContent;
    TextView tvCancel;
    TextView tvMiddle;
    TextView tvOk;
    View vDivider1;
    View vDivider2;
    ImageView iv_close_dialog;
    View view_divider;
    LinearLayout ll_title;
    LinearLayout llBottom;

    public MyDialog(Context context) {
        super(context,R.style.my_dialog);
        init();
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setContentView(R.layout.my_dialog);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvContent = (TextView) findViewById(R.id.tv_content);

        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvMiddle = (TextView) findViewById(R.id.tv_middle);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        vDivider1 = findViewById(R.id.v_divider_1);
        vDivider2 = findViewById(R.id.v_divider_2);
    }

    public MyDialog setContent(int layoutResID) {
        // Replaces whatever the content area holds with the inflated layout, which is attached to
        // llContent directly.
        llContent.removeAllViews();
        View.inflate(getContext(), layoutResID, llContent);
        return this;
    }

    public MyDialog setTitleText(String text, View.OnClickListener lis) {
        tvTitle.setText(text);
        // A null listener leaves any earlier title listener in place.
        if (lis != null) {
            tvTitle.setOnClickListener(lis);
        }
        return this;
    }

    public MyDialog setTitleTextGravity(int gravity) {
        tvTitle.setGravity(gravity);
        return this;
    }

    public MyDialog setContentText(String content) {
        tvContent.setText(content);
        return this;
    }

    public MyDialog setContentTextGravity(int gravity) {
        tvContent.setGravity(gravity);
        return this;
    }

    public MyDialog setCancel(String text, View.OnClickListener lis) {
        // Visibility is set before setDivider runs, since the divider checks read it.
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
        if (lis != null) {
            tvCancel.setOnClickListener(lis);
        } else {
            tvCancel.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    public MyDialog setMiddle(String text, View.OnClickListener lis) {
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(text);
        if (lis != null) {
            tvMiddle.setOnClickListener(lis);
        } else {
            tvMiddle.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    public MyDialog setOk(String text, View.OnClickListener lis) {
        tvOk.setVisibility(View.VISIBLE);
        tvOk.setText(text);
        tvOk.setOnClickListener(lis);
        if (lis != null) {
            tvOk.setOnClickListener(lis);
        } else {
            tvOk.setOnClickListener(clickListener);
        }
        setDivider();
        return this;
    }

    /**
     * Dividers are only ever turned on, never back off. vDivider1 separates cancel and middle, and
     * vDivider2 goes on when ok is shown beside either other button. So setCancel then setOk
     * lights only vDivider2, while all three buttons light both.
     */
    private void setDivider() {
        if (tvCancel.getVisibility() == View.VISIBLE && tvMiddle.getVisibility() == View.VISIBLE) {
            vDivider1.setVisibility(View.VISIBLE);
        }
        if (tvMiddle.getVisibility() == View.VISIBLE && tvOk.getVisibility() == View.VISIBLE) {
            vDivider2.setVisibility(View.VISIBLE);
        }
        if (tvCancel.getVisibility() == View.VISIBLE && tvOk.getVisibility() == View.VISIBLE) {
            vDivider2.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Loading dialog showing a rotating icon with optional text; showLoadingDialog sets cancelability,
 * starts the rotation and shows it.
 */
package com.gartatra.lanxietrip.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.MyAnimationUtils;

/**
 * 自定义加载中对话框
 */

public class MyLoadingDialog extends Dialog {

    Animation ra_connecting_wifi;
    ImageView loadingView;
    TextView loadingTv;

    public MyLoadingDialog(Context context) {
        super(context, R.style.my_dialog);
        init(context);
    }

    public MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        ra_connecting_wifi = MyAnimationUtils.getRotateAnimation();
        setContentView(R.layout.dialog_loading_account);
        loadingView = (ImageView) findViewById(R.id.wallet_loading_icon);
        loadingTv = (TextView) findViewById(R.id.wallet_loading_text);
    }

    public void showLoadingDialog(String text) {
        // Defaults to cancelable, so the back key and outside taps can close it.
        showLoadingDialog(text, true);
    }

    public void showLoadingDialog(String text, boolean isCancelable) {
        // Both flags follow isCancelable, so false blocks the back key and outside taps alike and
        // the caller must dismiss.
        setCanceledOnTouchOutside(isCancelable);
        setCancelable(isCancelable);
        loadingView.startAnimation(ra_connecting_wifi);
        // Null or empty text keeps whatever the label already shows, either the layout's text or
        // the last message.
        if (!TextUtils.isEmpty(text)) {
            loadingTv.setText(text);
        }
        show();
    }
}

/*
 * Activity that shows contact details and reacts to two taps. onCreate fills three text rows by
 * prefixing fixed labels to string resources and registers itself as the click listener for the
 * back button and the phone row. onClick finishes the screen for back and hands the phone row to a
 * new CallPhoneView.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

/**
 * 联系我们：客服电话、QQ、微信公众号、微博
 */
public class ContactActivity extends Activity implements View.OnClickListener {

    /**
     * The layout must be set before findViewById, or every lookup returns null and the listener
     * and text calls throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.contact_phone_ll).setOnClickListener(this);
        ((TextView) findViewById(R.id.contact_qq_text)).setText("QQ客服：" + getString(R.string.about_qq));
        ((TextView) findViewById(R.id.contact_wechat_text)).setText("微信公众号：" + getString(R.string.about_wechat));
        ((TextView) findViewById(R.id.contact_sina_text)).setText("微博：" + getString(R.string.about_sina));
    }

    /**
     * Only the two views registered in onCreate route here. Any other id matches no case and is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.contact_phone_ll:
                // A new CallPhoneView is made on each tap, so no state carries over between taps.
                new CallPhoneView().initView(this);
                break;
        }
    }

    /**
     * Static entry point that builds an explicit intent with no extras or flags and starts this
     * activity from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }
}

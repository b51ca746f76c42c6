/*
 * Shows an about screen whose text views are filled in initView with the app version and contact
 * strings from resources, and whose clickable rows all route through one onClick switch. Three
 * rows copy a resource string to the clipboard and show a toast. Other rows open a web page, open
 * ContactActivity, or log an event and ask UpdateManager to check for an update. The handler given
 * to that check closes the screen on message 1. MobUtils page and session tracking is paired
 * across onResume and onPause.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UpdateManager;
import com.gartatra.lanxietrip.ui.tabthree.ThreeFragment;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

/**
 * Describe:关于
 */

public class AboutActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";
    private LinearLayout about_qq;
    private LinearLayout about_wechat;
    private LinearLayout aboutt_sina,my_about_bluecrab,
            my_contact,
            my_update;
    private TextView about_sina_text,
            about_qq_text,
            about_wechat_text,
            my_update_text;

    ImageView back;
    private TextView tv_version_name;
    /**
     * Handler passed to UpdateManager.checkUpdate in updateCheck. Only what == 1 acts: it finishes
     * this activity and then sets the static ThreeFragment.isExit flag, and any other code is
     * ignored. The no-argument constructor binds it to the Looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
                ThreeFragment.isExit = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    /**
     * Runs after setContentView in onCreate, because findViewById only finds views in the layout
     * that has already been set. Each row whose listener is set here must have a matching case in
     * onClick, or its clicks do nothing.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        about_qq = (LinearLayout) findViewById(R.id.about_qq);
        about_qq.setOnClickListener(this);

        about_wechat = (LinearLayout) findViewById(R.id.about_wechat);
        about_wechat.setOnClickListener(this);

        aboutt_sina = (LinearLayout) findViewById(R.id.about_sina);
        aboutt_sina.setOnClickListener(this);

        about_sina_text = (TextView) findViewById(R.id.about_sina_text);
        about_sina_text.setText("微博：" + getString(R.string.about_sina));

        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        // The same version name appears twice, here with the prefix "版本：v" and on the update row
        // with "V".
        tv_version_name.setText("版本：v" + AppProperty.getVersionName());

        about_qq_text=(TextView)findViewById(R.id.about_qq_text);
        about_qq_text.setText("QQ号："+getString(R.string.about_qq));

        about_wechat_text=(TextView)findViewById(R.id.about_wechat_text);
        about_wechat_text.setText("微信公众号："+getString(R.string.about_wechat));

        //关于我们
        my_about_bluecrab=(LinearLayout)findViewById(R.id.my_about_bluecrab);
        my_about_bluecrab.setOnClickListener(this);
//版本更新
        my_update=(LinearLayout)findViewById(R.id.my_update);
        my_update.setOnClickListener(this);
        my_update_text=(TextView)findViewById(R.id.my_update_text);
       my_update_text.setText("V"+ AppProperty.getVersionName());
        my_contact=(LinearLayout)findViewById(R.id.my_contact);
        my_contact.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start calls here pair with the end calls in onPause under the same TAG, so each visible
        // period is counted once.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall through and are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.about_qq:
                clickQQ();
                break;
            case R.id.about_wechat:
                clickWechat();
                break;
            case R.id.about_sina:
                clickSina();
                break;
                //关于我们
                case R.id.my_about_bluecrab:
                    StarTravelWebViewActivity.start(this,"http://m.travel.example/app/myInformation?platform=app",
                            "关于示例旅行",false);
                    break;
            case R.id.my_update:
                // The click is logged under id "3-00-3" before the check starts, so it is counted
                // even if the check finds nothing.
                MobUtils.onEvent(this,"3-00-3","版本更新");
                updateCheck();
                break;
            case R.id.my_contact:
                ContactActivity.start(this);
                break;
        }
    }

    private void updateCheck() {
       UpdateManager.getInstance().checkUpdate(this,true,handler);

    }

    private void clickSina() {
        // getSystemService returns android.content.ClipboardManager, which extends the
        // android.text.ClipboardManager imported here, so the cast holds.
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(getString(R.string.about_sina) + "");
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    private void clickQQ() {
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(getString(R.string.about_qq) + "");
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    private void clickWechat() {
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        copy.setText(getString(R.string.about_wechat) + "");
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}

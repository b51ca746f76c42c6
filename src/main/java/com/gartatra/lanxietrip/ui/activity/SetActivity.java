/*
 * Settings screen: it shows the size of the picture and log cache, clears it after a confirm
 * dialog, offers two share popups, opens password change and logs out. The cache size is measured
 * in a runnable posted to tv_cache. Clearing runs on a worker thread that reports back through a
 * Handler made on the main thread. The password row is shown only while a login type is cached,
 * and logout deletes that same key along with the local user info before closing the screen.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.CommentPopupWindow;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.io.File;

import io.rong.imkit.RongIM;

/**
 * 设置
 * 修改登录密码、清除缓存、安全退出
 */
public class SetActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout comment_ll, password_ll, cache_ll, share_ll;
    private TextView user_logout;

    private CommentPopupWindow commentwindow;
    private GoldInvitePopupWindow window;
    /**
     * Rebuilt on each tap of the cache row; the OK and cancel handlers dismiss whichever dialog
     * this field holds at that moment.
     */
    protected MyDialog clearCacheDialog;
    private MyLoadingDialog loadingDialog;
    private TextView tv_cache;
    private String TAG = SetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
        initCacheSize();
    }

    /**
     * Runs after initView, so it blanks the label before the posted runnable fills in the measured
     * size.
     */
    private void initCacheSize() {
        tv_cache.setText("");
    }

    private void initView() {
        loadingDialog = new MyLoadingDialog(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        password_ll = (LinearLayout) findViewById(R.id.password_ll);
        password_ll.setOnClickListener(this);
        // 判断密码修改显不显示

        String login_type = CacheDataManager.getInstance().getData(TravelConstants.KEY_LOGIN_TYPE_CACHE);
        // An empty or missing login type hides the row; logout deletes this key, so the row is
        // hidden the next time the screen is built.
        if (!TextUtil.isEmpty(login_type)) {
            password_ll.setVisibility(View.VISIBLE);
        } else {
            password_ll.setVisibility(View.GONE);
        }
        cache_ll = (LinearLayout) findViewById(R.id.cache_ll);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        // Posted to the view's queue, so the sizes of the picture and log directories are summed
        // on the main thread after onCreate returns, then formatted as one total.
        tv_cache.post(new Runnable() {
            @Override
            public void run() {
                long cacheTotal = CacheDataManager.getDirSize(new File(StarTravelApplication.getSDcardPath() + "/picture"))
                        + CacheDataManager.getDirSize(new File(StarTravelApplication.getSDcardPath() + "/log"));
                String cacheSize = Util.formatFileSize(cacheTotal);
                tv_cache.setText(cacheSize);
                // If the formatter yields ".00B", the label shows "0B" instead.
                if (".00B".equals(cacheSize)) {
                    tv_cache.setText("0B");
                }
            }
        });
        cache_ll.setOnClickListener(this);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);
        share_ll = (LinearLayout) findViewById(R.id.share_ll);
        share_ll.setOnClickListener(this);
        user_logout = (TextView) findViewById(R.id.user_logout);
        user_logout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.password_ll://修改密码
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.cache_ll:// 清除缓存
                createExitDialog();
                break;
            case R.id.comment_ll:// 推荐给朋友
                // The event id and label are reported to MobUtils before the popup is built.
                MobUtils.onEvent(this, "3-00-2", "推荐给朋友");
                showCommentShare(comment_ll);
                break;
            case R.id.share_ll:// 分享
                showShare(share_ll);
                break;
            case R.id.user_logout:// 退出
                logout();
                break;
        }
    }

    // 清除应用缓存
    public void clearAppCache() {
        // The loading dialog stays up until the handler receives the worker's message.
        loadingDialog.showLoadingDialog("正在清除缓存...");
        // Created on the main thread with no looper argument, so handleMessage runs on the main
        // thread and may touch the dialog and tv_cache.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                if (msg.what == 1) {
                    ToastUtil.show("缓存清除成功");
                    tv_cache.setText("0B");
                } else {
                    ToastUtil.show("缓存清除失败");
                }
            }
        };
        // Clears the picture and log directories off the main thread; what is 1 on success and -1
        // if any exception is thrown, and exactly one message is sent in either case.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    CacheDataManager.getInstance();
                    // 清除图片和日志的缓存
                    CacheDataManager.clearAppCacheFile(StarTravelApplication.getSDcardPath() + "/picture",
                            StarTravelApplication.getSDcardPath() + "/log");
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void createExitDialog() {
        clearCacheDialog = new MyDialog(this);
        clearCacheDialog.setTitleText("提示", null);
        clearCacheDialog.setContentText("确定是否清除所有缓存？离线内容及图片会被清除。");
        clearCacheDialog.setOk("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing starts before this dialog is dismissed, and clearAppCache has already
                // shown the loading dialog by then.
                clearAppCache();
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.setCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }


    // 登出
    private void logout() {
        // 用户退出登录，删除本地缓存
        UserAccountManager.getInstance().deleteLocalUserInfo();
        // Order: local account data and the cached login type are removed first, then the RongIM
        // session is ended, then the screen closes.
        CacheDataManager.getInstance().deleteData(TravelConstants.KEY_LOGIN_TYPE_CACHE);
        RongIM.getInstance().logout();
        // 更新登录状态
        setLogoutOneFragment();
    }

    /**
     * 退出登录
     */
    public void setLogoutOneFragment() {
        // Only closes this activity; any exception from finish is printed and ignored.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShare(View view) {
        int netType = NetUtil.getNetType(this);
        // A network type of -1 is treated as offline: a toast is shown and no popup is built.
        if (netType == -1) {
            ToastUtil.show("请检查网络连接");
        } else {
            // Any exception while building or showing the popup is swallowed, so the tap then
            // shows nothing.
            try {
                window = new GoldInvitePopupWindow(this);
                window.setInvite_url("http://m.travelapp.example");
                window.setText("示例旅行-海外司导帮定制，华人专车陪你游");
                window.setFocusable(true);
                window.initShow();
                window.show(view, "share");
            } catch (Exception e) {
            }
        }

    }

    private void showCommentShare(View view) {
        int netType = NetUtil.getNetType(this);
        if (netType == -1) {
            ToastUtil.show("请检查网络连接");
        } else {
            try {
                // A new popup is built on each tap and anchored to the tapped row.
                commentwindow = new CommentPopupWindow(this);
                commentwindow.setFocusable(true);
                commentwindow.initShow();
                commentwindow.show(view);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * Plain launch with no extras and no result expected.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SetActivity.class);
        context.startActivity(starter);
    }
}

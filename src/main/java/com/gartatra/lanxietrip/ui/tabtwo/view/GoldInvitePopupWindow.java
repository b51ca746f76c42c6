/*
 * Shows a bottom sheet of share targets and sends a title, text, invite link and logo to WeChat,
 * QQ, QZone, Sina Weibo or the clipboard. A caller constructs it, calls initShow to inflate the
 * layout and wire the grid adapter, may change the content through the setters, and then calls
 * show with an entry type. A tap on a grid cell goes through listener. The listener starts the
 * fade-out, logs an analytics event tagged by the entry type and calls the matching share method.
 * ShareSDK results come back through the PlatformActionListener callbacks, which post messages via
 * UIHandler so that handleMessage shows the toasts.
 */
package com.gartatra.lanxietrip.ui.tabtwo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.GoldInviteAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.util.WxShareComments;
import com.gartatra.lanxietrip.utils.ImageUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldInvitePopupWindow extends PopupWindow implements PlatformActionListener, View.OnClickListener, Handler.Callback {

    private Activity mActivity;

    private String TAG = GoldInvitePopupWindow.class
            .getSimpleName();

    GridView invite_grid;
    private GoldInviteAdapter adapter;
    /**
     * Grid labels in display order. listener matches a click against these exact strings, so
     * renaming an entry here needs the same change there.
     */
    private List<String> list = new ArrayList<String>();
    RelativeLayout invite_main;
    ImageView invite_close;
    /**
     * Set by show and read with equals by listener and shareWechat, so show must never be given
     * null.
     */
    private String enterType = "";

    private String logo_url = "http://share.example/";//分享图标链接
    private String text = "云途出行-海外司导帮定制，华人专车陪你游";//分享内容
    private String title = "云途出行";//分享标题

    /**
     * Sent by the WeChat, QQ and Weibo paths and copied by the copy-link entry; replaced through
     * setInvite_url.
     */
    private String invite_url = "http://share.example/";

    private String invite_code = "";

    private String downloadUrl = "http://share.example/";


    private Platform.ShareParams shareParams;

    public GoldInvitePopupWindow(Activity activity) {
        super();
        this.mActivity = activity;
        // 初始化参数
        ShareSDK.initSDK(activity);
        // The order of these adds fixes the order of the grid cells, since the adapter is built
        // from this list.
        list.add("微信好友");
        list.add("微信朋友圈");
        list.add("QQ空间");
        list.add("QQ好友");
        list.add("微博");
        list.add("复制链接");

    }

    /**
     * Must run before show, because it sets the content view and the invite_main field that the
     * fade-in and clickDismiss depend on.
     */
    public void initShow() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.activity_gold_invite, null);
        invite_grid = (GridView) view.findViewById(R.id.invite_grid);
        invite_main = (RelativeLayout) view.findViewById(R.id.gold_invite_main);
        invite_main.setOnClickListener(this);
        invite_close = (ImageView) view.findViewById(R.id.invite_close);
        invite_close.setOnClickListener(this);
        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ActivityAnimBottom);
        // The window itself is fully transparent, and the dimming comes from invite_main's own
        // background, which alphaBackgroud animates.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                clickDismiss();
            }
        });
        initView();

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        // 监听菜单的返回键
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN, so one back press starts one fade-out. Returning true
                // for every key and action consumes all key events that reach this view.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        clickDismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView() {
        initShare();
        adapter = new GoldInviteAdapter(mActivity, list);
        invite_grid.setAdapter(adapter);
        adapter.setInviteEvent(listener);
        // Waits 160 ms after setup before starting the backdrop darkening.
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaBackgroud(0);
            }
        }, 160);
    }

    private void initShare() {
        ShareParams sp = new ShareParams();
        sp.setShareType(1);

        sp.setShareType(4);

        sp.setTitle(text);
        sp.setText(text);
        sp.setUrl(invite_url);

        sp.setImageUrl(logo_url);

        shareParams = sp;
    }

    /**
     * Darkens the backdrop in ten steps, 30 ms apart, by posting itself again. For counts 0 to 9
     * the colour string runs from "#00000000" to "#90000000": black with alpha byte 0x00 up to
     * 0x90. For example, counts 5 gives "#50000000", alpha 0x50, which is 80 of 255. The chain
     * stops when counts reaches 10, about 300 ms after the first step.
     */
    private void alphaBackgroud(final int count) {
        final int counts = count;
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (counts <= 9) {
                    invite_main.setBackgroundColor(Color.parseColor("#"
                            + counts + "0000000"));
                    alphaBackgroud(counts + 1);
                }
            }
        }, 30);
    }

    /**
     * 微信分享
     */
    private void shareWechat(final int scen) {
        if (!WxShareComments.checkIsWXAppInstalled()) {
            UIToast("您还未安装微信，请下载安装后分享");
            return;
        }

        // For the "stroke" and "share" entries the link is sent with a null thumbnail. Every other
        // entry loads the logo first and shares only when loading completes, so a failed load
        // sends nothing and only shows a toast.
        if (enterType.equals("stroke") || enterType.equals("share")) {
            WxShareComments.wechatShareFriend(scen, invite_url, null, title, text);
        } else {
            ImageLoaderManager.getInstance().loadImage(logo_url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ToastUtil.show("分享失败");
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // scen passes straight through: listener uses 0 for a WeChat friend and 1 for
                    // Moments.
                    WxShareComments.wechatShareFriend(scen, invite_url,
                            ImageUtils.compressImageBySize(bitmap, 80, 80), title, text);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

    }

    /**
     * QQ 分享
     */
    private void shareQQ(String name) {
        // Builds fresh params on each call. name selects the ShareSDK platform, "QQ" or "QZone",
        // and the result comes back through this class's onComplete, onCancel and onError.
        ShareParams sp = new ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(invite_url); // 标题的超链接
        sp.setText(text);
        sp.setImageUrl(logo_url);
        sp.setComment("我对此分享内容的评论");
        sp.setSite(title);
        sp.setSiteUrl(invite_url);
        Platform qq = ShareSDK.getPlatform(mActivity, name);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * 微博分享
     */
    private void shareSina() {
        // 新浪微博
        ShareParams sp = new ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(invite_url); // 标题的超链接
        // Weibo gets the link inside the body text, as text, then a space, then invite_url.
        sp.setText(text + " " + invite_url);
        sp.setImageUrl(logo_url);
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeibo.setPlatformActionListener(this);
        sinaWeibo.share(sp);
    }

    /**
     * type drives two things. For analytics labels, "find", "stroke" and "myself" map to screen
     * names and any other value gives an empty label. For WeChat, "stroke" and "share" skip the
     * thumbnail. The popup sits at the bottom centre of the anchor's window with zero offset.
     */
    public void show(View anchor, String type) {
        this.enterType = type;
        this.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_close:
                clickDismiss();
                break;
        }
    }

    /**
     * Clears the backdrop at once and dismisses 200 ms later. If initShow never ran, invite_main
     * is null and nothing happens.
     */
    private void clickDismiss() {
        if (invite_main != null) {
            invite_main.setBackgroundColor(Color.parseColor("#00000000"));
            invite_main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);
        }
    }

    /**
     * Receives grid clicks from the adapter and starts the dismissal before sharing, so the sheet
     * closes whatever the share outcome. With enterType "stroke" and a tap on "微博", the event
     * "2-05-12" is logged with "行程界面-分享微博".
     */
    public GoldInviteAdapter.InviteEventClick listener = new GoldInviteAdapter.InviteEventClick() {

        @Override
        public void onClick(String name) {
            clickDismiss();
            String typeStr = "";
            if (enterType.equals("find")) {
                typeStr = "POI详情界面";
            } else if (enterType.equals("stroke")) {
                typeStr = "行程界面";
            } else if (enterType.equals("myself")) {
                typeStr = "我的界面";
            }
            if (name.equals("微信好友")) {
                MobUtils.onEvent(mActivity, "2-05-8", typeStr + "-分享微信好友");
                shareWechat(0);
            } else if (name.equals("微信朋友圈")) {
                MobUtils.onEvent(mActivity, "2-05-9", typeStr + "-分享微信朋友圈");
                shareWechat(1);
            } else if (name.equals("QQ好友")) {
                MobUtils.onEvent(mActivity, "2-05-11", typeStr + "-分享QQ好友");
                shareQQ("QQ");
            } else if (name.equals("QQ空间")) {
                MobUtils.onEvent(mActivity, "2-05-10", typeStr + "-分享QQ空间");
                // The QZone entry checks for the QQ client before sharing.
                if (Util.isQQClientAvailable(mActivity))
                    shareQQ("QZone");
                else
                    ToastUtil.show("你还未安装QQ,请下载安装后分享");

            } else if (name.equals("微博")) {
                MobUtils.onEvent(mActivity, "2-05-12", typeStr + "-分享微博");
                shareSina();
            } else if (name.equals("复制链接")) {
                MobUtils.onEvent(mActivity, "2-05-13", typeStr + "-复制链接");
                // The cast to the older android.text.ClipboardManager works because the service
                // returns android.content.ClipboardManager, which extends it.
                android.text.ClipboardManager copy = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText("" + invite_url);
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();  //第一个参数是上下文对象  第二个参数是显示的文字   第三个参数是显示多长时间
            }
        }
    };

    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:
                UIToast("分享取消");
                break;
            case 1:
                UIToast("分享成功");
                dismiss();
                // 成功
                break;
            case 2:
                // 失败
                UIToast("分享失败");
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Posts a message instead of toasting here, so the toast is shown from handleMessage
        // through UIHandler.
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        android.os.Message msg = new android.os.Message();
        msg.what = 2;
        UIHandler.sendMessage(msg, this);
    }

    private void UIToast(String title) {
        Toast.makeText(mActivity, title, Toast.LENGTH_SHORT).show();
    }

    public String getLogo_url() {
        return logo_url;
    }

    /**
     * The share methods read this field when they run, so a new value applies to each later share
     * without calling initShow again.
     */
    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }
}

/*
 * Bottom popup listing the app stores found on the device; tapping one opens a fixed app's store
 * page in that store. Calls must go in order: the constructor fills the store list, initShow
 * builds the view and adapter, then show. Once set up, the main layout fades to a dark tint.
 * Closing by back key or the close button clears the tint before dismissing.
 */
package com.gartatra.lanxietrip.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.adapter.ScoreCommentAdapter;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分弹窗
 */
public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {

    private String TAG = "CommentPopupWindow";

    private Activity mActivity;

    GridView invite_grid;
    private ScoreCommentAdapter adapter;
    private List<String> list = new ArrayList<>();
    RelativeLayout invite_main;
    ImageView invite_close;
    private ArrayList<String> filterInstallApps;

    /**
     * The tapped name is a market package. When Util.isAvilible passes for it, the fixed package's
     * store page opens in that market; otherwise a toast is shown.
     */
    public ScoreCommentAdapter.InviteEventClick listener = new ScoreCommentAdapter.InviteEventClick() {
        @Override
        public void onClick(String name) {
            if (Util.isAvilible(mActivity, name)) {
                launchAppDetail("com.gartatra.lanxietrip.guide", name);
            } else {
                ToastUtil.show("未安装应用");
            }
        }
    };

    public CommentPopupWindow(Activity activity) {
        super();
        mActivity = activity;
        // Read once here, so stores installed later are not listed.
        ArrayList<String> installApps = Util.getInstallAppMarkets(activity);
        list.addAll(installApps);
    }

    /**
     * Must run before show, since it sets the content view and the full-width, content-height
     * size.
     */
    public void initShow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_gold_invite, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText("请选择打分评价平台");
        invite_grid = (GridView) view.findViewById(R.id.invite_grid);
        invite_main = (RelativeLayout) view.findViewById(R.id.gold_invite_main);
        invite_main.setOnClickListener(this);
        invite_close = (ImageView) view.findViewById(R.id.invite_close);
        invite_close.setOnClickListener(this);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ActivityAnimBottom);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        initView();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Consumes every key event: back on key-down closes with the fade, and all other keys and
        // key-up events are swallowed without action.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            clickDismiss();
                            return true;
                        default:
                            return true;
                    }
                } else {
                    return true;
                }
            }
        });
    }

    private void initView() {
        adapter = new ScoreCommentAdapter(mActivity, list);
        invite_grid.setAdapter(adapter);
        adapter.setInviteEvent(listener);
        // The fade starts 160 ms after setup; with ten 30 ms steps it reaches its final tint about
        // 460 ms in.
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaBackgroud(0);
            }
        }, 160);
    }

    /**
     * Steps the tint by posting itself every 30 ms. For example, counts 3 builds "#30000000",
     * black at alpha 0x30. The chain stops once counts passes 9, leaving "#90000000".
     */
    private void alphaBackgroud(final int counts) {
        invite_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (counts <= 9) {
                    invite_main.setBackgroundColor(Color.parseColor("#" + counts + "0000000"));
                    alphaBackgroud(counts + 1);
                }
            }
        }, 30);
    }

    /**
     * 打开应用
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        // Builds a market details link for appPkg, pinned to marketPkg when one is given,
        // otherwise left for the system to resolve. An empty appPkg does nothing. Any exception
        // from starting it, such as no app handling the link, is printed and swallowed.
        try {
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示弹出窗口
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
    }


    @Override
    public void onClick(View view) {
        // The main layout also routes its clicks here but matches no case, so taps on it are
        // consumed without closing.
        switch (view.getId()) {
            case R.id.invite_close:
                clickDismiss();
                break;
        }

    }

    private void clickDismiss() {
        // Skipped when initShow never ran; otherwise the tint is cleared at once and the window is
        // dismissed 50 ms later.
        if (invite_main != null) {
            invite_main.setBackgroundColor(Color.parseColor("#00000000"));
            invite_main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 50);
        }
    }

    private void UIToast(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }
}

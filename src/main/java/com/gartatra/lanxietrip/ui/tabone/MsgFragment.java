/*
 * Hosts three message sub-pages (chat list, broadcast, notification) and switches between them
 * with a row of tab labels plus an edit label. Label clicks go through onClick to one handler per
 * tab. Each handler restyles the labels and calls changePage, which adds or shows the target in
 * msgLayout, while setNowFragment hides the previous one. currentTab remembers the chosen tab
 * across login detours: onResume replays a click on that tab, falling back to broadcast when no
 * user is logged in. The notification child reports edit-label visibility back through myHandler.
 */
package com.gartatra.lanxietrip.ui.tabone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.MsgRefreshInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.fragment.MsgBroadcastFragment;
import com.gartatra.lanxietrip.ui.view.fragment.MsgGuideFragment;
import com.gartatra.lanxietrip.ui.view.fragment.MsgNotificationFragment;
import com.gartatra.lanxietrip.utils.MobUtils;

public class MsgFragment extends BaseTabFragment implements View.OnClickListener {
    private static final String TAG = "MsgFragment";
    private View rootView;
    private FragmentManager mFragmentManager;
    /**
     * The child last passed to setNowFragment. It is null until the first switch, and the handlers
     * test it with instanceof to avoid switching again.
     */
    private Fragment currentFragment;
    /**
     * Index 0 is chat list, 1 broadcast and 2 notification, matching the values of currentTab.
     */
    public Fragment[] fragments;

    /**
     * Starts at 1 (broadcast), the only tab whose handler needs no login.
     */
    public int currentTab = 1;

    //修改通知tab的编辑状态的
    public static final int KEY_EDIT_STATU = 29715;

    private TextView msg_tab_guide, msg_tab_notifcation, msg_tab_broadcast;

    private TextView edit_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused. A reused view must first be
        // detached from its old parent, because a View can have only one parent and adding it
        // again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg, null);
            init();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init() {
        //编辑 Tv
        edit_tv = (TextView) rootView.findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(this);

        msg_tab_guide = (TextView) rootView.findViewById(R.id.msg_tab_guide);
        msg_tab_guide.setOnClickListener(this);
        msg_tab_notifcation = (TextView) rootView.findViewById(R.id.msg_tab_notification);
        msg_tab_notifcation.setOnClickListener(this);
        msg_tab_broadcast = (TextView) rootView.findViewById(R.id.msg_tab_broadcast);
        msg_tab_broadcast.setOnClickListener(this);
        // Children go through the activity's fragment manager into msgLayout, not through this
        // fragment's child manager.
        mFragmentManager = getActivity().getSupportFragmentManager();
        fragments = new Fragment[3];
        fragments[0] = MsgGuideFragment.newInstance();
        fragments[1] = MsgBroadcastFragment.newInstance();
        // myHandler is already non-null here, because field initializers run at construction,
        // before onCreateView calls init.
        fragments[2] = MsgNotificationFragment.newInstance(myHandler);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                //编辑按钮
                onClickEidtBtn();
                break;
            case R.id.msg_tab_guide:
                //聊天列表
                onClickChatListBtn();
                break;

            case R.id.msg_tab_broadcast:
                //广播
                onClickBroadcastBtn();
                break;

            case R.id.msg_tab_notification:
                //通知
                onClickNotificationBtn();

                break;
        }
    }


    /**
     * 编辑按钮被点击
     */
    private void onClickEidtBtn() {
        // The label text itself holds the state. Edit switches to Cancel and sends status 0, and
        // Cancel switches back and sends 1. With any other text, status keeps that text.
        String status = edit_tv.getText().toString();
        MsgRefreshInfo msgRefreshInfo = new MsgRefreshInfo();
        msgRefreshInfo.setTab_tag("");
        if ("编辑".equals(status)) {
            msgRefreshInfo.setStatus("0");
            status = "0";
            edit_tv.setText("取消");
        } else if ("取消".equals(status)) {
            msgRefreshInfo.setStatus("1");
            status = "1";
            edit_tv.setText("编辑");
        }

        // Only the notification child receives the status; on the other tabs the label just
        // toggles.
        if (currentFragment instanceof MsgNotificationFragment) {
            ((MsgNotificationFragment) currentFragment).update("", status);
        }
    }


    /**
     * 聊天列表
     */

    private void onClickChatListBtn() {
        // When logged out, currentTab is set to this tab before opening login. On resume the
        // replayed click then retries this tab, or onResume falls back to broadcast if still
        // logged out.
        if (!UserAccountManager.getInstance().isLogin()) {
            currentTab = 0;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("whereToGo", -1);
            getActivity().startActivity(intent);
        } else {
            // The label is hidden on this tab and reset to Edit, so a pending Cancel state does
            // not carry over.
            edit_tv.setVisibility(View.GONE);

            edit_tv.setText("编辑");
            msg_tab_guide.setTextColor(Color.parseColor("#ff5d1e"));
            msg_tab_notifcation.setTextColor(Color.parseColor("#666666"));
            msg_tab_broadcast.setTextColor(Color.parseColor("#666666"));


            msg_tab_guide.setBackgroundResource(R.mipmap.tab_indicator_icon);
            msg_tab_notifcation.setBackgroundResource(R.color.White);
            msg_tab_broadcast.setBackgroundResource(R.color.White);
            // Switching and refreshing happen only when another child is showing; clicking the
            // current tab again only restyles.
            if (!(currentFragment instanceof MsgGuideFragment)) {
                changePage(fragments[0]);
                currentTab = 0;
                // This is checked again after changePage, because currentFragment changes only if
                // the child was newly added or had been hidden.
                if (currentFragment instanceof MsgGuideFragment) {
                    ((MsgGuideFragment) currentFragment).update();
                }
            }
        }
    }

    /**
     * 广播
     */
    private void onClickBroadcastBtn() {
        // There is no login check here, which is why onResume can fall back to this tab.
        edit_tv.setVisibility(View.GONE);

        edit_tv.setText("编辑");
        msg_tab_guide.setTextColor(Color.parseColor("#666666"));
        msg_tab_notifcation.setTextColor(Color.parseColor("#666666"));
        msg_tab_broadcast.setTextColor(Color.parseColor("#ff5d1e"));


        msg_tab_guide.setBackgroundResource(R.color.White);
        msg_tab_notifcation.setBackgroundResource(R.color.White);
        msg_tab_broadcast.setBackgroundResource(R.mipmap.tab_indicator_icon);

        if (!(currentFragment instanceof MsgBroadcastFragment)) {
            changePage(fragments[1]);
            currentTab = 1;
            if (currentFragment instanceof MsgBroadcastFragment) {
                ((MsgBroadcastFragment) currentFragment).update();
            }
        }


    }

    /**
     * 消息通知
     */
    private void onClickNotificationBtn() {

        if (!UserAccountManager.getInstance().isLogin()) {
            currentTab = 2;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("whereToGo", -1);
            getActivity().startActivity(intent);
        } else {
            // The label's visibility is not set here; the notification child drives it through
            // myHandler.
            edit_tv.setText("编辑");

            msg_tab_guide.setTextColor(Color.parseColor("#666666"));
            msg_tab_notifcation.setTextColor(Color.parseColor("#ff5d1e"));
            msg_tab_broadcast.setTextColor(Color.parseColor("#666666"));


            msg_tab_guide.setBackgroundResource(R.color.White);
            msg_tab_notifcation.setBackgroundResource(R.mipmap.tab_indicator_icon);
            msg_tab_broadcast.setBackgroundResource(R.color.White);
            if (!(currentFragment instanceof MsgNotificationFragment)) {
                changePage(fragments[2]);
                currentTab = 2;
                if (currentFragment instanceof MsgNotificationFragment) {
                    ((MsgNotificationFragment) currentFragment).update("refresh_view", "");
                }
            }
        }


    }

    /**
     * 切换页签
     */
    public synchronized void changePage(Fragment nowFragment) {
        // A child that is not yet added is added and told to start loading exactly once, so each
        // page passed here must implement MainActivity.StartToLoadData or the cast throws
        // ClassCastException. A hidden child is only shown, and an added, visible child causes no
        // change.
        if (!nowFragment.isAdded()) {
            // commitAllowingStateLoss lets the switch commit even after state is saved, at the
            // cost of the change being lost if the activity is restored.
            mFragmentManager.beginTransaction().add(R.id.msgLayout, nowFragment).commitAllowingStateLoss();
            MainActivity.StartToLoadData startToLoadData = (MainActivity.StartToLoadData) nowFragment;
            startToLoadData.start();
            setNowFragment(nowFragment);
        } else if (nowFragment.isHidden()) {
            mFragmentManager.beginTransaction().show(nowFragment).commitAllowingStateLoss();
            setNowFragment(nowFragment);
        }
    }


    /**
     * 隐藏上一个tab并记录当前tab
     */
    private void setNowFragment(final Fragment fragment) {
        // The hide is its own transaction, committed after the add or show; on the first switch
        // there is nothing to hide.
        if (currentFragment != null) {
            mFragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment is shown again, only the visible child is refreshed, chosen by
        // currentTab. The instanceof check skips the refresh on a mismatch, for example when
        // currentTab is 0 after a login detour while broadcast is still showing.
        if (!hidden) {
            switch (currentTab) {
                case 0:
                    if (currentFragment instanceof MsgGuideFragment) {
                        ((MsgGuideFragment) currentFragment).update();
                    }
                    break;
                case 1:
                    if (currentFragment instanceof MsgBroadcastFragment) {
                        ((MsgBroadcastFragment) currentFragment).update();
                    }
                    break;
                case 2:
                    if (currentFragment instanceof MsgNotificationFragment) {
                        ((MsgNotificationFragment) currentFragment).update("notification_tab", "");
                    }
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobUtils.onPageStart("MsgFragment");
        // Being logged out forces broadcast, so a pending login-gated tab is dropped. Each case
        // replays a click, which runs the full handler including restyling.
        if (!UserAccountManager.getInstance().isLogin()) {
            currentTab = 1;
        }
        switch (currentTab) {
            case 0:
                msg_tab_guide.performClick();
                break;
            case 1:
                msg_tab_broadcast.performClick();
                break;
            case 2:
                msg_tab_notifcation.performClick();
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd("MsgFragment");
    }


    //对外接口
    public <T> T findViewById(int id) {
        // Unchecked cast: the type comes from the caller's target, so a mismatch fails with
        // ClassCastException at the call site. It needs rootView, which exists only after
        // onCreateView.
        return (T) rootView.findViewById(id);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case KEY_EDIT_STATU:
                    String edit_statu = (String) msg.obj;
                    // Only the exact string 1 shows the edit label; any other value, including
                    // null, hides it.
                    if ("1".equals(edit_statu)) {
                        edit_tv.setVisibility(View.VISIBLE);
                    } else {
                        edit_tv.setVisibility(View.GONE);
                    }
                    break;

            }

            super.handleMessage(msg);
        }
    };


}

/*
 * Hosts the five bottom tabs in one RadioGroup. TAB_IDS and the fragments array share the same
 * index order, and the "tab" intent extra selects by that index. Checking a radio button leads to
 * changePage, which adds a fragment the first time it is shown and only shows or hides it
 * afterwards. A handler passed to UpdateManager exits the app on message 1 and forwards 1001 to
 * IndexFragment.
 */
package com.gartatra.lanxietrip.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UpdateManager;
import com.gartatra.lanxietrip.ui.tabindex.IndexFragment;
import com.gartatra.lanxietrip.ui.tabone.MsgFragment;
import com.gartatra.lanxietrip.ui.tabthree.ThreeFragment;
import com.gartatra.lanxietrip.ui.tabtwo.TwoFragment;
import com.gartatra.lanxietrip.ui.view.fragment.TravelCustomFragment;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

/**
 * 主界面：底部页签 首页、行程、发现、消息、我的
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static reference to the live instance, cleared in exit().
     */
    public static MainActivity mainActivity;

    /** 页签第一次显示时加载数据 */
    public interface StartToLoadData {
        void start();
    }

    /**
     * The positions here must match the fragments array built in onCreate.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_index, R.id.main_tab_stroke, R.id.main_tab_find, R.id.main_tab_msg, R.id.main_tab_me};

    public RadioGroup mTabRadioGroup;
    private Fragment[] fragments;
    private Fragment currentFragment;
    private FragmentManager mFragmentManager;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://强制更新被取消
                    exit();
                    break;
                // This forwards the same code, 1001, to IndexFragment's own handler.
                case 1001://刷新消息红点
                    IndexFragment.getInstance().handler.sendEmptyMessage(1001);
                    break;
            }
        }
    };

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the tab through
        // onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        mFragmentManager = getSupportFragmentManager();
        // After a state restore, the fragments recreated by the system are removed so that new
        // instances can be added without stacking over old ones. executePendingTransactions
        // applies the removal before the new adds.
        if (savedInstanceState != null && mFragmentManager.getFragments() != null) {
            FragmentTransaction restored = mFragmentManager.beginTransaction();
            for (Fragment f : mFragmentManager.getFragments()) {
                if (f != null) {
                    restored.remove(f);
                }
            }
            restored.commit();
            mFragmentManager.executePendingTransactions();
        }
        // The array order is index, stroke, find, msg, me, matching TAB_IDS.
        fragments = new Fragment[]{IndexFragment.getInstance(), TravelCustomFragment.newInstance(), new TwoFragment(), new MsgFragment(), new ThreeFragment()};
        mTabRadioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        mTabRadioGroup.setOnCheckedChangeListener(this);
        selectTab(getIntent());
        // The handler is passed so the update check can send message 1 back to it.
        UpdateManager.getInstance().checkUpdate(this, false, handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // The tab index must be 0 to 4, or TAB_IDS throws.
        int tab = intent.getIntExtra("tab", 0);
        // RadioGroup.check fires no listener for the id that is already checked, so that case
        // calls changePage directly.
        if (mTabRadioGroup.getCheckedRadioButtonId() == TAB_IDS[tab]) {
            changePage(fragments[tab]);
        } else {
            mTabRadioGroup.check(TAB_IDS[tab]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && fragments[i] != null) {
                changePage(fragments[i]);
            }
        }
    }

    /**
     * 切换页签：第一次添加并加载数据，之后显示隐藏
     */
    private void changePage(Fragment nowFragment) {
        // Reselecting the visible fragment does nothing.
        if (nowFragment == currentFragment) {
            return;
        }
        if (!nowFragment.isAdded()) {
            // commitAllowingStateLoss avoids an exception when a tab switch happens after state
            // has been saved.
            mFragmentManager.beginTransaction().add(R.id.main_content, nowFragment).commitAllowingStateLoss();
            // start() runs right after an asynchronous commit, so the fragment's views may not
            // exist yet. ThreeFragment handles this by skipping refresh until user_name is set.
            if (nowFragment instanceof StartToLoadData) {
                ((StartToLoadData) nowFragment).start();
            }
        } else {
            mFragmentManager.beginTransaction().show(nowFragment).commitAllowingStateLoss();
        }
        // The old tab is hidden, not removed, so its view and state survive until it is shown
        // again.
        if (currentFragment != null) {
            mFragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        currentFragment = nowFragment;
    }

    /**
     * 退出应用
     */
    public void exit() {
        mainActivity = null;
        finish();
    }
}

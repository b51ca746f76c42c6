/*
 * Base for fragments hosted by MainActivity: it builds a shared frame once (hidden status bar,
 * title bar, center container), passes the root to initView, and reuses that same view later
 * because the instance is retained. MainActivity triggers loading through start(). startLoadData
 * calls loadData once onCreate has finished; otherwise it reposts itself every 300 ms through a
 * MyHandler until the flag is set.
 */
package com.gartatra.lanxietrip.ui.tabtwo.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.view.ChildTitleView;
import com.gartatra.lanxietrip.utils.DLog;

import java.lang.ref.WeakReference;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements MainActivity.StartToLoadData {

    private static final String TAG = "BaseFragment";

    protected MyHandler handler;

    /**
     * Static, so it holds no implicit reference to the fragment; the activity is reached only
     * through a WeakReference, which handleMessage checks for null.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
        }
    }

    protected RelativeLayout centerViewLayout = null;
    protected ChildTitleView titleBarView = null;
    /**
     * Set true at the end of onCreate and never cleared in this class; startLoadData polls it to
     * decide between loading now and retrying.
     */
    protected boolean isOnCreateFinish = false;


    private RelativeLayout baseView;

    protected MainActivity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MainActivity, so subclasses may only be
        // attached there.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as baseView across configuration changes, which
        // is what lets onCreateView reuse the cached root.
        this.setRetainInstance(true);
        isOnCreateFinish = true;
    }


    @Override
    public void start() {
        startLoadData();
    }

    /**
     * Fragment的onCreate完成后加载数据，否则延迟重试
     */
    protected void startLoadData() {
        // Example: if start() arrives before onCreate, the retry runs at 300 ms, again at 600 ms,
        // and so on; loadData runs on the first attempt after the flag turns true.
        if (isOnCreateFinish) {
            loadData();
        } else {
            DLog.v(TAG, "延迟加载");
            if (handler == null) {
                // Created lazily and then reused, so every retry posts through the same handler.
                handler = new MyHandler(getActivity());
            }
            // 发送延时消息，延迟启动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoadData();
                }
            }, 300);
        }
    }


    protected abstract void loadData();


    protected void setCenterView(int layoutId) {
        // Only valid after onCreateView has set centerViewLayout.
        View.inflate(getActivity(), layoutId, centerViewLayout);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (baseView == null) {
            // Later calls skip this branch and return the cached view, so initView runs only once
            // per retained instance.
            baseView = (RelativeLayout) inflater.inflate(R.layout.fragment_base, null);

            baseView.findViewById(R.id.baseStatusBarView).setVisibility(View.GONE);
            centerViewLayout = (RelativeLayout) baseView.findViewById(R.id.baseCenterView);
            titleBarView = (ChildTitleView) baseView.findViewById(R.id.baseMarketTitleBarView);

            initView(baseView);
        } else {
            // A reused root may still be attached to the old container; detaching it first avoids
            // the IllegalStateException raised when a view that already has a parent is added
            // again.
            ViewGroup parent = (ViewGroup) baseView.getParent();
            if (parent != null) {
                parent.removeView(baseView);
            }
        }
        // Unlike initView, setListener runs on every onCreateView, including reuse of the cached
        // root.
        setListener();
        return baseView;
    }

    protected void setCenterViewLayoutVisibity(boolean isvisable) {
        // Unlike the title-bar toggle there is no null check here, so this requires onCreateView
        // to have run.
        if (isvisable) {
            centerViewLayout.setVisibility(View.VISIBLE);
        } else {
            centerViewLayout.setVisibility(View.GONE);
        }
    }


    protected void setTitleBarViewVisibility(boolean isVisibility) {
        if (titleBarView != null) {
            if (isVisibility) {
                titleBarView.setVisibility(View.VISIBLE);
            } else {
                titleBarView.setVisibility(View.GONE);
            }
        }
    }

    protected void setListener() {

    }

    /**
     * 对View的初始化
     *
     * @param rootView 上面是设置的通用顶部和通用的状态bar
     *                 子类中需要将自己的视图的initView方法中，把这个根视图填充进去
     */
    protected abstract void initView(RelativeLayout rootView);

}

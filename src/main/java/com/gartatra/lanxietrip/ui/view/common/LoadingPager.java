/*
 * A FrameLayout that stacks one child per page state (loading, no data, success, error, no
 * network) and shows only the child that matches the current PagerState. The constructor asks the
 * factory methods for each view, adds the non-null ones, and applies the initial LOADING state.
 * Callers then switch pages with refreshView. Subclasses must supply the success view and may
 * replace the default footer-style views. setSuccessView and setLoadingView swap a child later and
 * reapply the current state.
 */
package com.gartatra.lanxietrip.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartatra.lanxietrip.R;

public abstract class LoadingPager extends FrameLayout {

    public enum PagerState {
        /**
         * refreshView compares the enum constants and never reads these int values. HIDE_ALL_VIEW
         * matches no child, so it makes every view INVISIBLE.
         */
        LOADING(0), NO_DATA(1), SUCCESS(2), ERROR(3), NOT_NET_WORK(4), HIDE_ALL_VIEW(5);

        private int state = 0;

        private PagerState(int state) {
            this.state = state;
        }

        public int getValue() {
            return this.state;
        }
    }

    private static final String TAG = "LoadingPager";
    private View errorView;
    private View loadingView;
    private View noDataView;
    private View successView;
    private View notNetWorkView;
    /**
     * 切换UI的Key
     */
    private PagerState mState = PagerState.LOADING;

    public LoadingPager(Context context) {
        super(context);
        initView();
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from both constructors, so every create method, including a subclass's
     * createSuccessView, runs before the subclass constructor body and cannot rely on that
     * subclass's fields.
     */
    private void initView() {
        /**
         * 根据状态，再添加对象的View
         */

        // 创建加载错误
        // 创建成功的View,抽象方法
        noDataView = createNoDataView();
        successView = createSuccessView();
        loadingView = createLoadingView();
        errorView = createErrorView();
        notNetWorkView = createNotNetWorkView();

        if (noDataView != null) {
            // 添加到帧布局中
            addView(noDataView);
        }

        if (successView != null) {
            // 添加到帧布局中
            addView(successView);
        }

        if (loadingView != null) {
            // 添加到帧布局中
            addView(loadingView);
        }

        if (errorView != null) {
            // 添加到帧布局中
            addView(errorView);
        }

        if (notNetWorkView != null) {
            // 添加到帧布局中
            addView(notNetWorkView);
        }

        // 根据状态刷新页面显示
        refreshView(mState);
    }

    // 根据状态，显示相应界面.
    public void refreshView(PagerState state) {
        mState = state;

        if (noDataView != null) {
            // Null views are skipped, so a factory that returns null removes that state's page.
            // For example, with ERROR only errorView is VISIBLE and the other four are INVISIBLE,
            // which still take up space in the frame.
            noDataView.setVisibility(mState == PagerState.NO_DATA ? View.VISIBLE : View.INVISIBLE);
        }

        if (successView != null) {
            successView.setVisibility(mState == PagerState.SUCCESS ? View.VISIBLE : View.INVISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(mState == PagerState.LOADING ? View.VISIBLE : View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(mState == PagerState.ERROR ? View.VISIBLE : View.INVISIBLE);
        }
        if (notNetWorkView != null) {
            notNetWorkView.setVisibility(mState == PagerState.NOT_NET_WORK ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 创建正在加载界面
     *
     * @return
     */
    protected View createLoadingView() {
        // With a null parent, the layout's root layout_ attributes are dropped, and addView gives
        // the view FrameLayout's default match-parent params.
        View view = View.inflate(getContext(), R.layout.item_footer_loading, null);
        return view;
    }

    /**
     * 创建错误界面
     *
     * @return
     */
    protected View createErrorView() {
        return View.inflate(getContext(), R.layout.item_footer_error, null);
    }

    /**
     * 创建没有数据界面
     *
     * @return
     */
    protected View createNoDataView() {
        return View.inflate(getContext(), R.layout.item_footer_no_data, null);
    }

    /**
     * 创建没有网络界面
     *
     * @return
     */
    protected View createNotNetWorkView() {
        return View.inflate(getContext(), R.layout.view_not_network, null);
    }

    // 由孩子来重写，创建成功界面
    protected abstract View createSuccessView();

    /**
     * 替换成功的view
     */
    public void setSuccessView(View successView) {
        // The old view is removed before the new one is added, so only one success child stays in
        // the frame; passing null leaves no success page.
        if (this.successView != null) {
            removeView(this.successView);

        }
        this.successView = successView;

        if (successView != null) {
            addView(successView);
        }

        // Reapplying the current state sets the new child's visibility, since addView keeps
        // whatever visibility the view already had.
        refreshView(currentState());
    }

    /**
     * 替换加载中的view
     *
     * @param loadingView
     */
    public void setLoadingView(View loadingView) {
        // Same swap as setSuccessView. The new loading view is added last, so it sits above the
        // other children.
        if (this.loadingView != null) {
            removeView(this.loadingView);

        }
        this.loadingView = loadingView;
        if (loadingView != null) {
            addView(loadingView);
        }

        refreshView(currentState());

    }


    /**
     * 获取无数据的view
     *
     * @return
     */
    public View getNoDataView() {
        return noDataView;
    }

    /**
     * 获取成功的view
     *
     * @return
     */
    public View getSuccessView() {
        return successView;
    }

    /**
     * 获取加载中的view
     *
     * @return
     */
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * 获取错误的view
     *
     * @return
     */
    public View getErrorView() {
        return errorView;
    }

    /**
     * 获取无网络的view
     *
     * @return
     */

    public View getNotNetWorkView() {
        return notNetWorkView;
    }

    /**
     * 当前状态
     *
     * @return
     */
    public PagerState currentState() {
        return mState;
    }
}

/*
 * Gives screens a shared frame: onCreate inflates activity_base, hides its status-bar view and
 * keeps references to the center container and the title bar before handing control to subclasses.
 * Subclasses fill the center in initCenterView, usually through setCenterView. They may then
 * attach listeners in setListener and run their logic in processLogic, in that order, so the
 * center content already exists when listeners and logic touch it. Helpers toggle the title bar
 * and route navigation through ActivityUtils.
 */
package com.gartatra.lanxietrip.ui.tabtwo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.tabtwo.view.ChildTitleView;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.utils.ActivityUtils;

public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    protected View statusbarView = null;



    protected RelativeLayout centerViewLayout = null;
    protected ChildTitleView titleBarView = null;

    /**
     * 网络请求的对话框
     */
    protected MyDialog noNetWorkDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout calls setContentView with the shared frame, so a subclass calling
        // setContentView itself would replace the whole frame, title bar included.
        initLayout(savedInstanceState);
    }


    /**
     * 初始化视图布局
     */
    private void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        statusbarView = (View) findViewById(R.id.baseStatusBarView);
        // The status-bar placeholder is hidden for every subclass, and nothing in this class shows
        // it again.
        statusbarView.setVisibility(View.GONE);

        centerViewLayout = (RelativeLayout) findViewById(R.id.baseCenterView);
        titleBarView = (ChildTitleView) findViewById(R.id.baseMarketTitleBarView);

        initCenterView();
        setListener(centerViewLayout);
        processLogic(savedInstanceState);
    }


    /**
     * 初始化视图
     */
    protected abstract void initCenterView();

    /**
     * 事件监听器设置
     *
     * @param centerViewLayout
     */
    protected void setListener(RelativeLayout centerViewLayout) {

    }

    /**
     * 程序逻辑
     */
    protected abstract void processLogic(Bundle savedInstanceState);


    /**
     * The null check lets this run before initLayout has looked up the title bar without failing.
     */
    protected void setTitleBarViewVisibility(boolean isVisibility) {
        if (titleBarView != null) {
            if (isVisibility) {
                titleBarView.setVisibility(View.VISIBLE);
            } else {
                titleBarView.setVisibility(View.GONE);
            }
        }
    }

    protected void setCenterView(int layoutId) {
        // Inflates straight into centerViewLayout as a child, so it only works once initLayout has
        // set that field, that is from initCenterView onward.
        View.inflate(this, layoutId, centerViewLayout);
    }

    protected void setCenterView(View view) {
        // Defaults to filling the center container in both directions.
        setCenterView(view, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setCenterView(View view, ViewGroup.LayoutParams params) {
        centerViewLayout.addView(view, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * isStartForResult picks the path; requestCode only matters when it is true.
     */
    protected void startActivity(Activity fromActivity, Class<?> toClass, Intent intent,
                                 int requestCode, boolean isStartForResult) {
        if (isStartForResult) {
            ActivityUtils.startActivityForResult(fromActivity, toClass, intent, requestCode);
        } else {
            ActivityUtils.startActivity(fromActivity, toClass, intent);
        }
    }


}

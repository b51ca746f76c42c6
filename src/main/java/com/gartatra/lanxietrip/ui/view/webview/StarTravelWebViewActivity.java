/*
 * Hosts a full-screen web page in a custom WebView wrapped by a loading pager that switches
 * between the page and an error view with a reload link. A static start method checks the network
 * and the URL before launching, and onCreate clears cookies, builds the views and clients in
 * initView, then has loadData read the intent extras and load the URL. The chrome and view clients
 * share the image-blocking flag, the progress bar, the title and the close-button visibility
 * across each page load. Back, close and teardown go through exitActivity. The static activity and
 * isRefresh fields let other code close the screen or force a reload on the next resume.
 */
package com.gartatra.lanxietrip.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.splash.ActivitySplash;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.common.CommonLoadingPager;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.common.MyJavascriptInterface;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Objects;

/**
 * 星那间广场web页面
 */
public class StarTravelWebViewActivity extends Activity implements
        View.OnClickListener{

    /**
     * webview
     */
    private MyStarTravelWebView mWebView;

    /**
     * 加载view
     */
    private CommonLoadingPager mLoadingPager;

    /**
     * Back control: its ripple-complete listener, not a click listener, steps back through history
     * or exits.
     */
    private RippleView backRippleView;
    /**
     * 返回上一页
     */
    private ImageButton ibBack;
    /**
     * Close button, shown only when there is history to go back to; it exits at once without
     * stepping back.
     */
    private ImageButton ibClose;
    /**
     * Refresh button, hidden when the caller passes showRefresh as false.
     */
    private ImageButton ibRefresh;
    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * Current page URL: set from the intent in loadData, then overwritten with the URL of each
     * finished page.
     */
    private String mUrl;
    /**
     * Title passed in the intent; when it is empty the header falls back to a default label.
     */
    private String mTitle;
    /**
     * 是否显示刷新按钮
     */
    private boolean isShowRefreshButton = true;

    /**
     * 分割线
     */
    private ImageView ivDivide;
    /**
     * 进度条
     */
    private ProgressBar pbLoadState;

    /**
     * Most recently created instance, used by finishs to close the screen from elsewhere; cleared
     * in finishs and in onDestroy.
     */
    private static StarTravelWebViewActivity activity;
    /**
     * When other code sets this, the next onResume reloads the page once and clears the flag.
     */
    public static boolean isRefresh=false;

    private LinearLayout llContent;

    /**
     * True while network images are blocked for the current load; lets onProgressChanged unblock
     * them only once per page.
     */
    private boolean isBlockNetworkImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, it starts the splash screen and
        // finishes; the setup below still runs for this instance.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, ActivitySplash.class));
            finish();
        }
        setContentView(R.layout.activity_circlewebview);
        activity = this;
        // Cookies are cleared before the page is created, so each open starts without a previous
        // session.
        clearCookie();
        initView();
        // Must follow initView, because loadData uses the buttons, the title view and the
        // configured WebView.
        loadData();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.webview_ib_back);
        backRippleView = (RippleView) findViewById(R.id.webview_back_reppleview);
        ibRefresh = (ImageButton) findViewById(R.id.webview_ib_refresh);
        ibClose = (ImageButton) findViewById(R.id.webview_ib_close);
        ivDivide = (ImageView) findViewById(R.id.webview_iv_divide);
        tvTitle = (TextView) findViewById(R.id.webview_tv_title);
        pbLoadState = (ProgressBar) findViewById(R.id.webview_pb_webview);
        llContent = (LinearLayout) findViewById(R.id.webview_ll_content);
        backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Mirrors onBackPressed: go back in history and put the pager on the success view
                // in case the error view was showing; with no history, exit.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
                } else {
                    exitActivity();
                }
            }
        });
        ibRefresh.setOnClickListener(this);
        ibClose.setOnClickListener(this);

        mWebView = new MyStarTravelWebView(this);
        if(Build.VERSION.SDK_INT>=9){
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The pager's success view is the WebView itself, and its error view offers a reload link;
        // refreshView picks which one shows.
        mLoadingPager = new CommonLoadingPager(this) {

            @Override
            protected View createSuccessView() {
                mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return mWebView;
            }

            @Override
            protected View createErrorView() {
                View view = View.inflate(StarTravelWebViewActivity.this.getApplicationContext(),
                        R.layout.view_web_error, null);
                TextView text = (TextView) view.findViewById(R.id.tv_reload);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebView.reload();
                    }
                });
                return view;
            }

        };
        llContent.addView(mLoadingPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts on the success view so the WebView is visible while the first page loads.
        mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        mWebView.initWebViewSetting();

        //初始时，不加载网络图片（即为：true)
        isBlockNetworkImage = true;
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        // Both clients are inner classes of the custom WebView, so they are created through that
        // instance.
        mWifiWebChromeClient = Objects.requireNonNull(mWebView).new WifiWebChromeClient(){
            float addProgress = 0;
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("CircleWebViewActivity","onProgressChanged----" +newProgress+"=="+ view.getUrl());
                if (view != null) {
                    // At 100 the bar is hidden and reset to 0, so the forward-only check in
                    // setProgressBar accepts low values again on the next page.
                    if (newProgress >= 100) {
                        pbLoadState.setVisibility(View.GONE);
                        pbLoadState.setProgress(0);

                        //网页加载完毕后加载网络图片
                        if(isBlockNetworkImage){
                            isBlockNetworkImage = false;
                            view.getSettings().setBlockNetworkImage(false);
                        }

                    } else {
                        pbLoadState.setVisibility(View.VISIBLE);

                        // Progress above 40 maps 41–100 onto 80–100 on the bar: at 70,
                        // (70-40)/60*20 = 10, so the bar shows 90; at 99 it shows 99. At 40 or
                        // below the bar is left unchanged.
                        if(newProgress > 40){
                            addProgress =(newProgress-40)/60f *20;
                            setProgressBar((int) addProgress+80);
                        }
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Empty titles and the engine's not-found page title are ignored, so the header
                // keeps its last good text.
                if(!TextUtils.isEmpty(s) && !s.contains("找不到网页")){
                    tvTitle.setText(s);
                }
            }
        };
        mWebView.setWebChromeClient(mWifiWebChromeClient);
        mWebView.setWebViewClient(Objects.requireNonNull(mWebView).new WifiWebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The divider and close button appear only when there is history, which is when
                // close differs from back.
                int i = view.canGoBack() ? View.VISIBLE : View.GONE;// 设置分割线和关闭按钮的显隐
                ivDivide.setVisibility(i);
                ibClose.setVisibility(i);
                //初始时，不加载网络图片
                view.getSettings().setBlockNetworkImage(true);
                isBlockNetworkImage = true;
                Log.i("CircleWebViewActivity","onPageStarted----" + url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                int i = view.canGoBack() ? View.VISIBLE : View.GONE;
                ivDivide.setVisibility(i);
                ibClose.setVisibility(i);
                mUrl = url;
                Log.i("CircleWebViewActivity","onPageFinished----" + url);

                String title = view.getTitle();
                // Titles containing bluecrabtrip are skipped, which leaves the header as it was.
                if(!TextUtils.isEmpty(title) && !title.contains("bluecrabtrip")) {
                    tvTitle.setText(title);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 用javascript隐藏系统定义的404页面信息
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                // Switching to the error view hides the WebView behind the pager's error layout;
                // back navigation and a flagged onResume switch back to the success view.
                mLoadingPager.refreshView(LoadingPager.PagerState.ERROR);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i("CircleWebViewActivity","shouldOverrideUrlLoading----" + url);
                // Only logs; routing is left to the parent client's shouldOverrideUrlLoading.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    private void loadData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        isShowRefreshButton = intent.getBooleanExtra("showRefresh",true);
        if(isShowRefreshButton){
            ibRefresh.setVisibility(View.VISIBLE);
        }else{
            ibRefresh.setVisibility(View.GONE);
        }

        // 过滤没有http开头的url
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            mUrl = "https://" + mUrl;
        }
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        } else {
            tvTitle.setText("网页");
        }
        mWebView.loadUrl(mUrl);
        // Page scripts reach MyJavascriptInterface under the name starTravel.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(this), "starTravel");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long presses to the WebView's default handling.
                return false;
            }
        });
    }


    public void setProgressBar(int progress) {
        // Only forward moves are applied, so a lower value from a later callback cannot make the
        // bar jump back.
        if (progress > pbLoadState.getProgress()) {
            pbLoadState.setProgress(progress);
        }
    }

    private MyStarTravelWebView.WifiWebChromeClient mWifiWebChromeClient;
    /**
     * 进入星那间圈webview
     * @param context
     */
    public static void start(Context context, String url, String title) {
       // Defaults to showing the refresh button.
       start(context,url,title,true);
    }

    /**
     * 进入星那间圈webview
     * @param context
     * @param url
     * @param title
     * @param showRefresh
     */
    public static void start(Context context, String url, String title,boolean showRefresh) {
        // With no network connection or an empty URL, a toast is shown and nothing is launched.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtil.show("网络未连接");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("链接不见了~");
            return;
        }
        Intent intent = new Intent(context, StarTravelWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("showRefresh", showRefresh);
        context.startActivity(intent);
    }

    /**
     * 清除cookie
     */
    private void clearCookie(){
        // The sync manager instance is created before the cookie manager is used to remove every
        // stored cookie.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.webview_ib_close: // 关闭按钮
                exitActivity();

                break;
            case R.id.webview_ib_refresh: // 刷新
                mWebView.reload();
                break;
        }
    }

    /**
     * Finishes the current instance, if there is one, and drops the static reference.
     */
    public static void finishs(){
        if(activity!=null){
            activity.finish();
            activity=null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once per isRefresh request and puts the pager back on the success view.
        if (mWebView != null && isRefresh) {
            mWebView.reload();
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
            isRefresh=false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance keeps its
        // reference.
        if (activity == this) {
            activity = null;
        }
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy, so no layout keeps holding a
            // destroyed view.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the back ripple.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        } else {
            exitActivity();
        }
    }

    /**
     * 关闭页面
     */
    private void exitActivity(){
        // Loading about:blank and then stopping halts the page's scripts and media. Removing the
        // clients stops callbacks into this activity's views, and the empty content view detaches
        // the old layout before finish.
        if (mWebView != null) {
            mWebView.reload();
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            setContentView(new FrameLayout(this));
        }
        finish();
    }
}

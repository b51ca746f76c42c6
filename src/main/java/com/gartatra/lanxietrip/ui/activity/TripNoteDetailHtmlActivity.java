/*
 * Shows a trip note's web page in an embedded web view, with a bar for going back, collecting
 * (favouriting), sharing and opening the comments. onCreate clears cookies, builds the views, then
 * posts a detail request keyed by the "link_key" intent extra. The first response supplies the
 * page URL, the collected flag, the comment count and the share fields, and setView loads the
 * page. Each onResume posts the request again, but that refresh path only updates the collected
 * flag and the comment count. Network images stay blocked while a page loads and are unblocked
 * once progress reaches 100. Collect toggles go through CollectNet, whose callbacks update the
 * icon and isCollected.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.common.CommonLoadingPager;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.common.MyJavascriptInterface;
import com.gartatra.lanxietrip.ui.view.webview.MyStarTravelWebView;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TripNoteDetailHtmlActivity extends Activity implements View.OnClickListener, CollectNet.CollectCompleteCallBack {
    private String TAG = "TripNoteDetailHtmlActivity";
    private ProgressBar pbLoadState;
    private MyStarTravelWebView mWebView;
    private LinearLayout llContent;
    private CommonLoadingPager mLoadingPager;
    private MyStarTravelWebView.WifiWebChromeClient mWifiWebChromeClient;
    /**
     * Mirrors whether network images are blocked right now, so the progress callback unblocks them
     * once per page load rather than on every 100% report.
     */
    private boolean isBlockNetworkImage = false;

    private MyLoadingDialog myLoadingDialog;
    /**
     * Set from the detail response in setView, then overwritten in onPageFinished with the URL
     * that actually finished loading.
     */
    private String mUrl = "";

    private ImageButton back_ib;
    private ImageButton collect_ib;
    private ImageButton share_ib;
    private LinearLayout comment_ll;

    /**
     * Identifies the note; it comes from the intent extra and is sent with the detail, collect and
     * comment-screen requests.
     */
    private String link_key = "";
    /**
     * "0" means not collected and "1" means collected; it is empty until the first response
     * arrives.
     */
    private String isCollected = "";
    private String comment_num = "";
    private TextView comment_num_tv;

    private String share_url = "";
    private String share_image = "";
    private String share_title = "";

    /**
     * Static pointer to the live instance; onDestroy clears it only while it still points at this
     * instance.
     */
    private static TripNoteDetailHtmlActivity activity;
    /**
     * Public static flag; when true, the next onResume reloads the page and resets the flag.
     */
    public static boolean isRefresh = false;
    private GoldInvitePopupWindow shareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_note_detail_html);
        myLoadingDialog = new MyLoadingDialog(this);
        activity = this;
        // The sync manager instance is created before the cookie manager is used, and all cookies
        // are removed before any page loads.
        clearCookie();
        // initView must run before loadData, because the response callback writes to
        // comment_num_tv, collect_ib and mWebView.
        initView();
        loadData();
    }

    private void clearCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    private void initView() {
        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);
        share_ib = (ImageButton) findViewById(R.id.share_ib);
        share_ib.setOnClickListener(this);
        collect_ib = (ImageButton) findViewById(R.id.collect_ib);
        collect_ib.setOnClickListener(this);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);
        comment_num_tv = (TextView) findViewById(R.id.comment_num);
        llContent = (LinearLayout) findViewById(R.id.webview_ll_content);
        pbLoadState = (ProgressBar) findViewById(R.id.webview_pb_webview);
        mWebView = new MyStarTravelWebView(this);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The pager swaps between the web view (SUCCESS) and an inflated error view (ERROR) that
        // offers a reload.
        mLoadingPager = new CommonLoadingPager(this) {
            @Override
            protected View createSuccessView() {
                mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return mWebView;
            }

            @Override
            protected View createErrorView() {
                View view = View.inflate(getApplicationContext(), R.layout.view_web_error, null);
                TextView reload = (TextView) view.findViewById(R.id.tv_reload);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads the current page; this handler does not switch the pager back to
                        // SUCCESS, which happens on back navigation or on onResume while isRefresh
                        // is set.
                        mWebView.reload();
                    }
                });
                return view;
            }
        };
        llContent.addView(mLoadingPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Shown in SUCCESS state at once, so the web view is in place while the detail request is
        // still pending.
        mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        mWebView.initWebViewSetting();
        // Images are blocked from the start so text renders first; onProgressChanged clears the
        // block at 100.
        isBlockNetworkImage = true;
        mWebView.getSettings().setBlockNetworkImage(true);

        mWifiWebChromeClient = Objects.requireNonNull(mWebView).new WifiWebChromeClient() {
            float addProgress = 0.0f;

            @Override
            public void onProgressChanged(WebView webView, int i) {
                Log.i("CircleWebViewActivity", "onProgressChanged----" + i + "==" + webView.getUrl());
                if (webView != null) {
                    if (i >= 100) {
                        pbLoadState.setVisibility(View.GONE);
                        // Resetting to 0 matters because setProgressBar never moves backwards, so
                        // the next page's progress could not otherwise show.
                        pbLoadState.setProgress(0);
                        if (isBlockNetworkImage) {
                            isBlockNetworkImage = false;
                            webView.getSettings().setBlockNetworkImage(false);
                        }
                    } else {
                        pbLoadState.setVisibility(View.VISIBLE);
                        if (i > 40) {
                            // Progress above 40 maps linearly onto 80..99: i=70 gives
                            // (30/60)*20=10, so the bar is set to 90; i=99 gives 19.67, cast to
                            // 19, so 99. At 40 or below the bar is shown but its value is left
                            // unchanged.
                            addProgress = (float) ((i - 40) / 60.0f) * 20;
                            setProgressBar((int) addProgress + 80);
                        }
                    }
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !title.contains("找不到网页")) {

                }
            }
        };
        mWebView.setWebChromeClient(mWifiWebChromeClient);
        mWebView.setWebViewClient(Objects.requireNonNull(mWebView).new WifiWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                if (webView.canGoBack()) {

                }
                // Re-blocks images for every new page start so the flag and the setting stay in
                // step with onProgressChanged.
                webView.getSettings().setBlockNetworkImage(true);
                isBlockNetworkImage = true;
                Log.i("CircleWebViewActivity", "onPageStarted----" + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (webView.canGoBack()) {

                }
                mUrl = s;
                Log.i("CircleWebViewActivity", "onPageFinished----" + s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Empties the failed page's body before the pager switches to the error view.
                webView.loadUrl("javascript:document.body.innerHTML=\"\"");
                mLoadingPager.refreshView(LoadingPager.PagerState.ERROR);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.i("CircleWebViewActivity", "shouldOverrideUrlLoading----" + s);
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

    }

    private void loadData() {
        // The key is the extra that start() puts into the intent.
        link_key = getIntent().getStringExtra("link_key");
        doLoadData(false);
    }

    /**
     * Any missing key makes getString throw JSONException; onSuccess catches it, so the page is
     * then never loaded.
     */
    private void setView(JSONObject result) throws JSONException {
        isCollected = result.getString("iscollected");
        comment_num = result.getString("comment_num");
        comment_num_tv.setText("查看评论(" + comment_num + ")");
        mUrl = result.getString("url");
        isCollected = result.getString("iscollected");
        // Any value other than "0" or empty shows the collected icon, but onClickCollectBtn acts
        // only on "0" or "1".
        if (!"0".equals(isCollected) && !TextUtils.isEmpty(isCollected)) {
            collect_ib.setImageResource(R.mipmap.poi_detail_collected);
        } else {
            collect_ib.setImageResource(R.mipmap.poi_detail_collected_change);
        }
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            mUrl = "https://" + mUrl;
        }
        share_url = result.getString("share_url");
        share_image = result.getString("image");
        share_title = result.getString("title");

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call MyJavascriptInterface under the name "notes" once JavaScript is
        // on.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(this), "notes");
        mWebView.loadUrl(mUrl + "&platform=app");

        // Returning false leaves the long press unconsumed, so default handling still runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
    }

    /**
     * The parameter shadows the static isRefresh field. Only resultcode "0" is handled; other
     * codes and failures leave all state unchanged. The refresh path updates the flag and the
     * count but neither the icon nor the page.
     */
    private void doLoadData(boolean isRefresh) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isRefresh) {
                            isCollected = result.getString("iscollected");
                            comment_num = result.getString("comment_num");
                            comment_num_tv.setText("查看评论(" + comment_num + ")");
                        } else {
                            setView(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        }, "POST");
        // The body carries the function id, the current user name and the note key.
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_TRIP_NOTE_DETAIL);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("link_key", link_key);
        httpRequest.start();
    }

    /**
     * Keeps the bar monotonic within a load: with the bar at 90, a request for 85 is ignored.
     */
    public void setProgressBar(int progress) {
        // 防止progress后退
        if (progress > pbLoadState.getProgress()) {
            pbLoadState.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
            case R.id.collect_ib:
                onClickCollectBtn();
                break;
            case R.id.share_ib:
                show();
                break;
            case R.id.comment_ll:
                TripNoteCommentActivity.start(TripNoteDetailHtmlActivity.this, link_key);
                break;
        }
    }

    /**
     * Requires login, otherwise opens the login screen. isCollected "0" sends action "1" (add) and
     * "1" sends action "2" (remove); any other value, such as empty before the first response,
     * does nothing.
     */
    private void onClickCollectBtn() {
        if (UserAccountManager.getInstance().isLogin()) {
            String account = UserAccountManager.getInstance().getCurrentUserName();
            if ("0".equals(isCollected)) {
                myLoadingDialog.showLoadingDialog("收藏中...", false);
                CollectNet.doLoadCollectData(account, "1", "712", link_key, this);
            } else if ("1".equals(isCollected)) {
                myLoadingDialog.showLoadingDialog("取消收藏中...", false);
                CollectNet.doLoadCollectData(account, "2", "712", link_key, this);
            }
        } else {
            LoginActivity.start(TripNoteDetailHtmlActivity.this, -1);
        }
    }

    @Override
    public void collectScuess(boolean res, String action) {
        if (!res) {
            collectFail(action);
            return;
        }
        myLoadingDialog.dismiss();
        if ("1".equals(action)) {
            ToastUtil.show("收藏成功！");
            collect_ib.setImageResource(R.mipmap.poi_detail_collected);
            isCollected = "1";
        } else if ("2".equals(action)) {
            ToastUtil.show("删除收藏成功！");
            collect_ib.setImageResource(R.mipmap.poi_detail_collected_change);
            isCollected = "0";
        }
    }

    @Override
    public void collectFail(String action) {
        myLoadingDialog.dismiss();
        if ("1".equals(action)) {
            ToastUtil.show("收藏失败！");
        } else if ("2".equals(action)) {
            ToastUtil.show("删除收藏失败！");
        }
    }

    /**
     * Needs a connection and a login. The share fields stay empty strings until setView has run,
     * and any exception while building the popup is dropped.
     */
    public void show() {
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("网络未连接");
        } else {
            if (!UserAccountManager.getInstance().isLogin()) {
                LoginActivity.start(this, -1);
            } else {
                try {
                    shareWindow = new GoldInvitePopupWindow(this);
                    shareWindow.initShow();
                    shareWindow.setLogo_url(share_image);
                    shareWindow.setText(share_title);
                    shareWindow.setTitle(share_title);
                    shareWindow.setInvite_url(share_url);
                    shareWindow.setFocusable(true);
                    shareWindow.show(comment_ll, "find");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once and clears the flag. doLoadData(true) runs on every resume, including the
        // first one right after onCreate, so two detail requests are posted at launch.
        if (mWebView != null && isRefresh) {
            mWebView.reload();
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
            isRefresh = false;
        }
        doLoadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The guard keeps a newer instance's reference from being cleared when an older instance
        // is destroyed.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first, and the pager is set to SUCCESS in case the error view
        // was showing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        } else {
            exitActivity();
        }
    }

    /**
     * Loads a blank page, stops loading, detaches both clients so later callbacks stop touching
     * this activity's views, and swaps in an empty content view before finishing.
     */
    private void exitActivity() {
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

    /**
     * 启动活动
     */
    public static void start(Context context, String link_key) {
        // Callers must go through this method to supply the "link_key" extra that loadData reads.
        Intent intent = new Intent(context, TripNoteDetailHtmlActivity.class);
        intent.putExtra("link_key", link_key);
        context.startActivity(intent);
    }

}

/*
 * Extends the SDK WebView with shared settings, URL routing, an image file chooser and teardown.
 * initWebViewSetting configures the view before pages load. WifiWebViewClient and
 * XipiWebViewClient both send navigation through loadListner, which dials, opens SMS, drops
 * non-web schemes, sends other hosts to the browser and loads same-host pages here.
 * XipiWebChromeClient starts the chooser with REQUEST_CODE_OPENFILE, and the host Activity must
 * pass its onActivityResult to handOnActivityResult so the pending callback gets the chosen image.
 * The chooser and download listener cast the context to Activity.
 */
package com.gartatra.lanxietrip.ui.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class XipiWebView extends WebView {
	/**
	 * Context captured at construction; the chooser and download listener need it to be an
	 * Activity.
	 */
	private Context mContext;
	public XipiWebView(Context context) {
		super(context);
		init();
	}
	
	public XipiWebView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}

	private void init() {
		mContext = getContext();
	}

    /**
     * 初始化webview设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewSetting() {
        WebSettings mSettings = getSettings();

        mSettings.setJavaScriptEnabled(true);// 设置是否允许Javascript执行

        /**
         * 不使用宽视口
         */
        mSettings.setUseWideViewPort(false);

        /**
         * 关于页面大小的设置
         */
        mSettings.setLoadWithOverviewMode(true);
        /**
         * 开启DomStorage
         */
        mSettings.setDomStorageEnabled(true);

        /**
         * 允许访问文件
         */
        mSettings.setAllowFileAccess(true);

        /**
         * 设置页面缓存
         */
        mSettings.setAppCacheEnabled(true);

        // Cache mode is fixed when this runs: offline uses cached copies first, and online
        // bypasses the cache entirely.
        if (!NetUtil.isNetworkAvailable(mContext)) {// 网络不可用
            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

	private static final int REQUEST_CODE_OPENFILE = 1212;
	/**
	 * Callback of the one pending chooser request; null when no chooser is open.
	 */
	private ValueCallback<Uri> mUploadFile;

    /**
     * 文件选择
     * @param uploadFile
     */
	public void handleOpenFileChooser(ValueCallback<Uri> uploadFile) {
		// A new request is ignored while one is pending, so only the first callback gets an
		// answer.
		if (mUploadFile == null) {
			mUploadFile = uploadFile;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);// 设置文件的可打开类型
			intent.setType("image/*");
			intent = Intent.createChooser(intent, "选择图片");
			((Activity) mContext).startActivityForResult(intent,REQUEST_CODE_OPENFILE);
		}
	}

    /**
     * 用户选择后的回调
     * @param requestCode
     * @param resultCode
     * @param intent
     */
	public void handOnActivityResult(int requestCode, int resultCode,Intent intent) {
		// Answers only when a request is pending and the code matches. A cancelled pick or a
		// missing intent delivers null, and clearing the field lets the next chooser open.
		if (null != mUploadFile && REQUEST_CODE_OPENFILE == requestCode) {
			Uri result = (null == intent || Activity.RESULT_OK != resultCode) ? null
					: intent.getData();
			mUploadFile.onReceiveValue(result);
			mUploadFile = null;
			return;
		}
	}

	/**
	 * 处理下载事件
	 */
	public class WifiDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String arg1, String arg2,
				String arg3, long arg4) {
			// The download is handed to whichever app handles the URL; the mime type and length
			// arguments are not used.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			((Activity) mContext).startActivity(intent);
		}
	}
    @Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	private boolean loadListner(WebView webView, String url){
        try {
            // tel: opens the dialer with the number filled in rather than placing a call.
            if (url.startsWith("tel:")) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
            if (url.startsWith("sms:")) {
                // For sms:123?body=a%20b the number is the text between ':' and '?', which is 123;
                // the body starts after '?', drops body= and is URL-decoded to "a b". With no '?'
                // the body is empty.
                int queryIndex = url.indexOf("?");
                String phoneno = url.substring(url.indexOf(":") + 1, queryIndex < 0 ? url.length() : queryIndex);
                String smsBody = queryIndex < 0 ? "" : url.substring(url.indexOf("?body=") + 1, url.length());
                try {
                    smsBody = smsBody.replace("body=", "");
                    smsBody = URLDecoder.decode(smsBody, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneno));
                smsIntent.putExtra("sms_body", smsBody);
                mContext.startActivity(smsIntent);
                return true;
            }
            // Other schemes are consumed, and nothing is loaded.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
            // Only the page's own site stays in this view, where its script reaches the app; a
            // link to another site opens in the browser.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webView.getUrl()).getHost())) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } catch (Exception e) {
            // On any exception the error is logged, and the URL is then loaded in this view.
            DLog.e("WifiWebView", e);
        }
        webView.loadUrl(url);
        // Returning true tells the engine that the navigation was handled here.
        return true;
    }
	/**
	 * 处理跳转
	 */
	public class WifiWebViewClient extends WebViewClient {

		@Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return loadListner(XipiWebView.this,url);
        }

        /**
         * Any certificate error cancels the load instead of proceeding.
         */
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            handler.cancel();
        }
	}

    /**
     * Same routing and certificate handling as WifiWebViewClient.
     */
    public class XipiWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return loadListner(XipiWebView.this,url);
		}

        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            handler.cancel();
        }
	}



    /**
	 * 处理选择图片的事件
	 */
	public class XipiWebChromeClient extends WebChromeClient {
		/**
		 * All overloads funnel into handleOpenFileChooser, so whichever signature the engine calls
		 * uses the same single pending request.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType) {
			openFileChooser(uploadFile);
		}
		
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
                                    String acceptType, String capture) {
			openFileChooser(uploadFile);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			handleOpenFileChooser(uploadFile);
		}

	}
	
	/**
	 * Same teardown sequence as the activity's exit path: reload, blank page, stop, then detach
	 * both clients.
	 */
	public void exit(){
		reload();
		loadUrl("about:blank");
		stopLoading();
		setWebChromeClient(null);
		setWebViewClient(null);
	}
}

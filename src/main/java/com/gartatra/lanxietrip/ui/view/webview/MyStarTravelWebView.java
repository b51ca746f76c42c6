package com.gartatra.lanxietrip.ui.view.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The in-app browser's web view: XipiWebView's settings and WifiWebViewClient (phone and SMS
 * links, no other schemes), with a WifiWebChromeClient for the screen to extend.
 */
public class MyStarTravelWebView extends XipiWebView {

    public MyStarTravelWebView(Context context) {
        super(context);
    }

    public MyStarTravelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class WifiWebChromeClient extends WebChromeClient {
    }
}

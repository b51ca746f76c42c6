/*
 * Checks the in-app web screen. A find-tab banner must load its address and title and close by
 * back or by its own button. A broadcast with an empty url, or a device with no network, must get
 * a toast instead of a page. The object that the page script sees as starTravel must return the
 * logged-in user and open native screens. The web helper searches the top activity's view tree
 * depth first for the android WebView, whose Robolectric shadow reports the loaded address and the
 * registered script objects.
 */
package com.gartatra.lanxietrip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gartatra.lanxietrip.ui.view.common.MyJavascriptInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web view: an address with its title, its refusals, back, and the page script's bridge. */
public class WebViewTest extends AppTest {

    /** The system web view inside the screen's X5 view. */
    private WebView web(View view) {
        // The search is depth first, so the first WebView in child order wins. A tree with none
        // gives null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = web(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private WebView web() {
        return web(app.top().getWindow().getDecorView());
    }

    @Test
    public void anAddressOpensWithItsTitleAndBackOrItsButtonClosesIt() throws Exception {
        startAtMain();
        app.play("tap main_tab_find", "wait 1000", "tap action_rippleview1", "wait 700");
        assertShows("StarTravelWebViewActivity", "webview_tv_title TextView \"春季赏花专题\"");
        // The address is read from the inner WebView through its shadow.
        assertEquals("http://m.travel.example/topic/flowers", shadowOf(web()).getLastLoadedUrl());
        app.play("back", "wait 300");
        assertShows("MainActivity");
        app.play("tap action_rippleview2", "wait 700", "tap webview_back_reppleview", "wait 700");
        assertShows("MainActivity");
    }

    @Test
    public void anEmptyAddressAndAnOfflineDeviceAreRefusedWithTheirMessages() throws Exception {
        startAtMain();
        // Broadcast 12 is copied as 13 with an empty url, so a broadcast without a link exists.
        // deepCopy leaves the original row unchanged.
        JsonObject noLink = app.server.store.find("broadcasts", "id", "12").deepCopy();
        noLink.addProperty("id", "13");
        noLink.addProperty("url", "");
        app.server.store.table("broadcasts").add(noLink);
        app.play("tap main_tab_msg", "wait 1000", "item broadcast_list 0", "wait 500");
        // Item 0 is the added broadcast, and it gets the missing-link toast.
        assertShows("MainActivity", "toast: 链接不见了~");
        // Clearing the active network makes the device look offline to ConnectivityManager, so the
        // next broadcast is refused with 网络未连接.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.play("item broadcast_list 1", "wait 500");
        assertShows("MainActivity", "toast: 网络未连接");
    }

    @Test
    public void thePageScriptGetsTheUserAndOpensTheLoginALineAGuideAndTheService() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_find", "wait 1000", "tap action_rippleview1", "wait 700");
        // The bridge is fetched by the name the page script uses, and its methods are then called
        // directly, as the page would call them.
        MyJavascriptInterface page = (MyJavascriptInterface) shadowOf(web()).getJavascriptInterface("starTravel");
        assertEquals("13800000001", page.getUsername());
        page.jumpLineDetail("L1003");
        app.play("wait 700");
        assertShows("LineDetailActivity");
        // Opening the line passes its key to the new screen as link_key.
        assertEquals("L1003", app.top().getIntent().getStringExtra("link_key"));
        app.play("back", "wait 300");
        page.jumpGuideDetail("guide_osa_01");
        app.play("wait 700");
        assertShows("GuideDetailActivity");
        app.play("back", "wait 300");
        page.customerService("KEFU146000000000001");
        app.play("wait 500");
        assertShows("ConversationActivity", "在线客服");
        app.play("back", "wait 300");
        page.goToLoginActivity();
        app.play("wait 500");
        assertShows("LoginActivity");
    }
}

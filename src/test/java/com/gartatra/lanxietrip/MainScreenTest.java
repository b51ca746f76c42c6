/*
 * Walks every main-screen tab, opening its entries through opens(), which plays a step, asserts on
 * the new screen and goes back. Intents of the opened screens are read through extra() to check
 * which item was chosen. Some tests call the chat client directly to deliver a message or to force
 * a kick-offline. Two tests close the app and start a new AppDriver, once with its server stopped
 * and once with a forced update added to the store.
 */
package com.gartatra.lanxietrip;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its home, discover, trips, messages and me tabs, and the update check at its start. */
public class MainScreenTest extends AppTest {

    /** Does the step, checks the screen that opens, and comes back. */
    private void opens(String step, String... shown) throws Exception {
        // The wait lets the new screen start before the checks. The back returns to the tab, so
        // the next call starts from the same place.
        app.play(step, "wait 700");
        assertShows(shown);
        app.play("back", "wait 300");
    }

    private String extra(String name) {
        // The extra comes from the intent that started the activity now on top.
        return app.top().getIntent().getStringExtra(name);
    }

    @Test
    public void theHomeTabShowsItsContentAndEachEntryOpensItsScreen() throws Exception {
        startAtMain();
        assertShows("包车游", "行程订制", "东京樱花季提前开放预订", "Tokyo", "林设计师");
        String[] services = {"CharteredActivity", "StrokeLineActivity", "TransferMachineActivity", "GuideListActivity",
                "SingleShuttleActivity", "TripCustomCollectActivity"};
        // Menu row i must open services[i], so the array order follows the menu's order.
        for (int i = 0; i < services.length; i++) {
            opens("item index_menu_list " + i, services[i]);
        }
        opens("item index_play 2", "DestinationChannelActivity");
        opens("item index_custom_division 1", "CustomDivisonActivity");
        opens("tap index_search", "SiteSearchActivity");
        // the banner's second page is a line; the most booked line leads the grid, the best rated guide the list
        ((ViewPager) ((ViewGroup) app.find("index_banner")).getChildAt(0)).setCurrentItem(1, false);
        app.play("touch index_banner 0.5 0.5", "wait 700");
        assertShows("LineDetailActivity");
        assertEquals("L1002", extra("link_key"));
        app.play("back", "wait 300", "item index_line_gridview 0", "wait 700");
        // The grid's first item is L1005, the most booked line according to the comment above.
        assertEquals("L1005", extra("link_key"));
        app.play("back", "wait 300", "item can_content_view 1", "wait 700");
        assertShows("GuideDetailActivity");
        assertEquals("guide_kyo_01", extra("guide_account"));
    }

    @Test
    public void theHomeAndDiscoverTabsShowTheirLastContentWhenTheServerCannotBeReached() throws Exception {
        startAtMain();
        app.play("tap main_tab_find", "wait 1000");
        // The first run opened the discover tab. The new driver's server is stopped, so both tabs
        // must show content from that run and no retry button.
        app.close();
        app = new AppDriver();
        app.server.stop();
        app.play("wait 3500");
        assertFalse(assertShows("包车游", "东京樱花季提前开放预订").contains("retry_btn"));
        app.play("tap main_tab_find", "wait 1000");
        assertShows("日本", "罗马3日古迹之旅");
    }

    @Test
    public void theHomeChatWantsALoginAndItsDotLightsOnlyForAnUnreadMessage() throws Exception {
        startAtMain();
        app.play("tap index_chat", "wait 500");
        assertShows("LoginActivity");
        app.play("tap account_tab", "type login_account 13800000002", "type login_pwd 654321", "tap login_btn", "wait 1500");
        assertShows("ChatListActivity", "私导客服", "阿南导游");
        app.play("back", "wait 300", "tap index_chat", "wait 500", "back", "wait 300",
                "tap main_tab_msg", "wait 300", "tap msg_tab_guide", "wait 1000", "tap main_tab_index", "wait 300");
        // After the guide chats were viewed the dot is off, and the received text message below
        // must turn it red.
        assertEquals(R.mipmap.index_chat_icon, chatIcon());
        RongIMClient.getInstance().receiveTextMessage(Conversation.ConversationType.PRIVATE, "guide_bangkok_01", "明天九点酒店门口见");
        app.play("wait 1000");
        assertEquals(R.mipmap.index_chat_red_icon, chatIcon());
    }

    private int chatIcon() {
        return shadowOf(((ImageView) app.find("index_chat")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aLoginOfTheAccountElsewhereAsksToReconnectOrToLeaveTheApp() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_index", "wait 300");
        // A forced kick-offline raises the prompt. Reconnecting must log the same user back in,
        // and a second kick followed by leaving the app leaves no activity on top.
        RongIMClient.getInstance().kickOffline();
        app.play("wait 300");
        assertShows("您的帐号在其他设备登录！");
        app.play("tapText 重新登录", "wait 300");
        assertEquals("13800000001", RongIMClient.getInstance().getCurrentUserId());
        RongIMClient.getInstance().kickOffline();
         app.play("wait 300", "tapText 退出应用", "wait 300");
        assertNull(app.top());
    }

    @Test
    public void theDiscoverTabShowsItsAdsDestinationsAndTheOtherTravellersTripsFiveAtATime() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_find", "wait 1000");
        assertShows("日本", "Thailand", "经典行程", "罗马3日古迹之旅");
        opens("tap action_rippleview2", "StarTravelWebViewActivity", "海岛潜水专题");
        opens("tap find_hot_place_item_rippleview", "CountryStrategyActivity");
        ListView list = (ListView) app.find("find_pullable_lv");
        // The wrapped adapter is counted so the list's header is left out; the first load holds 5
        // trips.
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            app.play("scroll find_pullable_lv", "wait 500");
        }
        // the traveller's own two trips are not among them
        assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The opened trip's key and enterType are read from the intent to check which trip and in
        // which mode it opened.
        app.play("item find_pullable_lv 6", "wait 700");
        assertShows("CreateStrokeActivity");
        assertEquals("S2001", extra("stroke_key"));
        assertEquals(2, app.top().getIntent().getIntExtra("enterType", 0));
    }

    @Test
    public void theTripsTabAsksForALoginThenOpensTheTravellersTrips() throws Exception {
        startAtMain();
        app.play("tap main_tab_stroke", "wait 300");
        // Before a login the add button leads to the login screen; after it, to the traveller's
        // trips.
        opens("tap stroke_add_click", "LoginActivity");
        login("13800000001", "123456");
        app.play("tap main_tab_stroke", "wait 1000");
        opens("tap stroke_add_click", "StrokeActivity", "东京5日之旅");
        opens("tap customize_stroke", "SelectDestinationActivity");
        opens("tap private_stroke_add_click", "TripCustomCollectActivity");
    }

    @Test
    public void theMessagesTabShowsBroadcastsToAllAndChatsAndNotificationsAfterALogin() throws Exception {
        startAtMain();
        app.play("tap main_tab_msg", "wait 1000");
        assertShows("安全出行提醒");
        app.play("tap msg_tab_notification", "wait 500");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1500");
        // After the login the notifications tab offers an edit button, which the guide chat tab
        // below must not show.
        assertShows("MainActivity", "edit_tv TextView \"编辑\"", "系统升级通知");
        app.play("tap msg_tab_guide", "wait 1000");
        assertFalse(assertShows("山田导游").contains("edit_tv"));
    }

    @Test
    public void theMeTabOpensEachRowAndAsksForALoginWhereTheRowNeedsAUser() throws Exception {
        startAtMain();
        app.play("tap main_tab_me", "wait 300");
        // Each row is paired with the screen it opens once a user is logged in; before that, every
        // one of them opens the login screen.
        String[][] rows = {{"three_order_ll", "MyOrderActivity"}, {"three_coupon_ll", "CouponListActivity"},
                {"three_collection_ll", "CollectionActivity"}, {"three_message_ll", "MessageActivity"},
                {"three_chat_ll", "ChatListActivity"}, {"three_feedback_ll", "FeedBackActivity"}, {"three_user_ll", "CompleteInfoActivity"}};
        for (String[] row : rows) {
            opens("tap " + row[0], "LoginActivity");
        }
        // Settings and About open without a login.
        opens("tap three_set_ll", "SetActivity");
        opens("tap three_about_ll", "AboutActivity");
        login("13800000001", "123456");
        for (String[] row : rows) {
            opens("tap " + row[0], row[1]);
        }
    }

    @Test
    public void theHomeLinkOfAnEmptyListReturnsToTheHomeTab() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        app.play("tap three_collection_ll", "wait 1000");
        TextView empty = (TextView) app.find("content_tv");
        Spanned text = (Spanned) empty.getText();
        // The empty text's first clickable span is clicked directly, as a tap on its link would
        // do.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(empty);
        app.play("wait 500");
        assertShows("MainActivity", "index_search");
        assertTrue(((RadioButton) app.find("main_tab_index")).isChecked());
    }

    @Test
    public void theUpdateCheckAtTheStartSaysNothingWithoutANewerVersionAndARefusedForcedOneClosesTheApp() throws Exception {
        // A copy of the version-1 record is raised to version 2 and forced. deepCopy keeps the
        // stored record unchanged, so the first start finds no newer version.
        JsonObject forced = app.server.store.find("versions", "versionCode", "1").deepCopy();
        forced.addProperty("versionCode", "2");
        forced.addProperty("updateType", "1");
        forced.addProperty("desc", "1.1版本：修复支付问题，请立即更新");
        startAtMain();
        assertFalse(app.dump().contains("温馨提示"));
        app.close();
        app = new AppDriver();
        // Only the restarted app's store gets the forced version, so its start-up check finds the
        // update.
        app.server.store.table("versions").add(forced);
        app.play("wait 3500");
        assertShows("温馨提示", "1.1版本：修复支付问题，请立即更新", "立即更新");
        // Refusing a forced update closes the app, leaving no activity on top.
        app.play("tapText 取消", "wait 300");
        assertNull(app.top());
    }
}

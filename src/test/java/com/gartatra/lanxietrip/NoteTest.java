/*
 * Tests travel notes and custom trip requests against the stub server. openNotesOfTokyo walks from
 * the home tab to the first destination's notes; filter opens the filter popup, plays the caller's
 * steps inside it and confirms with sure_tv; webView finds the page's WebView in the view tree.
 * Tests add copied rows to the store's notes table and refresh to see them, check a collect
 * through CollectApi, and read submitted requests from the custom_trips table. Several of them log
 * in first, because collecting and commenting need an account.
 */
package com.gartatra.lanxietrip;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.CollectApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel notes and custom trips. */
public class NoteTest extends AppTest {

    /** From the home tab's first destination (东京) to its travel notes. */
    private void openNotesOfTokyo() throws Exception {
        // The home list, the destination page and its notes each load after a tap, so every tap is
        // followed by a 1500 ms wait.
        app.play("tap main_tab_index", "wait 1500", "item index_play 0", "wait 1500", "tapText 游记攻略", "wait 1500");
    }

    private void filter(String... steps) throws Exception {
        // The caller's steps pick items inside the popup; sure_tv closes it and reloads the list,
        // hence the longer wait after it.
        app.play("tap filter_ll", "wait 300");
        app.play(steps);
        app.play("tap sure_tv", "wait 1500");
    }

    @Test
    public void aDestinationsNotesRefreshAndPageToTheEndOfAllNotesByReads() throws Exception {
        startAtMain();
        openNotesOfTokyo();
        String dump = assertShows("TripNodeActivity", "樱花季的东京五日慢游", "带娃东京迪士尼两日", "东京独行美术馆");
        // Notes of other destinations, such as 大阪吃货三日, must not be on the Tokyo page.
        assertTrue(dump, !dump.contains("大阪吃货三日"));
        // A copy of note_024 with a new key, title and a later indate is added straight to the
        // store, so only a refresh can bring it in.
        JsonObject note = app.server.store.find("notes", "link_key", "note_024").deepCopy();
        note.addProperty("link_key", "note_new");
        note.addProperty("title", "东京新年参拜");
        note.addProperty("indate", "2026-01-01");
        app.server.store.table("notes").add(note);
        // A downward drag across refresh reloads the notes and must bring in the added one.
        app.play("drag refresh 0.5 0.1 0.5 0.9", "wait 2000");
        assertShows("东京新年参拜");
        // every destination (全部), most read first, to the last page
        filter("item popup_note_list_country 0", "item popup_note_list_city 0", "tap travel_note_sort_rl",
                "item popup_guide_service_sort_list 1");
        assertShows("罗马假日七日");
        // pageDown(60) pages on until the list ends: 樱花季的东京五日慢游 comes on the last page, next to
        // 没有更多了.
        pageDown(60);
        assertShows("樱花季的东京五日慢游", "没有更多了");
    }

    @Test
    public void theConditionsFilterNotesAndNoMatchOffersTheHomePage() throws Exception {
        startAtMain();
        openNotesOfTokyo();
        // 全部 destinations, 游记类型 精华, 和谁出行 情侣
        filter("item popup_note_list_country 0", "item popup_note_list_city 0", "tap travel_note_tags_rl",
                "item popup_note_list_country 1", "item popup_note_list_city 2", "item popup_note_list_country 2", "item popup_note_list_city 2");
        String dump = assertShows("普吉岛海岛蜜月", "罗马假日七日");
        // Notes that fail either condition, such as 悉尼跨年烟火 and 带娃东京迪士尼两日, must be absent.
        assertTrue(dump, !dump.contains("悉尼跨年烟火") && !dump.contains("带娃东京迪士尼两日"));
        // 天数 1-3天 with 游记类型 典藏: none
        filter("tap travel_note_tags_rl", "item popup_note_list_country 0", "item popup_note_list_city 1",
                "item popup_note_list_country 1", "item popup_note_list_city 1", "item popup_note_list_country 2", "item popup_note_list_city 0");
        // With no match the list shows the empty-state text that points to the home page.
        assertShows("暂时还没有内容，去首页看看吧");
    }

    @Test
    public void aNotesPageLoadsItsWebPageCollectsAfterLoggingInAndShares() throws Exception {
        startAtMain();
        openNotesOfTokyo();
        // Row 2 of the notes opens note_001, whose page counts 12 comments.
        app.play("item can_content_view 2", "wait 1500");
        assertShows("游记详情", "查看评论(12)");
        android.webkit.WebView web = webView(app.top().getWindow().getDecorView());
        // The WebView is found under the activity's decor view, and the URL it last loaded must
        // carry the note key and platform=app.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/note?key=note_001&platform=app"));
        // a link to another site opens in the browser, out of the page script's reach
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        app.play("wait 300");
        // The note stays on top, a VIEW intent for the other site is recorded as started outside
        // the app, and the web view keeps its own page.
        assertShows("游记详情", "started outside the app: Intent { act=android.intent.action.VIEW dat=http://other.example/");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/note?key=note_001&platform=app"));
        // Collecting needs an account: the first tap opens LoginActivity, and after logging in
        // there a second tap collects.
        app.play("tap collect_ib", "wait 300");
        assertShows("LoginActivity");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1000",
                "tap collect_ib", "wait 1000");
        assertShows("收藏成功！");
        // The store records the collect for this account and note_001.
        assertTrue(CollectApi.isCollected(app.server.store, "13800000001", "712", "note_001"));
        app.play("tap share_ib", "wait 300");
        // The share panel opens, and its first item reports success.
        assertShows("分享到", "微信朋友圈");
        app.play("tap invite_item_img 0", "wait 1500");
        assertShows("toast: 分享成功");
    }

    @Test
    public void commentsPageAndANewCommentOrReplyComesFirstWhileAnEmptyOneIsRefused() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        openNotesOfTokyo();
        // comment_ll opens the comment page; on that page comment_ll opens the input, and an empty
        // submit is refused.
        app.play("item can_content_view 2", "wait 1500", "tap comment_ll", "wait 2000");
        app.play("tap comment_ll", "wait 300", "tap comment_sure", "wait 300");
        assertShows("请输入评论内容");
        app.play("type comment_edittext 樱花季住在上野很方便", "tap comment_sure", "wait 2000");
        assertShows("评论成功", "阿谢", "樱花季住在上野很方便");
        // Picking comment row 0 makes the next send a reply to its author, shown as 回复了阿谢:, and
        // the reply is listed above the comment it answers.
        app.play("item can_content_view 0", "wait 300", "type comment_edittext 补充一句", "tap comment_sure", "wait 2000");
        String dump = assertShows("回复了阿谢:补充一句");
        assertTrue(dump, dump.indexOf("补充一句") < dump.indexOf("樱花季住在上野很方便"));
        // 14 comments: the second page holds the oldest
        pageDown(16);
        assertShows("写得真好，收藏了！", "2025-01-01 09:00");
        app.play("back", "wait 1000");
        // Back on the note, the count has gone from 12 to 14: the comment and the reply.
        assertShows("查看评论(14)");
    }

    @Test
    public void aCustomTripRequestTakesUpToFifteenCitiesItsDatesBudgetAndContactAndTheServiceChat() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // An empty request is refused first with the destination prompt.
        app.play("tap main_tab_index", "wait 1500", "tapText 行程订制", "wait 1000", "tap submit_tv");
        assertShows("请选择意向目的地");
        app.play("tap address_ll", "wait 2000");
        // 东京 picked among the hot ones (the list's header) and taken back in the list
        app.play("tapText 东京", "wait 100", "tap item_global_city_multiple_layout 1", "wait 100");
        // five hot cities, nine from the list (in its order) and 奈良 found by search make fifteen: a sixteenth is one too many
        for (String city : new String[]{"大阪", "曼谷", "新加坡", "首尔", "巴黎"}) {
            app.play("tapText " + city, "wait 100");
        }
        for (String city : new String[]{"京都", "旧金山", "济州岛", "伦敦", "洛杉矶", "普吉岛", "清迈", "悉尼", "札幌"}) {
            // Drags the city list up to 30 times until the city's text is on screen, since later
            // cities start below the visible part.
            for (int i = 0; i < 30 && app.findText(city) == null; i++) {
                app.play("drag global_city_list 0.5 0.9 0.5 0.5");
            }
            app.play("tapText " + city, "wait 100");
        }
        // 奈良 is the fifteenth pick; the second search picks 东京 again as a sixteenth and is refused
        // with the 15-city limit.
        app.play("tap search_ll", "type search_et 奈良", "enter search_et", "wait 1500", "tap signle_item_view",
                "type search_et 东京", "enter search_et", "wait 1500", "tap signle_item_view");
        assertShows("最多选择15个城市");
        app.play("tap search_cancel_tv", "wait 300", "tap sure_tv", "wait 300");
        String address = ((android.widget.TextView) app.find("select_address")).getText().toString();
        // select_address holds comma-separated names: exactly 15, without the removed 东京 and with
        // the last list pick and the searched city.
        assertTrue(address, address.split(",").length == 15 && !address.contains("东京") && address.contains("札幌") && address.contains("奈良"));
        app.play("tap date_ll", "wait 300");
        // Two calendar taps pick the trip's days.
        tapDay(40);
        tapDay(45);
        // A child with no adult is refused with 成人不能为0, and two adult taps then let the request go
        // through.
        app.play("tap budget_ll", "wait 300", "type input_et 20000", "tap sure", "wait 300", "tap line_child_plus",
                "type contact_name 蓝小蓝", "type contact_mobile 13800000001", "tap submit_tv");
        assertShows("成人不能为0");
        app.play("tap line_adult_plus", "tap line_adult_plus", "tap submit_tv", "wait 1500");
        assertShows("定制信息已提交");
        // The stored destination begins with 日本,大阪; and the request holds budget 20000, 2 adults
        // and 1 child.
        JsonObject trip = app.server.store.table("custom_trips").get(0);
        assertTrue(trip.toString(), trip.get("destination").getAsString().startsWith("日本,大阪;") && "20000".equals(trip.get("budget").getAsString())
                && "2".equals(trip.get("person").getAsString()) && "1".equals(trip.get("children").getAsString()));
        // The long wait lets the service chat connect before its screen is checked.
        app.play("tap call_service_tv", "wait 6000");
        assertShows("ConversationActivity", "在线客服");
    }

    @Test
    public void aTripDesignersCardLeadsToARequestForThatDesigner() throws Exception {
        startAtMain();
        // Card 1 of the designer list opens that designer's page.
        app.play("tap main_tab_index", "wait 1500", "item index_custom_division 1", "wait 500");
        assertShows("CustomDivisonActivity", "陈设计师", "熟悉欧洲小城与博物馆");
        // item_custom_page_go leads from the designer page to the request form, which then records
        // the designer.
        app.play("tap item_custom_page_go", "wait 500", "tap address_ll", "wait 2000", "tapText 巴黎", "wait 100", "tap sure_tv", "wait 300",
                "tap date_ll", "wait 300");
        tapDay(10);
        tapDay(12);
        app.play("tap budget_ll", "wait 300", "type input_et 30000", "tap sure", "wait 300", "tap line_adult_plus",
                "type contact_name 阿谢", "type contact_mobile 13800000002", "tap submit_tv", "wait 1500");
        assertShows("定制信息已提交");
        JsonObject trip = app.server.store.table("custom_trips").get(0);
        // The stored request carries the designer's link and a single destination, 法国,巴黎.
        assertTrue(trip.toString(), "http://m.travel.example/division/2".equals(trip.get("custom_division").getAsString())
                && "法国,巴黎".equals(trip.get("destination").getAsString()));
    }

    /**
     * Depth-first search: returns the view itself when it is a WebView, otherwise the first
     * WebView among a ViewGroup's children taken in order, or null when there is none; for a view
     * that is not a group the loop never runs.
     */
    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView web = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}

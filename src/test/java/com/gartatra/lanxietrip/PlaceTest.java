/*
 * Drives the travel app with scripted taps, typing, scrolls and waits against the server held by
 * app.server, then checks the screen text and, where data must change, the server's store. The
 * tests cover the destination directory and its search, a city's channel, a country's strategy
 * page, paged place lists, collecting, a place's detail with its photo viewer, place and site
 * search, and adding places to a trip. Each test begins with startAtMain, and some log in first.
 * The helpers chain: openTokyoPlaces calls openTokyo, which expects the main screen. The waits
 * after each step give the screen time to load before an assertion reads it.
 */
package com.gartatra.lanxietrip;

import android.widget.AdapterView;

import org.junit.Test;

import stubserver.CollectApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Destinations and places: directory, search, city channel, strategy page, place lists, details, photos. */
public class PlaceTest extends AppTest {

    /** From the main screen: the channel of the first hot city of the directory (东京). */
    private void openTokyo() throws Exception {
        // The index tab is opened before the directory's more link can be tapped. Item 0 of the
        // head grid is the first hot city, so which channel opens depends on the order of that
        // grid's data.
        app.play("tap main_tab_index", "wait 300", "tap index_destination_more", "wait 1500",
                "item destination_head_gridview 0", "wait 2000");
    }

    /** From the main screen: a kind of places of 东京, through the channel's play menu. */
    private void openTokyoPlaces(String kind) throws Exception {
        openTokyo();
        // The play menu must be opened first, because its entries are only tapped by their visible
        // text. For that reason kind must match a menu label exactly.
        app.play("tapText 玩乐", "wait 500", "tapText " + kind, "wait 2000");
    }

    @Test
    public void theDirectoryShowsHotCitiesAndOpensACityChannelWithItsWeatherLinesAndNotes() throws Exception {
        startAtMain();
        // The content is scrolled so that the region sections below the hot cities are drawn
        // before the text check reads them.
        app.play("tap index_destination_more", "wait 1500", "scroll can_content_view", "wait 500");
        assertShows("DestineActivity", "东京·日本", "纽约·美国", "亚洲", "大阪·日本", "欧洲", "里昂·法国");
        // 查看更多 expands the city grid, and its adapter must then hold exactly 11 cities.
        app.play("tapText 查看更多", "wait 300");
        assertEquals(11, ((AdapterView<?>) app.find("city_gridview")).getAdapter().getCount());
        app.play("item destination_head_gridview 0", "wait 2000");
        // The weather line is matched with its exact spacing between the temperature and the sky.
        assertShows("DestinationChannelActivity", "Tokyo", "18 ℃   晴", "东京都市一日游", "樱花季的东京五日慢游");
    }

    @Test
    public void destinationSearchFindsTheCitiesOfACountryAndOffersTheHomePageWhenNothingMatches() throws Exception {
        startAtMain();
        // Pressing enter with an empty box must only show a toast and not search.
        app.play("tap index_destination_more", "wait 1500", "tap search_ll", "wait 300", "enter search_et");
        assertShows("toast: 请输入搜索关键字");
        // Enter is pressed twice, and the grid must still hold exactly three cities, so a repeated
        // search must not duplicate the matches.
        app.play("type search_et 泰国", "enter search_et", "enter search_et", "wait 1000");
        assertShows("曼谷·泰国", "清迈·泰国", "普吉岛·泰国");
        assertEquals(3, ((AdapterView<?>) app.find("destination_search_gridview")).getCount());
        app.play("item destination_search_gridview 0", "wait 2000");
        assertShows("DestinationChannelActivity", "Bangkok", "33 ℃   晴");
        // Back returns to the search screen with its box, so the second query is typed there.
        app.play("back", "wait 300", "type search_et 火星", "enter search_et", "wait 1000");
        assertShows("抱歉，没搜索到关于“火星”的相关结果");
        app.play("tapText 首页", "wait 500");
        assertShows("ui.main.MainActivity");
    }

    @Test
    public void theChannelOpensTheGuideBooksAndThePlayMenuOfItsCityAndSharingAsksForALogin() throws Exception {
        startAtMain();
        openTokyo();
        app.play("tap share_ib", "wait 300");
        assertShows("LoginActivity");
        app.play("back", "wait 300", "tapText 旅行必备", "wait 1500");
        assertShows("GuideBookActivity", "签证", "个人旅游签证", "货币");
        // Each pair is an icon label and a text that the screen it opens must show. 特色酒店 is
        // checked by a hotel name, not by a screen name.
        String[][] icons = {{"接送机", "TransferMachineActivity"}, {"包车游", "CharteredActivity"}, {"一日游", "StrokeLineActivity"},
                {"私导", "GuideListActivity"}, {"游记攻略", "TripNodeActivity"}, {"定制游", "TripCustomCollectActivity"},
                {"国家概述", "StarTravelWebViewActivity"}, {"特色酒店", "东京帝国酒店"}};
        for (String[] icon : icons) {
            // Back comes first because each icon is tapped from the channel. On the first pass
            // this back leaves the guide book.
            app.play("back", "wait 300", "tapText " + icon[0], "wait 1500");
            assertShows(icon[1]);
        }
        app.play("back", "wait 300", "tapText 玩乐", "wait 500", "tapText 美食", "wait 2000");
        // The food list must hold only food places, so a sight from the sights list must not
        // appear in it.
        String dump = assertShows("CommonPoiActivity", "一兰拉面 新宿店", "寿司大");
        assertFalse(dump.contains("浅草寺"));
    }

    @Test
    public void theStrategyPageOfACountryShowsItsIconsNotesAndItinerariesAndOpensItsPlacesCityByCity() throws Exception {
        startAtMain();
        app.play("tap main_tab_find", "wait 1500", "tapText 日本", "wait 3000");
        // The strategy page of 日本 must show none of another country's content.
        assertFalse(assertShows("CountryStrategyActivity", "Japan", "景点", "签证", "精选游记", "东京独行美术馆", "经典行程").contains("巴黎"));
        // Tapping the 精选游记 heading keeps the user on the same page.
        app.play("tapText 精选游记", "wait 300");
        assertShows("CountryStrategyActivity");
        app.play("tap good_travel_item_rippleview", "wait 500");
        assertShows("StarTravelWebViewActivity", "游记详细");
        app.play("back", "wait 500");
        // The itineraries sit below the fold, so the list is scrolled to load them.
        app.play("scroll pullable_lv", "wait 1500");
        assertShows("京都大阪4日经典之旅");
        app.play("tapText 景点", "wait 3000");
        assertShows("CommonPoiActivity", "东京", "浅草寺");
        // title_tv opens a city picker. Each city chosen there reloads the list with that city's
        // name and places.
        app.play("tap title_tv", "wait 1000", "tapText 京都", "wait 2000");
        assertShows("京都", "清水寺", "伏见稻荷大社");
        app.play("tap title_tv", "wait 1000", "tapText 大阪", "wait 2000");
        assertShows("大阪", "大阪城");
    }

    @Test
    public void thePlaceListPagesByTenAndCollectsForTheUserWhoLoggedInFromIt() throws Exception {
        startAtMain();
        openTokyoPlaces("景点");
        // Collecting while logged out leads to the login screen. After logging in from there, the
        // same list comes back and the collect is done for that account.
        app.play("tap common_collect_tv", "wait 500");
        assertShows("LoginActivity");
        app.play("tap account_tab", "type login_account 13800000002", "type login_pwd 654321", "tap login_btn", "wait 1500",
                "tap common_collect_tv", "wait 1000");
        assertShows("CommonPoiActivity", "toast: 收藏成功！");
        // The store must record the collect under the new user's account and the first place's
        // key.
        assertEquals("1", CollectApi.collected(app.server.store, "13800000002", "601", "poi001"));
        // Eight scrolls load page after page of ten places until the last one, which holds 秋叶原.
        for (int i = 0; i < 8; i++) {
            app.play("scroll common_poi_pullable_lv", "wait 500");
        }
        assertShows("秋叶原");
        // the footer row under the last place opens nothing
        app.play("item common_poi_pullable_lv " + (((AdapterView<?>) app.find("common_poi_pullable_lv")).getCount() - 1), "wait 300");
        assertShows("CommonPoiActivity", "秋叶原");
    }

    @Test
    public void aRefusedCollectIsShownAsAFailure() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        openTokyoPlaces("景点");
        // The first place is removed from the store before the tap, so the server refuses the
        // collect and the list must report that with a failure toast.
        app.server.store.table("places").remove(app.server.store.find("places", "key", "poi001"));
        app.play("tap common_collect_tv", "wait 1000");
        assertShows("toast: 收藏失败！");
    }

    @Test
    public void aPlaceDetailCollectsAndUncollectsAndPagesItsPhotoWallIntoTheFullScreenViewer() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        openTokyoPlaces("景点");
        app.play("item common_poi_pullable_lv 0", "wait 1500");
        // The photo count, 20 here, is read from the text of total_image_tv.
        assertShows("CommonDetailActivity", "浅草寺", "东京最古老的寺院", "total_image_tv TextView \"20\"");
        // The same button toggles. The store goes from 1 after the first tap to 0 after the
        // second.
        app.play("tap collect_ib", "wait 1000");
        assertShows("toast: 添加收藏成功");
        assertEquals("1", CollectApi.collected(app.server.store, "13800000002", "601", "poi001"));
        app.play("tap collect_ib", "wait 1000");
        assertShows("toast: 删除收藏成功");
        assertEquals("0", CollectApi.collected(app.server.store, "13800000002", "601", "poi001"));
        // The first share target is used, and the long wait covers the time the share takes to
        // finish.
        app.play("tap shareButton", "wait 300", "tap invite_item_img 0", "wait 3000");
        assertShows("toast: 分享成功");
        // After the web map is chosen, both the toast and an outgoing VIEW intent with the maps
        // address are expected.
        app.play("tap destine_btn", "tap nav_iv", "wait 300", "tapText 谷歌地图网页版", "wait 300");
        assertShows("toast: 链接找不到了~~", "started outside the app: Intent { act=android.intent.action.VIEW dat=https://www.google.com/");
        app.play("tap total_image_tv", "wait 1500", "item thumbnail_pull_refresh_grid 0", "wait 1000");
        assertShows("PhotoViewActivity", "1/20");
        // Paging to index 14 shows 15/20. The right-to-left drag then moves one page further, to
        // 16/20.
        app.play("page photo_view_pager 14", "wait 300", "drag photo_view_pager 0.9 0.5 0.1 0.5", "wait 1500");
        assertShows("16/20");
        // Grid item 19 is the last photo. The viewer counts from 1, so it shows 20/20.
        app.play("back", "wait 500", "item thumbnail_pull_refresh_grid 19", "wait 1000");
        assertShows("PhotoViewActivity", "20/20");
    }

    @Test
    public void placeSearchPagesThroughTheMatchesOnlyAndOffersTheHomePageWhenNothingMatches() throws Exception {
        startAtMain();
        openTokyoPlaces("景点");
        app.play("tap search_layout", "wait 500", "tap search_go_btn");
        assertShows("toast: 请输入搜索关键字");
        // The single letter o must bring up 浅草寺, whose listed name Senso-ji contains it.
        app.play("type search_input o", "tap search_go_btn", "wait 1500");
        assertShows("浅草寺", "Senso-ji");
        // Six scrolls page through the matches. 秋叶原 is in the full list but must not show up, so
        // paging loads only matching places.
        for (int i = 0; i < 6; i++) {
            app.play("scroll search_pullable_lv", "wait 500");
        }
        String dump = assertShows("六本木新城");
        assertFalse(dump.contains("秋叶原"));
        app.play("type search_input 金字塔", "tap search_go_btn", "wait 1500");
        assertShows("抱歉，没搜索到关于“金字塔”的相关结果");
    }

    @Test
    public void siteSearchWaitsForTypingToPauseKeepsItsHistoryAndOpensEachKindOfResult() throws Exception {
        startAtMain();
        app.play("tap index_search", "wait 1500");
        assertShows("热门推荐", "迪士尼");
        // Half a second after typing, the results header must still be absent. It appears only
        // after a further second, so the search runs only once typing pauses.
        app.play("type search_key 东京", "wait 500");
        assertFalse(app.dump().contains("site_search_title"));
        app.play("wait 1000");
        assertShows("site_search_title TextView \"东京\"", "浅草寺");
        // Eight scrolls with longer waits load later pages of results, until a trip appears.
        for (int i = 0; i < 8; i++) {
            app.play("scroll search_list", "wait 1500");
        }
        assertShows("樱花季的东京五日慢游");
        app.play("type search_key 火星", "wait 1500");
        assertShows("抱歉，没有搜到关于“火星”的相关结果");
        // Clearing the box brings back the page where 小林 can be tapped, and its first result opens
        // a guide detail.
        app.play("tap site_search_delete", "tapText 小林", "wait 1500", "item search_list 0", "wait 2000");
        assertShows("GuideDetailActivity");
        app.play("back", "wait 500", "type search_key 东京都市一日游", "wait 1500", "item search_list 0", "wait 2500",
                "item line_comment_album 1", "wait 1000");
        // The second picture of the album is shown as 2/3.
        assertShows("PictureViewActivity", "2/3");
        app.play("back", "wait 300", "tap back", "wait 500", "type search_key 曼谷", "wait 1500", "item search_list 0", "wait 2000");
        assertShows("DestinationChannelActivity", "Bangkok");
        app.play("back", "wait 300", "back", "wait 300", "tap index_search", "wait 1500");
        // Every query is kept in the history, including 火星, which found nothing.
        assertShows("历史搜索", "火星", "小林", "东京都市一日游", "曼谷");
        app.play("tap history_layout_clear");
        // Clearing the history removes the whole section, heading included.
        assertFalse(app.dump().contains("历史搜索"));
    }

    @Test
    public void aPlaceDetailOpenedFromATripsPlaceListAddsThePlaceToThatTripOrTakesItOut() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // The place at position 1 is opened twice and the one at position 3 once, so the second
        // add_tv tap on position 1 takes that place out again. The final scroll brings the edited
        // list into view for the check.
        app.play("tap main_tab_stroke", "wait 500", "tap stroke_add_click", "wait 1000", "tap stroke_page_list_layout", "wait 1500",
                "tap item_stroke_add_poi", "tap addpoi_jd", "wait 1500",
                "item common_poi_pullable_lv 1", "wait 1500", "tap add_tv", "back", "wait 500",
                "item common_poi_pullable_lv 3", "wait 1500", "tap add_tv", "back", "wait 500",
                "item common_poi_pullable_lv 1", "wait 1500", "tap add_tv", "back", "wait 500", "back", "wait 800", "scroll lv_edit", "wait 300");
        String dump = assertShows("CreateStrokeActivity", "东京塔", "明治神宫");
        assertFalse(dump.contains("东京晴空塔"));
    }
}

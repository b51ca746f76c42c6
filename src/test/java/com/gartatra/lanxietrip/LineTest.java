/*
 * Drives the line screens. The list is covered with its sort, destination, condition and category
 * popups and its paging, and a line's detail with its itinerary, booking notes, recommendations,
 * collect, share and chat. The tests also cover its reviews by kind, an order's page, and the
 * order form through to payment, including a chartered line priced by car and coupon. rows() reads
 * the list adapter's count, and what the server stored (a collect, an order's fields, a coupon's
 * status) is checked directly in the stub server's store. Where the app asks for a login midway,
 * the test logs in on that screen and repeats the action.
 */
package com.gartatra.lanxietrip;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Apis;
import stubserver.CollectApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LineTest extends AppTest {

    /** The rows of the list shown on the current page. */
    private int rows() {
        // The adapter counts every row loaded so far, so it grows as pages are appended.
        return ((ListView) app.find("can_content_view")).getAdapter().getCount();
    }

    @Test
    public void theLineListSortsPagesFiltersByDestinationAndConditionsAndSwitchesTabs() throws Exception {
        startAtMain();
        app.play("tap index_line_more", "wait 2000");
        assertShows("东京都市一日游：浅草寺、晴空塔与银座", "256人已付款", "全部", "包车游");
        app.play("tap line_sort_ll", "wait 300", "item popup_line_sort_list 2", "wait 2000");
        assertTrue(app.findText("美西包车五日游") != null);
        // Ten rows is the first page after the sort reloads the list.
        assertEquals(10, rows());
        ((ListView) app.find("can_content_view")).setSelection(8);
        app.play("scroll can_content_view", "wait 2500");
        assertEquals(14, rows());

        // The second country and then its second city narrow the list to two lines.
        app.play("tap line_mudidi_ll", "wait 300", "item popup_line_list_country 1", "item popup_line_list_city 1", "wait 2000");
        assertEquals(2, rows());
        assertShows("东京亲子两日游：迪士尼乐园", "东京都市一日游");
        // Choosing condition row 2 and confirming leaves one of those two lines.
        app.play("tap line_conditions_ll", "wait 300", "item popup_line_list_filter_count 2", "tap popup_line_filter_confirm", "wait 2000");
        assertEquals(1, rows());
        // This condition pair matches nothing, so the empty text replaces the rows.
        app.play("tap line_conditions_ll", "wait 300", "item popup_line_list_filter 2", "item popup_line_list_filter_count 1",
                "tap popup_line_filter_confirm", "wait 2000");
        assertShows("暂时还没有内容");

        // The category menu's item 3 reloads the list with the three lines asserted below.
        app.play("tap line_more_btn", "item line_more_list 3", "wait 2500");
        assertEquals(3, rows());
        assertShows("关西包车三日游", "曼谷包车一日游");
    }

    /** From the main screen: the list, then the detail of its line number n. */
    private void openLine(int n) throws Exception {
        // n is a row index in the list as first loaded, before any sort or filter.
        app.play("tap index_line_more", "wait 2000", "item can_content_view " + n, "wait 1500");
    }

    @Test
    public void aLineShowsItsProductItineraryAndNotesRecommendsOthersAndIsCollectedSharedAndAskedAbout() throws Exception {
        startAtMain();
        openLine(0);
        assertShows("产品编号：XL1001", "日本东京", "浅草寺与雷门", "好评度66%", "导游讲解很细致");
        // The 自由购物 step is absent until the itinerary is expanded by its more button.
        assertTrue(app.findText("自由购物") == null);
        app.play("tap line_stroke_list_more", "wait 300");
        assertShows("自由购物");
        app.play("tap line_detail_booked_notice", "wait 300");
        assertShows("LineDetailInfoActivity", "预订须知", "请至少提前3天预订");

        app.play("back", "wait 300", "tap line_detail_collection", "wait 500");
        assertShows("LoginActivity", "请先登录后操作！");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1000",
                "tap line_detail_collection", "wait 1000");
        assertShows("LineDetailActivity", "收藏成功！");
        // The collect is checked in the server's store for this account, not only by the toast.
        assertTrue(CollectApi.isCollected(app.server.store, "13800000001", "710", "L1001"));
        // Reopening the same line and tapping collect again removes it, which the store check
        // below confirms.
        app.play("back", "wait 300", "item can_content_view 0", "wait 1500", "tap line_detail_collection", "wait 1000");
        assertShows("收藏取消成功！");
        assertFalse(CollectApi.isCollected(app.server.store, "13800000001", "710", "L1001"));

        app.play("tap line_detail_shared", "wait 300");
        assertShows("分享到", "微信好友");
        // The first back closes the share panel so the service button can be tapped.
        app.play("back", "tap customer_service", "wait 1000");
        assertShows("ConversationActivity", "在线客服");
        app.play("back", "wait 300", "item line_detail_gridview 0", "wait 1500");
        assertShows("产品编号：XL1002");
    }

    @Test
    public void theReviewsListByKindOpenTheirPhotosAndALineWithoutAnySaysSo() throws Exception {
        startAtMain();
        openLine(0);
        app.play("tap line_detail_comment_more", "wait 1500");
        // The first review tab lists 6; tabs 1, 3 and 4 each narrow by kind to 4, 1 and 3 rows.
        assertEquals(6, rows());
        app.play("page evaluate_viewPager 1", "wait 1500");
        assertEquals(4, rows());
        app.play("page evaluate_viewPager 3", "wait 1500");
        assertEquals(1, rows());
        assertShows("集合时间推迟了半小时");
        app.play("page evaluate_viewPager 4", "wait 1500");
        assertEquals(3, rows());
        app.play("item line_comment_album 1", "wait 500");
        assertShows("PictureViewActivity");
        // The viewer's pager holds all three photos of the tapped review.
        assertEquals(3, ((ViewPager) app.find("picture_view_pager")).getAdapter().getCount());

        // Two backs leave the viewer and the reviews. Row 3 of the list is a line with no reviews,
        // so its rating and list show their empty texts.
        app.play("back", "back", "wait 300", "item can_content_view 3", "wait 1500", "tap line_detail_comment_more", "wait 1500");
        assertShows("好评度暂无", "暂时还没有评价");
    }

    @Test
    public void anOrdersPageRecommendsLinesOfItsCityFirstAndNotTheOneOrdered() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_order_ll", "wait 1500", "tap my_order_btn_show", "wait 2000");
        assertShows("OrderPayActivity", "曼谷大皇宫与湄南河一日游");
        // The first recommendation is a Bangkok line other than the one ordered, matching the
        // city-first order the test name states.
        assertEquals("曼谷包车一日游：丹嫩沙多水上市场", ((TextView) app.find("index_item_line_title", 0)).getText().toString());
        assertShows("清迈古城与夜市两日游", "普吉岛跳岛四日游");
        assertEquals(3, ((GridView) app.find("order_detail_gridview")).getCount());
    }

    @Test
    public void orderingALineChecksItsFormThenStoresTheOrderAtTheShownPriceAndOpensItsPayment() throws Exception {
        startAtMain();
        openLine(0);
        // Each tap of the pay button stops at the first unmet requirement: a login, then the date,
        // then travellers, then a valid phone.
        app.play("tap linedetail_next", "wait 500", "tap line_confirm_go_pay", "wait 300");
        assertShows("LoginActivity", "请登录后，再试！");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1000",
                "tap line_confirm_go_pay");
        assertShows("LineConfirmActivity", "请选择出游时间");
        app.play("tap select_date", "tap time_selector_ok", "tap line_confirm_go_pay");
        assertShows("请选择出行人数");
        app.play("tap line_adult_plus", "tap line_adult_plus", "tap line_child_plus", "type contact_name 蓝小蓝",
                "type contact_mobile1 1380000", "tap line_confirm_go_pay");
        // 1380000 is too short to pass as a phone number. The price of ¥1197.00 for 2 adults and 1
        // child and the three insurance copies are already shown.
        assertShows("请输入正确的手机号码", "¥1197.00", "平安境外用车险x3份");
        // The start date is the part of the shown range before the ~, and it must match the stored
        // order.
        String date = ((TextView) app.find("select_date")).getText().toString().split("~")[0];

        app.play("type contact_mobile1 13800000001", "tap line_confirm_go_pay", "wait 1500");
        // The order id is read off the pay screen by stripping its label, then used to find the
        // stored order.
        String orderid = ((TextView) app.find("pay_orderid")).getText().toString().replace("订单号：", "");
        assertShows("PayActivity", "¥1197.00");
        JsonObject order = app.server.store.find("orders", "orderid", orderid);
        // Joining the fields into one string makes a mismatch show every stored value at once.
        assertEquals("L1001 1197 2 1 " + date, Apis.str(order, "line_key") + " " + Apis.str(order, "total_amount") + " "
                + Apis.str(order, "persons") + " " + Apis.str(order, "children") + " " + Apis.str(order, "start_date"));
    }

    @Test
    public void aCharteredLineIsPricedByItsCarSeatsItsTravellersAndTakesACouponOfItsCategory() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_index", "wait 300");
        openLine(3);
        // Adding a traveller before choosing a car is refused with a prompt.
        app.play("tap linedetail_next", "wait 500", "tap line_adult_plus");
        assertShows("关西包车三日游", "请先选择车型");
        // Choosing the 5-seat car prices the line at ¥2400.00 and makes two coupons usable.
        app.play("tap select_car_type", "wait 1500", "tapText 经济5座", "wait 1000");
        assertShows("LineConfirmActivity", "¥2400.00", "2张可用");
        // Three adult taps, one child tap and a fourth adult tap end at 3 adults and 1 child, so
        // the last adult tap is refused.
        app.play("tap line_adult_plus", "tap line_adult_plus", "tap line_adult_plus", "tap line_child_plus", "tap line_adult_plus");
        assertEquals("3 1", ((TextView) app.find("line_adult_num")).getText() + " " + ((TextView) app.find("line_child_num")).getText());

        app.play("tap coupon_use_ll", "wait 1500", "tap item_coupon_use 1", "wait 500");
        // The second coupon takes ¥360.00 off: 2400 − 360 = 2040, which the pay screen must
        // repeat.
        assertShows("-¥360.00", "¥2040.00");
        app.play("tap select_date", "tap time_selector_ok", "type contact_name 蓝小蓝", "type contact_mobile1 13800000001",
                "tap line_confirm_go_pay", "wait 1500");
        assertShows("PayActivity", "¥2040.00");
        // The coupon's stored status is checked after ordering, showing that the server recorded
        // its use.
        assertEquals("2", Apis.str(app.server.store.find("coupons", "coupon", "LXLINE85"), "status"));
    }
}

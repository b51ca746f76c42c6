/*
 * Drives the booking screens through the app driver against the stub server: airport pick-up,
 * multi-day charters, adding and deleting charter days, airport search, a charter with a flight
 * pick-up, a single shuttle and a guide-service rebooking. Each test starts at the main screen,
 * plays tap, type and wait steps, and checks the screen dump with assertShows. Some tests then
 * read the newest row of the server's orders table to check the stored amounts and fields. The
 * pickDays and day helpers compute dates as offsets from today, so the tests hold on any run date.
 */
package com.gartatra.lanxietrip;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class BookingTest extends AppTest {

    /** In the open date popup: taps the days that lie that many days after today, each in its month. */
    private void pickDays(int... fromToday) throws Exception {
        // The month offset below is measured from today's month because the picker is scrolled to
        // that many positions from its start.
        Calendar now = Calendar.getInstance();
        for (int days : fromToday) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, days);
            // Months between today and the target day, e.g. today in December and the day in
            // January of the next year gives 1*12 + 0 - 11 = 1.
            int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
            RecyclerView picker = (RecyclerView) app.find("pickerView");
            picker.scrollToPosition(month);
            app.play("wait 100");
            // The wait above lets the scroll lay the month out; a position not yet laid out has no
            // view holder, and the dereference here would throw.
            ViewGroup weeks = (ViewGroup) picker.findViewHolderForAdapterPosition(month).itemView;
            // The month view's first two children are skipped, so only the later children are
            // searched as week rows.
            for (int w = 2; w < weeks.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) weeks.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    View cell = week.getChildAt(d);
                    // Cells match by the day number's text alone, within the month scrolled to.
                    if (((TextView) cell).getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) {
                        cell.performClick();
                    }
                }
            }
        }
        // Gives the popup time to react to the last tap before the caller goes on.
        app.play("wait 300");
    }

    /** The order the stub server stored last. */
    private JsonObject lastOrder() {
        // The newest row is the last one; an empty table makes get(-1) throw
        // IndexOutOfBoundsException.
        List<JsonObject> orders = app.server.store.table("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void airportPickUpIsBookedAfterTheLoginCheckWithACouponAndShowsInMyOrders() throws Exception {
        startAtMain();
        // Going next with no airport chosen must raise the toast checked below.
        app.play("tapText 接送机", "wait 500", "tap transfer_next");
        assertShows("toast: 请选择到达机场");
        app.play("tap destination_airport", "wait 1500", "tapText 成田国际机场", "wait 300",
                "tap destination_search", "wait 1500", "type search_input 晴空塔", "wait 1500", "item poi_list 0", "wait 300",
                "tap tf_select_car_type", "wait 2000", "tapText 舒适7座", "wait 300");
        assertShows("费用合计：¥400", "4件");
        app.play("tap baggage_desc", "wait 500");
        assertShows("CharteredInfoActivity", "行李说明");
        // The dial intent leaves the app, and the dump records it as started outside the app.
        app.play("back", "wait 300", "tap customer_service_call", "wait 300", "tapText 拨打", "wait 300");
        assertShows("started outside the app: Intent { act=android.intent.action.DIAL");
        // Seven taps on plus, yet the count must stop at 6, matching the car's "可乘坐6人".
        for (int i = 0; i < 7; i++) {
            app.play("tap tf_adult_plus");
        }
        assertEquals("6", ((TextView) app.find("tf_adult_num")).getText().toString());
        app.play("tap transfer_date_time", "wait 300", "tap time_selector_ok", "type transfer_flight MU523", "tap transfer_next", "wait 1500");
        assertShows("接机订单确认", "成田国际机场 - 东京晴空塔", "MU523", "舒适7座 | 可乘坐6人", "¥400.00");

        // Paying while logged out must open the login screen, and logging in returns to the
        // confirm screen with one usable coupon.
        app.play("tap tm_confirm_go_pay", "wait 1000");
        assertShows("LoginActivity", "toast: 请登录后，再试！");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1500");
        assertShows("TransferMachineConfirmActivity", "1张可用");
        // The first pay tap has no contact, the second has a name but a short mobile, so both
        // toasts must show in the dump.
        app.play("tap tm_confirm_go_pay", "type contact_name 蓝小蓝", "type contact_mobile1 12345", "tap tm_confirm_go_pay", "wait 500");
        assertShows("toast: 请填写联系人", "toast: 请输入正确的手机号码");
        app.play("type contact_mobile1 13800000001", "tap coupon_use_ll", "wait 1500", "tapText 立即使用", "wait 300");
        // The 50 coupon takes 400 down to 350.
        assertShows("-¥50.00", "¥350.00");
        // The count before paying lets the test prove exactly one order is created.
        int orders = app.server.store.table("orders").size();
        app.play("tap tm_confirm_go_pay", "wait 1500");
        assertShows("PayActivity", "海鸥出游-接机服务", "¥350.00");
        assertEquals(orders + 1, app.server.store.table("orders").size());
        JsonObject order = lastOrder();
        assertEquals("350", order.get("total_amount").getAsString());
        assertEquals("400", order.get("orignal_amount").getAsString());
        assertEquals("MU523", order.get("flight").getAsString());
        // The stored coupon row's status must read "2" once the order is placed.
        assertEquals("2", app.server.store.find("coupons", "coupon", "LXAIR50").get("status").getAsString());

        // Back from the pay screen and paying again must not store a second order, so the count
        // stays orders + 1.
        app.play("back", "tap tm_confirm_go_pay", "wait 1000");
        assertEquals(orders + 1, app.server.store.table("orders").size());
        // Three backs return to the main screen; the order list must then show the new order under
        // its id.
        app.play("back", "back", "back", "wait 500", "tap main_tab_me", "wait 300", "tap three_order_ll", "wait 2000");
        assertShows("订单编号:" + order.get("orderid").getAsString(), "成田国际机场接机", "成田国际机场 → 东京晴空塔", "¥350");
    }

    @Test
    public void aCharterOverThreeDaysIsPlannedDayByDayAndPricedForEachDay() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_index", "wait 300", "tapText 包车游", "wait 500",
                "tap chartered_city", "wait 1500", "tap global_city_search", "wait 500", "type search_key nara", "wait 2500",
                "tapText 奈良", "wait 1500", "tap chartered_adult_plus");
        // Choosing 奈良 and tapping adult plus must give two of the same toast in a row.
        assertShows("toast: 该城市暂不提供包车服务\ntoast: 该城市暂不提供包车服务");
        app.play("tap chartered_city", "wait 1500", "tapText 东京", "wait 1500", "tap chartered_date", "wait 300");
        // Start and end days 5 and 7 from today make a three-day charter.
        pickDays(5, 7);
        app.play("tap chartered_adult_plus", "tap chartered_adult_plus", "tap chartered_child_plus", "tap chartered_next", "wait 1500");
        assertShows("CharteredBookedActivity", "(3天)", "2成人 1儿童", "东京市区一日游", "东京出发 异地结束行程");

        // Next moves day by day: the second day takes itinerary 1, the third itinerary 3, and the
        // trip ends in 京都.
        app.play("tap chartered_next", "wait 500", "item booked_play_list 1", "wait 300",
                "tap chartered_next", "wait 500", "item booked_play_list 3", "wait 300",
                "tapText 结束城市：", "wait 1500", "tapText 京都", "wait 500");
        assertShows("东京(第一天) --- 东京(第二天) --- 东京(第三天)", "结束城市：京都", " 下一步 ");
        app.play("tap chartered_next", "wait 2000");
        assertShows("CharteredConfirmActivity", "镰仓江之岛一日游", "(不含接机)", "¥2400", "¥3000");
        app.play("item chartered_confirm_list 1", "wait 1500");
        assertShows("¥3000.00", "1张可用");
        app.play("type contact_name 蓝小蓝", "type contact_mobile1 13800000001", "tap ch_confirm_go_pay", "wait 1500");
        assertShows("PayActivity", "¥3000.00");
        JsonObject order = lastOrder();
        assertEquals("东京3日包车", order.get("title").getAsString());
        assertEquals("3000", order.get("total_amount").getAsString());
        // One detail entry per day, and the second day's title is the itinerary picked at index 1.
        assertEquals(3, order.getAsJsonArray("detail").size());
        assertEquals("镰仓江之岛一日游", order.getAsJsonArray("detail").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aChartersDaysAreAddedAndDeletedKeepingTheirDatesInARowAndADayIsEditedOnlyAfterTheOneBefore() throws Exception {
        startAtMain();
        app.play("tapText 包车游", "wait 500", "tap chartered_city", "wait 1500", "tap global_city_search", "wait 500",
                "type search_key kyoto", "wait 2500", "tapText 京都", "wait 1500", "tap chartered_date", "wait 300");
        pickDays(5, 7);
        // A fourth day is added, then editing day index 2 is refused because the day before it is
        // not yet edited.
        app.play("tap chartered_adult_plus", "tap chartered_next", "wait 1500", "tap booked_add_day", "wait 1000",
                "scroll listview_addday", "tap item_booked_add_days_add", "wait 300", "tap item_booked_add_days_edit 2", "wait 300");
        // The added day follows the last one, so it falls 8 days from today.
        assertShows("第四天", "日期：" + day(8, "yyyy年MM月dd日"), "toast: 请编辑前一天的行程");
        app.play("tap cancel", "wait 1000");
        assertShows("CharteredBookedActivity", day(5, "yyyy-MM-dd") + " ~ " + day(8, "yyyy-MM-dd") + " (4天)");
        // Deleting day index 0 leaves three days still starting 5 days from today, not a range
        // moved to 6 ~ 8.
        app.play("tap booked_add_day", "wait 1000", "tap item_booked_add_days_delete 0", "wait 300", "tap cancel", "wait 1000");
        assertShows(day(5, "yyyy-MM-dd") + " ~ " + day(7, "yyyy-MM-dd") + " (3天)");
        app.play("tap chartered_next", "wait 500", "tap chartered_next", "wait 500", "item booked_play_list 1", "wait 300",
                "tapText 结束城市：", "wait 1500", "tapText 大阪", "wait 500");
        assertShows("京都(第一天) --- 京都(第二天) --- 京都(第三天)", "结束城市：大阪", " 下一步 ");
    }

    /** The day that lies some days after today, in that format. */
    private String day(int fromToday, String format) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Locale.CHINA keeps the formatted text fixed, e.g. pattern yyyy年MM月dd日 gives the year,
        // month and day with those characters.
        return new SimpleDateFormat(format, Locale.CHINA).format(day.getTime());
    }

    @Test
    public void anAirportIsFoundByItsCodeOrNameAndAnUnknownOneFindsNothing() throws Exception {
        startAtMain();
        // The airport is looked up first by its code, then by an unknown text, then by part of its
        // name.
        app.play("tapText 接送机", "wait 500", "tap destination_airport", "wait 1500", "tap airport_search", "wait 1500",
                "type search_key kix", "wait 2500");
        assertShows("AirPortSearchActivity", "关西国际机场", "日本 大阪");
        app.play("type search_key zzz", "wait 2500");
        assertShows("抱歉，没有搜到关于“zzz”的相关结果");
        app.play("type search_key 关西", "wait 2500", "tapText 关西国际机场", "wait 500");
        // Choosing a result returns to the transfer screen with the airport filled in.
        assertShows("TransferMachineActivity", "destination_airport TextView \"关西国际机场\"");
    }

    @Test
    public void aCharterWithTheFlightsPickUpOnlyNeedsItsDropOffPlaceAndAddsTheAirportTrip() throws Exception {
        startAtMain();
        app.play("tapText 包车游", "wait 500", "tap chartered_is_airport");
        // The airport option needs a departure city first.
        assertShows("toast: 请先选择出发城市");
        app.play("tap chartered_city", "wait 1500", "tapText 东京", "wait 1500", "tap chartered_is_airport", "wait 500",
                "type chartered_flight NH920", "tap startTime", "wait 300", "tap time_selector_ok", "wait 300",
                "tap endTime", "wait 300", "tap time_selector_ok", "wait 300");
        // Confirming both time pickers unchanged raises the toast; setting the end hour to 15 then
        // passes.
        assertShows("toast: 到达时间不能早于出发时间");
        app.play("tap endTime", "wait 300", "pick time_selector_hour 15", "tap time_selector_ok", "wait 300",
                "tap chartered_airport", "wait 1500", "tapText 成田国际机场", "wait 300", "tap chartered_flight_confirm", "wait 300");
        assertShows("NH920", "成田国际机场", "15:00");
        // the flight edited again, its airport kept
        app.play("tap chartered_airport_info", "wait 500", "tap chartered_flight_confirm", "wait 300", "tap chartered_date", "wait 300");
        // The same day twice makes a charter that starts and ends on one day.
        pickDays(3, 3);
        app.play("tap chartered_adult_plus", "tap chartered_next", "wait 1500", "item booked_play_list 1", "wait 300", "tap chartered_next");
        // With the flight pick-up, the day still needs its drop-off place before going on.
        assertShows("toast: 请填写送达地点");
        app.play("tap item_booked_play_end_poi_img", "wait 1500", "type search_input 晴空塔", "wait 1500", "item poi_list 0", "wait 300");
        assertShows("成田国际机场 - 东京晴空塔", "距离：");
        app.play("tap chartered_next", "wait 2000");
        assertShows("(含接机)", "成田国际机场出发，东京晴空塔结束行程 只接机", "¥1100");
    }

    @Test
    public void aSingleShuttleGoesToAnAddressOfTheCityAtTheCarsPricePerKilometre() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_index", "wait 300", "tapText 单次接送", "wait 500", "tap select_end_poi");
        // The drop-off place needs a service city first.
        assertShows("toast: 请选择服务城市");
        app.play("tap select_city", "wait 1500", "tapText 巴黎", "wait 300", "tap select_end_poi", "wait 1500");
        // 巴黎 has no destinations, so the list shows 暂无.
        assertShows("DestinationSingleActivity", "暂无");
        app.play("back", "wait 300", "tap select_city", "wait 1500", "tapText 东京", "wait 300",
                "tap select_date", "wait 300", "tap time_selector_ok",
                "tap select_start_poi", "wait 1500", "type search_input 东京塔", "wait 1500", "item poi_list 0", "wait 300",
                "tap select_end_poi", "wait 1500", "tapText 横滨中华街", "wait 300",
                "tap select_car_type", "wait 2000", "tapText 商务9座", "wait 300");
        assertShows("¥800");
        app.play("tap ss_adult_plus", "tap ss_child_plus", "tap single_confirm_go", "wait 1000");
        assertShows("SingleShuttleConfirmActivity", "上车地点：   东京塔", "送达地点：   横滨中华街", "商务9座", "¥800.00");
        app.play("type contact_name 蓝小蓝", "type contact_mobile1 13800000001", "tap confirm_go_pay", "wait 1500");
        assertShows("PayActivity", "示例出行-单次接送", "¥800.00");
        // Both calls read the same newest order row.
        assertEquals("东京单次接送", lastOrder().get("title").getAsString());
        assertEquals("800", lastOrder().get("total_amount").getAsString());
    }

    @Test
    public void aGuidesServiceIsBookedAgainFromMyOrdersOneServicePerDayWithACoupon() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // Page 4 of the order list, third item, is booked again.
        app.play("tap three_order_ll", "wait 2000", "page viewPager 4", "wait 2000", "item can_content_view 2", "wait 300",
                "tapText 再次预订", "wait 1000", "tap service_type");
        assertShows("GuideServicesActivity", "toast: 请先选择服务城市");
        app.play("tap select_city", "wait 1500");
        assertShows("新加坡");
        app.play("tapText 新加坡", "wait 300", "tap select_date", "wait 300");
        pickDays(4, 6);
        app.play("tap service_type", "wait 1500", "item gst_services_type 0", "tap select_ok", "wait 300");
        assertShows("GuideServicesTypeActivity", "圣淘沙全天陪同", "日 服务类型");
        // Day index 1 takes service type 1 and day index 2 takes type 0, making a total of 2300.
        app.play("item gst_days_list 1", "item gst_services_type 1", "item gst_days_list 2", "item gst_services_type 0",
                "tap select_ok", "wait 500");
        assertShows("新加坡城市徒步讲解", "圣淘沙全天陪同", "¥2300");
        app.play("tap gs_adult_plus", "tap gs_adult_plus", "tap gs_confirm_go", "wait 1500");
        assertShows("GuideServicesConfirmActivity", "选定导游:    Lily", "¥2300.00", "1张可用");
        app.play("tap coupon_use_ll", "wait 1500", "tapText 立即使用", "wait 300");
        assertShows("-¥100.00", "¥2200.00");
        // Turning the coupon off restores 2300 before it is applied again for payment.
        app.play("tap coupon_use_ll", "wait 1500", "tap coupon_no_use", "wait 300");
        assertShows("不使用优惠券", "¥2300.00");
        app.play("tap coupon_use_ll", "wait 1500", "tapText 立即使用", "wait 300",
                "type contact_name 蓝小蓝", "type contact_mobile1 13800000001", "tap confirm_go_pay", "wait 1500");
        assertShows("PayActivity", "¥2200.00");
        assertEquals("2200", lastOrder().get("total_amount").getAsString());
        // The stored order keeps the guide chosen on the confirm screen.
        assertEquals("Lily", lastOrder().get("guide_nickname").getAsString());
    }
}

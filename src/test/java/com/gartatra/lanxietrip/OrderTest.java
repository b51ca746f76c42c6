/*
 * Tests my orders, order details, payment, passports, ratings and coupons against the stub
 * server's store. openMyOrders logs in and opens the order list, order reads one field of a stored
 * order through Apis.str, and photo writes a one-colour JPEG to a temp file for the gallery.
 * Several tests copy a stored order under a new id, add it to the store and refresh to see it. The
 * static PayTask.resultStatus decides the payment result; one test sets it for a single payment
 * and puts it back in finally, so later payments still come back unfinished.
 */
package com.gartatra.lanxietrip;

import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OrderTest extends AppTest {

    /** Logs in as 小蓝 and opens 我的订单 from the 我的 tab. */
    private void openMyOrders() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_order_ll", "wait 1500");
    }

    private String order(String orderid, String field) {
        return Apis.str(app.server.store.find("orders", "orderid", orderid), field);
    }

    /** A JPEG photo of one colour, as a camera leaves it in the gallery. */
    private static String photo(int color) throws Exception {
        // The bitmap is 1600x1200 ARGB pixels of one colour, compressed at JPEG quality 95; the
        // file is removed when the JVM exits.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    @Test
    public void myOrdersListByStatusPageOnRefreshAndBookAgainChatOrCall() throws Exception {
        openMyOrders();
        assertShows("订单编号:LX2025031111", "待出行", "¥980");
        ListView all = (ListView) app.find("can_content_view");
        // The all-orders tab shows a first page of ten.
        assertEquals(10, all.getCount());
        // Selecting the last row and then dragging up loads the next page, making 13 orders.
        app.play("item can_content_view 9", "drag can_content_view 0.5 0.6 0.5 0.3", "wait 1500");
        assertEquals(13, all.getCount());

        // A copy of LX2025030202 with a new id and a later indate shows on tab 1 after a pull-down
        // refresh, next to the original and its 订单支付 button.
        JsonObject placed = app.server.store.find("orders", "orderid", "LX2025030202").deepCopy();
        placed.addProperty("orderid", "LX2025040101");
        placed.addProperty("indate", "2025-04-01 09:00");
        app.server.store.table("orders").add(placed);
        app.play("page viewPager 1", "wait 1000", "drag refresh 0.5 0.1 0.5 0.9", "wait 2000");
        assertShows("订单编号:LX2025040101", "订单编号:LX2025030202", "订单支付");

        // Tab 4's book-again button opens the charter page for the same place, and tab 2's guide
        // button opens a chat with that order's guide.
        app.play("page viewPager 4", "wait 1000", "tap my_order_btn_again", "wait 1000");
        assertShows("CharteredActivity", "济州");
        app.play("back", "wait 500", "page viewPager 2", "wait 1000", "item can_content_view 2", "tap my_order_btn_guide", "wait 500");
        assertShows("ConversationActivity", "阿泰");
        // The service button shows the service phone number.
        app.play("back", "wait 500", "tap customer_service_call", "wait 500");
        assertShows("400-0000-000");
    }

    @Test
    public void anOrdersDetailShowsItsCardContactAndLinesOfItsCountry() throws Exception {
        openMyOrders();
        // Row 2's detail is LX2025030404, with its guide, three amounts, contact and the lines of
        // its country.
        app.play("item can_content_view 2", "tap my_order_btn_show", "wait 2000");
        assertShows("OrderPayActivity", "订单状态：待出行", "LX2025030404", "选定私导:    阿泰", "¥1900", "¥100", "¥1800",
                "蓝小蓝", "xiaolan@example.com", "曼谷大皇宫与湄南河一日游", "¥260起/车");
        // Lines of another country, such as 东京, must not be in the detail.
        assertFalse(app.dump().contains("东京"));
        app.play("tap my_order_btn_guide", "wait 500");
        assertShows("ConversationActivity", "阿泰");
        // A grid line opens LineDetailActivity; two backs return to MyOrderActivity.
        app.play("back", "wait 300", "item order_detail_gridview 0", "wait 1500");
        assertShows("LineDetailActivity");
        app.play("back", "wait 300", "tap back", "wait 500");
        assertShows("MyOrderActivity");
    }

    @Test
    public void payingLeavesTheOrderUnpaidUnlessThePaymentSucceeds() throws Exception {
        openMyOrders();
        // Tab 1's pay button opens PayActivity for LX2025030202, titled as a route order with its
        // amount.
        app.play("page viewPager 1", "wait 1000", "tap my_order_btn_pay", "wait 2500");
        assertShows("PayActivity", "蓝蟹旅行-玩法线路", "订单号：LX2025030202", "¥2697.00");
        // With resultStatus still 6001 the payment does not finish, and the order's status in the
        // store stays 1.
        app.play("tap pay_btn", "wait 1000");
        assertShows("PayActivity", "支付未完成，订单尚未支付");
        assertEquals("1", order("LX2025030202", "status"));
        PayTask.resultStatus = "9000";
        try {
            app.play("tap pay_wechat", "tap pay_btn", "wait 1000");
        } finally {
            PayTask.resultStatus = "6001";
        }
        assertShows("MyOrderActivity", "支付成功");

        // A copy of LX2025030808 made unpaid (status 1) with a flight number is offered for
        // payment under the 送机服务 title.
        JsonObject dropOff = app.server.store.find("orders", "orderid", "LX2025030808").deepCopy();
        dropOff.addProperty("orderid", "LX2025040909");
        dropOff.addProperty("indate", "2025-04-09 09:00");
        dropOff.addProperty("status", "1");
        dropOff.addProperty("flight", "NH100");
        app.server.store.table("orders").add(dropOff);
        app.play("page viewPager 1", "wait 1000", "drag refresh 0.5 0.1 0.5 0.9", "wait 2000", "tap my_order_btn_pay", "wait 2500");
        assertShows("PayActivity", "蓝蟹旅行-送机服务", "订单号：LX2025040909");
    }

    @Test
    public void passportsOfEveryTravellerAreSavedAndAnEmptyOneIsRefused() throws Exception {
        openMyOrders();
        app.play("page viewPager 1", "wait 1000", "tap my_order_btn_show", "wait 2000", "tap my_order_btn_passport", "wait 500");
        // The order has three travellers, so three rows of name and passport fields are shown.
        assertShows("PassPortActivity", "出行人1:", "出行人2:", "出行人3:");
        // Filling only the first traveller is refused, and nothing is saved: passport_infos stays
        // empty.
        app.play("type item_pass_port_name 蓝小蓝", "type item_pass_port_card E12345678", "tap pass_port_confirm", "wait 500");
        assertShows("PassPortActivity", "请完善护照信息");
        assertEquals("", order("LX2025030202", "passport_infos"));
        ((EditText) app.find("item_pass_port_name", 1)).setText("蓝大蓝");
        ((EditText) app.find("item_pass_port_card", 1)).setText("E87654321");
        ((EditText) app.find("item_pass_port_name", 2)).setText("蓝小小");
        ((EditText) app.find("item_pass_port_card", 2)).setText("E11112222");
        app.play("tap pass_port_confirm", "wait 1000");
        assertShows("OrderPayActivity", "保存成功！", "出行人信息", "蓝大蓝", "E87654321", "蓝小小");
        // The travellers are saved as a JSON array of name and passport pairs, in row order.
        assertEquals("[{\"name\":\"蓝小蓝\",\"passport\":\"E12345678\"},{\"name\":\"蓝大蓝\",\"passport\":\"E87654321\"},"
                + "{\"name\":\"蓝小小\",\"passport\":\"E11112222\"}]", order("LX2025030202", "passport_infos"));
        // Editing again fills the form back from the saved data.
        app.play("tap my_order_passport_update", "wait 500");
        assertEquals("E87654321", ((EditText) app.find("item_pass_port_card", 1)).getText().toString());
    }

    @Test
    public void aRatingWithScoresTextAndPhotosIsUploadedThenTheOrdersLeftToRateShow() throws Exception {
        openMyOrders();
        // Two photos of different colours are put in the gallery before the rating page opens, so
        // the picker can offer them.
        app.play("photo " + photo(0xff3399cc), "photo " + photo(0xffcc3333));
        app.play("page viewPager 3", "wait 1000", "tap my_order_btn_comment", "wait 1000");
        assertShows("OrderEvaluationActivity", "东京都市一日游");
        // The first submit has no text and the second has no overall score; the comment's 12
        // characters show as 12/500字.
        app.play("tap guide_evaluation_go", "type guide_evaluation_comment 司机准时，行程安排得很好", "tap guide_evaluation_go", "wait 300");
        assertShows("请填写评价内容", "请选择总体满意度", "12/500字");
        // These touches give the scores 5.0, 5.0 and 2.0 checked below.
        app.play("touch guide_evaluation_ratingbar0 0.95 0.5", "touch guide_evaluation_ratingbar 0.95 0.5", "touch guide_evaluation_ratingbar2 0.2 0.5");
        // Both gallery photos are picked and confirmed with button1, after which the photo grid
        // counts 3.
        app.play("tap view_order_evaluate_add_layout", "wait 500", "item list 0", "item list 1", "tap button1", "wait 500");
        assertEquals(3, ((GridView) app.find("evaluate_griview")).getCount());
        app.play("tap guide_evaluation_go", "wait 3000");

        // After the upload the success page lists the orders still to rate; the stored rating
        // holds the text, three scores and 2 images, and the order's status becomes 7.
        assertShows("OrderEvaluationSuccActivity", "北海道2日包车", "新加坡樟宜机场接机");
        JsonObject rating = app.server.store.find("ratings", "orderid", "LX2025030606");
        assertEquals("司机准时，行程安排得很好 5.0 5.0 2.0 2", Apis.str(rating, "comment") + " " + Apis.str(rating, "approved_level") + " "
                + Apis.str(rating, "service_level") + " " + Apis.str(rating, "professional_level") + " " + rating.getAsJsonArray("images").size());
        assertEquals("7", order("LX2025030606", "status"));
        // Tapping an order in that list opens its own rating page.
        app.play("tapText 北海道2日包车", "wait 500");
        assertShows("OrderEvaluationActivity", "北海道2日包车");
    }

    @Test
    public void myCouponsAndRedeemingACodeOnceWithTheServersRefusals() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_coupon_ll", "wait 1500");
        assertShows("我的优惠券", "适用范围：全部服务", "最多可抵用100元 | 满1000元可用", "已使用", "已过期");
        // The list holds six coupons, used and expired ones included.
        assertEquals(6, ((ListView) app.find("coupon_list")).getCount());
        // The first exchange has an empty code and is refused at once; LXFAKE is then refused by
        // the server.
        app.play("tap coupon_exchange", "type coupon_code LXFAKE", "tap coupon_exchange", "wait 1000");
        assertShows("优惠券劵码不能为空", "兑换码不存在，请核对后再试");
        // Redeeming LXNEW100 adds a seventh coupon, and a second try is refused.
        app.play("type coupon_code LXNEW100", "tap coupon_exchange", "wait 1500");
        assertShows("兑换成功", "满800元可用");
        assertEquals(7, ((ListView) app.find("coupon_list")).getCount());
        app.play("type coupon_code LXNEW100", "tap coupon_exchange", "wait 1000");
        assertShows("您已兑换过该优惠券");
        // Using a coupon goes back to the main screen.
        app.play("tap item_coupon_use", "wait 1000");
        assertShows("ui.main.MainActivity");
    }

    @Test
    public void anOrdersCouponIsChosenAmongThoseOfItsCategoryAndPriceAndACodeForAnotherIsNoticed() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // Books an airport transfer from 成田国际机场 to a searched place with a 7-seat car, one more
        // adult and a flight number, ending on the confirm page at ¥400.00 with one usable coupon.
        app.play("tap main_tab_index", "wait 500", "tapText 接送机", "wait 500", "tap destination_airport", "wait 1500",
                "tapText 成田国际机场", "wait 300", "tap destination_search", "wait 1500", "type search_input 晴空塔", "wait 1500",
                "item poi_list 0", "wait 300", "tap tf_select_car_type", "wait 2000", "tapText 舒适7座", "wait 300",
                "tap tf_adult_plus", "tap transfer_date_time", "wait 300", "tap time_selector_ok", "type transfer_flight MU523",
                "tap transfer_next", "wait 1500");
        assertShows("TransferMachineConfirmActivity", "¥400.00", "1张可用");
        app.play("tap coupon_use_ll", "wait 1500");
        assertShows("选择优惠券", "适用范围：接送机", "不使用优惠券");
        // Only coupons whose category and price fit this order are offered: one.
        assertEquals(1, ((ListView) app.find("coupon_list")).getCount());
        // LXCAR50 is redeemed but belongs to charter orders, so a notice says so and the list
        // still has one row after 确认.
        app.play("type coupon_code LXCAR50", "tap coupon_exchange", "wait 1500");
        assertShows("兑换成功", "您已成功兑换现金券，该券适用于包车下单时使用");
        app.play("tapText 确认");
        assertEquals(1, ((ListView) app.find("coupon_list")).getCount());
        app.play("tapText 立即使用", "wait 300");
        // The chosen coupon takes ¥50 off ¥400.00, leaving ¥350.00.
        assertShows("TransferMachineConfirmActivity", "-¥50.00", "¥350.00");
    }
}

package com.gartatra.lanxietrip;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OrderTest extends AppTest {

    /** Logs in as 小蓝 and opens 我的订单 from the 我的 tab. */
    private void openMyOrders() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_order_ll", "wait 1500");
    }

    @Test
    public void myOrdersListByStatusPageOnRefreshAndBookAgainChatOrCall() throws Exception {
        openMyOrders();
        assertShows("订单编号:LX2025031111", "待出行", "¥980");
        ListView all = (ListView) app.find("can_content_view");
        assertEquals(10, all.getCount());
        app.play("item can_content_view 9", "drag can_content_view 0.5 0.6 0.5 0.3", "wait 1500");
        assertEquals(13, all.getCount());

        JsonObject placed = app.server.store.find("orders", "orderid", "LX2025030202").deepCopy();
        placed.addProperty("orderid", "LX2025040101");
        placed.addProperty("indate", "2025-04-01 09:00");
        app.server.store.table("orders").add(placed);
        app.play("page viewPager 1", "wait 1000", "drag refresh 0.5 0.1 0.5 0.9", "wait 2000");
        assertShows("订单编号:LX2025040101", "订单编号:LX2025030202", "订单支付");

        app.play("page viewPager 4", "wait 1000", "tap my_order_btn_again", "wait 1000");
        assertShows("CharteredActivity", "济州");
        app.play("back", "wait 500", "page viewPager 2", "wait 1000", "item can_content_view 2", "tap my_order_btn_guide", "wait 500");
        assertShows("ConversationActivity", "阿泰");
        app.play("back", "wait 500", "tap customer_service_call", "wait 500");
        assertShows("400-0000-000");
    }
}

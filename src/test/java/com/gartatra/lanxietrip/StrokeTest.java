package com.gartatra.lanxietrip;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Itineraries: my trips, planning a new trip, editing, copying, the checklist. */
public class StrokeTest extends AppTest {

    /** Logged in as 小蓝, on the "my trips" screen. */
    private void openMyTrips() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_stroke", "wait 500", "tap stroke_add_click", "wait 1000");
    }

    @Test
    public void myTripsShowsTheUsersTripsAndALongPressDeletesOne() throws Exception {
        openMyTrips();
        assertShows("StrokeActivity", "东京5日之旅", "第1天 东京", "第4天 大阪", "曼谷3日之旅", "离出行还有");
        app.play("longTap stroke_page_list_layout", "tap tv_ok", "wait 1000");
        assertFalse(assertShows("行程删除成功", "曼谷3日之旅").contains("东京5日之旅"));
        assertNull(app.server.store.find("strokes", "key", "S1001"));
    }
}

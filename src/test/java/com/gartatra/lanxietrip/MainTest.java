/*
 * Checks that a start passing the guide reaches the main screen with the home search, then taps
 * each bottom tab in turn and checks views that only that tab's fragment holds, ending back on the
 * home tab.
 */
package com.gartatra.lanxietrip;

import org.junit.Test;

public class MainTest extends AppTest {

    @Test
    public void aStartAfterTheGuideLandsOnTheMainScreenAndEachTabShowsItsFragment() throws Exception {
        startAtMain();
        assertShows("ui.main.MainActivity", "index_search");
        // Each tap is followed by a 300 ms wait so the tab's fragment is on screen before its
        // views are checked.
        app.play("tap main_tab_stroke", "wait 300");
        assertShows("customize_stroke", "stroke_add_click");
        app.play("tap main_tab_find", "wait 300");
        assertShows("baseCenterView");
        app.play("tap main_tab_msg", "wait 300");
        assertShows("msg_tab_guide", "msg_tab_broadcast", "msg_tab_notification");
        app.play("tap main_tab_me", "wait 300");
        assertShows("three_user_name", "three_order_ll", "three_about_ll");
        app.play("tap main_tab_index", "wait 300");
        assertShows("index_search");
    }
}

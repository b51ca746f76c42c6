/*
 * Collects a guide from its detail page, then checks the guide tab and the place tab of the
 * collection screen, where each row opens its detail screen. It then deletes one place in edit
 * mode and checks both the screen and the stub server's collections table. Finally it reopens the
 * collection screen to show that the deletion lasts beyond the list that was on screen.
 */
package com.gartatra.lanxietrip;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** My collections: lines, guides, notes and places, each kind in its tab. */
public class CollectionTest extends AppTest {

    @Test
    public void aGuideCollectedOnItsPageShowsInItsTabAndADeletedPlaceIsGone() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // Page 1, and page 3 later on, follow the tab order lines, guides, notes, places, counted
        // from 0.
        app.play("tap main_tab_index", "wait 500", "item can_content_view 1", "wait 1500", "tap collect_ib", "wait 1000", "back", "wait 300",
                "tap main_tab_me", "wait 300", "tap three_collection_ll", "wait 1000", "page viewPager 1", "wait 500");
        assertShows("千代");
        app.play("item can_content_view 0", "wait 1000");
        assertShows("GuideDetailActivity");
        assertEquals("guide_kyo_01", app.top().getIntent().getStringExtra("guide_account"));
        app.play("back", "wait 300", "page viewPager 3", "wait 500");
        assertShows("浅草寺", "清水寺", "埃菲尔铁塔");
        app.play("item can_content_view 0", "wait 1000");
        assertShows("CommonDetailActivity", "浅草寺");
        // In edit mode, item 1 selects the second row, so the delete button counts one; the later
        // checks show this row is 清水寺, stored under key poi020.
        app.play("back", "wait 500", "tap edit_tv", "item can_content_view 1");
        assertShows("删除(1)");
        app.play("tap delete_ll", "wait 1000");
        assertFalse(assertShows("浅草寺", "埃菲尔铁塔").contains("清水寺"));
        assertNull(app.server.store.find("collections", "key", "poi020"));
        // The collection screen is opened afresh here, so 清水寺 staying away shows that the server's
        // state has changed, not only the old list.
        app.play("back", "wait 300", "tap three_collection_ll", "wait 1000", "page viewPager 3", "wait 500");
        assertFalse(assertShows("浅草寺", "埃菲尔铁塔").contains("清水寺"));
    }
}

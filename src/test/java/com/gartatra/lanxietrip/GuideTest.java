/*
 * Drives the private guide list from the home tab: paging to its end, the destination, tag and
 * sort popups, and a filter that leaves the list empty. It then drives a guide's profile screen,
 * covering its album, comments, booking grid, share panel, service chat and collect button. Each
 * test starts at the main screen, and the tests that need a user log in first or at the login
 * screen the app opens. Collect results are read off the drawable resource the app set on the
 * ImageView. One test replaces a stub server handler so that the collect is refused.
 */
package com.gartatra.lanxietrip;

import android.widget.ImageView;

import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.UserInfo;

import org.junit.Test;

import stubserver.Apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private guides: the filtered guide list and a guide's profile. */
public class GuideTest extends AppTest {

    private void openGuideList() throws Exception {
        // The list is reached by the text of its home entry rather than a view id.
        app.play("tap main_tab_index", "wait 1500", "tapText 私导服务", "wait 1500");
    }

    @Test
    public void theGuideListPagesToItsEndAndFiltersByDestinationAndTagAndSortsByRating() throws Exception {
        startAtMain();
        openGuideList();
        assertShows("私导服务", "小林", "山田导游");
        // to the end of the first page (the second loads), then to the end of the second
        pageDown(24);
        assertShows("Amy", "没有更多了");
        // The popups pick by row index: the second continent with its first country, the second
        // tag and the second sort. The assertions then require 山田导游 to be gone and 千代 to come
        // before 小林.
        app.play("tap guide_select_tv", "wait 300", "item popup_guide_list_chau 1", "item popup_guide_list_country 0",
                "tap guide_tags_rl", "item popup_guide_service_tags_list 1", "tap guide_sort_rl", "item popup_guide_service_sort_list 1",
                "tap sure_tv", "wait 1500");
        String dump = app.dump();
        // The dump is passed as the failure message, so a failed check prints the whole screen.
        assertFalse(dump, dump.contains("山田导游"));
        assertTrue(dump, dump.contains("千代") && dump.indexOf("千代") < dump.indexOf("小林"));
    }

    @Test
    public void aFilterThatMatchesNoGuideOffersTheHomePage() throws Exception {
        startAtMain();
        openGuideList();
        // This country and tag index pair matches no guide, so the empty page with its home link
        // shows instead of rows.
        app.play("tap guide_select_tv", "wait 300", "item popup_guide_list_chau 1", "item popup_guide_list_country 2",
                "tap guide_tags_rl", "item popup_guide_service_tags_list 6", "tap sure_tv", "wait 1500");
        assertShows("暂时还没有内容，去首页看看吧");
    }

    @Test
    public void aGuidesProfileShowsCommentPhotosOpensBookingSharesChatsAndCollectsForTheList() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        openGuideList();
        // Item 2 of the album is its third photo, hence the viewer's 3/3 counter.
        app.play("item can_content_view 1", "wait 1500", "item guide_ablum 2", "wait 300");
        assertShows("PhotoViewActivity", "3/3");
        app.play("back", "wait 300", "tap guide_comment_tv", "wait 300");
        assertShows("山田导游", "9.2分", "游客点评", "带我们吃到了当地人才知道的小店。");
        app.play("item comment_image 0", "wait 300");
        assertShows("PhotoViewActivity");
        app.play("back", "wait 300", "tap guide_reserve_tv", "wait 300", "item guide_service_grid_view 0", "wait 1000");
        assertShows("CharteredActivity");
        app.play("back", "wait 300", "tap share_ib", "wait 300");
        assertShows("分享到", "微信好友");
        app.play("back", "wait 300", "tap guide_detail_customer_service", "wait 6000");
        assertShows("ConversationActivity", "在线客服");
        app.play("back", "wait 300", "tap collect_ib", "wait 1000");
        assertShows("收藏成功！");
        // the back key hands the collect state back too, and a service chat still being set up opens no more
        UserInfo user = UserAccountManager.getInstance().getUserInfo();
        // The emptied token is written back through setUserInfo, so the next service tap runs with
        // it.
        user.setToken("");
        UserAccountManager.getInstance().setUserInfo(user);
        // The two backs come right after the tap. After the long wait the guide list must be on
        // top, so no chat screen opened over it.
        app.play("tap guide_detail_customer_service", "wait 300", "back", "back", "wait 6000");
        assertShows("GuideListActivity");
        // the row tapped (now the first one shown) has the collected mark
        assertEquals(R.mipmap.collected_icon, shadowOf(((ImageView) app.find("collect_iv")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void collectingAsksToLogInAndARefusedCollectLeavesTheMark() throws Exception {
        startAtMain();
        openGuideList();
        app.play("item can_content_view 0", "wait 1500", "tap collect_ib", "wait 300");
        assertShows("LoginActivity");
        app.play("tap account_tab", "type login_account 13800000001", "type login_pwd 123456", "tap login_btn", "wait 1000");
        // This handler is replaced before the tap, so the collect that follows is answered with a
        // failure.
        app.server.on("306", request -> Apis.fail("3", "收藏的内容不存在"));
        app.play("tap collect_ib", "wait 1000");
        assertShows("GuideDetailActivity", "收藏失败！");
        // After the refusal the button keeps the gray resource, the same mark an uncollected guide
        // has.
        assertEquals(R.mipmap.destination_channel_collect_gray, shadowOf(((ImageView) app.find("collect_ib")).getDrawable()).getCreatedFromResId());
    }
}

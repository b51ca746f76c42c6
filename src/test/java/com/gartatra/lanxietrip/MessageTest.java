/*
 * Drives the message screens against the stub server: each test starts at the main screen, logs
 * in, plays scripted taps and waits, and then checks both the screen and the rows of the server's
 * store tables. rows counts only data rows, even when a list has header or footer views, and
 * scrollToEnd pages a list to its end. Several tests change the store partway through to make the
 * server refuse or return more: they remove an account, delete a notification behind the app's
 * back, or add a newer broadcast. The chat test injects an incoming message through the chat
 * client before the list opens.
 */
package com.gartatra.lanxietrip;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.model.ChatListInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Messages: chats with guides and the service, broadcasts, notifications, system messages, feedback. */
public class MessageTest extends AppTest {

    /** The rows of a list, without its header and footer views. */
    private int rows(String list) {
        // A list with header or footer views returns a HeaderViewListAdapter whose count includes
        // those views; its wrapped adapter counts only the data rows, so a first page of ten reads
        // as 10.
        ListAdapter adapter = ((AdapterView<?>) app.find(list)).getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) ((AdapterView<?>) app.find(list)).getAdapter()).getWrappedAdapter()
                : (ListAdapter) ((AdapterView<?>) app.find(list)).getAdapter();
        return adapter.getCount();
    }

    /** Draws a finger up the list until its last row shows, then waits for the next page. */
    private void scrollToEnd(String list) throws Exception {
        AbsListView view = (AbsListView) app.find(list);
        // The loop stops once the last row is visible or after 40 scrolls, so a list that never
        // reaches its end cannot loop forever; getCount is read on every pass, so rows added while
        // scrolling move the goal.
        for (int i = 0; i < 40 && view.getLastVisiblePosition() < view.getCount() - 1; i++) {
            app.play("scroll " + list);
        }
        app.play("wait 1500");
    }

    @Test
    public void theChatListShowsUnreadCountsAndLatestMessagesAndASentMessageBecomesTheLatest() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        // The message is injected before the tab opens, so it arrives unread on the row of the
        // guide who sent it.
        RongIMClient.getInstance().receiveTextMessage(Conversation.ConversationType.PRIVATE, "guide_paris_01", "巴黎今天下雨，记得带伞");
        app.play("tap main_tab_msg", "wait 300", "tap msg_tab_guide", "wait 1000");
        assertShows("私导客服", "山田导游", "Marie导游", "巴黎今天下雨，记得带伞");
        AdapterView<?> list = (AdapterView<?>) app.find("chat_list");
        // Position 2 is the third row, the guide row holding the injected text, with exactly one
        // unread message.
        assertEquals(1, ((ChatListInfo) list.getItemAtPosition(2)).getUnreadCount());
        app.play("item chat_list 2", "wait 500");
        assertShows("ConversationActivity", "Marie导游", "巴黎今天下雨，记得带伞");
        // Leaving for the broadcast tab and coming back reloads the chat list after the reply is
        // sent.
        app.play("type conversation_input 谢谢提醒", "tap conversation_send", "wait 300", "back", "wait 300",
                "tap msg_tab_broadcast", "wait 300", "tap msg_tab_guide", "wait 1000");
        // assertShows returns the screen dump it checked; the reply is now the latest message, so
        // the earlier text must be gone.
        assertFalse(assertShows("谢谢提醒").contains("巴黎今天下雨"));
        // The same list view is read again after the reload: opening the conversation brought its
        // unread count to 0.
        assertEquals(0, ((ChatListInfo) list.getItemAtPosition(2)).getUnreadCount());
    }

    @Test
    public void theServiceChatFetchesAChatTokenForAnAccountWithoutOneAndTellsWhenItCannot() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        // An empty stored token makes the service chat (row 0) ask the server for one.
        UserInfo user = UserAccountManager.getInstance().getUserInfo();
        user.setToken("");
        UserAccountManager.getInstance().setUserInfo(user);
        JsonObject account = app.server.store.find("users", "username", "13800000002");
        // Without the account in the users table the server cannot issue a token, which shows the
        // failure toast.
        app.server.store.table("users").remove(account);
        app.play("tap main_tab_msg", "wait 300", "tap msg_tab_guide", "wait 1000", "item chat_list 0", "wait 1000");
        assertShows("toast: 初始化失败，请稍候在试！");
        // The same account object is put back, so the next tap gets a token that must equal the
        // one in the store.
        app.server.store.table("users").add(account);
        app.play("item chat_list 0", "wait 1000");
        assertEquals(app.server.store.find("users", "username", "13800000002").get("token").getAsString(),
                UserAccountManager.getInstance().getUserInfo().getToken());
        // The long wait lets the chat connect before the conversation screen is checked.
        app.play("wait 5000");
        assertShows("ConversationActivity", "私导客服");
    }

    @Test
    public void broadcastsComeTenAPageAndOpenTheirPage() throws Exception {
        startAtMain();
        login("13800000002", "654321");
        app.play("tap main_tab_msg", "wait 300", "tap msg_tab_broadcast", "wait 1000");
        assertShows("安全出行提醒");
        // The first page holds exactly ten rows; header and footer views are not counted.
        assertEquals(10, rows("broadcast_list"));
        scrollToEnd("broadcast_list");
        // eleven: the one sent to 小蓝 alone is not among them
        assertEquals(11, rows("broadcast_list"));
        app.play("item broadcast_list 0", "wait 500");
        assertShows("StarTravelWebViewActivity");
        // Row 0 is the newest broadcast, and its page reaches the web activity through the intent
        // extra named url.
        assertEquals("http://m.travel.example/msg/12", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void notificationsAreSelectedAndDeletedAndStayDeleted() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap main_tab_msg", "wait 300", "tap msg_tab_notification", "wait 1000");
        assertShows("系统升级通知", "edit_tv TextView \"编辑\"");
        // Edit mode is switched on first, so the item taps select rows instead of opening them;
        // two selections label the button 删除(2).
        app.play("tap edit_tv", "item notification_list 0", "item notification_list 1");
        assertShows("删除(2)");
        app.play("tap delete_ll", "wait 1000");
        // Both selected records, ids 112 and 111, are gone from the server's store.
        assertNull(app.server.store.find("notifications", "id", "112"));
        assertNull(app.server.store.find("notifications", "id", "111"));
        // one deleted elsewhere meanwhile: the server refuses
        app.play("item notification_list 0");
        // The selected record is removed from the store before the delete is sent, so the server
        // refuses and 删除失败 shows.
        app.server.store.table("notifications").remove(app.server.store.find("notifications", "id", "110"));
        app.play("tap delete_ll", "wait 1000");
        assertShows("toast: 删除失败");
        // Switching tabs reloads the list: the deleted 系统升级通知 stays away and nine rows are left.
        app.play("tap msg_tab_broadcast", "wait 300", "tap msg_tab_notification", "wait 1000");
        assertFalse(assertShows("游记被点赞").contains("系统升级通知"));
        assertEquals(9, rows("notification_list"));
    }

    @Test
    public void systemMessagesAreKeptOnlyNewerOnesAreFetchedAndClearingEmptiesThem() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_message_ll", "wait 1000");
        assertShows("欢迎来到蓝蝎旅行");
        // System messages come from the broadcasts table: twelve at first.
        assertEquals(12, rows("message_listView"));
        // A copy of broadcast 12 with id 13 and a new title gives exactly one newer record, so the
        // next visit shows 13.
        JsonObject newer = app.server.store.find("broadcasts", "id", "12").deepCopy();
        newer.addProperty("id", "13");
        newer.addProperty("title", "清明假期客服时间调整");
        app.server.store.table("broadcasts").add(newer);
        app.play("back", "wait 300", "tap three_message_ll", "wait 1000");
        assertEquals(13, rows("message_listView"));
        // Clearing empties the list on screen, and reopening shows all 13 again.
        app.play("tap clear_msglist", "wait 300");
        assertEquals(0, rows("message_listView"));
        app.play("back", "wait 300", "tap three_message_ll", "wait 1000");
        assertEquals(13, rows("message_listView"));
    }

    @Test
    public void feedbackShowsItsHistoryRefusesAnEmptyMessageAndSendsOne() throws Exception {
        startAtMain();
        login("13800000001", "123456");
        app.play("tap three_feedback_ll", "wait 1000");
        assertShows("包车能否加一天？", "可以，在订单详情中联系客服修改即可", "xiaolan@example.com");
        // An empty message is refused with a toast and nothing is sent: the feedback table keeps
        // its three rows.
        app.play("tap tv_send", "wait 300");
        assertShows("toast: 请输入您要反馈的内容");
        assertEquals(3, app.server.store.table("feedback").size());
        // A successful send returns to MainActivity; reopening shows the new question in the
        // history with the contact field filled.
        app.play("type et_contacts 13800000001", "type et_message 希望增加自驾线路", "tap tv_send", "wait 1000");
        assertShows("MainActivity", "toast: 发送成功,感谢您的宝贵意见");
        app.play("tap three_feedback_ll", "wait 1000");
        assertShows("希望增加自驾线路", "et_contacts EditText \"13800000001\"");
        assertNotNull(app.server.store.find("feedback", "ask", "希望增加自驾线路"));
    }
}

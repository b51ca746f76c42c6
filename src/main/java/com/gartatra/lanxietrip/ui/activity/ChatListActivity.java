/*
 * Shows the signed-in user's chat contacts fetched by a POST request, marks each as a guide or a
 * customer-service contact, and opens a RongIM private or customer-service chat when a row is
 * tapped. initData fetches the contacts and paraJson fills the shared list. refreshMessage then
 * copies each row's last message and time from a per-user cache file. A RongIM receive listener
 * posts REFRESH_LIST to the handler, which repeats that cache merge only while the activity is
 * resumed (isRun); onResume does the same. The ContentLayout switches between its loading, failed
 * and content layers, and its reload callback re-runs the request.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.ChatListCache;
import com.gartatra.lanxietrip.model.ChatListInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.ChatListAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListActivity extends Activity implements View.OnClickListener{
    private final String TAG = "ChatListActivity";

    private ListView chat_list;
    private ImageView back;
    private ContentLayout chat_content;

    ChatListAdapter listAdapter;
    /**
     * Backing list handed to ChatListAdapter at construction; it is cleared and refilled in place
     * so the adapter keeps the same reference, and every change is followed by
     * notifyDataSetChanged.
     */
    List<ChatListInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
        isRun = true;
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
        isRun = false;
    }

    @Override
    protected void onDestroy() {
        // The receive listener is set through a static RongIM call and, as an anonymous class,
        // captures this activity, so it is cleared here along with any queued handler messages so
        // that no REFRESH_LIST reaches a destroyed screen.
        RongIM.setOnReceiveMessageListener(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void refreshList () {
        // Skips when nothing has loaded yet; an empty list has no rows to match against the cache,
        // and the first fill and merge happen in paraJson instead.
        if (list.size() > 0 && listAdapter != null) {
            refreshMessage();
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        chat_content = (ContentLayout) findViewById(R.id.chat_content);
        chat_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // Stays on the loading layer until initData's callback switches to content or failed.
        chat_content.setViewLayer(ContentLayout.LAYER_LOADING);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        chat_list = (ListView) findViewById(R.id.chat_list);

        listAdapter = new ChatListAdapter(this, list);
        chat_list.setAdapter(listAdapter);
        chat_list.setDividerHeight(0);
        chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RongIM.getInstance() != null) {
                    // The position indexes list directly because the adapter is built on this same
                    // list and no header views are added here.
                    ChatListInfo listInfo = list.get(position);
                    // paraJson sets isGuide false only for customer-service entries, which open a
                    // customer-service chat; every other row opens a private chat, both keyed by
                    // guide_account.
                    if (!listInfo.isGuide()) {
                        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
                        RongIM.getInstance().startCustomerServiceChat(ChatListActivity.this, listInfo.getGuide_account(), listInfo.getGuide_name(), csInfo);
                    } else {
                        RongIM.getInstance().startPrivateChat(ChatListActivity.this, listInfo.getGuide_account(), listInfo.getGuide_name());
                    }
                }
            }
        });

        initData();

        if (RongIM.getInstance() != null) {
            // 设置消息接收监听器
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                    // Hands the event to the handler instead of touching the list here; the
                    // handler is created during activity construction, so it runs on the main
                    // looper. The sender id is attached but handleMessage never reads it, because
                    // a refresh re-reads the cache for every row.
                    Message msg = new Message();
                    msg.what = REFRESH_LIST;
                    msg.obj = message.getSenderUserId();
                    handler.sendMessage(msg);
                    return false;
                }
            });


            String nickname = UserAccountManager.getInstance().getUserInfo().getNickname();
            String image = UserAccountManager.getInstance().getUserInfo().getImage();
            String userId = UserAccountManager.getInstance().getUserInfo().getUsername();
            // Falls back to a fixed default avatar address when the profile has no image, so the
            // Uri always has content.
            if(TextUtils.isEmpty(image))
            {
                image="http://api.travelapp.example/uploadfile/my_user_image_default.png";
            }
            // Registers the current user's id, nickname and avatar with RongIM, and asks it to
            // attach that user info to messages.
            UserInfo userInfo=new UserInfo(userId, nickname, Uri.parse(image));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }

    /**
     * 获取所有聊天列表
     * */
    private void initData() {
        // Success requires resultcode "0". Any other code, a missing field or an exception thrown
        // inside paraJson falls through to the failed layer, from which the reload callback can
        // retry.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chat_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String errormsg) {
                chat_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_GUIDE_CHATLIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    private void paraJson(JSONObject result) throws Exception{
        JSONArray array = result.getJSONArray("data");
        // Cleared before refilling so that a reload replaces the rows rather than appending
        // duplicates.
        list.clear();
        Gson gson = new Gson();
        ChatListInfo li = new ChatListInfo();
        li.setGuide_name("走世界");
        li.setGuide_account("13900000000");
        li.setImage("");
        li.setGuide(true);
        for (int i=0;i<array.length();i++) {
            ChatListInfo listInfo = gson.fromJson(array.getJSONObject(i).toString(),ChatListInfo.class);
            // Placeholder text that refreshMessage overwrites whenever the cache holds a record
            // for this account.
            listInfo.setLastMessage("暂无消息");
            // Names containing this literal become customer-service rows. Their account is forced
            // to a fixed 19-character id whenever it is empty or not exactly 19 characters long;
            // for example, a 10-character account is replaced, and a 19-character one is kept.
            if (listInfo.getGuide_name().contains("客服")) {
                if (TextUtils.isEmpty(listInfo.getGuide_account())
                        || listInfo.getGuide_account().length() != 19) {
                    listInfo.setGuide_account("KEFU000000000000000");
                }
                listInfo.setGuide(false);
            } else {
                listInfo.setGuide(true);
            }

            list.add(listInfo);
        }
        // The cache is merged before the content layer is shown, so rows appear with their last
        // message rather than the placeholder.
        refreshMessage();
        chat_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新缓存中最后记录
     * */
    private void refreshMessage() {
        // The cache file is per user: the key is this prefix plus the current user name. A null or
        // empty result leaves every row with its placeholder text.
        List<ChatListCache> cacheList
                = (List<ChatListCache>) CacheDataManager.getInstance()
                .getDataFile("RONG_CLOUD_APP_MSG_CACHE_"
                        + UserAccountManager.getInstance().getCurrentUserName());
        for (int i=0;i<list.size();i++) {
            ChatListInfo listInfo = list.get(i);
            if (cacheList != null && cacheList.size() > 0) {
                // Each row scans the whole cache. If several records share an account, the last
                // one in cache order sets the message and time.
                for (int j=0;j<cacheList.size();j++) {
                    ChatListCache cache = cacheList.get(j);
                    if (cache.getAccount().equals(listInfo.getGuide_account())) {
                        listInfo.setLastMessage(cache.getLastMessage());
                        listInfo.setLastTime(cache.getLastTime());
                    }
                }
            }
        }

    }

    /**
     * Set true in onResume and false in onPause; it starts true so that messages posted before the
     * first onResume are not dropped.
     */
    private  boolean isRun = true;
    private final int REFRESH_LIST = 11;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive while paused are discarded; onResume's own refreshList catches
            // up on them.
            if(!isRun)
                return;

            switch (msg.what) {
                case REFRESH_LIST:
                    try {
                        // Any exception from reading the cache or updating the adapter is
                        // swallowed, so one bad record cannot crash the main thread.
                        refreshList();// 刷新 listview
                    } catch (Exception e) {
                    }

                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
        }
    }

    /**
     * Launches the screen with no extras; everything it shows comes from the request and the
     * cache.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatListActivity.class);
        context.startActivity(intent);

    }
}

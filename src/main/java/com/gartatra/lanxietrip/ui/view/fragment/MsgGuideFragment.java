/*
 * Lists the user's chat partners from a POST request and opens a private chat with a guide or a
 * customer-service chat through RongIM when one is tapped. Entries whose name contains the marker
 * text are treated as customer service, and all others as guides. After each load, the unread
 * count for every entry is fetched asynchronously. A positive count flags the entry and signals
 * MainActivity's handler, and the adapter refreshes when the last entry's result arrives. Each
 * onResume registers an unread-count listener that posts REFRESH_LIST to this fragment's handler,
 * which reloads the list, and also pushes the current user's profile to RongIM. Customer-service
 * chats first make sure a token and a connection exist, retrying after 5 seconds.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.ChatListInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.ChatListAdapter;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgGuideFragment extends BaseTabFragment implements View.OnClickListener {

    private String TAG = "MsgGuideFragment";
    private View rootView;
    private ListView chat_list;
    /**
     * Message code that the unread-count listener posts and the handler turns into a list reload.
     */
    private final int REFRESH_LIST = 11;
    /**
     * Shared with ChatListAdapter and changed in place; the adapter must be notified after
     * changes.
     */
    private List<ChatListInfo> list = new ArrayList<>();
    private ChatListAdapter listAdapter;
    private ContentLayout chat_content;
    private MyLoadingDialog myLoadingDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and the loading dialog are created once and reused; on reuse the view
        // is detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_guide, container, false);
            initView(rootView);
            myLoadingDialog = new MyLoadingDialog(getActivity());
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(View rootView){
        chat_content = (ContentLayout) rootView.findViewById(R.id.chat_content);
        chat_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // The loading layer stays until initData's reply switches to the content or failed layer.
        chat_content.setViewLayer(ContentLayout.LAYER_LOADING);
        chat_list = (ListView) rootView.findViewById(R.id.chat_list);
        listAdapter = new ChatListAdapter(getActivity(),list);
        chat_list.setAdapter(listAdapter);
        chat_list.setDividerHeight(0);
        chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a RongIM instance a tap does nothing.
                if (RongIM.getInstance() != null){
                    ChatListInfo listInfo = list.get(position);
                    // isGuide was set in paraJson from the entry's name.
                    if (!listInfo.isGuide()){
                        customerService(listInfo);
                    }else{
                        RongIM.getInstance().startPrivateChat(getActivity(),
                                listInfo.getGuide_account(),listInfo.getGuide_name());
                    }
                }
            }
        });
        initData();
    }

    private void initData(){
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Success returns early; any other result code, or an exception while parsing,
                    // falls through to the failed layer.
                    if ("0".equals(result.getString("resultcode"))){
                        // Cleared before parsing so a reload replaces the old entries instead of
                        // duplicating them.
                        list.clear();
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                chat_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String result) {
                chat_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_GUIDE_CHATLIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    private void paraJson(JSONObject result) throws Exception{
        // The content layer is set first; if parsing then throws, onSuccess catches it and
        // switches to the failed layer.
        chat_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++){
            ChatListInfo listInfo = gson.fromJson(array.getJSONObject(i).toString(),ChatListInfo.class);
            // Every entry starts with the same placeholder last-message text.
            listInfo.setLastMessage("暂无消息");
            // Customer-service entries need a 19-character account; an empty or differently sized
            // one is replaced by the fixed default account.
            if (listInfo.getGuide_name().contains("私导")){
                if (TextUtils.isEmpty(listInfo.getGuide_account())
                        || listInfo.getGuide_account().length() != 19)
                    listInfo.setGuide_account("KEFU000000000000000");
                listInfo.setGuide(false);
            }else {
                listInfo.setGuide(true);
            }
            list.add(listInfo);
        }
        // Unread counts are only requested here; their callbacks fill in the counts later and
        // refresh the adapter.
        setUnreadCount();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the listener and user info are set again each time the fragment
        // returns.
        UnreadCount();
    }

    private void UnreadCount(){
        if (RongIM.getInstance() != null &&
                UserAccountManager.getInstance().isLogin()) {

            // Any rise in unread private or customer-service messages posts REFRESH_LIST, which
            // reloads the whole list and its counts through update().
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                    new RongIM.OnReceiveUnreadCountChangedListener() {
                        @Override
                        public void onMessageIncreased(int i) {
                            Message msg = new Message();
                            msg.what = REFRESH_LIST;
                            handler.sendMessage(msg);
                        }
                    },Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.CUSTOMER_SERVICE);

            String nickname = UserAccountManager.getInstance().getUserInfo().getNickname();
            String image = UserAccountManager.getInstance().getUserInfo().getImage();
            String userId = UserAccountManager.getInstance().getUserInfo().getUsername();
            // A user with no image gets a default image URL so Uri.parse gets a non-empty value.
            if (TextUtils.isEmpty(image)){
                image = "http://api.app.example/uploadfile/my_user_image_default.png";
            }
            UserInfo userInfo = new UserInfo(userId,nickname, Uri.parse(image));
            RongIM.getInstance().setCurrentUserInfo(userInfo);
            // Makes RongIM attach the current user's info set above to messages that are sent.
            RongIM.getInstance().setMessageAttachedUserInfo(true);

        }
    }

    private void setUnreadCount(){
        // Guides are queried as PRIVATE conversations and other entries as CUSTOMER_SERVICE, each
        // keyed by the entry's account.
        for (final ChatListInfo chatListInfo : list){
            if (chatListInfo.isGuide()){
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE,chatListInfo.getGuide_account(),
                        new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                if (integer > 0) {
                                    // A positive count sends message 1001 to MainActivity's
                                    // handler, but only while the fragment is attached to an
                                    // activity.
                                    if (getActivity() != null) {
                                        ((MainActivity)getActivity()).handler.sendEmptyMessage(1001);
                                    }
                                    chatListInfo.setUnreadMsg(true);
                                    chatListInfo.setUnreadCount(integer);
                                } else {
                                    chatListInfo.setUnreadMsg(false);
                                    chatListInfo.setUnreadCount(0);
                                }

                                // Only the callback for the last entry refreshes the adapter.
                                // Example: with 3 entries, the results for indexes 0 and 1 update
                                // their fields silently, and the result for index 2 triggers
                                // notifyDataSetChanged().
                                int position = list.indexOf(chatListInfo);
                                if (position == list.size() - 1)
                                    listAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
            }else{
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.CUSTOMER_SERVICE,chatListInfo.getGuide_account(),
                        new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                if (integer > 0) {
                                    if (getActivity() != null) {
                                        ((MainActivity)getActivity()).handler.sendEmptyMessage(1001);
                                    }
                                    chatListInfo.setUnreadMsg(true);
                                    chatListInfo.setUnreadCount(integer);
                                } else {
                                    chatListInfo.setUnreadMsg(false);
                                    chatListInfo.setUnreadCount(0);
                                }

                                // Same last-entry refresh rule as in the guide branch.
                                int position = list.indexOf(chatListInfo);
                                if (position == list.size() - 1)
                                    listAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Cleared in onDestroy so the handler ignores messages that arrive after the fragment is
     * destroyed.
     */
    private boolean isRun = true;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isRun){
                switch (msg.what){
                    case REFRESH_LIST:
                        try{
                            // Any exception from the reload is swallowed so a late message cannot
                            // crash the handler.
                            update();
                        }catch (Exception e){
                        }
                        break;
                }
            }
        }
    };

    public static MsgGuideFragment newInstance() {
        MsgGuideFragment fragment = new MsgGuideFragment();
        return fragment;
    }

    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public void update() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
    }


    /**
     * A user who is not logged in is sent to login. A missing token is fetched, saved and used to
     * connect. A token without a current RongIM user id triggers a connect. Both of these wait 5
     * seconds and call this method again, which checks the same conditions once more. Only when
     * both a token and a user id are present does the customer-service chat open.
     */
    public void customerService(final ChatListInfo listInfo){
        if (!UserAccountManager.getInstance().isLogin()){
            ToastUtil.show("请登录后重试");
            LoginActivity.start(getActivity(), -1);
        }else{
            String token = UserAccountManager.getInstance().getUserInfo().getToken();
            String isCurrentUserId = RongIM.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(token)){
                myLoadingDialog.showLoadingDialog("客服连接中...请稍候");
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        com.gartatra.lanxietrip.model.UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        userInfo.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(userInfo);
                        // Connects with the new token. The later retry relies on the saved token
                        // and on RongIM reporting a user id by then.
                        StarTravelApplication.getApplication().connectRongIM(token);
                        // The retry runs after 5 seconds; if the connection is still missing, the
                        // third branch connects and waits again.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops once the screen is gone or the user has cancelled the wait.
                                if (!isAdded() || !myLoadingDialog.isShowing()) {
                                    return;
                                }
                                myLoadingDialog.dismiss();
                                customerService(listInfo);
                            }
                        },5*1000);
                    }

                    @Override
                    public void getFial(String msg) {
                        // The dialog is closed on failure so the user is not left waiting.
                        myLoadingDialog.dismiss();
                        ToastUtil.show("初始化失败，请稍候在试！");
                    }
                });
            }else if (TextUtils.isEmpty(isCurrentUserId)){
                myLoadingDialog.showLoadingDialog("客服连接中...请稍候");
                StarTravelApplication.getApplication().connectRongIM(token);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || !myLoadingDialog.isShowing()) {
                            return;
                        }
                        myLoadingDialog.dismiss();
                        customerService(listInfo);
                    }
                },5*1000);
            }else{
                if (RongIM.getInstance() != null){
                    // The customer-service session is opened with a fixed nickname for the service
                    // side.
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                            .nickName("融云")
                            .build();
                    RongIM.getInstance().startCustomerServiceChat(getActivity(),
                            listInfo.getGuide_account(),listInfo.getGuide_name(), csInfo);
                }
            }
        }
    }
}

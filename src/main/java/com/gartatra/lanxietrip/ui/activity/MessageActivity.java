/*
 * Shows the user's message list. initView loads the cached list from CacheDataManager, binds it,
 * and requests messages starting from a stored last number. paraJsonMessage appends the returned
 * entries, saves the whole list back to the cache and stores the id of the last entry as the next
 * last number. Tapping a row opens its URL and title in the web view screen. Clearing deletes the
 * cache file, blanks the last number and empties the list.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.MessageInfo;
import com.gartatra.lanxietrip.ui.view.adapter.MessageAdapter;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MessageActivity";
    /**
     * CACHE_MESSAGE names the saved message list and LASTNUMBER the stored id sent as
     * "lastnumber"; both carry the class tag as a prefix.
     */
    private static final String CACHE_MESSAGE = TAG + "_CACHE_MESSAGE";
    private static final String LASTNUMBER = TAG + "_LASTNUMBER";

    private ImageView back;
    private TextView clear_msglist;
    private ListView message_listView;
    List<MessageInfo> list = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        clear_msglist = (TextView) findViewById(R.id.clear_msglist);
        clear_msglist.setOnClickListener(this);
        message_listView = (ListView) findViewById(R.id.message_listView);
        // Unchecked cast of the cached object; a null return, as before any save or after
        // clearMsg, leaves the list empty.
        List<MessageInfo> cacheList = (List<MessageInfo>) CacheDataManager.getInstance().getDataFile(CACHE_MESSAGE);
        if (cacheList != null) {
            list.clear();
            list.addAll(cacheList);
        }
        adapter = new MessageAdapter(this, list);
        message_listView.setAdapter(adapter);
        //禁止分割线
        message_listView.setDividerHeight(0);

        message_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes list directly because this ListView adds no header views.
                String url = list.get(i).getUrl();
                String title = list.get(i).getTitle();
                StarTravelWebViewActivity.start(MessageActivity.this, url, title);
            }
        });
        getMessageList();
    }

    private void getMessageList() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reslut) {
                try {
                    paraJsonMessage(reslut);
                } catch (Exception e) {
                    // Parse errors, such as a missing "data" array, are only logged; entries added
                    // before the error stay in the list but are neither saved nor shown until a
                    // later notify.
                    DLog.e(TAG, e);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the cached list already shown stays in place.
                ToastUtil.show("消息获取失败："+msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_MESSAGE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        String lastnumber = CacheDataManager.getInstance().getData(LASTNUMBER);
        // A missing stored value, or the empty string written by clearMsg, is sent as "0".
        if (TextUtils.isEmpty(lastnumber)) {
            lastnumber = "0";
        }
        httpRequest.addJSONParams("lastnumber", lastnumber);
        httpRequest.start();
    }

    private void paraJsonMessage(JSONObject reslut) throws Exception {
        Gson gson = new Gson();
        MessageInfo info;
        JSONArray array = reslut.getJSONArray("data");
        // Returned entries are appended after the cached ones without a duplicate check, so the
        // last returned entry's id becomes the next lastnumber.
        for (int i = 0; i < array.length(); i++) {
            info = gson.fromJson(array.getJSONObject(i).toString(), MessageInfo.class);
            list.add(info);
        }
        // If both the cache and the response are empty nothing is saved, so lastnumber keeps its
        // previous value.
        if (list.size() > 0) {
            CacheDataManager.getInstance().saveDataFile(CACHE_MESSAGE, list);
            CacheDataManager.getInstance().saveData(LASTNUMBER, list.get(list.size()-1).getId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_msglist:
                clearMsg();
                break;
        }
    }

    private void clearMsg() {
        // Deleting the cache and blanking the last number together make the next request send "0".
        CacheDataManager.getInstance().deleteDataFile(CACHE_MESSAGE);
        CacheDataManager.getInstance().saveData(LASTNUMBER,"");
        list.clear();
        adapter.notifyDataSetChanged();
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

}

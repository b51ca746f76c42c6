/*
 * Shows the current user's feedback conversation and lets them send a new message. onCreate binds
 * the views, and initData loads the history with a POST. paraListJson turns the response's data
 * array into a FeedbackInfo of ask (type 0) and answer (type 1) messages, and handleLoadData shows
 * it through FeedbackAdapter, or shows the error layer when feedbackInfo is null. Sending runs
 * clickSend, then doSend, then handleSend: clickSend opens a loading dialog and handleSend
 * dismisses it. On success the message is appended to the local list, the list scrolls to it and
 * the screen closes 400 ms later. A counter under the message box shows its length out of 1000.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.FeedbackInfo;
import com.gartatra.lanxietrip.model.ResultInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.DialogUtil;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
    /**
     * Used as the analytics page name and as the log tag.
     */
    private static final String TAG = "FeedBackActivity";
    ImageView fb_back;
    ContentLayout clContent;
    EditText etContacts;
    ListView listView;
    EditText etMessage;
    TextView tvSend,editext_count;
    private Dialog dialog;
    private FeedbackAdapter adapter;
    /**
     * Current username, read once in initData; it is sent as "username" when loading and as
     * "account" when sending.
     */
    private String account;
    /**
     * Set only when paraListJson parses the whole response, and nulled on a parse exception; null
     * makes handleLoadData show the error layer.
     */
    private FeedbackInfo feedbackInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        fb_back = (ImageView) findViewById(R.id.activity_fb_back);
        fb_back.setOnClickListener(this);
        clContent = (ContentLayout) findViewById(R.id.cl_content);
        etContacts = (EditText) findViewById(R.id.et_contacts);
        listView = (ListView) findViewById(R.id.list);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        editext_count = (TextView) findViewById(R.id.editext_count);
        initData();
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length over a fixed 1000; for example, 12
                // characters display "12/1000".
                editext_count.setText(charSequence.length()+"/1000");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is recorded.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initData() {
        account = UserAccountManager.getInstance().getCurrentUserName();

        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        // 0: waiting, 1: content, 2: error
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        loadData();
    }

    private void loadData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // A parse exception nulls feedbackInfo, so handleLoadData shows the error layer
                // instead of stale data.
                try {
                    paraListJson(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    feedbackInfo = null;
                }

                handleLoadData();
            }

            @Override
            public void onFailure(String error) {
                // A network failure leaves feedbackInfo unchanged, so a reload after an earlier
                // success still shows that content; on the first load it is null and the error
                // layer appears.
                handleLoadData();
            }

        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_FEEDBACK_LIST);
        httpRequest.addJSONParams("username", account);
        httpRequest.start();
    }

    /**
     * Makes the canned thank-you answer appear only after the first successful send in this
     * activity instance.
     */
    private boolean isShow = true;
    private void paraListJson(JSONObject result) throws Exception {
        FeedbackInfo info = new FeedbackInfo();
        // If the data array is missing, this throws, and loadData's catch turns that into a null
        // feedbackInfo.
        JSONArray array = result.getJSONArray("data");
        JSONObject obj = null;
        for (int i = 0; i < array.length(); i++) {
            obj = array.getJSONObject(i);
            // Each element's date is shared by its ask and answer; within one element the ask is
            // added before the answer, and an absent or empty field adds nothing.
            String date = obj.getString("date");

            if (obj.has("ask")) {
                int type = 0;
                String message = obj.getString("ask");
                if (!TextUtils.isEmpty(message)) {
                    info.addMessage(type, date, message);
                }
            }

            if (obj.has("answer")) {
                int type = 1;
                String message = obj.getString("answer");
                if (!TextUtils.isEmpty(message)) {
                    info.addMessage(type, date, message);
                }
            }

        }

        // The contact comes from the last element only; for example, three entries with contacts
        // a, b and c give c. If the array is empty, obj stays null, no contact is set and an empty
        // history still loads; if the last element has no contact, getString throws and the whole
        // history is discarded.
        if (obj != null) {
            info.setContacts(obj.getString("contact"));
        }
        feedbackInfo = info;
    }

    private void handleLoadData() {
        if (feedbackInfo != null) {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            String contacts = feedbackInfo.getContacts();
            // An empty server contact leaves whatever is already in the contacts field.
            if (!TextUtils.isEmpty(contacts)) {
                etContacts.setText(contacts);
            }

            // A new adapter is built on each successful load, over the message list of the current
            // feedbackInfo.
            adapter = new FeedbackAdapter(feedbackInfo.getList());
            listView.setAdapter(adapter);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.activity_fb_back:
                finish();
                break;
            case R.id.tv_send:
                clickSend();
                break;
        }
    }

    private void clickSend() {
        String contacts = etContacts.getText().toString();
        final String message = etMessage.getText().toString();
        // Only the message is required; contacts may be empty and is sent as typed.
        if (TextUtils.isEmpty(message)) {
            showToast("请输入您要反馈的内容");
        } else {
            // A new dialog is created for each send; handleSend dismisses it on every outcome.
            dialog = DialogUtil.createLoadingDialog(this);
            dialog.show();
            doSend(contacts, message);
        }
    }

    private void doSend(String contacts, final String message) {

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ResultInfo<String> info = new ResultInfo<String>();
                    // A missing resultcode or msg throws, and the catch reports it as a connection
                    // error by passing null.
                    info.setResultcode(result.getInt("resultcode"));
                    info.setMsg(result.getString("msg"));
                    handleSend(info, message);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    handleSend(null, message);
                }

            }

            @Override
            public void onFailure(String error) {
                handleSend(null, message);
            }

        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FEEDBACK_COMMIT);
        httpRequest.addJSONParams("account", account);
        httpRequest.addJSONParams("contact", contacts);
        httpRequest.addJSONParams("ask", message);
        httpRequest.start();

    }

    private void handleSend(ResultInfo<String> result, String message) {
        // The dialog is dismissed first, so no branch below leaves it open.
        dialog.dismiss();

        if (result == null) {
            showToast("网络连接错误，请重试");
        } else if (result.getResultcode() == 0) {
            // Messages added locally have a null date; the ask is added before the canned answer,
            // matching the order used when loading.
            feedbackInfo.addMessage(0, null, message);
            if (isShow) {
                feedbackInfo.addMessage(1, null, "感谢您的宝贵意见");
                isShow = false;
            }

            adapter.notifyDataSetChanged();
            // Scrolls to the last row: the thank-you answer on the first send, or the user's own
            // message after that.
            listView.smoothScrollToPosition(adapter.getCount()-1);
            etMessage.setText("");
            showToast("发送成功,感谢您的宝贵意见");
            // The activity closes 400 ms after any successful send, posted through the message
            // view.
            etMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },400);
        } else {
            showToast("发送失败："+result.getMsg());
        }
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Renders the message list with two view types taken from each item's type: 0 uses the ask
     * layout and 1 uses the answer layout.
     */
    class FeedbackAdapter extends BaseAdapter {

        List<FeedbackInfo.Item> data;

        public FeedbackAdapter(List<FeedbackInfo.Item> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Types must be 0 or 1 to fit getViewTypeCount; every addMessage call in this activity
            // uses only those two values.
            return data.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                // The layout is chosen only when inflating; a recycled convertView already has the
                // right layout because ListView recycles views per view type.
                int type = getItemViewType(position);

                switch (type) {
                    case 0:
                        view = View.inflate(getBaseContext(), R.layout.activity_feedback_list_item_ask, null);
                        break;
                    case 1:
                        view = View.inflate(getBaseContext(), R.layout.activity_feedback_list_item_answer, null);
                        break;
                }

                holder = new ViewHolder();
                holder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            FeedbackInfo.Item item = data.get(position);
            holder.tvMessage.setText(item.message);
            return view;
        }

    }

    /**
     * Caches the message TextView on each row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvMessage;
    }

    /**
     * Opens the feedback screen with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

}

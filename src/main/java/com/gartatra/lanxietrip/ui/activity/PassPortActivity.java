/*
 * Collects a name and passport number for each traveller on an order, posts them to the server as
 * a JSON array, and hands the same array string back to the activity that opened this screen. The
 * static start method launches it for a result, passing an order id, a traveller count, a request
 * code and any entries already known. initView fills two lists that share the same PassPortInfo
 * objects: one backs the list adapter, and the other is changed by position through setInputName
 * and setInputCard. Confirm checks every entry, sends the request behind a loading dialog, and
 * finishes with a result only when the server reports success.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.PassPortInfo;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.PassPortListAdapter;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassPortActivity extends Activity implements View.OnClickListener{
    private final String TAG = "PassPortActivity";

    private NoSrcollListView pass_port_list;
    private Button pass_port_cancel;
    private Button pass_port_confirm;

    PassPortListAdapter listAdapter = null;
    List<PassPortInfo> list = new ArrayList<>();
    /**
     * addAll copies references, not objects, so a setter that changes an entry here also changes
     * the entry the adapter shows from list.
     */
    List<PassPortInfo> changeList = new ArrayList<>();
    MyLoadingDialog myLoadingDialog = null;
    /**
     * Count of blank entries to create when no existing entries were passed; the default of 0
     * gives an empty form.
     */
    private int personNum = 0;
    private String orderid = "";
    /**
     * Sent back as the result code in setResults instead of RESULT_OK.
     */
    private int requestCode = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_port);
        myLoadingDialog = new MyLoadingDialog(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(PassPortActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(PassPortActivity.this);
    }

    private void initView() {
        orderid = getIntent().getStringExtra("orderid");
        personNum = getIntent().getIntExtra("personNum", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        pass_port_list = (NoSrcollListView)findViewById(R.id.pass_port_list);

        // The extra is fetched twice, and the unchecked cast assumes the sender put a List of
        // PassPortInfo.
        if (getIntent().getSerializableExtra("list") != null)
        {
            List<PassPortInfo> passPortInfoList = (List<PassPortInfo>)getIntent().getSerializableExtra("list");
            list.addAll(passPortInfoList);
            changeList.addAll(passPortInfoList);
        }

        // Blank entries are made only when nothing or an empty list was passed; personNum 3 gives
        // three entries with empty name and passport, which savePassPort rejects until all are
        // filled.
        if (list.size() == 0)
        {
            for(int i = 0; i < personNum; i++)
            {
                PassPortInfo info = new PassPortInfo();
                info.setName("");
                info.setPassport("");
                list.add(info);
                // The same object goes into both lists, which keeps the adapter and the edited
                // data in step.
                changeList.add(info);
            }
        }

        listAdapter = new PassPortListAdapter(this, list);
        pass_port_list.setAdapter(listAdapter);

        pass_port_cancel = (Button)findViewById(R.id.pass_port_cancel);
        pass_port_cancel.setOnClickListener(this);
        pass_port_confirm = (Button)findViewById(R.id.pass_port_confirm);
        pass_port_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.pass_port_cancel:
                finish();
                break;
            case R.id.pass_port_confirm:
                // Errors from building the JSON are only printed, so the user sees no message for
                // them.
                try {
                    savePassPort();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void savePassPort() throws Exception
    {
        JSONArray array = new JSONArray();

        for(int i = 0; i < changeList.size(); i++)
        {
            PassPortInfo info = changeList.get(i);
            // Checking stops at the first incomplete entry, before the dialog or request, so
            // nothing is sent; an empty changeList passes and sends an empty array.
            if (TextUtils.isEmpty(info.getName()) || TextUtils.isEmpty(info.getPassport()))
            {
                ToastUtil.show("请完善护照信息");
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("name", changeList.get(i).getName());
            obj.put("passport", changeList.get(i).getPassport());

            array.put(obj);
        }

        // For example [{"name":"A","passport":"E1"}]; final so the callback can return it
        // unchanged.
        final String passPort = array.toString();

        myLoadingDialog.showLoadingDialog("护照信息保存中...");

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The dialog is dismissed on both paths before the reply is read.
                myLoadingDialog.dismiss();
                try {
                    // Only the string "0" counts as success; a missing resultcode throws
                    // JSONException and shows the failure message.
                    if ("0".equals(result.getString("resultcode"))) {
                        ToastUtil.show("保存成功！");
                        PassPortActivity.this.setResults(passPort);
                    } else {
                        ToastUtil.show("保存失败，请重新提交！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("保存失败，请重新提交！");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("保存失败，请重新提交！");
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_MY_ORDER_FILL_PASSPORT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());

        httpRequest.addJSONParams("orderid", orderid);
        httpRequest.addJSONParams("passport_info", passPort);
        httpRequest.start();
    }

    private void setResults(String passPort)
    {
        Intent inet = new Intent();
        inet.putExtra("passPort", passPort);
        // The caller has to compare resultCode with its own request code, not with RESULT_OK.
        setResult(requestCode, inet);
        finish();
    }

    public void setInputName(int position, String name)
    {
        // There is no bounds check, so a position outside changeList throws
        // IndexOutOfBoundsException.
        PassPortInfo info = changeList.get(position);

        info.setName(name);
    }

    public void setInputCard(int position, String card)
    {
        PassPortInfo info = changeList.get(position);

        info.setPassport(card);
    }

    public static void start(Context context, int requestCode, int personNum, String orderid, List<PassPortInfo> list)
    {
        Intent intent = new Intent(context, PassPortActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("personNum", personNum);
        intent.putExtra("orderid", orderid);
        // An ArrayList passes the Serializable cast, but a list type that is not Serializable
        // throws ClassCastException; null is allowed because initView checks for it.
        intent.putExtra("list", (Serializable) list);

        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity)context;
        activity.startActivityForResult(intent, requestCode);
    }
}

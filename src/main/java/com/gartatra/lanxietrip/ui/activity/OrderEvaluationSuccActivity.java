/*
 * Shown after a review is submitted. It requests page 1 of the current user's orders with status
 * 60 and shows them in a grid. A ContentLayout shows a loading layer until the request finishes,
 * and its reload callback repeats the same request. Tapping an order opens OrderEvaluationActivity
 * for that order and closes this screen. The grid section is hidden when the parsed list is empty.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.MyOrderInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.OrderNoEvaluateAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEvaluationSuccActivity extends Activity implements View.OnClickListener {

    private final String TAG = "OrderEvalationSuccActivity";

    private ImageView back;

    private ContentLayout succ_content;

    private LinearLayout order_evaluation_layout;

    OrderNoEvaluateAdapter adapter;
    private NoSrcollGridView evaluate_griview;
    /**
     * Backs the grid adapter; paraJson appends to it and the item click listener reads from it by
     * position.
     */
    List<MyOrderInfo> list = new ArrayList<MyOrderInfo>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluation_succ);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        succ_content = (ContentLayout) findViewById(R.id.succ_content);
        // The reload action repeats the same order request through initData.
        succ_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // Shows the loading layer before the first request; both request callbacks switch to the
        // content layer.
        succ_content.setViewLayer(ContentLayout.LAYER_LOADING);

        order_evaluation_layout = (LinearLayout) findViewById(R.id.order_evaluation_layout);

        evaluate_griview = (NoSrcollGridView) findViewById(R.id.evaluate_griview);
        adapter = new OrderNoEvaluateAdapter(this, list);
        evaluate_griview.setAdapter(adapter);
        evaluate_griview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyOrderInfo info = list.get(position);
                // Passes the tapped order's id and title, which the review screen shows as its
                // heading.
                OrderEvaluationActivity.start(OrderEvaluationSuccActivity.this, info.getOrderid(), info.getTitle());
                finish();
            }
        });

        initData();
    }

    private void initData() {
        // Orders are parsed only when resultcode is "0". Any other code, or an exception while
        // parsing, leaves the list and the section visibility unchanged, and the exception is only
        // printed.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                succ_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                succ_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_MY_ORDER);
        // An empty orderid with a status and page number asks for a list filtered by status, not
        // for one order.
        httpRequest.addJSONParams("orderid", "");
        String status = "60";
        httpRequest.addJSONParams("status", status);
        httpRequest.addJSONParams("page", "1");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Converts each entry of the data array into a MyOrderInfo with Gson and appends it to list,
     * then refreshes the grid. The order section is shown only when at least one order was parsed;
     * zero entries hides it.
     */
    private void paraJson(JSONObject result) throws Exception {
        JSONArray array = result.getJSONArray("data");

        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            Type type = new TypeToken<MyOrderInfo>() {
            }.getType();
            MyOrderInfo info = gson.fromJson(array.getJSONObject(i).toString(), type);
            list.add(info);
        }
        adapter.notifyDataSetChanged();

        if (list.size() == 0) {
            order_evaluation_layout.setVisibility(View.GONE);
        } else {
            order_evaluation_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Takes no extras; the screen loads its own data in initView.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderEvaluationSuccActivity.class);
        context.startActivity(intent);
    }
}

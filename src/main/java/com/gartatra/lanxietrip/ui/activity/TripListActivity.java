/*
 * Shows a trip checklist fetched from the server for the current user and the stroke key passed in
 * the launching intent, and lets the user add, toggle or delete entries. initData posts the list
 * request and hands the response to paraListJson, which refills the shared list and switches the
 * ContentLayout layer. Each change builds a fresh TripListInfo with an action and passes it to
 * setTripListData: tapping a row flips its status, swiping opens a delete item, and returning from
 * the input screen adds a new name. setTripListData posts the change and reloads the whole list on
 * success.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.TripListInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.TripListAdapter;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripListActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TripListActivity";

    private ImageView back;
    private TextView save;
    private SwipeMenuListView mListView;


    private ContentLayout tl_content;

    MyLoadingDialog myLoadingDialog;

    TripListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    List<TripListInfo> list = new ArrayList<>();

    /**
     * Sent as "key" in the list request and used as the key of newly added entries; getStringExtra
     * yields null if the intent lacks the extra.
     */
    String stroke_key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triplist);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here are paired with the page end and pause calls in onPause under
        // the same page name.
        MobUtils.onPageStart("TripListActivity");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("TripListActivity");
        MobUtils.onPause(this);
    }

    private void initView() {

        // Must be read before initData below, which sends it with the list request.
        stroke_key = getIntent().getStringExtra("stroke_key");

        myLoadingDialog = new MyLoadingDialog(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);

        tl_content = (ContentLayout) this.findViewById(R.id.tl_content);

        mListView = (SwipeMenuListView) findViewById(R.id.triplistView);

        adapter = new TripListAdapter(this, list);
        mListView.setAdapter(adapter);
        adapter.setBtnClick(setClick);

        setMenuCreator();

        // Lets the failure layer retry by re-running the list request.
        tl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // The loading layer stays up until paraListJson switches to the content or failure layer.
        tl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        initData();


        // A tap toggles that row's status on the server via clickItem.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickItem(position);
            }
        });

    }

    /**
     * Posts the list request; only a resultcode of "0" leads to parsing, while any other code, a
     * failed request or an exception ends in paraListJson(null), which shows the failure layer.
     */
    private void initData() {

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    // getString throws when resultcode is absent, and paraListJson can throw on a
                    // missing "data" array; both are caught and fall through to the failure path
                    // below.
                    if ("0".equals(response.getString("resultcode"))) {
                        paraListJson(response);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    paraListJson(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                try {
                    paraListJson(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_TRIP_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("key", stroke_key);

        httpRequest.start();

    }

    private TripListAdapter.SetClick setClick = new TripListAdapter.SetClick() {
        @Override
        public void onClick(int position) {

        }
    };

    /**
     * Verb for the current action, set when a request starts and read by its callbacks to build
     * the result toast.
     */
    String msgStr = "";

    /**
     * The action picks the dialog text and verb; an action matching none of the three shows no
     * dialog and keeps the previous verb.
     */
    private void setTripListData(TripListInfo tripListInfo) {

        if (ADD.equals(tripListInfo.getAction())) {
            myLoadingDialog.showLoadingDialog("保存中...");
            msgStr = "保存";
        } else if (EDIT.equals(tripListInfo.getAction())) {
            myLoadingDialog.showLoadingDialog("提交中...");
            msgStr = "提交";
        } else if (DELETE.equals(tripListInfo.getAction())) {
            myLoadingDialog.showLoadingDialog("删除中...");
            msgStr = "删除";
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                myLoadingDialog.dismiss();
                // optString gives an empty string for a missing resultcode, so that case counts as
                // failure instead of throwing.
                if (!"0".equals(response.optString("resultcode"))) {
                    ToastUtil.show("" + msgStr + "失败");
                    return;
                }
                ToastUtil.show("" + msgStr + "成功");
                // Reloads the full list from the server rather than patching the local list, so
                // the rows reflect what the server stored.
                TripListActivity.this.initData();
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("" + msgStr + "失败:" + msg);
                DLog.e(TAG, msg);
            }
        }, "POST");

        // Every field is sent for all three actions; the callers pass an empty remark, and add
        // passes an empty tid.
        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_TRIP_LIST_ADD_EDIT_DELETE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("key", tripListInfo.getKey());
        httpRequest.addJSONParams("action", tripListInfo.getAction());
        httpRequest.addJSONParams("name", tripListInfo.getName());
        httpRequest.addJSONParams("tid", tripListInfo.getTid());
        httpRequest.addJSONParams("status", tripListInfo.getStatus());
        httpRequest.addJSONParams("remark", tripListInfo.getRemark());

        httpRequest.start();
    }

    /**
     * With null, shows the failure layer. Otherwise it sets the content layer first, then rebuilds
     * the list from each "data" element with Gson, keeping server order: a three-element array
     * gives three rows.
     */
    private void paraListJson(JSONObject response) throws Exception {
        if (response != null) {
            tl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            JSONArray data = response.getJSONArray("data");

            Gson gson = new Gson();
            // Cleared only after getJSONArray succeeds, so a response without a data array leaves
            // the old rows in place.
            list.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject dataObj = data.getJSONObject(i);

                TripListInfo tripInfo = gson.fromJson(dataObj.toString(), TripListInfo.class);

                list.add(tripInfo);
            }
            adapter.notifyDataSetChanged();
        } else {
            tl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
    }


    /**
     * Action strings sent as "action" and compared in setTripListData to pick dialog text.
     */
    private static String ADD = "add";
    private static String EDIT = "edit";
    private static String DELETE = "delete";

    /**
     * Gives every row a single swipe item labelled delete, sized from the dp_60 dimension, so menu
     * index 0 is always that item.
     */
    private void setMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(0xFFFF902D));
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp_60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(0xFFFFFFFF);
                deleteItem.setTitleSize(16);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item; it copies key, name, tid and status from the row and
                // blanks the remark.
                switch (index) {
                    case 0:
                        TripListInfo listInfo = list.get(position);

                        TripListInfo upListInfo = new TripListInfo();
                        upListInfo.setKey(listInfo.getKey());
                        upListInfo.setName(listInfo.getName());
                        upListInfo.setAction(DELETE);
                        upListInfo.setTid(listInfo.getTid());
                        upListInfo.setStatus(listInfo.getStatus());
                        upListInfo.setRemark("");

                        setTripListData(upListInfo);
                        break;
                }
                // Returning false lets the list close the opened menu after the click.
                return false;
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back closes the screen; save opens the input screen to name a new entry.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.save:
                AddAndSave();
                break;
        }
    }


    /**
     * 点击item
     *
     * @param position
     */
    private void clickItem(int position) {
        TripListInfo listInfo = list.get(position);

        TripListInfo upListInfo = new TripListInfo();
        upListInfo.setKey(listInfo.getKey());
        upListInfo.setName(listInfo.getName());
        upListInfo.setAction(EDIT);
        upListInfo.setTid(listInfo.getTid());

        // Toggles status: "0" becomes "1", and any other value, including null, becomes "0".
        if ("0".equals(listInfo.getStatus())) {
            upListInfo.setStatus("1");
        } else {
            upListInfo.setStatus("0");
        }
        upListInfo.setRemark("");

        setTripListData(upListInfo);
    }

    /**
     * 添加或者保存
     */
    private void AddAndSave() {
        // Opens the input screen with ADDTRIPLIST_RESULT, a title and empty starting text; the
        // entered name comes back through onActivityResult.
        InputActivity.start(TripListActivity.this, ADDTRIPLIST_RESULT, "行程清单", "");
    }

    /**
     * Passed when starting the input screen and compared against resultCode in onActivityResult,
     * so the input screen must finish with this value as its result code.
     */
    private static final int ADDTRIPLIST_RESULT = 10000000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches on resultCode, not requestCode, and reads data without a null check. The new
        // entry gets the screen's stroke key, an empty tid and status "0".
        if (resultCode == ADDTRIPLIST_RESULT) {
            String name = data.getStringExtra("title");
            TripListInfo listInfo = new TripListInfo();
            listInfo.setKey(stroke_key);
            listInfo.setName(name);
            listInfo.setAction(ADD);
            listInfo.setTid("");
            listInfo.setStatus("0");
            listInfo.setRemark("");

            setTripListData(listInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Converts dp to pixels with the display density, truncating; for example 60 dp at density 2.0
     * gives 120.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Launches this screen with the stroke key that initView reads back from the intent.
     */
    public static void start(Context context, String stroke_key) {
        Intent intent = new Intent(context, TripListActivity.class);
        intent.putExtra("stroke_key", stroke_key);
        context.startActivity(intent);
    }
}

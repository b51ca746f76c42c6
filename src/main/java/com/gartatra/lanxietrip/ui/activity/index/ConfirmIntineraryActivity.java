/*
 * Lists the car types offered for the trip held in the MyOrderInfo passed in the intent, then
 * submits the order and hands it to the payment screen. initView wires the views and calls
 * initData, which posts the trip fields to the server; when resultcode is "0", paraJson fills the
 * list that backs the horizontal adapter, and the ContentLayout moves from the loading layer to
 * the content or failed layer. Tapping a car type moves the selection flag to that item. The next
 * button runs confirmOrder, which requires a login and posts the same trip fields plus car_id; on
 * success, gotoOrder stamps the order locally, opens payment and finishes this screen.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.model.MyOrderInfo;
import com.gartatra.lanxietrip.ui.activity.OrderPayActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.SelectCarTypeAdapter;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmIntineraryActivity extends Activity implements View.OnClickListener {
    private final String TAG = "ConfirmIntineraryActivity";
    private ImageView back;
    private LinearLayout itinerary_next;
    private MyOrderInfo myOrderInfo;
    private ContentLayout confirm_content;
    private TextView cost_description, cartype_remark, use_car_fee, guide_fee, total_fee, capita_fee, total_fee_tv;
    private HorizontalListView cartype_list;
    /**
     * Shared by paraJson, which appends to it, and by the adapter and the item click handler,
     * which read it and change its select flags.
     */
    List<CarTypeInfo> list = new ArrayList<>();
    private SelectCarTypeAdapter adapter;
    /**
     * confirmOrder sends car_id to the server, and gotoOrder copies car_type and totalMoney into
     * the order before payment.
     */
    private String car_id = "", car_type = "", totalMoney = "";
    MyLoadingDialog myLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_itinerary);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // Must be read before initView, because initData, called from there, reads the request
        // fields from myOrderInfo.
        myOrderInfo = (MyOrderInfo) getIntent().getSerializableExtra("myOrderInfo");
        StarTravelApplication.getApplication().AddActivity(this);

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
        myLoadingDialog = new MyLoadingDialog(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        confirm_content = (ContentLayout) findViewById(R.id.confirm_content);
        confirm_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // The screen starts on the loading layer. initData's callbacks later switch it to content
        // or failed, and the reload callback above runs initData again.
        confirm_content.setViewLayer(ContentLayout.LAYER_LOADING);

        cost_description = (TextView) findViewById(R.id.cost_description);
        cost_description.setOnClickListener(this);
        itinerary_next = (LinearLayout) findViewById(R.id.itinerary_next);
        itinerary_next.setOnClickListener(this);

        cartype_remark = (TextView) findViewById(R.id.cartype_remark);
        use_car_fee = (TextView) findViewById(R.id.use_car_fee);
        guide_fee = (TextView) findViewById(R.id.guide_fee);
        total_fee = (TextView) findViewById(R.id.total_fee);
        capita_fee = (TextView) findViewById(R.id.capita_fee);
        total_fee_tv = (TextView) findViewById(R.id.total_fee_tv);

        cartype_list = (HorizontalListView) findViewById(R.id.cartype_list);
        adapter = new SelectCarTypeAdapter(this, list);
        cartype_list.setAdapter(adapter);
        cartype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置重置
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                // The loop above clears every flag, so only the tapped item ends up selected. For
                // example, tapping position 2 of 4 items leaves index 2 as the only true flag
                // before the adapter redraws.
                list.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                setShowInfo(position);
            }
        });
        initData();
    }

    private void setShowInfo(int position) {

    }

    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // The content layer is shown before parsing. If paraJson throws, the
                        // return is skipped, the catch logs the error, and the layer falls through
                        // to failed below.
                        confirm_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                confirm_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                confirm_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        // Each trip field comes straight from the order passed in. confirmOrder sends the same set
        // plus car_id.
        httpRequest.addJSONParams("function", Function.FUNCTION_SELECT_CAR_TYPE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category", myOrderInfo.getCategory());
        httpRequest.addJSONParams("line_key", myOrderInfo.getLine_key());
        httpRequest.addJSONParams("start_date", myOrderInfo.getStart_date());
        httpRequest.addJSONParams("end_date", myOrderInfo.getEnd_date());
        httpRequest.addJSONParams("city", myOrderInfo.getCity());
        httpRequest.addJSONParams("person", myOrderInfo.getPersons());
        httpRequest.addJSONParams("children", myOrderInfo.getChildren());
        httpRequest.addJSONParams("flight", myOrderInfo.getFlight());
        httpRequest.addJSONParams("start_time", myOrderInfo.getStart_time());
        httpRequest.addJSONParams("start_address", myOrderInfo.getStart_address());
        httpRequest.addJSONParams("end_address", myOrderInfo.getEnd_address());
        httpRequest.addJSONParams("start_lng", myOrderInfo.getStart_lng());
        httpRequest.addJSONParams("start_lat", myOrderInfo.getStart_lat());
        httpRequest.addJSONParams("end_lng", myOrderInfo.getEnd_lng());
        httpRequest.addJSONParams("end_lat", myOrderInfo.getEnd_lat());

        httpRequest.start();
    }

    /**
     * Parses each element of the data array into a CarTypeInfo with Gson and appends it to the
     * list. Only the element at index 0 is flagged selected, and an empty array adds nothing.
     * Entries are appended rather than replaced, so anything already in the list stays. A missing
     * data key or a bad element throws to the caller's catch.
     */
    private void paraJson(JSONObject result) throws Exception {

        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // The token resolves to plain CarTypeInfo, so this call is equivalent to passing the
            // class to fromJson.
            Type type = new TypeToken<CarTypeInfo>() {
            }.getType();
            CarTypeInfo carTypeInfo = gson.fromJson(array.getJSONObject(i).toString(), type);
            if (i == 0) {
                carTypeInfo.setSelect(true);
            } else {
                carTypeInfo.setSelect(false);
            }
            list.add(carTypeInfo);
        }

        adapter.notifyDataSetChanged();
        // Position 0 matches the item flagged selected in the loop.
        setShowInfo(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cost_description:
                StarTravelWebViewActivity.start(this, "http://api.travel.example/res/sys/order.html", "预订须知");
                break;
            case R.id.itinerary_next:
                confirmOrder();
                break;
        }
    }

    private void confirmOrder() {

        // Without a login, the login screen opens and nothing is sent to the server.
        if (!UserAccountManager.getInstance().isLogin()) {
            LoginActivity.start(this, -1);
            return;
        }

        // The dialog is shown before the request starts, and both callbacks dismiss it first, so
        // it closes on every response path.
        myLoadingDialog.showLoadingDialog("提交确认中...");

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                myLoadingDialog.dismiss();
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // If order_id is missing, this line throws, control goes to the catch, and
                        // the failure toast below is shown.
                        String ordre_id = result.getString("order_id");
                        gotoOrder(ordre_id);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("确认行程失败");
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("确认行程失败");
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_CONFIRM_ORDER);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category", myOrderInfo.getCategory());
        httpRequest.addJSONParams("line_key", myOrderInfo.getLine_key());
        httpRequest.addJSONParams("start_date", myOrderInfo.getStart_date());
        httpRequest.addJSONParams("end_date", myOrderInfo.getEnd_date());
        httpRequest.addJSONParams("city", myOrderInfo.getCity());
        httpRequest.addJSONParams("person", myOrderInfo.getPersons());
        httpRequest.addJSONParams("children", myOrderInfo.getChildren());
        httpRequest.addJSONParams("car_id", car_id);
        httpRequest.addJSONParams("flight", myOrderInfo.getFlight());
        httpRequest.addJSONParams("start_time", myOrderInfo.getStart_time());
        httpRequest.addJSONParams("start_address", myOrderInfo.getStart_address());
        httpRequest.addJSONParams("end_address", myOrderInfo.getEnd_address());
        httpRequest.addJSONParams("start_lng", myOrderInfo.getStart_lng());
        httpRequest.addJSONParams("start_lat", myOrderInfo.getStart_lat());
        httpRequest.addJSONParams("end_lng", myOrderInfo.getEnd_lng());
        httpRequest.addJSONParams("end_lat", myOrderInfo.getEnd_lat());

        httpRequest.start();
    }

    /**
     * Fills the order locally with the server id, car_type, totalMoney, status "1" and the current
     * time from DateUtils. It then opens payment with two false flags and finishes, so this screen
     * leaves the back stack.
     */
    private void gotoOrder(String order_id) {

        myOrderInfo.setOrderid(order_id);
        myOrderInfo.setCar_type(car_type);
        myOrderInfo.setTotal_amount(totalMoney);
        myOrderInfo.setStatus("1");
        myOrderInfo.setIndate(DateUtils.getTodayHMS());

        OrderPayActivity.start(this, myOrderInfo, false, false);
        finish();
    }

    /**
     * onCreate reads the order back under the same "myOrderInfo" key, and both requests read
     * fields from it, so callers must pass a non-null order.
     */
    public static void start(Context context, MyOrderInfo myOrderInfo) {
        Intent intent = new Intent(context, ConfirmIntineraryActivity.class);
        intent.putExtra("myOrderInfo", myOrderInfo);
        context.startActivity(intent);
    }
}

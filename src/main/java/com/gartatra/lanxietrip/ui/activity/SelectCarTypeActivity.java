/*
 * Lets the user pick a car type: it reads the search parameters from the launching intent, posts
 * them in one request and, when the server answers with resultcode "0", turns each element of the
 * "data" array into a CarTypeInfo held in a shared list. That list backs five tab pages on a
 * ViewPager linked to the TabLayout. The ContentLayout switches between content, empty and failed
 * layers, and its reload callback repeats the same request. carSetResult sends the chosen type and
 * the refund policy back, which relies on the screen having been opened through start so
 * requestCode and the extras are present.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CarTypeInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;
import com.gartatra.lanxietrip.ui.view.fragment.CarTypeFragment;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCarTypeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page name handed to the MobUtils start and end calls in onResume and onPause, so each visit
     * is reported as a matching pair.
     */
    private final String TAG = SelectCarTypeActivity.class.getSimpleName();

    private ImageView back;
    private TextView customer_service_call;
    private ContentLayout select_car_type_content;
    TabLayout tabLayout;
    ViewPager viewPager;
    UnitePagerAdapter pagerAdapter;

    /**
     * Read from the intent with a default of 0 and reused as the result code in carSetResult.
     */
    private int requestCode;
    /**
     * Of these, line_key, iata and end_address are optional and are sent only when non-empty.
     */
    String iata,city,country,end_address,line_key;
    /**
     * Filled by paraJson and handed to every tab fragment; it is cleared before each parse so a
     * reload does not duplicate entries.
     */
    List<CarTypeInfo> list=new ArrayList<CarTypeInfo>();
    String category="";
    private String guide="";
    /**
     * Holds the value from the last successful non-empty response; JSONObject.isNull is true for
     * both a JSON null and a missing key, and either case leaves it empty.
     */
    private String refund_policy="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_type);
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
        // Every extra is read once here; a missing string extra comes back null, and category,
        // country and city are added to the request as read.
        requestCode = getIntent().getIntExtra("requestCode",0);
        category = getIntent().getStringExtra("category");
        country = getIntent().getStringExtra("country");
        city = getIntent().getStringExtra("city");
        line_key = getIntent().getStringExtra("line_key");
        iata = getIntent().getStringExtra("iata");
        end_address = getIntent().getStringExtra("end_address");
        guide = getIntent().getStringExtra("guide");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);
        select_car_type_content = (ContentLayout) findViewById(R.id.select_car_type_content);
        select_car_type_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        initData();
    }

    private void initData() {
        // A new request is built on each call, so the reload callback can send it again after a
        // failure.
        HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only resultcode "0" counts as success; any other code, a missing resultcode
                    // key or an exception thrown by paraJson falls through to the failed layer,
                    // even after the content layer was already set.
                    if ("0".equals(result.getString("resultcode"))){
                        select_car_type_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(result);
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                select_car_type_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                select_car_type_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        request.addJSONParams("function", Function.FUNCTION_SELECT_CAR_TYPE_S);
        request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        request.addJSONParams("category",category);
        request.addJSONParams("country",country);
        request.addJSONParams("city",city);
        // Empty or null values are left out of the body rather than sent as blanks.
        if (!TextUtils.isEmpty(line_key))
            request.addJSONParams("line_key", line_key);
        if (!TextUtils.isEmpty(iata))
            request.addJSONParams("iata", iata);
        if (!TextUtils.isEmpty(end_address))
            request.addJSONParams("end_address", end_address);
        // The guide extra goes out under the key guide_account.
        if (!TextUtils.isEmpty(guide))
            request.addJSONParams("guide_account", guide);
        request.start();
    }

    /**
     * Throws on a missing data array or a bad element, and onSuccess turns that into the failed
     * layer.
     */
    private void paraJson(JSONObject result) throws Exception{
        JSONArray array = result.getJSONArray("data");
        list.clear();
        Gson gson=new Gson();
        for (int i=0;i<array.length();i++){
            JSONObject obj = array.getJSONObject(i);
            CarTypeInfo carInfo = gson.fromJson(obj.toString(),CarTypeInfo.class);
            list.add(carInfo);
        }
        // An empty array shows the empty layer with its message and leaves the tabs, adapter and
        // refund_policy from any earlier load as they were.
        if (list.size()==0){
            select_car_type_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            select_car_type_content.setEmptyText("暂无车型数据");
        }else{
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            refund_policy = result.isNull("refund_policy") ? "" : result.getString("refund_policy");
        }
    }

    /**
     * Each call builds a new adapter on the support fragment manager, with one CarTypeFragment per
     * title, given its index 0 to 4 and the same list; the title order fixes which index each tab
     * gets.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());
        List<String> strList = new ArrayList<>();
        strList.add("全部");
        strList.add("5座");
        strList.add("7座");
        strList.add("8~12座");
        strList.add("12座以上");

        for (int i=0;i<strList.size();i++){
            pagerAdapter.addFragment(CarTypeFragment.newInstance(i,list),strList.get(i));
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call://客服电话
                CallPhoneView callPhoneView=new CallPhoneView();
                callPhoneView.initView(this);
                break;
        }
    }

    /**
     * Returns the chosen type together with the refund policy from the last load; the result code
     * is the requestCode read from the intent, not RESULT_OK, so the caller has to check for that
     * number.
     */
    public void carSetResult(CarTypeInfo typeInfo){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("typeInfo",typeInfo);
        bundle.putString("refund_policy",refund_policy);
        intent.putExtras(bundle);
        setResult(requestCode,intent);
        finish();
    }

    /**
     * The context is cast to Activity, so it must be one or the call throws ClassCastException;
     * requestCode serves as the launch request code and later as the result code.
     */
    public static void start(Context context, int requestCode,String category, String country, String city, String line_key,String iata,String end_address, String guide){
        Intent starter=new Intent(context,SelectCarTypeActivity.class);
        starter.putExtra("requestCode",requestCode);
        starter.putExtra("category",category);
        starter.putExtra("country",country);
        starter.putExtra("city",city);
        starter.putExtra("line_key",line_key);
        starter.putExtra("iata",iata);
        starter.putExtra("end_address",end_address);
        starter.putExtra("guide",guide);
        ((Activity) context).startActivityForResult(starter,requestCode);
    }
}

/*
 * Runs a screen where the user assigns one guide service type to each day of a trip and returns
 * the choices to the calling activity. The caller's intent supplies the guide, country and date
 * range, and each date in that range becomes an entry in daysList. A POST request fills list with
 * the available service types, and ContentLayout switches between content, empty and failure
 * layers. Picking a day highlights its linked type, and picking a type copies that type's details
 * onto the current day. Confirming checks that every day has a type, then returns daysList, a
 * summed total and the refund policy.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GuideServicesTypeInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GServicesTypeDaysAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideServicesTypeAdapter;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideServicesTypeActivity extends Activity implements View.OnClickListener{
    private final String TAG = "GuideServicesTypeActivity";
    private HorizontalListViews gst_days_list;
    private ListView services_type;
    private ContentLayout gst_content;
    /**
     * One entry per trip day in date order, starting with start_date. Each day stores the service
     * fields copied from the type chosen for it, and the select flag marks the highlighted day.
     */
    List<GuideServicesTypeInfo> daysList  = new ArrayList<>();
    /**
     * Service types from the last successful response; paraJson replaces them on each reload.
     */
    List<GuideServicesTypeInfo> list  = new ArrayList<>();
    private String guide_account = "";
    private String country = "";
    private String city = "";
    private String start_date = "";
    private String end_date = "";
    GServicesTypeDaysAdapter daysAdapter ;
    GuideServicesTypeAdapter typeAdapter;
    /**
     * Index into daysList of the highlighted day; clickPlay writes the chosen type into this
     * entry.
     */
    private int current_days = 0;
    /**
     * The request code read from the intent; confirm also passes it to setResult as the result
     * code.
     */
    private int requestCode;
    private TextView back , select_ok;
    private String refund_policy ="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_services_type);
       initView();
    }

    private void initView() {
        requestCode =  getIntent().getIntExtra("requestCode",0);
        guide_account = getIntent().getStringExtra("guide_account");
        country = getIntent().getStringExtra("country");
        city = getIntent().getStringExtra("city");
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        select_ok = (TextView) findViewById(R.id.select_ok);
        select_ok.setOnClickListener(this);

        gst_content = (ContentLayout) findViewById(R.id.gst_content);
        gst_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // The start date is always the first day and starts selected, which matches current_days
        // being 0.
        GuideServicesTypeInfo info = new GuideServicesTypeInfo();
        info.setDate(start_date);
        info.setSelect(true);
        daysList.add(info);
        // A one-day trip needs no extra dates; otherwise the remaining dates in the range are
        // appended.
        if(!start_date.equals(end_date)){
            setDaysListData();
        }
        gst_days_list = (HorizontalListViews) findViewById(R.id.gst_days_list);
        daysAdapter = new GServicesTypeDaysAdapter(this,daysList,null);
        gst_days_list.setAdapter(daysAdapter);
        gst_days_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               setDaysClick(position);
            }
        });
        services_type = (ListView) findViewById(R.id.gst_services_type);
        typeAdapter = new GuideServicesTypeAdapter(this,list,null);
        services_type.setAdapter(typeAdapter);

        services_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every type's selection first so that only the clicked one, marked in
                // clickPlay, stays highlighted.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                 clickPlay(position);
            }
        });
        // The request runs after both adapters exist, because paraJson notifies typeAdapter.
        initData();
    }

    /**
     * Selects the given day and marks the service type linked to it.
     */
    private void setDaysClick(int position) {

            // Positions past the last day are ignored and leave the current selection unchanged.
            if (position <= (daysList.size() - 1)) {
                current_days = position;
                for (int i = 0; i < daysList.size(); i++) {
                    daysList.get(i).setSelect(false);
                }
                GuideServicesTypeInfo info = daysList.get(position);
                info.setSelect(true);
                // A day with no link key has no type assigned yet, so no type is highlighted.
                // Otherwise each type whose link key equals the day's is selected and all others
                // are cleared.
                if (TextUtils.isEmpty(info.getLink_key())) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                }else {
                    for (int i = 0; i < list.size(); i++) {
                           if(info.getLink_key().equals(list.get(i).getLink_key())){
                               list.get(i).setSelect(true);
                           }else {
                               list.get(i).setSelect(false);
                           }
                    }
                }
                daysAdapter.notifyDataSetChanged();
                typeAdapter.notifyDataSetChanged();
        }
    }

    /**
     *  设置Days list data
     */
    private void setDaysListData() {
        // Skips index 0 of the returned dates because initView already added start_date as the
        // first day.
        List<String> days = TimeDifferent.getDatesBetweenTwoDate(start_date, end_date);
        for (int i = 1; i <days.size(); i++) {
            GuideServicesTypeInfo info = new GuideServicesTypeInfo();
            info.setDate(days.get(i));
            info.setSelect(false);
            daysList.add(info);
        }
    }

    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                    try {
                        // Only a resultcode of "0" counts as success. Any other code, or an
                        // exception thrown while parsing, falls through to the failure layer, and
                        // the return skips that step on success.
                        if("0".equals(result.getString("resultcode"))){
                            gst_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                            paraJson(result);return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                gst_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                gst_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        },"POST");
        // The request's city parameter is sent as an empty string rather than the city field, and
        // ispickup is fixed at "0".
        httpRequest.addJSONParams("function", Function.FUNCTION_CHARTERED_BOOKED_TYPE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("country", country);
        httpRequest.addJSONParams("city", "");
        httpRequest.addJSONParams("ispickup", "0");
        httpRequest.addJSONParams("guide_account", guide_account);
        httpRequest.start();

    }
    /**
     * Each element of the data array is mapped to GuideServicesTypeInfo with Gson. A missing or
     * null refund_policy becomes an empty string. An empty array replaces the content layer set
     * just before this call with the empty layer.
     */
    private void paraJson(JSONObject result) throws Exception{
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            GuideServicesTypeInfo info = gson.fromJson(array.getJSONObject(i).toString(), GuideServicesTypeInfo.class);
            list.add(info);
        }
        typeAdapter.notifyDataSetChanged();
        refund_policy = result.isNull("refund_policy") ? "" : result.getString("refund_policy");
        if(list.size() ==0 ) gst_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
    }

    private void clickPlay(int position) {
        // Copies the chosen type's fields, including its link key, onto the current day. That link
        // key is what setDaysClick matches on and what confirm checks for.
        GuideServicesTypeInfo info = list.get(position);
        info.setSelect(true);
        GuideServicesTypeInfo info1 = daysList.get(current_days);
        info1.setTitle(info.getTitle());
        info1.setCity(info.getCity());
        info1.setArea_description(info.getArea_description());
        info1.setGenal_description(info.getGenal_description());
        info1.setIs_default_pickup(info.getIs_default_pickup());
        info1.setIs_othercity(info.getIs_othercity());
        info1.setIs_pickup(info.getIs_pickup());
        info1.setLink_key(info.getLink_key());
        daysAdapter.notifyDataSetChanged();
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_ok:
                confirm();
                break;
        }
    }

    /**
     * 确定当前选择
     */
    private void confirm() {

        // Adds up each day's is_default_pickup parsed as an integer. For example, three days with
        // "1", "0" and "1" give 2.
        int total_amount = 0 ;
        for (int i = 0; i < daysList.size(); i++) {

            // Stops at the first day without a link key and shows a toast naming that day. The
            // toast reads the day as year-month-day split on "-", using the second and third
            // parts.
            if(TextUtils.isEmpty(daysList.get(i).getLink_key())){
                String[] arrayDate = daysList.get(i).getDate().split("-");
                ToastUtil.show("请选择"+arrayDate[1]+"月"+arrayDate[2]+"日 服务类型");
                return;
            }

            int is_default_pickup = Integer.parseInt(daysList.get(i).getIs_default_pickup());
            total_amount += is_default_pickup;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Casts daysList to Serializable, which holds for the ArrayList it is created as, so the
        // caller receives every day with its copied service fields.
        bundle.putSerializable("daysList",(Serializable) daysList);
        bundle.putInt("total_amount",total_amount);
        bundle.putString("refund_policy",refund_policy);
        intent.putExtras(bundle);
        this.setResult(requestCode,intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses TAG as the page name, and onPause ends the same page.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    /**
     * Stores the arguments under the extra keys that initView reads back. The context must be an
     * Activity, because the method casts it in order to call startActivityForResult.
     */
    public static void start(Context context,int requestCode,String country,String city,String guide_account,String start_date,String end_date) {
        Intent intent = new Intent(context, GuideServicesTypeActivity.class);
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("country",country);
        intent.putExtra("city",city);
        intent.putExtra("guide_account",guide_account);
        intent.putExtra("start_date",start_date);
        intent.putExtra("end_date",end_date);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }
}

/*
 * Collects what is needed to book a guide: service city, a date range, a per-day list of service
 * types, and adult and child counts. It then hands them to a confirmation screen as a request
 * object plus a JSON array of days. The city picker and the service-type screen report back
 * through onActivityResult, told apart by result code. The date popup reports through the Handler
 * as a "start#end" string. Service types can only be chosen once city, country and startDate are
 * set. Confirming re-checks the on-screen city and date text, a non-empty days list and a nonzero
 * adult count.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.GuideServicesRequestInfo;
import com.gartatra.lanxietrip.model.GuideServicesTypeInfo;
import com.gartatra.lanxietrip.ui.activity.GlobalCityActivity;
import com.gartatra.lanxietrip.ui.view.adapter.GServicesListAdapter;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.timeselector.TimeSelector;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游预约
 */

public class GuideServicesActivity extends Activity implements View.OnClickListener {
    /**
     * Page name passed to the MobUtils page start and end calls in onResume and onPause.
     */
    private final String TAG = "GuideServiceActivity";

    private ImageView back;
    private TextView customer_service_call;
    private TextView select_city;
    private TextView select_date;
    private LinearLayout gs_services_layout;
    private TextView service_type;
    private TextView gs_services_list_more;
    private NoSrcollListView gs_services_list;

    private TextView gs_adult_num;
    private TextView gs_child_num;
    private ImageView gs_adult_less;
    private ImageView gs_adult_plus;
    private ImageView gs_child_less;
    private ImageView gs_child_plus;
    private TextView guide_services_total_amount;
    private TextView gs_confirm_go;

    /**
     * Arrow icons shown on the right of the expand or collapse toggle; initView sets their bounds
     * so setCompoundDrawables can draw them.
     */
    Drawable nav_up;
    Drawable nav_down;
    /**
     * Created on the first date tap and then reused, so each later tap shows the same popup, which
     * posts its result to handler.
     */
    SelectDatePopup popup;

    GuideServicesTypeInfo selectTypeInfo;
    GServicesListAdapter servicesListAdapter;

    /**
     * The adapter holds this same list instance, so results are applied with clear and addAll
     * rather than by assigning a new list; a new list would leave the adapter showing stale rows.
     */
    List<GuideServicesTypeInfo> daysList = new ArrayList<>();

    /**
     * Filled from intent extras in initView; getStringExtra returns null for a missing extra,
     * which replaces these empty defaults.
     */
    private String guide_account = "";
    private String guide_name = "";

    /**
     * city and country come from the city picker result, and startDate and endDate from the date
     * popup message; the service-type screen is passed all four.
     */
    private String country = "";
    private String city = "";
    private String startDate = "";
    private String endDate = "";
    /**
     * Integer amount from the service-type result; it is sent unchanged as the request price but
     * shown divided by 100.
     */
    private int total_amount;
    private String refund_policy = "";

    /**
     * The first two are compared against resultCode in onActivityResult, not requestCode;
     * SELECTED_DATE is both the popup request value and the Message.what the handler accepts.
     */
    private int GLOBAL_CITY_CODE = 20;
    private int SELECT_SERVICES_TYPE_CODE = 21;
    private int SELECTED_DATE = 22;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_services);
        initView();
    }

    private void initView() {
        guide_account = getIntent().getStringExtra("guide_account");
        guide_name = getIntent().getStringExtra("guide_name");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        // Without explicit bounds these drawables would have zero size when set through
        // setCompoundDrawables, which unlike the WithIntrinsicBounds variant uses the bounds as
        // given.
        nav_up = getResources().getDrawable(R.mipmap.guide_services_list_up_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        nav_down = getResources().getDrawable(R.mipmap.guide_services_list_down_icon);
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());

        select_city = (TextView) findViewById(R.id.select_city);
        select_city.setOnClickListener(this);
        select_date = (TextView) findViewById(R.id.select_date);
        select_date.setOnClickListener(this);

        gs_services_layout = (LinearLayout) findViewById(R.id.gs_services_layout);
        // The service list section and its toggle stay hidden until a service-type result returns
        // at least one day.
        gs_services_layout.setVisibility(View.GONE);
        service_type = (TextView) findViewById(R.id.service_type);
        service_type.setOnClickListener(this);
        gs_services_list_more = (TextView) findViewById(R.id.gs_services_list_more);
        gs_services_list_more.setVisibility(View.GONE);
        gs_services_list_more.setOnClickListener(this);
        gs_services_list = (NoSrcollListView) findViewById(R.id.gs_services_list);
        servicesListAdapter = new GServicesListAdapter(this, daysList, null);
        gs_services_list.setAdapter(servicesListAdapter);

        gs_adult_num = (TextView) findViewById(R.id.gs_adult_num);
        gs_child_num = (TextView) findViewById(R.id.gs_child_num);
        gs_adult_less = (ImageView) findViewById(R.id.gs_adult_less);
        gs_adult_less.setOnClickListener(this);
        gs_adult_plus = (ImageView) findViewById(R.id.gs_adult_plus);
        gs_adult_plus.setOnClickListener(this);
        gs_child_less = (ImageView) findViewById(R.id.gs_child_less);
        gs_child_less.setOnClickListener(this);
        gs_child_plus = (ImageView) findViewById(R.id.gs_child_plus);
        gs_child_plus.setOnClickListener(this);
        guide_services_total_amount = (TextView) findViewById(R.id.guide_services_total_amount);
        gs_confirm_go = (TextView) findViewById(R.id.gs_confirm_go);
        gs_confirm_go.setOnClickListener(this);

        // Starts the label at ¥0 before any service type is chosen.
        setTotalAmount("0");
    }

    /**
     * Builds a two-colour HTML label: a grey caption followed by an orange ¥ amount, inserted as
     * given.
     */
    private void setTotalAmount(String totalAmount) {
        guide_services_total_amount.setText(Html.fromHtml("<font color='#666666'>合计费用：&nbsp;</font>"
                + "<font color='#ff5d1e'>¥" + totalAmount + "&nbsp;</font>"));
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

    @Override
    public void onClick(View v) {
        // Routes every clickable view registered in initView to its action by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView phoneView = new CallPhoneView();
                phoneView.initView(this);
                break;
            case R.id.select_city:
                // The picker is expected to finish with result code GLOBAL_CITY_CODE and city and
                // country extras.
                GlobalCityActivity.start(this, GLOBAL_CITY_CODE, guide_account, "服务城市");
                break;
            case R.id.select_date:
                if (popup == null) {
                    popup = new SelectDatePopup(this, handler);
                }
                popup.show(select_date, SELECTED_DATE);
                break;
            case R.id.service_type:
                // City is checked before date, so with neither chosen only the city prompt
                // appears; endDate is passed without its own check because the date handler sets
                // it together with startDate.
                if (TextUtils.isEmpty(city) || TextUtils.isEmpty(country)) {
                    ToastUtil.show("请先选择服务城市");
                    return;
                }
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.show("请先选择服务时间");
                    return;
                }
                GuideServicesTypeActivity.start(this, SELECT_SERVICES_TYPE_CODE,
                        country, city, guide_account, startDate, endDate);
                break;
            case R.id.gs_services_list_more:
                // Flips the adapter between showing all rows and a shortened list, swapping the
                // arrow to match.
                if (servicesListAdapter.getShowAll()) {
                    gs_services_list_more.setCompoundDrawables(null, null, nav_down, null);
                    servicesListAdapter.setShowAll(false);
                } else {
                    gs_services_list_more.setCompoundDrawables(null, null, nav_up, null);
                    servicesListAdapter.setShowAll(true);
                }
                break;
            case R.id.gs_adult_less:
                adultNum(false);
                break;
            case R.id.gs_adult_plus:
                adultNum(true);
                break;
            case R.id.gs_child_less:
                childNum(false);
                break;
            case R.id.gs_child_plus:
                childNum(true);
                break;
            case R.id.gs_confirm_go:
                confirmGo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes, not request codes, decide which screen answered; other codes leave all
        // state untouched.
        if (resultCode == GLOBAL_CITY_CODE) {
            city = data.getStringExtra("city");
            select_city.setText(city);
            country = data.getStringExtra("country");
        } else if (resultCode == SELECT_SERVICES_TYPE_CODE) {
            // A new service-type result replaces the whole day list, refund policy and total
            // rather than merging with earlier picks.
            Bundle bundle = data.getExtras();
            refund_policy = bundle.getString("refund_policy");
            daysList.clear();
            daysList.addAll((List<GuideServicesTypeInfo>) bundle.getSerializable("daysList"));
            servicesListAdapter.notifyDataSetChanged();
            if (daysList.size() > 0) {
                gs_services_layout.setVisibility(View.VISIBLE);
                // The toggle is only offered above five days, and each new result starts collapsed
                // with the down arrow.
                if (daysList.size() > 5) {
                    gs_services_list_more.setVisibility(View.VISIBLE);
                    gs_services_list_more.setCompoundDrawables(null, null, nav_down, null);
                    servicesListAdapter.setShowAll(false);
                } else {
                    gs_services_list_more.setVisibility(View.GONE);
                }
            } else {
                gs_services_list_more.setVisibility(View.GONE);
            }
            total_amount = bundle.getInt("total_amount");
            // Integer division drops any remainder, so a total_amount of 12550 displays as ¥125.
            setTotalAmount(total_amount / 100 + "");
        }
    }

    /**
     * Uses the TextView text as the only store of the adult count. Plus has no upper bound and
     * switches both icons to their selector drawables. Minus stops at zero, and on reaching zero
     * restores the plain minus icon.
     */
    private synchronized void adultNum(boolean isAdd) {
        int adultNum = Integer.parseInt(gs_adult_num.getText().toString());
        int childNum = Integer.parseInt(gs_child_num.getText().toString());
        // +
        if (isAdd) {
            adultNum += 1;
            gs_adult_num.setText(adultNum + "");
            gs_adult_less.setImageResource(selectLessIDED);
            gs_adult_plus.setImageResource(selectPlusIDED);
        } else {
            if (adultNum > 0) {
                adultNum -= 1;
                gs_adult_num.setText(adultNum + "");
                if (adultNum == 0) {
                    gs_adult_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * Same counting rules as adultNum, applied to the child count and its icons.
     */
    private synchronized void childNum(boolean isAdd) {
        int adultNum = Integer.parseInt(gs_adult_num.getText().toString());
        int childNum = Integer.parseInt(gs_child_num.getText().toString());
        // +
        if (isAdd) {
            childNum += 1;
            gs_child_num.setText(childNum + "");
            gs_child_less.setImageResource(selectLessIDED);
            gs_child_plus.setImageResource(selectPlusIDED);
        } else {
            if (childNum > 0) {
                childNum -= 1;
                gs_child_num.setText(childNum + "");
                if (childNum == 0) {
                    gs_child_less.setImageResource(selectLessID);
                }
            }
        }
    }

    /**
     * Plain icons (ID) are shown when a count is zero; the ED selector drawables are set once a
     * count has been raised.
     */
    int selectLessID = R.mipmap.transfer_machine_less_select_icon;
    int selectLessIDED = R.drawable.transfer_machine_less_selector;
    int selectPlusID = R.mipmap.transfer_machine_plus_select_icon;
    int selectPlusIDED = R.drawable.transfer_machine_plus_selector;

    /**
     * Validation runs city, date, service days, then adults, and stops at the first failure with a
     * toast. City and date are checked through the label text, not the city and startDate fields.
     */
    private void confirmGo() {
        String selectCity = select_city.getText().toString();
        if (TextUtils.isEmpty(selectCity)) {
            ToastUtil.show("请选择服务城市");
            return;
        }

        String selectDate = select_date.getText().toString();
        if (TextUtils.isEmpty(selectDate)) {
            ToastUtil.show("请选择服务时间");
            return;
        }

        if (daysList.size() == 0) {
            ToastUtil.show("请选择服务类型");
            return;
        }

        int adultNum = Integer.parseInt(gs_adult_num.getText().toString());
        int childNum = Integer.parseInt(gs_child_num.getText().toString());
        // Children may be zero, but at least one adult is required to book.
        if (adultNum == 0) {
            ToastUtil.show("请选择出行人数");
            return;
        }

        // Builds one JSON object per chosen day from its GuideServicesTypeInfo. remark is always
        // empty and tocity always "0"; if a put fails, the stack trace is printed and the partly
        // filled object is still appended.
        JSONArray arrayData = new JSONArray();
        GuideServicesTypeInfo info;
        JSONObject obj;
        for (int i = 0; i < daysList.size(); i++) {
            info = daysList.get(i);
            obj = new JSONObject();
            try {
                obj.put("date", info.getDate());
                obj.put("title", info.getTitle());
                obj.put("link_key", info.getLink_key());
                obj.put("city", info.getCity());
                obj.put("is_default_pickup", info.getIs_default_pickup());
                obj.put("is_pickup", info.getIs_pickup());
                obj.put("is_othercity", info.getIs_othercity());
                obj.put("remark", "");
                obj.put("tocity", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayData.put(obj);
        }

        GuideServicesRequestInfo requestInfo = new GuideServicesRequestInfo();
        // Category is fixed at "4" for this booking type, and days is the number of day entries
        // sent, not a count derived from the date range.
        requestInfo.setCategory("4");
        requestInfo.setCountry(country);
        requestInfo.setCity(city);
        requestInfo.setDays(arrayData.length() + "");
        requestInfo.setGuide(guide_account);
        requestInfo.setGuide_name(guide_name);
        requestInfo.setStart_date(startDate);
        requestInfo.setEnd_date(endDate);
        requestInfo.setAdultNum(adultNum + "");
        requestInfo.setChildNum(childNum + "");
        // Price is sent in the same units as received, before the division by 100 used for
        // display.
        requestInfo.setPrice(total_amount + "");
        GuideServicesConfirmActivity.start(this, requestInfo, arrayData.toString(), refund_policy);
    }

    private void setTime() {
        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH) + 1;
        int mDay = ca.get(Calendar.DATE);
        String datetime = mYear + "-" + (mMonth > 9 ? mMonth : "0" + mMonth)
                + "-" + (mDay > 9 ? mDay : "0" + mDay);
        String s = TimeDifferent.getAgoMonth(datetime, 6) + " 00:00";
        String end = TimeDifferent.getAfterMonth(datetime, 6) + " 23:59";
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                select_date.setText(time);
            }
        }, datetime + " 00:00", end);

        timeSelector.setIsLoop(true);
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setTitle("请选择日期");
        if (!"".equals(select_date.getText().toString())) {
            timeSelector.show(select_date.getText().toString().substring(0, 10), select_date.getText().toString().substring(11, 13));
        } else {
            timeSelector.show(datetime, "09");
        }
    }

    /**
     * Runs on the main thread that created it, so it can update select_date directly. msg.obj must
     * contain a '#', since dateArray[1] is read unconditionally; "A#B" sets startDate to A and
     * endDate to B and shows "A ~ B".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SELECTED_DATE) {
                String[] dateArray = msg.obj.toString().split("#");
                startDate = dateArray[0];
                endDate = dateArray[1];
                int days = 1;
                if (!startDate.equals(endDate)) {
                    days = TimeDifferent.getDatesBetweenTwoCount(startDate, endDate);
                    days += 1;
                }
                select_date.setText(startDate + " ~ " + endDate);
            }
        }
    };

    /**
     * Launch helper; the two extras it sets are the ones initView reads back.
     */
    public static void start(Context context, String guide_account, String guide_name){
        Intent intent = new Intent(context, GuideServicesActivity.class);
        intent.putExtra("guide_account", guide_account);
        intent.putExtra("guide_name", guide_name);
        context.startActivity(intent);
    }
}

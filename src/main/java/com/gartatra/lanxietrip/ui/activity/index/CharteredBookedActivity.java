/*
 * Plans a chartered car trip one day at a time. It creates one entry per date from the launch
 * extras, fetches the options offered for a day's city from the server, and records which option
 * the user chose for each day. daysList holds the state of every day: dates, start and end cities,
 * the raw server JSON, the chosen option index and the selected flag. playList holds only the
 * options of the day on screen, and paraJson rebuilds it from that day's stored JSON. Every move
 * between days goes through setDaysOnClick, which checks the previous day's choice and then either
 * reuses cached JSON or requests new data through initData. Child screens return an end city, a
 * drop-off point or a changed day count through onActivityResult, and clickNext finally turns the
 * choices into a JSON array for the confirm screen.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.BookedDayInfo;
import com.gartatra.lanxietrip.model.BookedPlayInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.GlobalSearCityActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.BookedDaysAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.BookedPlayAdapter;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.IntToSmallChineseNumber;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in the fields below and is changed in place by the click handlers, the request
 * callback and onActivityResult. Every change ends by notifying one or both adapters so the lists
 * redraw.
 */
public class CharteredBookedActivity extends Activity implements View.OnClickListener {
    private final String TAG = "CharteredBookedActivity";
    /**
     * Decides whether the airport row is shown and whether airport coordinates are read from the
     * intent. It also sets the ispickup value for the first-day request: "1" for airport trips and
     * "0" otherwise.
     */
    private boolean isAirport;
    /**
     * Holds one BookedDayInfo per trip date, in date order; initView puts the start date at index
     * 0. child_current indexes that day's option list, and -1 means no option is chosen. paraJson
     * sets -1 when the server returns no options, and activityResult resets later days to -1.
     */
    private List<BookedDayInfo> daysList = new ArrayList<>();
    /**
     * Holds the options of one day only. paraJson clears and refills it, and each item's
     * parent_current records which daysList index it belongs to.
     */
    private List<BookedPlayInfo> playList = new ArrayList<>();
    private String start_city ="",start_date ="",country ="",end_date ="";
    private String adultNum ="",childNum ="";
    private String airport_flight= "",airport_start_time= "",airport_end_time= "";
    public String airport_name= "";
    public String airport_lat= "",airport_lng= "",iata ="";
    /**
     * Index of the day whose options are on screen. clickNext advances it, and after days are
     * removed it can point past the end until activityResult moves it back.
     */
    private int current_day = 0;
    private ImageView back;
    private LinearLayout customer_service_call,customer_service;
    private TextView booked_start_city,booked_date,chartered_next,booked_people,booked_airport_name,booked_airport_end_time,booked_add_day;
    private LinearLayout booked_days_list_layout,booked_is_airport_ll;
    private BookedDaysAdapter daysAdapter;
    private BookedPlayAdapter playAdapter;
    private HorizontalListView booked_days_list;
    private NoSrcollListView booked_play_list;
    private ContentLayout booked_play_content;
    MyLoadingDialog myLoadingDialog;
    /**
     * Holds the drop-off point returned with SELECT_ADD_POI_RESULT. It must be filled before
     * submitting an option whose title contains "只接机", and poi_city then becomes that day's
     * tocity.
     */
    public String poi_name= "",poi_city= "",poi_lat= "",poi_lng= "";
    /**
     * Stays "" when the launch intent has no guide extra, because it is passed straight on to
     * CharteredConfirmActivity.
     */
    private String guide = "";
    /**
     * Message codes read by the handler at the bottom of the file. The same handler is given to
     * both adapters.
     */
    public int MSG_SELECT_CITY = 10,MSG_SELECT_POI = 11;
    /**
     * activityResult chooses its branch by comparing resultCode with these values; requestCode is
     * never looked at.
     */
    public int SELECT_CITY_RESULT = 20,SELECT_ADD_DAYS_RESULT = 21,SELECT_ADD_POI_RESULT = 22;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered_booked);
        StatusBarUtils.setWindowStatusBarColor(CharteredBookedActivity.this,R.color.Black);
        // The dialog is shown while customer service connects. Its showing state is what the
        // delayed retries in customerService check before they run.
        myLoadingDialog = new MyLoadingDialog(this);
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
    /**
     * Reads the launch extras, binds the views and seeds daysList, then fires the first options
     * request. The request is sent only after both adapters exist, because its callback notifies
     * them.
     */
    private void initView(){
        // Only guide gets a null check to keep its "" default. The other string extras are
        // assigned directly, so they become null when absent.
        if (getIntent().getStringExtra("guide") != null){
            guide = getIntent().getStringExtra("guide");
        }
        isAirport = getIntent().getBooleanExtra("isAirport",false);
        start_city = getIntent().getStringExtra("start_city");
        country = getIntent().getStringExtra("country");
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        adultNum = getIntent().getStringExtra("adultNum");
        childNum = getIntent().getStringExtra("childNum");
        airport_flight= getIntent().getStringExtra("airport_flight");
        airport_name= getIntent().getStringExtra("airport_name");
        airport_start_time= getIntent().getStringExtra("airport_start_time");
        airport_end_time= getIntent().getStringExtra("airport_end_time");
        iata = getIntent().getStringExtra("iata");
        // Coordinates are read only for airport trips; otherwise airport_lat and airport_lng stay
        // "".
        if (isAirport){
            airport_lat= getIntent().getStringExtra("airport_lat");
            airport_lng= getIntent().getStringExtra("airport_lng");
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);
        customer_service = findViewById(R.id.customer_service);
        customer_service.setOnClickListener(this);

        chartered_next = findViewById(R.id.chartered_next);
        chartered_next.setOnClickListener(this);

        booked_start_city = findViewById(R.id.booked_start_city);
        booked_start_city.setText(start_city);

        booked_date = findViewById(R.id.booked_date);
        setBookedDate(start_date,end_date);

        booked_people = findViewById(R.id.booked_people);
        // For example, adultNum "2" and childNum "1" give "2成人 1儿童", while childNum "0" gives "2成人
        // ". childNum must be a numeric string for parseInt.
        booked_people.setText((adultNum+ "成人 "+(Integer.parseInt(childNum) > 0?(childNum+ "儿童"):"")));

        booked_is_airport_ll = findViewById(R.id.booked_is_airport_ll);
        // The airport views are looked up only in the airport branch, so booked_airport_name and
        // booked_airport_end_time stay null for other trips.
        if (!isAirport){
            booked_is_airport_ll.setVisibility(View.GONE);
        }else {
            booked_is_airport_ll.setVisibility(View.VISIBLE);

            booked_airport_name = findViewById(R.id.booked_airport_name);
            booked_airport_name.setText(airport_name);
            booked_airport_end_time = findViewById(R.id.booked_airport_end_time);
            booked_airport_end_time.setText(airport_end_time);
        }

        booked_add_day = findViewById(R.id.booked_add_day);
        booked_add_day.setOnClickListener(this);

        booked_days_list_layout = findViewById(R.id.booked_days_list_layout);

        booked_days_list = findViewById(R.id.booked_days_list);
        // The first day starts with the start city, the selected flag and child_current 0, so the
        // first option is highlighted as soon as paraJson fills the list.
        BookedDayInfo booked = new BookedDayInfo();
        booked.setDate(start_date);
        booked.setCity(start_city);
        booked.setCurrent(true);
        booked.setChild_current(0);
        daysList.add(booked);
        // When the start and end dates are equal the trip is one day long; otherwise
        // setDaysListData appends the later dates, which have no city or data yet.
        if (!start_date.equals(end_date)){
            setDaysListData();
        }
        // The handler lets the day adapter post MSG_SELECT_CITY or MSG_SELECT_POI back to this
        // activity.
        daysAdapter = new BookedDaysAdapter(this,daysList,handler);
        booked_days_list.setAdapter(daysAdapter);

        daysLayoutShow();
        booked_play_content = findViewById(R.id.booked_play_content);
        // A reload always requests day 0 with the start city, whichever day's request failed.
        booked_play_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData(start_city,0,isAirport?"1":"0");
            }
        });

        booked_days_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exceptions from setDaysOnClick, such as a bad index, are logged here so a tap
                // cannot crash the screen.
                try {
                    setDaysOnClick(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG,"setDaysOnClick="+e);
                }
                // setNextText may set the padded text that means "submit". setNextTexts then
                // forces the plain text on any day but the last, so the button moves forward a
                // day. Example: with 3 days all chosen, tapping day 0 first gives the padded text,
                // then position 0 < 2 resets it to plain.
                setNextText();
                if (position < daysList.size() - 1) {
                    setNextTexts();
                }
            }
        });

        booked_play_list = findViewById(R.id.booked_play_list);
        playAdapter = new BookedPlayAdapter(CharteredBookedActivity.this, playList,handler);
        booked_play_list.setAdapter(playAdapter);
        booked_play_list.setDividerHeight(0);
        // Sends the first options request, for day 0 in the start city. The response is stored on
        // daysList.get(0) by paraJson.
        initData(start_city,0,isAirport?"1":"0");
        booked_play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    setPlayOnClick(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG,"setPlayOnClick="+e);
                }
            }
        });
    }
    /**
     * Marks the tapped option as the only current one and records its index as the owning day's
     * child_current. It then updates that day's cities, title, date label and strip visibility.
     * The position in playList matches the index in the day's stored JSON, because paraJson adds
     * the items in array order.
     */
    public void setPlayOnClick(int position) throws Exception{
        BookedPlayInfo clickPlayInfo = playList.get(position);
        for (int i=0;i<playList.size();i++){
            BookedPlayInfo playInfo = playList.get(i);
            if (position == i){
                playInfo.setCurrent(true);
            }else {
                playInfo.setCurrent(false);
            }
        }
        // parent_current ties the option back to its day, so this works whichever day is on
        // screen.
        int parent_current = playList.get(position).getParent_current();
        BookedDayInfo daysInfo = daysList.get(parent_current);
        daysInfo.setChild_current(position);
        // If the option's city and area differ, the day keeps city as its start and takes area as
        // its end city; otherwise both are the option's city. Example: city A with area B sets
        // city A and end city B.
        if (!clickPlayInfo.getCity().equals(clickPlayInfo.getArea())){//起止城市不一样
            daysInfo.setCity(clickPlayInfo.getCity());
            daysInfo.setEnd_city(clickPlayInfo.getArea());
        }else {
            daysInfo.setCity(clickPlayInfo.getCity());
            daysInfo.setEnd_city(clickPlayInfo.getCity());
        }
        playAdapter.notifyDataSetChanged();
        daysAdapter.notifyDataSetChanged();
        setBookedTitle();
        // The date label is recomputed from the first and last entries, which also rewrites
        // end_date.
        setBookedDate(daysList.get(0).getDate(),daysList.get(daysList.size() - 1).getDate());
        daysLayoutShow();
    }
    /**
     * The day strip is only worth showing when there is more than one day.
     */
    private void daysLayoutShow(){
        if (daysList.size() > 1){
            booked_days_list_layout.setVisibility(View.VISIBLE);
        }else {
            booked_days_list_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Moves the screen to day position. Before leaving the current day it checks that the previous
     * day has a choice, a drop-off point or an end city where that choice needs one. It then
     * either reparses cached JSON or requests new options. Any early return leaves current_day and
     * the selected flags unchanged. When initData is called, the options appear only when the
     * asynchronous response reaches paraJson.
     */
    private void setDaysOnClick (int position) throws Exception{
        // Finds the day currently flagged; if none is flagged, it falls back to 0.
        int current_position = 0;
        for (int i=0;i<daysList.size();i++){
            BookedDayInfo info = daysList.get(i);
            if (info.isCurrent()){
                current_position = i;
                break;
            }
        }
        // Tapping the day already shown only refreshes the flags and restores the content layer;
        // playList is not rebuilt.
        if (position == current_position){//点的是当前的天,只刷新选中状态
            for (int i=0;i<daysList.size();i++){
                BookedDayInfo info = daysList.get(i);
                if (i == position){
                    info.setCurrent(true);
                }else {
                    info.setCurrent(false);
                }
            }
            current_day = position;
            playAdapter.notifyDataSetChanged();
            daysAdapter.notifyDataSetChanged();
            booked_play_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        }else {
            if (position > 0){//1-N天走此处
                BookedDayInfo ago_info = daysList.get(position - 1);
                // Blocks moving ahead while the previous day has no choice. The toast names the
                // earliest unfilled date, scanning from index 0.
                if (ago_info.getChild_current() == -1){
                    String toast = "";
                    for (int i=0;i<daysList.size();i++){
                        if (daysList.get(i).getChild_current() == -1){
                            toast = "请选择"+daysList.get(i).getDate()+"玩法";
                            break;
                        }
                    }
                    ToastUtil.show(toast);
                    return;
                }
                BookedDayInfo now_info = daysList.get(position);//当前点击这天的信息
                // Rebuilds the previous day's options from its stored JSON, since playList may
                // hold another day. If parsing fails the list stays empty, and ago_playInfo below
                // stays null.
                List<BookedPlayInfo> agoPlayList = new ArrayList<>();
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(ago_info.getData());
                    JSONArray array = obj.getJSONArray("data");
                    for (int i=0;i<array.length();i++){
                        BookedPlayInfo info = gson.fromJson(array.getJSONObject(i).toString(),BookedPlayInfo.class);
                        agoPlayList.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BookedPlayInfo ago_playInfo = null;//第一天有可能select 都没有,所以赋值null
                // ago_playInfo is set only when the previous day is day 0. As a result, the "异地结束"
                // branch below can only be taken when moving from day 0 to day 1.
                if ((position - 1) == 0 && agoPlayList.size() > 0){//判断第一天用户的选择
                    ago_playInfo = agoPlayList.get(ago_info.getChild_current());// 判断第一天用户选择了哪个
                    if (ago_playInfo.getTitle().contains("只接机") && (TextUtils.isEmpty(poi_name) || TextUtils.isEmpty(poi_lat) || TextUtils.isEmpty(poi_lng))){
                        ToastUtil.show("请填写送达地点");
                        return;
                    }
                }
                if (ago_playInfo != null && ago_playInfo.getTitle().contains("异地结束")){//上个选择了异地结束,判断最后城市
                    if (TextUtils.isEmpty(ago_info.getEnd_city())){//未选择结束城市
                        ToastUtil.show("请选择结束城市");
                        return;
                    }else {
                        // Cached data is reused only when the day's city already equals the
                        // previous end city. Otherwise the city is replaced, the choice is reset
                        // to 0 and options are requested for the new city.
                        if (!TextUtils.isEmpty(now_info.getCity()) && ago_info.getEnd_city().equals(now_info.getCity())){//相等
                            try {
                                paraJson(new JSONObject(now_info.getData()),position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            now_info.setCity(ago_info.getEnd_city());
                            now_info.setChild_current(0);
                            daysAdapter.notifyDataSetChanged();
                            initData(now_info.getCity(),position,"0");
                        }
                    }
                }else {//上个 没有异地结束
                    if (ago_info.getChild_current() == -1){//前面一天没有选中子项 要提示
                        ToastUtil.show("请编辑前一天的行程");
                        return;
                    }else {//前一天选中有子数据
                        if (!ago_info.getCity().equals(now_info.getCity())){//前后两个city不一样
                            // On an airport trip, going from day 0 to day 1 with no cached data,
                            // the new day's city depends on whether the first day's option title
                            // contains "结束城市". If it does, the first day's end city is used; if
                            // not, its start city.
                            if (isAirport && (position - 1) == 0 && TextUtils.isEmpty(now_info.getData())){//接机且前一天是第一天,当天还没有数据
                                //重置这天信息,重新请求这天数据
                                BookedPlayInfo playInfo = agoPlayList.get(ago_info.getChild_current());//当前的select是否包含了结束城市
                                if (playInfo.getTitle().contains("结束城市")){
                                    now_info.setCity(ago_info.getEnd_city());
                                    now_info.setChild_current(0);
                                    daysAdapter.notifyDataSetChanged();
                                    initData(ago_info.getEnd_city(),position,"0");
                                }else {
                                    now_info.setCity(ago_info.getCity());
                                    now_info.setChild_current(0);
                                    daysAdapter.notifyDataSetChanged();
                                    initData(ago_info.getCity(),position,"0");
                                }
                            }else {
                                // Copies the previous day's city and raw JSON, so this day shows
                                // the same options as the previous day without a network request,
                                // with the first option chosen.
                                now_info.setCity(ago_info.getCity());
                                now_info.setData(ago_info.getData());
                                now_info.setChild_current(0);
                                try {
                                    paraJson(new JSONObject(now_info.getData()),position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            if (TextUtils.isEmpty(now_info.getData())){//无数据要请求
                                now_info.setChild_current(0);
                                daysAdapter.notifyDataSetChanged();
                                initData(now_info.getCity(),position,"0");
                            }else {//直接赋值请求好的数据
                                try {
                                    paraJson(new JSONObject(now_info.getData()),position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }else {//第一天的操作
                // Day 0 is always reparsed from its stored JSON; no request is made here. If the
                // first response has not arrived yet, the empty data makes JSONObject throw, which
                // is caught.
                try {
                    paraJson(new JSONObject(daysList.get(position).getData()),position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flags and current_day are updated even when initData is still pending. The
            // response later fills playList for this same day index.
            current_day = position;
            BookedDayInfo ago_info;
            for (int i=0;i<daysList.size();i++){
                ago_info = daysList.get(i);
                if (i == position){
                    ago_info.setCurrent(true);
                }else {
                    ago_info.setCurrent(false);
                }
            }
            setScrollTos(position);
            setBookedTitle();
        }
    }
    /**
     * Scrolls the horizontal day strip so the selected day is visible.
     */
    private void setScrollTos(int position) {
        booked_days_list.setSelection(position);
    }
    /**
     * Starts from index 1 because initView already added the start date. Example: if
     * getDatesBetweenTwoDate returns 3 dates, two entries are appended.
     */
    private void setDaysListData(){
        List<String> days = TimeDifferent.getDatesBetweenTwoDate(start_date,end_date);
        for (int i=1;i<days.size();i++){
            BookedDayInfo booked = new BookedDayInfo();
            booked.setDate(days.get(i));
            booked.setCurrent(false);
            daysList.add(booked);
        }
    }
    /**
     * Joins the cities of consecutive days up to the first day without a city, each followed by
     * its ordinal in Chinese. Example: cities A, B, then an empty one give "A(第…天) --- B(第…天)".
     */
    private void setBookedTitle(){
        String title = "";
        for (int i=0;i<daysList.size();i++){
            BookedDayInfo info = daysList.get(i);
            if (TextUtils.isEmpty(info.getCity())){
                break;
            }
            title += info.getCity()+"(第"+IntToSmallChineseNumber.ToCH(i+1)+"天)"+" --- ";
        }
        // Removes the separator left after the last city; a title with no cities stays "".
        if (title.endsWith(" --- ")){
            title = title.substring(0,title.lastIndexOf(" --- "));
        }
        booked_start_city.setText(title);
    }
    /**
     * Uses 1 day when the dates are equal; otherwise the helper's count plus one, so a count of 2
     * shows "(3天)". It also stores end, so clickNext passes the current last date on.
     */
    private void setBookedDate(String start,String end){
        int dayCount = 1;
        if (!start.equals(end)){
            dayCount = TimeDifferent.getDatesBetweenTwoCount(start,end) + 1;
        }
        booked_date.setText(start+" ~ "+end+" ("+dayCount+"天)");
        end_date = end;
    }
    /**
     * 获取跨城服务行程列表
     */
    private void initData(String city,int day,String type) {
        booked_play_content.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only resultcode "0" is parsed; any other code, or any exception, shows the
                    // failure layer. The content layer is set before paraJson, which may switch it
                    // to the empty layer.
                    if("0".equals(result.getString("resultcode"))){
                        booked_play_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(result,day);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                booked_play_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

            }

            @Override
            public void onFailure(String msg) {
                booked_play_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        },"POST");
        // 接口功能ID
        httpRequest.addJSONParams("function", Function.FUNCTION_CHARTERED_BOOKED_TYPE);
        // 用户名
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // 是否只接送  type：0,非机场;1:机场
        httpRequest.addJSONParams("ispickup", type);
        // 机场名
        httpRequest.addJSONParams("airport",airport_name);
        // 出发城市
        httpRequest.addJSONParams("city", city);
        httpRequest.start();
    }
    /**
     * Turns one server response into playList for day, caches the raw response on that day so
     * later visits need no request, and highlights the day's chosen option. It throws if result
     * has no "data" array or day is out of range.
     */
    private void paraJson(JSONObject result,int day) throws Exception{
        JSONArray data = result.getJSONArray("data");
        Gson gson = new Gson();
        playList.clear();
        BookedDayInfo daysInfo = daysList.get(day);
        // Storing the whole response is what lets setDaysOnClick and clickNext rebuild a day's
        // options later.
        daysInfo.setData(result.toString());
        for (int i=0;i<data.length();i++){
            BookedPlayInfo playInfo = gson.fromJson(data.getJSONObject(i).toString(),BookedPlayInfo.class);
            // child_current chooses the highlighted option; -1, or an index past the end,
            // highlights none.
            if (i == daysInfo.getChild_current()){
                playInfo.setCurrent(true);
            }else {
                playInfo.setCurrent(false);
            }
            playInfo.setParent_current(day);
            playList.add(playInfo);
        }
        // With no options the day's choice becomes -1. That blocks moving on from it and keeps the
        // button text plain.
        if (data.length() == 0){
            daysInfo.setChild_current(-1);
            booked_play_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            booked_play_content.setEmptyText("抱歉，没有找到该城市起始的跨城服务行程，请联系客服协助您完成预订。");
            playAdapter.notifyDataSetChanged();
            daysAdapter.notifyDataSetChanged();
        }else {
            booked_play_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            playAdapter.notifyDataSetChanged();
            daysAdapter.notifyDataSetChanged();
            setNextText();
        }
    }
    /**
     * The padded text " 下一步 " means every day has a choice, and the plain "下一步" means not yet.
     * clickNext tells them apart by exact string equality. Example: 3 days with choices 0, 2 and
     * -1 give the plain text.
     */
    public void setNextText(){
        if (daysList.size() == 1){
            BookedDayInfo day = daysList.get(0);
            if (day.getChild_current() != -1){
                chartered_next.setText(" 下一步 ");
            }else {
                chartered_next.setText("下一步");
            }
        }else {
            boolean isComplete = true;
            for (int i=0;i< daysList.size();i++){
                BookedDayInfo day = daysList.get(i);
                if (day.getChild_current() == -1){
                    isComplete = false;
                }
            }
            if (isComplete){
                chartered_next.setText(" 下一步 ");
            }else {
                chartered_next.setText("下一步");
            }
        }
    }
    /**
     * Forces the plain text, so the next press moves to the following day instead of submitting.
     */
    public void setNextTexts(){
        chartered_next.setText("下一步");
    }
    /**
     * Public accessors for a day's end city, addressed by index into daysList.
     */
    public String getEndCity(int position){
        BookedDayInfo daysInfo = daysList.get(position);
        return daysInfo.getEnd_city();
    }
    public void setEndCity(String endCity,int position){
        BookedDayInfo daysInfo = daysList.get(position);
        // The day strip is redrawn because it shows the end city.
        daysInfo.setEnd_city(endCity);
        daysAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView phoneView = new CallPhoneView();
                phoneView.initView(CharteredBookedActivity.this);
                MobUtils.onEvent(this, "0-11-3", "包车-联系客服");
                break;
            case R.id.customer_service:
                customerService();
                MobUtils.onEvent(this, "0-11-4", "包车-在线咨询");
                break;
            case R.id.chartered_next:
                clickNext();
                break;
            case R.id.booked_add_day:
                // The list is cached in StrokeManager before the add-day screen opens and is also
                // passed to it. SELECT_ADD_DAYS_RESULT is used as the request code.
                StrokeManager.getInstance().setBookedDayInfoList(daysList);//把数据先缓存
                CharteredAddDayActivity.start(this,daysList,SELECT_ADD_DAYS_RESULT);
                break;
        }
    }
    /**
     * Either moves to the next day or submits, depending on the button text set by setNextText and
     * setNextTexts. Submitting rebuilds each day's chosen option from its stored JSON, checks the
     * end city or drop-off point, and sends one JSON object per day to the confirm screen.
     */
    private void clickNext() {
        String select_city = start_city;
        // The plain text means "go to the next day". On the last day it shows a toast instead,
        // since there is nowhere to go.
        if (chartered_next.getText().toString().equals("下一步")){//跳到下一天
            if (current_day == daysList.size() - 1){//如果是最后一天
                ToastUtil.show("请选择玩法项目");
            }else {
                try {
                    setDaysOnClick(current_day + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG,"setDaysOnClick="+e);
                }
            }
        }else {//下一步
            JSONArray arrayData = new JSONArray();
            // With several days, each day's options are reparsed from its stored JSON, because
            // playList holds only the day on screen.
            if (daysList.size() != 1){
                for (int i=0;i<daysList.size();i++){
                    BookedDayInfo dayInfo = daysList.get(i);
                    List<BookedPlayInfo> childplayList = new ArrayList<>();
                    Gson gson = new Gson();
                    try {
                        JSONObject obj = new JSONObject(dayInfo.getData());
                        JSONArray array = obj.getJSONArray("data");
                        for (int i2=0;i2<array.length();i2++){
                            BookedPlayInfo info = gson.fromJson(array.getJSONObject(i2).toString(),BookedPlayInfo.class);
                            childplayList.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A day whose stored JSON gives no options stops the whole submission.
                    if (childplayList.size() == 0){
                        ToastUtil.show("出现异常");
                        return;
                    }
                    BookedPlayInfo playInfo = childplayList.get(dayInfo.getChild_current());
                    if (playInfo.getTitle().contains("结束行程")){
                        if (TextUtils.isEmpty(dayInfo.getEnd_city())){//判断有没有数据
                            ToastUtil.show("请选择结束城市");
                            return;
                        }
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("date",dayInfo.getDate());
                        object.put("title",playInfo.getTitle());
                        object.put("link_key",playInfo.getLink_key());
                        object.put("city",playInfo.getCity());
                        object.put("is_default_pickup",playInfo.getIs_default_pickup());
                        object.put("is_pickup",playInfo.getIs_pickup());
                        object.put("is_othercity",playInfo.getIs_othercity());
                        // tocity example: is_othercity "1" with end city X gives X. Otherwise, or
                        // when the end city is empty, it gives the option's area.
                        String tocity = "";
                        if ("1".equals(playInfo.getIs_othercity())){//跨城时取结束城市
                            tocity = dayInfo.getEnd_city();
                        }
                        if (TextUtils.isEmpty(tocity)){
                            tocity = playInfo.getArea();
                        }
                        String remark = "";
                        // A pickup-only option replaces remark and tocity with the drop-off point.
                        // The drop-off point is not checked again here; setDaysOnClick checks it
                        // when leaving day 0.
                        if ("1".equals(playInfo.getIs_pickup()) && playInfo.getTitle().contains("只接机")){//只接机时使用送达地点
                            remark = poi_name;
                            tocity = poi_city;
                        }
                        object.put("remark",remark);
                        object.put("tocity",tocity);
                        arrayData.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {//只有一天
                // A single-day trip uses playList directly, relying on it holding day 0's options.
                BookedDayInfo dayInfo = daysList.get(0);
                BookedPlayInfo playInfo = playList.get(dayInfo.getChild_current());
                // Pickup-only requires all of the drop-off name and coordinates. tocity is always
                // poi_city, while remark carries the name only when is_pickup is "1".
                if (playInfo.getTitle().contains("只接机")){
                    if (TextUtils.isEmpty(poi_name) || TextUtils.isEmpty(poi_lat) || TextUtils.isEmpty(poi_lng)){
                        ToastUtil.show("请填写送达地点");
                        return;
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("date",dayInfo.getDate());
                        object.put("title",playInfo.getTitle());
                        object.put("link_key",playInfo.getLink_key());
                        object.put("city",playInfo.getCity());
                        object.put("is_default_pickup",playInfo.getIs_default_pickup());
                        object.put("is_pickup",playInfo.getIs_pickup());
                        object.put("is_othercity",playInfo.getIs_othercity());
                        object.put("tocity",poi_city);
                        String remark = "";
                        if ("1".equals(playInfo.getIs_pickup())){
                            remark = poi_name;
                        }
                        object.put("remark",remark);
                        arrayData.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    if (playInfo.getTitle().contains("结束行程")){
                        if (TextUtils.isEmpty(dayInfo.getEnd_city())){//判断有没有数据
                            ToastUtil.show("请选择结束城市");
                            return;
                        }
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("date",dayInfo.getDate());
                        object.put("title",playInfo.getTitle());
                        object.put("link_key",playInfo.getLink_key());
                        object.put("city",playInfo.getCity());
                        object.put("is_default_pickup",playInfo.getIs_default_pickup());
                        object.put("is_pickup",playInfo.getIs_pickup());
                        object.put("is_othercity",playInfo.getIs_othercity());
                        object.put("remark","");
                        String tocity = "";
                        if ("1".equals(playInfo.getIs_othercity())){
                            tocity = dayInfo.getEnd_city();
                        }
                        if (TextUtils.isEmpty(tocity)){
                            tocity = playInfo.getArea();
                        }
                        object.put("tocity",tocity);
                        arrayData.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // select_city is always the start city from the intent, while end_date reflects the
            // last setBookedDate call.
            CharteredConfirmActivity.start(CharteredBookedActivity.this,country,select_city,start_date,end_date,airport_flight,iata,airport_start_time,airport_end_time,airport_name,
                    adultNum,childNum,guide,arrayData);
            MobUtils.onEvent(this, "0-11-2", "包车-查看报价按钮");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are applied before the superclass call.
        activityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void activityResult(int requestCode, int resultCode, Intent data){
        // Sets the end city of current_day. If it replaces a different non-empty city, every later
        // day is cleared (city, data, end city, choice -1) so it will be re-requested. Example: on
        // day 1 of 4, changing the end city from X to Y clears days 2 and 3.
        if (resultCode == SELECT_CITY_RESULT) {//选择结束城市
            String change_city = data.getStringExtra("city");
            BookedDayInfo daysInfo = daysList.get(current_day);
            if (!TextUtils.isEmpty(daysInfo.getEnd_city())) {//如果两个城市不一样 后面日期全部清空
                if (!change_city.equals(daysInfo.getEnd_city())) {
                    int day_position =current_day;
                    if (daysList.size() > day_position) {
                        day_position++;
                        for (int i = day_position; i < daysList.size(); i++) {
                            BookedDayInfo info = daysList.get(i);
                            info.setCity("");
                            info.setData("");
                            info.setCurrent(false);
                            info.setEnd_city("");
                            info.setChild_current(-1);
                        }
                    }
                }
            }
            daysInfo.setEnd_city(change_city);
            daysAdapter.notifyDataSetChanged();
            playAdapter.notifyDataSetChanged();
        } else if (resultCode == SELECT_ADD_POI_RESULT) {//地点选择
            // The "city" extra holds the drop-off place name, stored as poi_name.
            String poi = data.getStringExtra("city");
            poi_name = poi;
            poi_city = data.getStringExtra("poi_city");
            String lat = data.getStringExtra("lat");
            poi_lat = lat;
            String lng = data.getStringExtra("lng");
            poi_lng = lng;
            playAdapter.notifyDataSetChanged();
        } else if (resultCode == SELECT_ADD_DAYS_RESULT) {//选择某一天或增减天数
            // A position of -1 means the day count changed. Any other value means a day was tapped
            // on the add-day screen, and that tap is replayed through setDaysOnClick.
            int position = data.getIntExtra("position", -1);
            if (position == -1) {//有position 是用户手动点击的,无 是用户增减天数导致的
                // When day 0 is flagged, setDaysOnClick(0) takes its same-day branch and only
                // refreshes the flags.
                if (current_day == 0) {
                    try {
                        setDaysOnClick(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e(TAG, "setDaysOnClick=" + e);
                    }
                } else if (current_day > daysList.size() - 1) {//减天后current_day会超出最后一天
                    for (int i = daysList.size() - 1; i >= 0; i--) {//从后往前,找到有城市的一天选中渲染
                        BookedDayInfo info = daysList.get(i);
                        info.setCurrent(false);
                        if (!TextUtils.isEmpty(info.getCity())) {
                            current_day = i;
                            try {
                                info.setCurrent(true);
                                paraJson(new JSONObject(info.getData()), current_day);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                } else {//current_day 仍在天数范围内
                    BookedDayInfo info = daysList.get(current_day);
                    // The current day lost its city (for example it was cleared by an end-city
                    // change), so the latest day that still has one is shown instead.
                    if (TextUtils.isEmpty(info.getCity())) {//当前天没有城市
                        int start_i = daysList.size() - 1;
                        for (int i = start_i;i>=0;i--) {//从大到小 遍历有数据的天
                            BookedDayInfo infos = daysList.get(i);
                            // Reaching i == 0 means no later day has a city, so day 0 is shown
                            // from its stored data.
                            if (i == 0) {//全部都是空数据 刷新第一天
                                info.setCurrent(false);
                                current_day = 0;
                                try {
                                    infos.setCurrent(true);
                                    paraJson(new JSONObject(infos.getData()), current_day);
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else if (!TextUtils.isEmpty(infos.getCity())) {
                                // Checks whether the previous day's chosen option contains "结束行程".
                                // A parse failure leaves isOtherCity false.
                                BookedDayInfo ago = daysList.get(i - 1);
                                boolean isOtherCity = false;//前一天是否选择了结束行程
                                try {
                                    JSONObject obj = new JSONObject(ago.getData());
                                    JSONArray arr = obj.getJSONArray("data");
                                    List<BookedPlayInfo> agoPlayList = new ArrayList<>();
                                    Gson gson = new Gson();
                                    for (int a=0;a<arr.length();a++){
                                        BookedPlayInfo in = gson.fromJson(arr.getJSONObject(a).toString(),BookedPlayInfo.class);
                                        agoPlayList.add(in);
                                    }
                                    if (agoPlayList.get(ago.getChild_current()).getTitle().contains("结束行程")){
                                        isOtherCity = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                info.setCurrent(false);
                                current_day = i;
                                if (isOtherCity){//前一天跨城,按其结束城市重新请求
                                    infos.setCurrent(true);
                                    initData(ago.getEnd_city(),current_day,"0");
                                    break;
                                }else {
                                    try {
                                        infos.setCurrent(true);
                                        paraJson(new JSONObject(infos.getData()), current_day);
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                            }
                        }
                    } else {//当前天有城市,直接渲染
                        try {
                            info.setCurrent(true);
                            paraJson(new JSONObject(info.getData()), current_day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    setDaysOnClick(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG, "setDaysOnClick=" + e);
                }
            }

            // The day count may have changed, so the date label, title, strip visibility and
            // button text are all recomputed.
            if (daysList.size() > 1) {
                setBookedDate(daysList.get(0).getDate(), daysList.get(daysList.size() - 1).getDate());
            } else {
                setBookedDate(daysList.get(0).getDate(), daysList.get(0).getDate());
            }

            setBookedTitle();
            daysLayoutShow();
            setNextText();
        }
    }
    /**
     * Opens the customer service chat, handling three setup states first. Not logged in: go to
     * login. No chat token: fetch one, save it, connect and retry after 5 seconds. Token but no
     * connected user id: connect and retry. Each retry calls this method again, so it ends up
     * opening the chat once the connection reports a user id.
     */
    private void customerService() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后重试");
            LoginActivity.start(this, -1);
        } else {
            String token = UserAccountManager.getInstance().getUserInfo().getToken();
            String isCurrentUserId = RongIM.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(token)) {
                myLoadingDialog.showLoadingDialog("客服连接中请稍候");
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        // The token is saved to the account before connecting, so the retry takes
                        // the user-id branch instead of fetching again.
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        userInfo.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(userInfo);
                        StarTravelApplication.getApplication().connectRongIM(token);
                        // 5 * 1000 ms gives the connection time to finish before the retry.
                        customer_service.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops once the screen is gone or the user has cancelled the wait.
                                if (isDestroyed() || !myLoadingDialog.isShowing()) {
                                    return;
                                }
                                myLoadingDialog.dismiss();
                                customerService();
                            }
                        }, 5 * 1000);
                    }

                    @Override
                    public void getFial(String msg) {
                        // The dialog is dismissed on failure, so no pending retry is waiting.
                        myLoadingDialog.dismiss();
                        ToastUtil.show("初始化失败，请稍候在试！");
                    }
                });
            } else if (TextUtils.isEmpty(isCurrentUserId)) {
                myLoadingDialog.showLoadingDialog("客服连接中请稍候");
                StarTravelApplication.getApplication().connectRongIM(token);
                // Same delayed retry as above, for a token that exists but has no connected
                // session.
                customer_service.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed() || !myLoadingDialog.isShowing()) {
                            return;
                        }
                        myLoadingDialog.dismiss();
                        customerService();
                    }
                }, 5 * 1000);

            } else {
                // The chat opens only once RongIM reports a current user id.
                if (RongIM.getInstance() != null) {
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                            .nickName("融云")
                            .build();
                    RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
                }
            }
        }
    }
    /**
     * Launches this screen. lat and lng are stored as airport_lat and airport_lng, and initView
     * reads them only when isAirport is true. No request code is used, so nothing is returned to
     * the caller.
     */
    public static void start (Context context,
                              boolean isAirport,
                              String start_city,
                              String start_date,
                              String end_date,
                              String adultNum,
                              String childNum,
                              String airport_flight,
                              String airport_name,
                              String airport_start_time,
                              String airport_end_time,
                              String lat,
                              String lng,
                              String iata,
                              String country,
                              String guide){
        Intent intent = new Intent(context, CharteredBookedActivity.class);
        intent.putExtra("isAirport",isAirport);
        intent.putExtra("start_city",start_city);
        intent.putExtra("start_date",start_date);
        intent.putExtra("end_date",end_date);
        intent.putExtra("adultNum",adultNum);
        intent.putExtra("childNum",childNum);
        intent.putExtra("airport_flight",airport_flight);
        intent.putExtra("airport_name",airport_name);
        intent.putExtra("airport_start_time",airport_start_time);
        intent.putExtra("airport_end_time",airport_end_time);
        intent.putExtra("airport_lat",lat);
        intent.putExtra("airport_lng",lng);
        intent.putExtra("iata",iata);
        intent.putExtra("country",country);
        intent.putExtra("guide",guide);
        context.startActivity(intent);
    }
    /**
     * A Handler built with the no-argument constructor is bound to the main thread that creates
     * the activity, so adapter messages run on the UI thread. MSG_SELECT_CITY opens the city
     * search with the link_key carried in msg.obj. MSG_SELECT_POI opens the place search for the
     * current day's city and airport code.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SELECT_CITY){
                String link_key = msg.obj.toString();
                GlobalSearCityActivity.start(CharteredBookedActivity.this,SELECT_CITY_RESULT,link_key,"");
            }else if (msg.what == MSG_SELECT_POI){
                DestinationPoiSearchActivity.start(CharteredBookedActivity.this,SELECT_ADD_POI_RESULT,daysList.get(current_day).getCity(),iata,"请输入送达地点");
            }
        }
    };
}

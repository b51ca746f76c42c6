/*
 * Builds, shows or edits one trip itinerary as a single flat list of StrokeInfo rows, where each
 * day row (drag false) is followed by that day's place rows (drag true). The enterType extra picks
 * the mode: create mode lays out days locally from the intent's dates and cities, while update and
 * show modes fetch the trip from the server and parse it into the same list. Other screens are
 * launched for each edit and answer through onActivityResult by result code; each branch rewrites
 * strokeList, cityList and daysList and refreshes or rebuilds the adapter, sometimes exchanging
 * the lists through the StrokeManager singleton. List-view positions include one header view, so
 * handlers subtract headPositionCount before indexing strokeList, and saveStroke serializes the
 * lists and posts them back.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.AMapLocationControl;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.StrokeInfo;
import com.gartatra.lanxietrip.ui.activity.BasePoiActivity;
import com.gartatra.lanxietrip.ui.activity.CommonDetailActivity;
import com.gartatra.lanxietrip.ui.activity.CommonPoiActivity;
import com.gartatra.lanxietrip.ui.activity.InputActivity;
import com.gartatra.lanxietrip.ui.activity.TripListActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.CircleImageView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.StrokeDragAdapter;
import com.gartatra.lanxietrip.ui.view.slidelistview.DragListView;
import com.gartatra.lanxietrip.ui.view.slidelistview.Menu;
import com.gartatra.lanxietrip.ui.view.slidelistview.MenuItem;
import com.gartatra.lanxietrip.ui.view.slidelistview.SlideAndDragListView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/编辑 行程
 */
public class CreateStrokeActivity extends Activity implements View.OnClickListener, SlideAndDragListView.OnListItemLongClickListener,
        DragListView.OnDragListener, SlideAndDragListView.OnSlideListener, SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnItemDeleteListener,
        SlideAndDragListView.OnListScrollListener {

    /**
     * These codes are matched against the result code, not the request code, in setActivityResult,
     * so a screen must return one of them as its result code for its branch to run.
     */
    public static final int STROKE_REMARK_RESULT = 200001;//备注返回的 请求和返回码
    public static final int DESTINATION_CHANGE_RESULT = 200002;//目的地修改返回的 请求和返回码
    public static final int ORIGINATING_CHANGE_RESULT = 200003;//出发地修改返回的 请求和返回码
    public static final int STROKE_CHANGE_RESULT = 200004;//调整行程返回的 请求和返回码
    public static final int STROKE_ADD_CITY_RESULT = 200005;//新增城市返回的 请求和返回码
    public static final int STROKE_ADD_POIS_RESULT = 200006;//新增POI返回的 请求和返回码
    public static final int STROKE_CHANGE_TITLE_RESULT = 200007;//行程标题修改返回的 请求和返回码
    public static final int STROKE_UPDATE_TITLE_RESULT = 200008;//查看行程页面行程标题修改返回的 请求和返回码

    private static final String TAG = "CreateStrokeActivity";

    private ImageView back;
    private SlideAndDragListView<StrokeInfo> lv_edit;
    private StrokeDragAdapter dragAdapter;
    private View head;
    private LinearLayout stroke_set_title;
    private LinearLayout stroke_set_upd;
    private TextView stroke_head_user_title; //行程标题
    private TextView stroke_title; //行程标题
    private TextView save;

    //起始时间
    private TextView stroke_start_date;
    private TextView stroke_start_date2;
    //出发地
    private TextView stroke_start_destination;
    //目的地
    private TextView stroke_end_destination;
    private LinearLayout stroke_start_layout;
    private LinearLayout stroke_end_layout;
    //出发日期
    private String startTime;
    //结束日期
    private String endTime;
    //出发点城市
    private String startCity;

    private String startProvince;//出发点区域
    //目的地城市
    private String endCity;
    //目的地城市包含的天数
    private List<String> cityList;
    //所有天的日期包括出发
    private List<String> daysList;

    //全部行程列表
    private List<StrokeInfo> strokeList = new ArrayList<>();
    private RelativeLayout stroke_add_day_layout;//新增城市， 天数
    //编辑类型为0时
    private ContentLayout cs_content;
    private RelativeLayout stroke_create_layout;
    //编辑类型为非0时
    private LinearLayout stroke_other_layout;
    private View stroke_other_layout_line;
    private ImageView stroke_map_iv;
    private ImageView stroke_share_iv;
    private ImageView stroke_addmy_iv;
    private CircleImageView stroke_head_user_image;// 用户头像
    private TextView stroke_head_user_name;  //用户名
    private ImageView stroke_head_startravels; //收藏按钮
    private TextView stroke_head_trip_text;  //旅行清单文字头
    private TextView stroke_head_trip_list; //旅行清单按钮
    private ImageView back_iv;  //编辑类型为非0的返回
    /**
     * Cached sizes of daysList and cityList; initData splits days among cities with them, and the
     * title text uses daysCount, so both must be refreshed whenever those lists change.
     */
    private int daysCount = 0;
    private int citysCount = 0;
    /**
     * Date of the day whose add button was pressed; daysAddStroke collects that date's existing
     * places, and daysAddStrokeResult finds where to insert new ones.
     */
    private String selectAddTimePoi = "";//当前选择添加poi的日期
    /**
     * Normalized by the add callbacks to a cityList entry contained in the day's label, so a label
     * such as "start - city" yields just the city.
     */
    private String selectAddCityPoi = "";//当前选择添加poi的城市
    /**
     * POI category chosen in the add dialog; daysAddStrokeResult applies it only when it is above
     * 0 and then resets it to 0.
     */
    private int selectAddCityPoiType = 0;//当前选择添加poi的类型
    /**
     * Index into strokeList, with the header already subtracted, of the place opened from
     * onListItemClick; the detail screen's delete answer removes this row.
     */
    private int selectPOIPosition = -1;//当前POI的位置
    /**
     * Counts the single header view added to lv_edit; list-view positions are this much larger
     * than strokeList indexes.
     */
    public int headPositionCount = 1;//头部item数目

    private LinearLayout addpoi_ct;//餐厅
    private LinearLayout addpoi_jd;//景点
    private LinearLayout addpoi_gw;//购物
    private LinearLayout addpoi_zs;//住宿
    private LinearLayout addpoi_yl;//娱乐

    private Dialog dialog;//添加POI 选择弹窗

    /**
     * Position reported by the last add callback; initDragList scrolls back to it after rebuilding
     * the adapter, and skips that when it lies past the end of strokeList.
     */
    private int selectPosition = 0; //选择跳转的位置

    /**
     * Compared against the TravelConstants STROKE_ENTER_* values; an intent without the extra
     * falls back to 0.
     */
    private int enterType = 0; //编辑类型    0 -创建 ， 1-查看并编辑，  2-只查看

    private String stroke_key = ""; // 行程key

    private String stroke_user = ""; // 行程人用户

    /**
     * Only its emptiness is used: a non-empty value shows the star icon in the header, an empty
     * one hides it.
     */
    private String trip_url = ""; // 是否收藏
    private String web_url = "";// 分享地址
    private String user_image = "";// 用户头像 地址

    private GoldInvitePopupWindow window;//分享面板
    private List<Menu> mMenuList;

    MyDialog myDialog;
    MyDialog backDialog;

    private Dialog change_dialog;//调整行程弹窗
    /**
     * Shared by both dialog builders, so it ends up holding the layout of whichever one ran last
     * in onCreate.
     */
    private View inflate;

    private MyLoadingDialog loadingDialog;

    /**
     * 增加 城市 ，POI
     */
    private StrokeDragAdapter.AddEventClick addEventClick = new StrokeDragAdapter.AddEventClick() {
        @Override
        public void onClick(int position, String time, String city) {
            if (enterType != TravelConstants.STROKE_ENTER_SHOW) {

                selectAddTimePoi = time;
                // Replaces the day label with the cityList entry it contains; when several entries
                // match, the last one wins, and when none match the label is kept as passed. For
                // example, "深圳 - 成都" with cityList [成都] becomes "成都".
                for (int i = 0; i < cityList.size(); i++) {
                    if (city.contains(cityList.get(i))) {
                        city = cityList.get(i);
                    }
                }
                selectAddCityPoi = city;
                selectPosition = position;
                // Opens the two-choice sheet from changeStrokeDialog, whose add choice leads on to
                // the POI type dialog.
                change_dialog.show();
            }
        }

        @Override
        public void onAddPoiClick(int position, String time, String city) {

            if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
                selectAddTimePoi = time;
                for (int i = 0; i < cityList.size(); i++) {
                    if (city.contains(cityList.get(i))) {
                        city = cityList.get(i);
                    }
                }
                selectAddCityPoi = city;
                selectPosition = position;
                // Skips the two-choice sheet and opens the POI type dialog directly.
                dialog.show();
            }
        }
    };

    private int scrollheight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_stroke);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // Read before initView because every view and data setup step there branches on the mode.
        enterType = getIntent().getIntExtra("enterType", 0);
        initView();
        initMenu();
        // Must run after initView: in create mode strokeList is already filled by initData, while
        // in update and show modes paraJson later appends to this same strokeList object and calls
        // dragAdapter.notifyDataSetChanged, so the adapter has to exist before a response is
        // handled.
        initDragList(false);
        // Both dialogs are built here because the adapter's add callbacks and onClick show them
        // without checking for null.
        changeStrokeDialog();
        addPoiDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("CreateStrokeActivity");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("CreateStrokeActivity");
        MobUtils.onPause(this);
    }

    /**
     * Finds the shared views, inflates the list header, then configures the title bar, header
     * sections and data source for the current mode; create mode fills the list at once, the other
     * modes start a request.
     */
    private void initView() {
        cs_content = findViewById(R.id.cs_content);
        stroke_create_layout = findViewById(R.id.stroke_create_layout);
        stroke_other_layout = findViewById(R.id.stroke_other_layout);
        stroke_other_layout_line = findViewById(R.id.stroke_other_layout_line);
        lv_edit = findViewById(R.id.lv_edit);

        head = LayoutInflater.from(this).inflate(R.layout.item_stroke_head, null);
        stroke_set_title = head.findViewById(R.id.stroke_set_title);
        stroke_set_upd = head.findViewById(R.id.stroke_set_upd);
        stroke_head_user_image = head.findViewById(R.id.stroke_head_user_image);
        stroke_head_user_name = head.findViewById(R.id.stroke_head_user_name);
        stroke_head_user_title = head.findViewById(R.id.stroke_head_user_title);
        stroke_head_user_title.setOnClickListener(this);
        stroke_head_startravels = head.findViewById(R.id.stroke_head_startravels);
        stroke_head_trip_text = head.findViewById(R.id.stroke_head_trip_text);
        stroke_head_trip_list = head.findViewById(R.id.stroke_head_trip_list);
        stroke_title = head.findViewById(R.id.stroke_title);

        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        stroke_map_iv = findViewById(R.id.stroke_map_iv);
        stroke_map_iv.setOnClickListener(this);
        stroke_addmy_iv = findViewById(R.id.stroke_addmy_iv);
        stroke_addmy_iv.setOnClickListener(this);
        stroke_share_iv = findViewById(R.id.stroke_share_iv);
        stroke_share_iv.setOnClickListener(this);

        // This is the one header that headPositionCount accounts for.
        lv_edit.addHeaderView(head);


        if (enterType == TravelConstants.STROKE_ENTER_CREATE) {
            stroke_user = UserAccountManager.getInstance().getCurrentUserName();
            stroke_create_layout.setVisibility(View.VISIBLE);
            stroke_other_layout.setVisibility(View.GONE);
            back = findViewById(R.id.back);
            back.setOnClickListener(this);
            save = findViewById(R.id.save);
            save.setOnClickListener(this);
            // The dates and cities come from the first start overload.
            startTime = getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            cityList = getIntent().getStringArrayListExtra("cityList");
            // daysCount and citysCount taken here drive the day split in initData, so they must
            // match the lists at that moment.
            daysList = TimeDifferent.getDatesBetweenTwoDate(startTime, endTime);
            daysCount = daysList.size();
            citysCount = cityList.size();

            // With no stored location the start city falls back to 深圳 with an empty province; with
            // a location whose city or province is blank, those fall back to 深圳 and 广东 separately.
            if (AMapLocationControl.lastAMapLocation != null) {
                String city = AMapLocationControl.lastAMapLocation.getCity();
                String province = AMapLocationControl.lastAMapLocation.getProvince();
                if (TextUtils.isEmpty(city)) {
                    city = "深圳";
                }
                startCity = city;
                if (TextUtils.isEmpty(province)) {
                    province = "广东";
                }
                startProvince = province;
            } else {
                startCity = "深圳";
                startProvince = "";
            }

            // The first chosen city is the destination used in the title, e.g. 成都 with three days
            // gives "成都3日之旅".
            endCity = cityList.get(0);
            stroke_title.setText(endCity + daysCount + "日之旅");
            editext_title = head.findViewById(R.id.editext_title);
            editext_title.setOnClickListener(this);
            stroke_set_title.setVisibility(View.VISIBLE);
            stroke_set_upd.setVisibility(View.GONE);

            // Stays on the loading layer until initData posts the switch to content.
            cs_content.setViewLayer(ContentLayout.LAYER_LOADING);

            initList();

        } else if (enterType == TravelConstants.STROKE_ENTER_UPDATE) {
            stroke_key = getIntent().getStringExtra("stroke_key");
            stroke_user = getIntent().getStringExtra("stroke_user");
            stroke_create_layout.setVisibility(View.GONE);
            stroke_other_layout.setVisibility(View.VISIBLE);
            stroke_other_layout.setBackgroundResource(R.color.translate);
            stroke_map_iv.setVisibility(View.VISIBLE);
            stroke_addmy_iv.setVisibility(View.GONE);
            stroke_set_title.setVisibility(View.GONE);
            stroke_set_upd.setVisibility(View.VISIBLE);
            stroke_head_trip_list.setVisibility(View.VISIBLE);
            stroke_head_trip_list.setOnClickListener(this);
            // Fresh empty lists so paraJson can append to daysList and other code can read
            // cityList before the response arrives.
            cityList = new ArrayList<>();
            daysList = new ArrayList<>();
            requestDataLoading();

        } else if (enterType == TravelConstants.STROKE_ENTER_SHOW) {
            stroke_key = getIntent().getStringExtra("stroke_key");
            stroke_user = getIntent().getStringExtra("stroke_user");
            stroke_create_layout.setVisibility(View.GONE);
            stroke_other_layout.setVisibility(View.VISIBLE);
            stroke_other_layout.setBackgroundResource(R.color.translate);
            stroke_map_iv.setVisibility(View.GONE);
            stroke_addmy_iv.setVisibility(View.VISIBLE);
            stroke_set_title.setVisibility(View.GONE);
            stroke_set_upd.setVisibility(View.VISIBLE);
            stroke_head_trip_list.setVisibility(View.GONE);
            // Removes the title's compound drawable because the title cannot be edited in show
            // mode.
            stroke_head_user_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            cityList = new ArrayList<>();
            daysList = new ArrayList<>();
            requestDataLoading();
        }
    }

    private ImageView editext_title;

    /**
     * Fills the header's dates and places and attaches the add-day footer; it runs from initView
     * in create mode and from paraJson in the other modes, once the data exists. Show mode gets no
     * footer, so days cannot be added there, and only create mode generates rows through initData.
     */
    private void initList() {
        stroke_start_date = head.findViewById(R.id.stroke_start_date);
        stroke_start_date.setText(startTime);
        stroke_start_date2 = head.findViewById(R.id.stroke_start_date2);
        stroke_start_date2.setText(startTime);
        stroke_start_destination = head.findViewById(R.id.stroke_start_destination);
        stroke_start_destination.setText(startCity);

        stroke_end_destination = head.findViewById(R.id.stroke_end_destination);
        stroke_end_destination.setText(endCity);
        stroke_start_layout = head.findViewById(R.id.stroke_start_layout);
        stroke_start_layout.setOnClickListener(this);
        stroke_end_layout = head.findViewById(R.id.stroke_end_layout);
        stroke_end_layout.setOnClickListener(this);

        View footer = LayoutInflater.from(this).inflate(R.layout.item_stroke_day_footer, null);
        stroke_add_day_layout = footer.findViewById(R.id.stroke_add_day_layout);
        stroke_add_day_layout.setOnClickListener(this);
        if (enterType == TravelConstants.STROKE_ENTER_CREATE) {
            lv_edit.addFooterView(footer);
            initData();

        } else if (enterType == TravelConstants.STROKE_ENTER_UPDATE) {
            lv_edit.addFooterView(footer);
        }


        // user_image is set by paraJson just before this method runs, so the avatar is loaded only
        // for fetched trips.
        if ((enterType == TravelConstants.STROKE_ENTER_UPDATE || enterType == TravelConstants.STROKE_ENTER_SHOW) && !TextUtils.isEmpty(user_image)) {

            ImageLoaderManager.getInstance().displayImage(user_image, stroke_head_user_image);
        }
    }


    //==============================================获取数据==================================

    private void requestDataLoading() {
        // The reload callback repeats the same request, e.g. after the failure layer is shown.
        cs_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                requestData();
            }
        });
        cs_content.setViewLayer(ContentLayout.LAYER_LOADING);
        requestData();
    }

    private void requestData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only resultcode "0" counts as success; any exception thrown by paraJson,
                    // such as a missing key or an unparsable number, lands in the catch and shows
                    // the failure layer.
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result);
                        cs_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // Applies the content layer again after 200 ms and only then swaps the
                        // back icon.
                        cs_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cs_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                                back_iv.setImageResource(R.drawable.backs_selector);
                            }
                        }, 200);

                    } else {
                        cs_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        back_iv.setImageResource(R.drawable.backs_selector);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cs_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    back_iv.setImageResource(R.drawable.backs_selector);
                }

            }

            @Override
            public void onFailure(String msg) {
                cs_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                back_iv.setImageResource(R.drawable.backs_selector);
            }
        }, "POST");
        // Asks for the trip's detail by owner name and trip key, both taken from the intent.
        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_MY_DETAIL);
        httpRequest.addJSONParams("username", stroke_user);
        httpRequest.addJSONParams("key", stroke_key);


        httpRequest.start();
    }

    /**
     * Turns the detail response into header texts, daysList, cityList and strokeList rows. Every
     * field is read with getString or getJSONArray, so a missing key throws and requestData shows
     * the failure layer.
     */
    private void paraJson(JSONObject result) throws Exception {

        JSONObject dataObj = result.getJSONObject("data");

        startTime = dataObj.getString("start_day");
        endTime = dataObj.getString("return_day");

        String day_total = dataObj.getString("day_total");

        // With no return day, the end date is derived from the start day and day_total through
        // TimeDifferent.getAfterDay.
        if (TextUtils.isEmpty(endTime)) {
            endTime = TimeDifferent.getAfterDay(startTime, Integer.parseInt(day_total));
        }

        trip_url = dataObj.getString("trip_url");// 是否收藏
        web_url = dataObj.getString("web_url");// 分享地址
        user_image = dataObj.getString("user_image");// 用户头像 地址

        stroke_head_user_title.setText(dataObj.getString("title"));//title
        stroke_head_user_name.setText(dataObj.getString("username"));

        // Update mode labels the header as a trip list and shows its button; show mode labels it
        // as a schedule and hides the button, while both show the star only for a non-empty
        // trip_url.
        if (enterType == TravelConstants.STROKE_ENTER_UPDATE) {
            stroke_head_trip_text.setText("旅行清单");
            stroke_head_trip_list.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(trip_url)) {
                stroke_head_startravels.setVisibility(View.VISIBLE);
            } else {
                stroke_head_startravels.setVisibility(View.GONE);
            }
        } else if (enterType == TravelConstants.STROKE_ENTER_SHOW) {
            stroke_head_trip_text.setText("行程安排");
            stroke_head_trip_list.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(trip_url)) {
                stroke_head_startravels.setVisibility(View.VISIBLE);
            } else {
                stroke_head_startravels.setVisibility(View.GONE);
            }
            // Shows the add-to-my-trips tip 200 ms later, anchored under the add button.
            stroke_addmy_iv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsAddMyStroke(stroke_addmy_iv);
                }
            }, 200);

        }

        startCity = dataObj.getString("originatingCity");
        // A one-day trip appends its single date to the empty list; otherwise daysList is replaced
        // by the full date range.
        if (startTime.equals(endTime)) {
            daysList.add(startTime);
        } else {
            daysList = TimeDifferent.getDatesBetweenTwoDate(startTime, endTime);
        }
        daysCount = daysList.size();

        List<String> citysL = new ArrayList<>();

        // Each entry becomes one day row followed by its place rows in order, so strokeList reads
        // day, place, place, day, and so on.
        JSONArray allday = dataObj.getJSONArray("allday");
        for (int i = 0; i < allday.length(); i++) {
            JSONObject alldayObj = allday.getJSONObject(i);

            String city = alldayObj.getString("citys");

            String days = alldayObj.getString("days");
            // Missing dates fall back to getAfterDay(startTime, i + 1) and missing day numbers to
            // i + 1, so the index of the entry supplies both.
            if (TextUtils.isEmpty(days)) {
                days = TimeDifferent.getAfterDay(startTime, i + 1);
            }
            String day = alldayObj.getString("dayNumber");
            if (TextUtils.isEmpty(day)) {
                day = (i + 1) + "";
            }
            // Collects cities in order of first appearance without duplicates; this becomes
            // cityList.
            if (!citysL.contains(city)) {
                citysL.add(city);
            }

            StrokeInfo stroke = new StrokeInfo();
            stroke.setDrag(false);
            stroke.setCity(city);

            // The first day gets a departure label and the last day a return label; for a one-day
            // trip the first branch wins, so only the departure label appears.
            if (i == 0) {
                stroke.setCity(startCity + " - " + city);
            } else if (i == allday.length() - 1) {
                stroke.setCity(city + " - " + startCity);
            } else {
                stroke.setCity(city);
            }
            stroke.setTime(days);
            stroke.setDay(Integer.parseInt(day));
            strokeList.add(stroke);

            JSONArray pois = alldayObj.getJSONArray("pois");
            for (int j = 0; j < pois.length(); j++) {
                JSONObject poisObj = pois.getJSONObject(j);
                StrokeInfo s = new StrokeInfo();
                s.setDrag(true);
                s.setCity(city);

                String poi_city = "";
                // A null or empty place city falls back to the day's city for the city tag.
                if (poisObj.isNull("city")) {
                    poi_city = "";
                } else {
                    poi_city = poisObj.getString("city");
                }

                if (TextUtils.isEmpty(poi_city)) {
                    s.setCity_tag(city);
                } else {
                    s.setCity_tag(poi_city);
                }

                s.setTime(days);
                s.setDay(Integer.parseInt(day));
                s.setName(poisObj.getString("name"));
                s.setName_en(poisObj.getString("name_en"));
                // The type arrives as a string and must parse as an int, or the whole load fails.
                s.setType(Integer.parseInt(poisObj.getString("type")));
                s.setYw_time(poisObj.getString("yw_time"));
                s.setRemark(poisObj.getString("remark"));
                s.setPoikey(poisObj.getString("poi_key"));
                s.setLat(poisObj.getString("lat"));
                s.setLng(poisObj.getString("lng"));
                s.setImage(poisObj.getString("image"));
                strokeList.add(s);
            }
        }

        cityList = citysL;
        // An empty allday array makes this get(0) throw, which requestData turns into the failure
        // layer.
        endCity = cityList.get(0);//目的地
        initList();
        dragAdapter.notifyDataSetChanged();
    }

    //==============================================初始化数据==================================
    private void initData() {

        // Switches the loading layer to content after 200 ms, then builds day rows only, with no
        // places yet.
        cs_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                cs_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 200);

        int city_days;
        int city_days_remainder;

        // Equal counts give one day per city, in order; with one city and one day that single row
        // gets only the departure label.
        if (citysCount == daysCount) {
            for (int i = 0; i < cityList.size(); i++) {
                StrokeInfo info = new StrokeInfo();
                info.setDay(i + 1);
                info.setDrag(false);
                if (i == 0) {
                    info.setCity(startCity + " - " + cityList.get(i));
                } else if (i == cityList.size() - 1) {
                    info.setCity(cityList.get(i) + " - " + startCity);
                } else {
                    info.setCity(cityList.get(i));
                }
                info.setTime(daysList.get(i));
                strokeList.add(info);
            }
        } else if (daysCount > citysCount) {

            // Each city gets the quotient of days, and the first cities each take one extra day
            // until the remainder is used up. Example: 5 days and 2 cities give 2 each with
            // remainder 1, so the first city gets days 1 to 3 and the second days 4 and 5.
            city_days = (int) Math.floor(daysCount / citysCount);
            city_days_remainder = daysCount % citysCount;
            int add_times_days = 0;
            for (int i = 0; i < cityList.size(); i++) {
                int add_days = city_days;
                if (city_days_remainder > 0) {
                    add_days = city_days + 1;
                    city_days_remainder--;
                }
                for (int j = 0; j < add_days; j++) {
                    StrokeInfo info = new StrokeInfo();
                    info.setDay(add_times_days + 1);
                    info.setDrag(false);
                    // Only the first row of the first city carries the departure label, and only
                    // the last row of the last city carries the return label.
                    if (i == 0 && j == 0) {
                        info.setCity(startCity + " - " + cityList.get(i));
                    } else if (i == cityList.size() - 1 && j == add_days - 1) {
                        info.setCity(cityList.get(i) + " - " + startCity);
                    } else {
                        info.setCity(cityList.get(i));
                    }
                    info.setTime(daysList.get(add_times_days));
                    add_times_days++;
                    strokeList.add(info);
                }
            }
        }
    }

    /**
     * Creates a new adapter over the current strokeList each time and reattaches every listener.
     * The dirty flag carries over from the old adapter, and a true argument forces it on, so edits
     * made before a rebuild still make backShow ask to save.
     */
    private void initDragList(boolean isUpdate) {
        boolean ischange = false;
        if (dragAdapter != null) {
            ischange = dragAdapter.isUpdate();
        }
        if (isUpdate) {
            ischange = isUpdate;
        }
        dragAdapter = new StrokeDragAdapter(this, strokeList, enterType);
        lv_edit.setMenu(mMenuList);
        // Dragging is wired up only when the trip can be edited.
        if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
            lv_edit.setOnDragListener(this, strokeList);
        }
        lv_edit.setAdapter(dragAdapter);
        lv_edit.setOnListItemLongClickListener(this);
        lv_edit.setOnListItemClickListener(this);
        lv_edit.setOnSlideListener(this);
        lv_edit.setOnMenuItemClickListener(this);
        lv_edit.setOnItemDeleteListener(this);
        lv_edit.setOnListScrollListener(this);
        lv_edit.setDividerHeight(0);
        dragAdapter.setAddEventClick(addEventClick);
        dragAdapter.setUpdate(ischange);

        if (selectPosition > strokeList.size() - 1) {
            return;
        }
        // Fetched trips restore the scroll after 200 ms and turn the title bar solid, because the
        // list is no longer at its header; create mode restores it immediately.
        if (selectPosition > 0 && (enterType == TravelConstants.STROKE_ENTER_UPDATE || enterType == TravelConstants.STROKE_ENTER_SHOW)) {
            stroke_other_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_edit.setSelection(selectPosition);
                    setTitleBg();
                }
            }, 200);
        } else if (selectPosition > 0 && enterType == TravelConstants.STROKE_ENTER_CREATE) {
            lv_edit.setSelection(selectPosition);
        }

    }

    /**
     * 初始化Menu
     */
    public void initMenu() {
        // The second menu gets Delete first and Remark second outside show mode; onMenuItemClick
        // relies on that order for button positions 0 and 1. The first menu is given no buttons.
        mMenuList = new ArrayList<>(2);
        Menu sMenu0 = new Menu(false, false, 0);
        Menu sMenu = new Menu(false, false, 1);

        if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
            sMenu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.dp_70)).setBackground(new ColorDrawable(0xFFFD0D4B))
                    .setText("删除").setDirection(-1).setTextColor(Color.WHITE).setTextSize(16).build());
            sMenu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.dp_70))
                    .setBackground(new ColorDrawable(0xFFFFB32F)).setDirection(-1).setText("备注").setTextColor(Color.WHITE).setTextSize(16).build());
        }
        mMenuList.add(sMenu0);
        mMenuList.add(sMenu);
    }

    //==============================================按钮功能==================================
    private void backShow() {
        // Asks only when the adapter reports changes. Cancel discards them and finishes; save
        // checks the network and calls saveStroke, which finishes the screen only when the server
        // accepts.
        if (dragAdapter.isUpdate()) {

            backDialog = new MyDialog(this);
            backDialog.setTitleText("温馨提示", null).setContentText("您的行程已经更改，是否保存？").setContentTextGravity(Gravity.CENTER).
                    setCancel("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                            CreateStrokeActivity.this.finish();
                        }
                    }).
                    setOk("保存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                            if (NetUtil.getNetType(CreateStrokeActivity.this) == -1) {
                                ToastUtil.show("请检查网络连接");
                            } else {
                                try {
                                    saveStroke();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
            backDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Offline or logged out, back leaves without saving. Create mode saves straight away
        // without asking, update mode goes through backShow, and show mode simply leaves.
        if (NetUtil.getNetType(this) == -1 || !UserAccountManager.getInstance().isLogin()) {
            super.onBackPressed();
        } else {

            if (enterType == TravelConstants.STROKE_ENTER_CREATE) {
                try {
                    saveStroke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (enterType == TravelConstants.STROKE_ENTER_UPDATE) {
                backShow();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Behaves like back in create mode: it saves when online and logged in, and
                // otherwise just finishes.
                if (NetUtil.getNetType(CreateStrokeActivity.this) == -1 || !UserAccountManager.getInstance().isLogin()) {
                    CreateStrokeActivity.this.finish();
                } else {
                    try {
                        saveStroke();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.save:
                try {
                    saveStroke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MobUtils.onEvent(this, "1-04-1", "行程保存");
                break;
            case R.id.back_iv:
                backShow();
                break;
            case R.id.stroke_map_iv:
                MobUtils.onEvent(this, "1-04-5", "行程地图");
                // The map page address comes from AppProperty with a built-in fallback, and the
                // trip key is appended to it.
                StarTravelWebViewActivity.start(this, AppProperty.getProperty("STROKE_MAP_URL", "http://api.travel-app.example/system/_webpagetriprecord.do?key=") + stroke_key, "行程地图");
                break;
            case R.id.stroke_addmy_iv:
                MobUtils.onEvent(this, "1-04-6", "复制行程");
                copyStroke();
                break;
            case R.id.stroke_share_iv:
                MobUtils.onEvent(this, "1-04-7", "分享行程");
                showShare(stroke_share_iv);
                break;

            case R.id.addpoi_ct:
                MobUtils.onEvent(this, "1-04-10", "添加餐厅");
                daysAddStroke(selectAddTimePoi, TravelConstants.POI_DININGROOM);
                break;
            case R.id.addpoi_jd:
                MobUtils.onEvent(this, "1-04-11", "添加景点");
                daysAddStroke(selectAddTimePoi, TravelConstants.POI_SCENIC);
                break;
            case R.id.addpoi_gw:
                MobUtils.onEvent(this, "1-04-12", "添加购物");
                daysAddStroke(selectAddTimePoi, TravelConstants.POI_SHOPPING);
                break;
            case R.id.addpoi_zs:
                MobUtils.onEvent(this, "1-04-13", "添加酒店");
                daysAddStroke(selectAddTimePoi, TravelConstants.POI_HOTEL);
                break;
            case R.id.addpoi_yl:
                MobUtils.onEvent(this, "1-04-14", "添加娱乐");
                daysAddStroke(selectAddTimePoi, TravelConstants.POI_AMUSEMENT);
                break;
            case R.id.stroke_add:
                change_dialog.dismiss();
                dialog.show();
                break;
            case R.id.stroke_change:
                MobUtils.onEvent(this, "1-04-9", "行程调整");
                // Hands the live lists to the StrokeManager singleton; changeStrokeInfo reads the
                // lists back from the same singleton when STROKE_CHANGE_RESULT returns.
                StrokeManager.getInstance().setStrokeList(strokeList);
                StrokeManager.getInstance().setCityList(cityList);
                StrokeManager.getInstance().setDaysList(daysList);

                StrokeChangeActivity.start(this);
                change_dialog.dismiss();
                break;
            case R.id.stroke_change_close:
                change_dialog.dismiss();
                break;
            case R.id.stroke_add_day_layout:
                MobUtils.onEvent(this, "1-04-15", "新增1天");
                // The picked city comes back as STROKE_ADD_CITY_RESULT and is handled by
                // strokeAddDays.
                SelectDestinationActivity.start(CreateStrokeActivity.this, STROKE_ADD_CITY_RESULT);
                break;
            case R.id.editext_title:
                //行程标题修改
                MobUtils.onEvent(this, "1-04-2", "行程标题修改");
                // Create mode edits stroke_title with its own result code, which only replaces the
                // text; the update-mode title below uses a different code that also marks the trip
                // as changed.
                InputActivity.start(this, STROKE_CHANGE_TITLE_RESULT, "行程标题", stroke_title.getText().toString());
                break;
            case R.id.stroke_head_user_title:
                //行程标题修改
                MobUtils.onEvent(this, "1-04-2", "行程标题修改");
                if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
                    InputActivity.start(this, STROKE_UPDATE_TITLE_RESULT, "行程标题", stroke_head_user_title.getText().toString());
                }
                break;
            case R.id.stroke_head_trip_list:
                //旅行清单
                MobUtils.onEvent(this, "1-04-8", "旅行清单");
                TripListActivity.start(this, stroke_key);
                break;
            case R.id.stroke_start_layout:
                //出发城市修改
                MobUtils.onEvent(this, "1-04-3", "行程出发城市");
                if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
                    // Passes the current date, city, province and first destination; the answer
                    // arrives as ORIGINATING_CHANGE_RESULT.
                    SelectOriginatingActivity.start(this, startTime, startCity, startProvince, cityList.get(0));
                }
                break;
            case R.id.stroke_end_layout:
                //目的地修改
                MobUtils.onEvent(this, "1-04-4", "行程到达城市");
                if (enterType != TravelConstants.STROKE_ENTER_SHOW) {
                    // The answer arrives as DESTINATION_CHANGE_RESULT and is handled by
                    // changeDestinationCity.
                    SelectDestinationChangeActivity.start(this, cityList, endCity, startTime);
                }
                break;


            default:
                break;
        }
    }

    private void showShare(View view) {
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
            return;
        }
        try {
            // An empty share address, or one not starting with "http", is replaced by a fixed site
            // address; any exception while building the panel is swallowed.
            if (TextUtils.isEmpty(web_url) || !web_url.startsWith("http")) {
                web_url = "http://www.travel-app.example";
            }
            window = new GoldInvitePopupWindow(this);
            window.setInvite_url(web_url);
            window.setText(stroke_head_user_title.getText().toString());
            window.setFocusable(true);
            window.initShow();
            window.show(view, "stroke");
        } catch (Exception e) {

        }
    }

    private void tipsAddMyStroke(View view) {

        View popupView = getLayoutInflater().inflate(R.layout.popup_addmystroke, null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height; the popup is placed
        // 20 px higher than the default drop-down spot.
        PopupWindow window = new PopupWindow(popupView, -2, -2);
        window.setAnimationStyle(R.style.AnimationPreview);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(view, 0, -20);
    }

    private void copyStroke() {
        // Copying requires a login; when logged in, the trip is copied under the current user's
        // name.
        if (!UserAccountManager.getInstance().isLogin()) {
            LoginActivity.start(CreateStrokeActivity.this, -1);
        } else {
            loadingDialog = new MyLoadingDialog(this);
            loadingDialog.showLoadingDialog("添加中...");
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    loadingDialog.dismiss();
                    try {
                        // Success needs both msg "success" and resultcode "0"; the add button is
                        // then hidden.
                        if ("success".equals(result.getString("msg")) && "0".equals(result.getString("resultcode"))) {
                            ToastUtil.show("已添加到我的行程");
                            stroke_addmy_iv.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show("添加失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show("添加失败");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    loadingDialog.dismiss();
                    ToastUtil.show("添加失败");
                }
            }, "POST");
            httpRequest.addJSONParams("function", Function.FUNCTION_COPY_STROKE);
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            httpRequest.addJSONParams("key", stroke_key);
            httpRequest.start();
        }
    }

    //==============================================保存行程==================================
    private void saveStroke() throws Exception {
        // Posts the whole itinerary as one JSON object. It stops with a toast when offline, and in
        // create mode it opens login instead when no user is logged in; update mode saves without
        // that check.
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
            return;
        }
        if (enterType == TravelConstants.STROKE_ENTER_CREATE && !UserAccountManager.getInstance().isLogin()) {
            LoginActivity.start(CreateStrokeActivity.this, -1);
        } else {

            loadingDialog = new MyLoadingDialog(this);
            loadingDialog.showLoadingDialog("保存中...");
            JSONObject object = new JSONObject();
            if (enterType == TravelConstants.STROKE_ENTER_CREATE) {

                // The title comes from the create header or the update header, depending on mode;
                // no title is added for other modes.
                object.put("title", "" + stroke_title.getText().toString());
            } else if (enterType == TravelConstants.STROKE_ENTER_UPDATE) {
                object.put("title", "" + stroke_head_user_title.getText().toString());
            }
            // Start, return and total days all come from daysList, so it must be non-empty here or
            // get(0) throws to the caller, which only prints the stack trace.
            object.put("start_day", "" + daysList.get(0));
            object.put("return_day", "" + daysList.get(daysList.size() - 1));
            object.put("day_total", "" + (daysList.size()));
            object.put("originatingCity", startCity);
            object.put("country", "");
            object.put("destinationCity", cityList.get(0));

            // stroke_key keeps its initial value in create mode because only the update and show
            // branches read it from the intent.
            object.put("stroke_key", stroke_key);

            // StrokeManager turns the flat row list back into per-day JSON using daysList and
            // cityList.
            JSONArray allday = StrokeManager.getInstance().strokeParserJson(strokeList, daysList, cityList);
            object.put("allday", allday);


            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    loadingDialog.dismiss();
                    try {
                        // On success, the saved-status flag is cached and the screen finishes; in
                        // create mode the date-picking screen is also closed through its static
                        // activity field. Any other resultcode only dismisses the dialog, leaving
                        // the screen open.
                        if ("0".equals(result.getString("resultcode"))) {
                            ToastUtil.show("保存成功");
                            CacheDataManager.getInstance().saveData("STROKE_SAVE_RESULT_STATUS", true);
                            if (enterType == TravelConstants.STROKE_ENTER_CREATE) {
                                SelectDateActivity.activity.finish();
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("保存失败");
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.show("保存失败" + msg);
                    loadingDialog.dismiss();
                }
            }, "POST");
            httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_CUSTOMIZATION);
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            httpRequest.addJSONParams("data", object);
            httpRequest.start();
        }
    }


    //==============================================添加行程天数==================================

    /**
     * 添加天数
     *
     * @param selectCity
     */
    private void strokeAddDays(String selectCity) {

        // Adds one day for selectCity. The new trip date is the day after the date on the last
        // row, which may be a place row carrying its day's date.
        String lastYMD = strokeList.get(strokeList.size() - 1).getTime();
        String afterYMD = TimeDifferent.getAfterDay(lastYMD, 1);
        daysList.add(afterYMD);

        daysCount = daysList.size();
        // Shows the picked city name as a toast.
        ToastUtil.show(selectCity);
        int lastPosition = -1;
        // Finds the last row whose label contains the city, counting place rows too, so the new
        // day goes after that city's last place.
        for (int i = 0; i < strokeList.size(); i++) {
            StrokeInfo s = strokeList.get(i);
            if (s.getCity().contains(selectCity)) {
                lastPosition = i;
            }
        }
        // City already in the trip: a new day row is inserted right after its last row, and every
        // following row moves one day number and one date later. Example: A day 1, B day 2, C day
        // 3 with a return label; adding B inserts B as day 3 and turns C into day 4.
        if (lastPosition >= 0) {
            StrokeInfo strokeInfo = strokeList.get(lastPosition);
            int afterDay = strokeInfo.getDay() + 1;
            String nextYMD = TimeDifferent.getAfterDay(strokeInfo.getTime(), 1);

            StrokeInfo info = new StrokeInfo();
            info.setDay(afterDay);
            info.setDrag(false);
            if (nextYMD.equals(afterYMD)) {
                // The new day becomes the trip's last day, so it takes over the return label.
                for (int i = 0; i < strokeList.size(); i++) {
                    StrokeInfo s = strokeList.get(i);
                    // Day rows numbered above 1 that sit on the old last date lose their return
                    // label; the day-number check leaves a first day's departure row alone.
                    if (!s.isDrag() && s.getTime().equals(lastYMD) && s.getDay() > 1) {
                        s.setCity(selectCity);
                    }
                }
                info.setCity(selectCity + " - " + startCity);
            } else {
                info.setCity(selectCity);
            }
            info.setTime(nextYMD);
            strokeList.add(lastPosition + 1, info);

            for (int i = lastPosition + 2; i < strokeList.size(); i++) {
                StrokeInfo s = strokeList.get(i);
                s.setDay(s.getDay() + 1);
                s.setTime(TimeDifferent.getAfterDay(s.getTime(), 1));
            }
            // The title keeps the destination but shows the new day count.
            stroke_title.setText(endCity + daysCount + "日之旅");
            dragAdapter.setNotifyDataSetChanged(strokeList);
        } else {
            for (int i = 0; i < strokeList.size(); i++) {
                StrokeInfo s = strokeList.get(i);
                if (s.getTime().equals(lastYMD)) {
                    s.setCity(cityList.get(cityList.size() - 1));
                }
            }

            cityList.add(selectCity);
            int afterDay = strokeList.get(strokeList.size() - 1).getDay() + 1;

            StrokeInfo info = new StrokeInfo();
            info.setDay(afterDay);
            info.setDrag(false);
            info.setCity(selectCity + " - " + startCity);
            info.setTime(afterYMD);
            strokeList.add(info);
            stroke_title.setText(endCity + daysCount + "日之旅");
            dragAdapter.setNotifyDataSetChanged(strokeList);
        }


    }

    /**
     * 当前添加POI的当前时间，点击城市框，返回添加的POI结果
     */
    private void daysAddStroke(String time, int poi_type) {
        // Collects the place rows already on the chosen date and hands them to the POI picker
        // through StrokeManager, recording the chosen type for daysAddStrokeResult.
        dialog.dismiss();
        List<CommonPoiBean.DataBean> poiList = new ArrayList<>();
        for (int i = 0; i < strokeList.size(); i++) {
            StrokeInfo s = strokeList.get(i);
            if (time.equals(s.getTime())) {
                if (s.isDrag()) {
                    CommonPoiBean.DataBean bean = new CommonPoiBean.DataBean();
                    bean.setName_cn(s.getName());
                    bean.setName_en(s.getName_en());
                    bean.setKey(s.getPoikey());
                    bean.setLat(s.getLat());
                    bean.setLng(s.getLng());
                    poiList.add(bean);
                }
            }
        }

        StrokeManager.getInstance().setPoiList(poiList);
        selectAddCityPoiType = poi_type;
        BasePoiActivity.start(CreateStrokeActivity.this, CommonPoiActivity.class, "4", selectAddCityPoi, poi_type, "2");


    }

    /**
     * 从poi返回结果，添加POI
     */
    private void daysAddStrokeResult() {
        // Inserts the places the picker left in StrokeManager; an empty list leaves strokeList
        // unchanged.
        List<CommonPoiBean.DataBean> poiList = new ArrayList<>();

        if (StrokeManager.getInstance().getPoiList().size() > 0) {
            poiList.addAll(StrokeManager.getInstance().getPoiList());
        } else {
            return;
        }

        // New rows go directly after the position StrokeManager returns for the chosen date and
        // copy that row's day, date and city; addPosition advances with each insert, so picker
        // order is kept.
        int lastPositon = StrokeManager.getInstance().getLastDayPosition(strokeList, selectAddTimePoi);
        StrokeInfo lastInfo = strokeList.get(lastPositon);

        int addPosition = lastPositon;
        for (int i = 0; i < poiList.size(); i++) {
            CommonPoiBean.DataBean bean = poiList.get(i);
            StrokeInfo info = new StrokeInfo();
            info.setDay(lastInfo.getDay());
            info.setTime(lastInfo.getTime());
            info.setCity(lastInfo.getCity());
            info.setDrag(true);
            info.setName(bean.getName_cn());
            info.setName_en(bean.getName_en());
            info.setLat(bean.getLat());
            info.setLng(bean.getLng());
            info.setPoikey(bean.getKey());
            info.setImage(bean.getImage());
            info.setCity_tag(lastInfo.getCity());
            if (selectAddCityPoiType > 0) {
                info.setType(selectAddCityPoiType);
            }
            // A place whose key already appears on the same date is skipped. Example: the picker
            // returns P1 and P2 while P1 is already on that day, so only P2 is inserted.
            boolean isAdd = true;
            for (int j = 0; j < strokeList.size(); j++) {
                StrokeInfo s = strokeList.get(j);
                if (info.getPoikey().equals(s.getPoikey()) && info.getTime().equals(s.getTime())) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                strokeList.add(addPosition + 1, info);
                addPosition++;
            }
        }
        selectAddCityPoiType = 0;
        // Rebuilds the adapter with the changed flag forced on.
        initDragList(true);
    }

    //==============================================添加POI==================================
    public void addPoiDialog() {
        // Builds the bottom sheet of POI types; each option calls daysAddStroke through onClick.
        // The window is pinned to the bottom with the full screen width.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_stroke_addpoi, null);
        addpoi_ct = inflate.findViewById(R.id.addpoi_ct);
        addpoi_ct.setOnClickListener(this);
        addpoi_jd = inflate.findViewById(R.id.addpoi_jd);
        addpoi_jd.setOnClickListener(this);
        addpoi_gw = inflate.findViewById(R.id.addpoi_gw);
        addpoi_gw.setOnClickListener(this);
        addpoi_zs = inflate.findViewById(R.id.addpoi_zs);
        addpoi_zs.setOnClickListener(this);
        addpoi_yl = inflate.findViewById(R.id.addpoi_yl);
        addpoi_yl.setOnClickListener(this);
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        //获取屏幕宽度，窗口的宽度充满全屏
        @SuppressWarnings({"deprecation", "deprecation"})
        int width = wm.getDefaultDisplay().getWidth();
        //将属性设置给窗体
        lp.y = 0;
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }


    //调整行程dialog
    public void changeStrokeDialog() {
        // Builds the bottom sheet offering add-place, adjust-trip and close; its width is the
        // screen width minus 80 px.
        change_dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_stroke_change, null);
        TextView stroke_add = inflate.findViewById(R.id.stroke_add);
        stroke_add.setOnClickListener(this);
        TextView stroke_change = inflate.findViewById(R.id.stroke_change);
        stroke_change.setOnClickListener(this);
        TextView stroke_change_close = inflate.findViewById(R.id.stroke_change_close);
        stroke_change_close.setOnClickListener(this);
        change_dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = change_dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //获得屏幕的宽度
        @SuppressWarnings({"deprecation", "deprecation"})
        int width = wm.getDefaultDisplay().getWidth() - 80;
        //将属性设置给窗体
        lp.y = 0;
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }


    //==============================================返回结果==================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode alone, so a request code is never checked.
        setActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == STROKE_REMARK_RESULT) {
            String yw_time = data.getStringExtra("yw_time");
            String remark = data.getStringExtra("remark");
            int position = data.getIntExtra("position", 0);
            // The position is the list-view position passed to StrokeRemarkActivity from
            // onMenuItemClick, so the header count is subtracted here.
            StrokeInfo info = strokeList.get(position - headPositionCount);
            info.setYw_time(yw_time);
            info.setRemark(remark);
            dragAdapter.setNotifyDataSetChanged(strokeList);
            ToastUtil.show(yw_time + "\n" + remark);
        } else if (resultCode == DESTINATION_CHANGE_RESULT) {
            String selectCity = data.getStringExtra("selectCity");
            boolean isSelectLastPosition = data.getBooleanExtra("isSelectLastPosition", false);
            if (!TextUtils.isEmpty(selectCity)) {
                changeDestinationCity(selectCity, isSelectLastPosition);
            }
        } else if (resultCode == ORIGINATING_CHANGE_RESULT) {
            String change_time = data.getStringExtra("change_time");
            String change_city = data.getStringExtra("change_city");
            String change_province = data.getStringExtra("change_province");
            // The province is taken even when null, before changeOriginating applies the date and
            // city.
            startProvince = change_province;
            changeOriginating(change_time, change_city);
        } else if (resultCode == STROKE_CHANGE_RESULT) {
            boolean cityCount_isChange = data.getBooleanExtra("cityCount_isChange", false);
            changeStrokeInfo(cityCount_isChange);
        } else if (resultCode == STROKE_ADD_CITY_RESULT) {
            String selectCity = data.getStringExtra("selectCity");
            strokeAddDays(selectCity);
        } else if (resultCode == TravelConstants.STROKE_ADD_POIS_RESULT) {
            //POI选择页返回
            daysAddStrokeResult();
        } else if (resultCode == TravelConstants.STROKE_ADD_POIS_DETAIL_RESULT) {
            //POI详情页返回
            int isDelete = data.getIntExtra("STEP_ADD_CHANG_TAG", 1);
            // A tag of 0 removes the place opened from onListItemClick; a missing tag defaults to
            // 1 and keeps it.
            if (isDelete == 0) {
                strokeList.remove(selectPOIPosition);
                dragAdapter.setNotifyDataSetChanged(strokeList);
            }
        } else if (resultCode == STROKE_CHANGE_TITLE_RESULT) {
            String title = data.getStringExtra("title");
            stroke_title.setText(title);
        } else if (resultCode == STROKE_UPDATE_TITLE_RESULT) {
            String title = data.getStringExtra("title");
            // An update-mode title change marks the trip as changed, so backShow will ask to save.
            dragAdapter.setUpdate(true);
            stroke_head_user_title.setText(title);
        }
    }

    /**
     * Replaces all three lists with the adjusted ones from StrokeManager, resets the counts and
     * destination, then redoes the departure label on the first row and the return label on the
     * last day.
     */
    private void changeStrokeInfo(boolean cityCount_isChange) {

        List<StrokeInfo> change_list = StrokeManager.getInstance().getStrokeList();
        List<String> change_city_list = StrokeManager.getInstance().getCityList();
        List<String> change_day_list = StrokeManager.getInstance().getDaysList();

        strokeList = change_list;
        cityList = change_city_list;
        citysCount = cityList.size();
        endCity = cityList.get(0);
        daysList = change_day_list;
        daysCount = change_day_list.size();

        StrokeInfo startStrokeInfo = strokeList.get(0);
        startStrokeInfo.setCity(startCity + " - " + endCity);

        StrokeInfo lastStrokeInfo = strokeList.get(strokeList.size() - 1);
        for (int i = 0; i < strokeList.size(); i++) {
            StrokeInfo s = strokeList.get(i);
            // Only day rows on the final date whose label contains the last row's label get the
            // return label for the current last city.
            if (s.getCity().contains(lastStrokeInfo.getCity())) {
                if (!s.isDrag() && s.getTime().equals(daysList.get(daysList.size() - 1))) {//终点
                    s.setCity(cityList.get(cityList.size() - 1) + " - " + startCity);
                }
            }

        }

        stroke_end_destination.setText(endCity);
        stroke_title.setText(endCity + daysCount + "日之旅");
        // Rebuilds the adapter with the changed flag forced on.
        initDragList(true);
    }

    //出发点修改
    private void changeOriginating(String change_time, String change_city) {

        // A new start date keeps the trip length: endTime becomes start plus daysCount - 1,
        // daysList is rebuilt, and every row's date moves by the gap between the old and new
        // start.
        if (!TextUtils.isEmpty(change_time)) {
            if (!change_time.equals(startTime)) {


                String history_startTime = startTime;
                startTime = change_time;

                stroke_start_date.setText(startTime);
                stroke_start_date2.setText(startTime);

                endTime = TimeDifferent.getAfterDay(startTime, daysCount - 1);

                daysList = TimeDifferent.getDatesBetweenTwoDate(startTime, endTime);

                int change_days;

                // Dates are compared as integers with dashes removed, so both strings must hold
                // only digits and dashes in year-month-day order.
                if (Integer.parseInt(history_startTime.replaceAll("-", "")) > Integer.parseInt(startTime.replaceAll("-",
                        ""))) {
                    // The inclusive range minus one is the number of days moved; a start moved
                    // three days earlier gives four dates, so every row shifts back three.
                    change_days = TimeDifferent.getDatesBetweenTwoDate(startTime, history_startTime).size() - 1;

                    for (int i = 0; i < strokeList.size(); i++) {
                        StrokeInfo info = strokeList.get(i);
                        String t = info.getTime();
                        info.setTime(TimeDifferent.getBeforeDay(t, change_days));
                    }
                } else {
                    change_days = TimeDifferent.getDatesBetweenTwoDate(history_startTime, startTime).size() - 1;

                    for (int i = 0; i < strokeList.size(); i++) {
                        StrokeInfo info = strokeList.get(i);
                        String t = info.getTime();
                        info.setTime(TimeDifferent.getAfterDay(t, change_days));
                    }
                }
            }
        }
        // A new start city relabels the first row and the last day row whose label contains the
        // last city; if no day row matches, index 0 is relabeled.
        if (!TextUtils.isEmpty(change_city)) {
            if (!change_city.equals(startCity)) {
                startCity = change_city;
                stroke_start_destination.setText(startCity);
                StrokeInfo startInfo = strokeList.get(0);
                startInfo.setCity(startCity + " - " + cityList.get(0));
                String lastcity = cityList.get(cityList.size() - 1);
                int lastposition = 0;
                for (int i = 0; i < strokeList.size(); i++) {
                    StrokeInfo s = strokeList.get(i);
                    if (s.getCity().contains(lastcity) && !s.isDrag()) {//终点
                        lastposition = i;
                    }
                }
                StrokeInfo endInfo = strokeList.get(lastposition);
                endInfo.setCity(cityList.get(cityList.size() - 1) + " - " + startCity);
            }
        }
        dragAdapter.setNotifyDataSetChanged(strokeList);
    }

    /**
     * 目的地修改
     *
     * @param selectCity
     */
    private void changeDestinationCity(String selectCity, boolean isSelectLastPosition) {

        // Moves the chosen city to the front of the trip. The moved block takes the first dates,
        // the rows that were before it shift later by its day count, and the departure and return
        // labels are redone.
        endCity = selectCity;
        stroke_title.setText(endCity + daysCount + "日之旅");
        stroke_end_destination.setText(endCity);

        //第一个目的地信息
        String historyFirstCity = cityList.get(0);

        // Remove then insert puts the city first without duplicating it; a city not yet in the
        // list is simply inserted, which makes the list longer.
        cityList.remove(endCity);
        cityList.add(0, endCity);

        //修改第一站
        StrokeInfo historyFirstStrokeInfo = strokeList.get(0);
        // Old labels are reduced to plain city names first, because the collection loop below
        // matches labels exactly against selectCity.
        historyFirstStrokeInfo.setCity(historyFirstCity);
        //修改终点
        if (isSelectLastPosition) {
            StrokeInfo historyLastStrokeInfo = strokeList.get(StrokeManager.getInstance().getLastDayFirstPosition(strokeList, daysList.get(daysList.size() - 1)));
            historyLastStrokeInfo.setCity(endCity);
        }

        //选择城市相关列表
        List<StrokeInfo> selectStrokeList = new ArrayList<>();

        int selectLastPosition = 0;
        int selectDays = 0;
        // Collects every row labeled exactly with the chosen city, remembers the last one's index
        // and counts its day rows.
        for (int i = 0; i < strokeList.size(); i++) {
            StrokeInfo s = strokeList.get(i);
            if (selectCity.equals(s.getCity())) {
                selectStrokeList.add(s);
                selectLastPosition = i;
                selectDays += s.isDrag() ? 0 : 1;
            }
        }
        strokeList.removeAll(selectStrokeList);

        strokeList.addAll(0, selectStrokeList);

        //修改选择城市的数据
        StrokeInfo nowFirstStrokeInfo = strokeList.get(0);
        nowFirstStrokeInfo.setCity(startCity + " - " + endCity);
        nowFirstStrokeInfo.setDay(1);
        nowFirstStrokeInfo.setTime(daysList.get(0));
        String firstTime = daysList.get(0);

        // Moved day rows after the first get one date after another from the trip start, their
        // day numbers running 2, 3 and so on; each place row keeps the day of the row above it.
        int day = 1;
        for (int i = 1; i < selectStrokeList.size(); i++) {
            StrokeInfo s = strokeList.get(i);
            if (!s.isDrag()) {
                day++;
                firstTime = TimeDifferent.getAfterDay(firstTime, 1);
            }
            s.setDay(day);
            s.setTime(firstTime);
        }


        //修改选择城市外的数据
        for (int i = selectStrokeList.size(); i <= selectLastPosition; i++) {
            StrokeInfo s = strokeList.get(i);
            s.setDay(s.getDay() + selectDays);
            s.setTime(TimeDifferent.getAfterDay(s.getTime(), selectDays));
        }

        //修改终点信息
        StrokeInfo nowLastStrokeInfo = strokeList.get(StrokeManager.getInstance().getLastDayFirstPosition(strokeList, daysList.get(daysList.size() - 1)));
        // The first row of the last date gets the return label for the last entry in the reordered
        // cityList.
        nowLastStrokeInfo.setCity(cityList.get(cityList.size() - 1) + " - " + startCity);
        dragAdapter.setUpdate(true);
        initDragList(true);

    }


    //========================================删除当天城市行程信息=======================================

    private void showDeleteDaysDialog(final int position) {
        // The prompt names the row's date and label; confirming calls deleteDays with the same
        // position.
        myDialog = new MyDialog(this);
        myDialog.setTitleText("提示", null).setContentText("确定要删除" + strokeList.get(position).getTime() + strokeList.get(position).getCity() +
                "的行程吗？").setContentTextGravity(Gravity.CENTER).
                setCancel("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                }).
                setOk("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        deleteDays(position);
                    }
                });
        myDialog.show();
    }

    /**
     * Removes every row sharing the day number of the row at position, then moves each row from
     * position onward one day number and one date earlier.
     */
    private void deleteDays(int position) {
        cityList.remove(position);
        StrokeInfo info = strokeList.get(position);
        int day = info.getDay();
        for (Iterator<StrokeInfo> iterator = strokeList.iterator(); iterator.hasNext(); ) {
            StrokeInfo s = iterator.next();
            if (s.getDay() == day) {
                iterator.remove();
            }
        }
        for (int i = position; i < strokeList.size(); i++) {
            StrokeInfo strokeInfo = strokeList.get(i);
            strokeInfo.setDay(strokeInfo.getDay() - 1);
            strokeInfo.setTime(TimeDifferent.getBeforeDay(strokeInfo.getTime(), 1));
        }
        dragAdapter.setNotifyDataSetChanged(strokeList);
    }

    /**
     * Create-mode entry; the city list is cast to ArrayList, so callers must pass an ArrayList.
     */
    public static void start(Context context, String startTime, String endTime, List<String> cityList) {
        Intent intent = new Intent(context, CreateStrokeActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("enterType", TravelConstants.STROKE_ENTER_CREATE);
        intent.putStringArrayListExtra("cityList", (ArrayList<String>) cityList);
        context.startActivity(intent);
    }

    /**
     * Entry for update and show modes; the trip is fetched by key and owner name.
     */
    public static void start(Context context, String stroke_key, int enterType, String stroke_user) {
        Intent intent = new Intent(context, CreateStrokeActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("stroke_key", stroke_key);
        intent.putExtra("stroke_user", stroke_user);
        context.startActivity(intent);
    }


    @Override
    public void onDragViewStart(int position) {
        System.out.println("onDragViewStart====" + position);
    }

    @Override
    public void onDragViewMoving(int position) {
        System.out.println("onDragViewMoving====" + position);
    }

    @Override
    public void onDragViewDown(int position) {
        // The dropped row joins the day of the row above it, taking that row's date, day number
        // and label; a drop on the first data row would read index -1.
        int i = position - headPositionCount;
        DLog.d(TAG, " onDragViewDown=" + i);

        StrokeInfo endDragInfo = strokeList.get(i);
        StrokeInfo upInfo = strokeList.get(i - 1);

        endDragInfo.setTime(upInfo.getTime());
        endDragInfo.setDay(upInfo.getDay());
        endDragInfo.setCity(upInfo.getCity());

        lv_edit.updateDataList(strokeList);
        dragAdapter.setNotifyDataSetChanged(strokeList);
    }


    //===========================================SlideAndDragListViewInterface=========================================


    @Override
    public void onListItemClick(View v, int position) {
        // Only place rows open the detail screen; the city is the last cityList entry contained in
        // the row's city tag, or empty when none matches.
        int i = position - headPositionCount;
        StrokeInfo info = strokeList.get(i);
        if (info.isDrag()) {
            CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
            dataBean.setName_cn(info.getName());
            dataBean.setName_en(info.getName_en());
            dataBean.setKey(info.getPoikey());
            dataBean.setLat(info.getLat());
            dataBean.setLng(info.getLng());
            String city = "";
            for (int i1 = 0; i1 < cityList.size(); i1++) {
                if (info.getCity_tag().contains(cityList.get(i1))) {
                    city = cityList.get(i1);
                }
            }
            selectPOIPosition = i;
            CommonDetailActivity.start(this, info.getType() + "", city, "3", "", info.getYw_time(), info.getRemark(), dataBean);
            MobUtils.onEvent(this, "1-04-18", "查看POI");
        }
    }

    /**
     * 长按事件
     *
     * @param view     view
     * @param position position
     */
    @Override
    public void onListItemLongClick(View view, int position) {
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Past the header the bar is solid. At the header, fetched trips fade the bar in: at 0 it is
     * transparent with white icons, from 1 to 200 alpha is scrollY / 360 × 255 (180 gives 127),
     * and above 200 it turns fully solid. Create mode does nothing at the header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int firstVisiblePosition = lv_edit.getFirstVisiblePosition();
        if (firstVisiblePosition >= 1) {
            setTitleBg();
        } else {
            if (enterType == TravelConstants.STROKE_ENTER_UPDATE || enterType == TravelConstants.STROKE_ENTER_SHOW) {
                int scrollY = getScrollY();
                if (scrollY > 200) {
                    setTitleBg();
                } else if (scrollY <= 0) {
                    stroke_other_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    back_iv.setImageResource(R.mipmap.back_white);
                    stroke_addmy_iv.setImageResource(R.mipmap.stroke_add_my_btn);
                    stroke_map_iv.setImageResource(R.mipmap.stroke_map_btn);
                    stroke_share_iv.setImageResource(R.mipmap.stroke_share_btn);
                    stroke_other_layout_line.setVisibility(View.GONE);
                } else if (scrollY <= 200 && scrollY > 0) {
                    float scale = (float) scrollY / 360;
                    float alpha = (255 * scale);
                    stroke_other_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    back_iv.setImageResource(R.drawable.backs_selector);
                    stroke_addmy_iv.setImageResource(R.drawable.stroke_add_my_btn_selector);
                    stroke_map_iv.setImageResource(R.drawable.stroke_map_btn_selector);
                    stroke_share_iv.setImageResource(R.drawable.stroke_share_btn_selector);
                    stroke_other_layout_line.setVisibility(View.GONE);
                }
                scrollheight = scrollY;
            }
        }
    }

    private void setTitleBg() {
        stroke_other_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        back_iv.setImageResource(R.drawable.backs_selector);
        stroke_addmy_iv.setImageResource(R.drawable.stroke_add_my_btn_selector);
        stroke_map_iv.setImageResource(R.drawable.stroke_map_btn_selector);
        stroke_share_iv.setImageResource(R.drawable.stroke_share_btn_selector);
        stroke_other_layout_line.setVisibility(View.VISIBLE);
    }


    /**
     * Only called while the header is the first visible child, so this is the header's top offset
     * negated; the product term assumes rows of equal height.
     */
    private int getScrollY() {
        View c = lv_edit.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = lv_edit.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Menu点击事件
     *
     * @param v              clicked view
     * @param itemPosition   itemView position
     * @param buttonPosition Button position
     * @param direction      menu direction
     * @return always 0
     */
    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {

        // Button positions follow initMenu's order, 0 being delete and 1 being remark. Delete
        // subtracts a literal 1 for the header, while remark passes the raw list position, which
        // setActivityResult converts on return.
        lv_edit.closeSlidedItem();//关闭滑动按钮
        switch (buttonPosition) {
            case 0:
                MobUtils.onEvent(this, "1-04-16", "删除POI");
                strokeList.remove(itemPosition - 1);
                dragAdapter.setNotifyDataSetChanged(strokeList);
                break;
            case 1:
                MobUtils.onEvent(this, "1-04-17", "POI添加备注");
                StrokeRemarkActivity.start(this, itemPosition, strokeList.get(itemPosition - headPositionCount));
                break;
            default:
        }
        return 0;
    }

    /**
     * item or menu open statue.
     *
     * @param view       current open view
     * @param parentView current view parent
     * @param position   position
     * @param direction  menu direction
     */
    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {

    }

    /**
     * item or menu close statue.
     *
     * @param view       current open view
     * @param parentView current view parent
     * @param position   position
     * @param direction  menu direction
     */
    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {
    }

    /**
     * delete item callback
     *
     * @param view     current item view
     * @param position item position
     */
    @Override
    public void onItemDelete(View view, int position) {
    }
}

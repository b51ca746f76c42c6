/*
 * Shows a destination channel screen for one city: a header with the city's names, weather and
 * local time, a paged grid of service icons, and lists of lines, travel notes and guides. The city
 * arrives in the start intent. loadData posts it with the username, and paraJson fills every
 * section from the response, starts a separate weather request, and then switches the
 * ContentLayout to its content layer. A failed or rejected request shows the load-failed layer,
 * whose reload callback calls loadData again. Icon taps, the "more" links and the header entries
 * open other screens using the country and city fields, which paraJson and the city picker keep
 * current, while scrolling fades the title bar from transparent to white over a fixed distance.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.AppProperty;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.listener.PoiPositionListener;
import com.gartatra.lanxietrip.model.DestinationChannelInfo;
import com.gartatra.lanxietrip.model.GuideInfo;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.model.TravelNoteInfo;
import com.gartatra.lanxietrip.model.WeatherInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.activity.index.StrokeLineActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.PoiAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.PoiViewPagerAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.CirclePageIndicator;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestineLineAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.TravelNoteAdapter;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.pullableview.PullableListView;
import com.gartatra.lanxietrip.ui.view.scrollview.GradationScrollView;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目的地频道
 *
 */
public class DestinationChannelActivity extends Activity implements PoiPositionListener, View.OnClickListener, GradationScrollView.ScrollViewListener {

    /**
     * Used as the page name for the analytics page start and end calls in onResume and onPause.
     */
    private String TAG = "DestinationChannelActivity";
    /**
     * Request code passed to the city picker; onActivityResult reacts only to results carrying
     * this code.
     */
    public static int DESTINATION_CHANNEL_SELECT_CITY_REQUESTCODE = 135168;

    /**
     * Starts as the intent extra, is replaced by name_cn after each successful load and by the
     * picked city in onActivityResult; every request and every screen opened from here uses the
     * current value.
     */
    private String city = "";
    /**
     * Empty until the first successful response sets it from the country key, so screens opened
     * before that receive an empty country.
     */
    private String country = "";
    /**
     * Captured once in initView and sent with every loadData call, including reloads and city
     * changes.
     */
    private String username = "";
    private ContentLayout clContent;  //内容布局
    private ImageButton backImageButton, share_ib;
    private PullableListView mListView;
    private GradationScrollView gradationScrollView;
    private TextView title_tv;
    private View divder;
    private RelativeLayout title_layout;

    private View headView;
    private TextView country_name_zh_tv, title_zh_tv, title_en_tv, weather_tv;
    private ImageView titleImageBg;
    private TextView country_intro_tv;
    private ImageView country_iv;
    private TextView hotel_tv;
    private ImageView hotel_iv;
    private LinearLayout country_introdect_rl, example_hotel_rl;

    private ViewPager mViewPagerGrid;
    private CirclePageIndicator poiIndicator;

    /**
     * Icons shown in the pager; the click handler indexes into this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<DestinationChannelInfo.IconBean> iconList = new ArrayList<>();
    private List<View> poiViews; //viewpager的view

    private View play_view, line_view, guide_view;
    private TextView play_title_tv;
    private NoSrcollListView play_listview, note_listview, guide_listview;
    private LinearLayout play_more_ll, note_more_ll, guide_more_ll;

    /**
     * Each of these lists is handed to its adapter only once, so paraJson clears and refills them
     * in place to keep the adapters pointing at current data.
     */
    private List<StrokeLineInfo> lineList = new ArrayList<>();
    private List<TravelNoteInfo> travelNoteList = new ArrayList<>();
    private List<GuideInfo> guideInfoList = new ArrayList<>();

    private DestineLineAdapter lineAdapter;
    private TravelNoteAdapter travelNoteAdapter;
    GuideAdapter guideAdapter;

    /**
     * Link for the country overview entry, taken from the icon whose remark is 721; while empty,
     * tapping the entry shows a toast instead of opening a page.
     */
    private String country_url = "";
    /**
     * Share link and image from the last successful response, read when the share popup is built.
     */
    private String share_url = "";
    private String share_image = "";
    /**
     * Scroll distance over which the title bar fades; it stays 0 until the first layout pass sets
     * it, and the scroll listener is attached only at that point, so centerTitleBackground never
     * divides by zero.
     */
    private int height = 0;
    private GoldInvitePopupWindow shareWindow;

    /**
     * city must be read before initView, which writes it into the title and the play section
     * heading; listeners are attached only after the views exist, and the first request goes out
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_channel);
        city = getIntent().getStringExtra("city");
        initView();
        setScorllListeners();
        loadData();
    }

    private void initView() {
        // Read once here; later loadData calls reuse this value rather than asking the account
        // manager again.
        username = UserAccountManager.getInstance().getCurrentUserName();
        clContent = (ContentLayout) findViewById(R.id.cl_content);
        // The reload callback lets the load-failed layer retry the same request with whatever city
        // is current at that moment.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        backImageButton = (ImageButton) findViewById(R.id.back_ib);
        backImageButton.setOnClickListener(this);
        gradationScrollView = (GradationScrollView) findViewById(R.id.gradationScrollView);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        divder = findViewById(R.id.divder);
        title_tv = (TextView) findViewById(R.id.title_tv);
        if (!TextUtil.isEmpty(city)) {
            title_tv.setText(city);
        }
        share_ib = (ImageButton) findViewById(R.id.share_ib);
        share_ib.setOnClickListener(this);

        headView = findViewById(R.id.head_view);
        country_name_zh_tv = (TextView) headView.findViewById(R.id.country_name_zh_tv);
        country_name_zh_tv.setOnClickListener(this);
        title_zh_tv = (TextView) headView.findViewById(R.id.country_name_zh_tv);
        title_en_tv = (TextView) headView.findViewById(R.id.country_name_en_tv);
        weather_tv = (TextView) headView.findViewById(R.id.weather_tv);
        titleImageBg = (ImageView) headView.findViewById(R.id.title_image_bg);
        // Sizes the header image to the full screen width at the stated ratio, e.g. a 1080 pixel
        // wide screen gives 1080 * 500 / 750 = 720 pixels of height.
        RelativeLayout.LayoutParams linearParams =
                (RelativeLayout.LayoutParams) titleImageBg.getLayoutParams();
        linearParams.width = Util.getScreenPiexWidth(this);
        linearParams.height = linearParams.width * 500 / 750; // 宽高比750:500
        titleImageBg.setLayoutParams(linearParams);
        country_intro_tv = (TextView) headView.findViewById(R.id.country_introdect_tv);
        country_iv = (ImageView) headView.findViewById(R.id.country_iv);
        hotel_tv = (TextView) headView.findViewById(R.id.example_hotel_tv);
        hotel_iv = (ImageView) headView.findViewById(R.id.hotel_iv);
        country_introdect_rl = (LinearLayout) headView.findViewById(R.id.country_introdect_rl);
        example_hotel_rl = (LinearLayout) headView.findViewById(R.id.example_hotel_rl);
        example_hotel_rl.setOnClickListener(this);
        country_introdect_rl.setOnClickListener(this);

        mViewPagerGrid = (ViewPager) headView.findViewById(R.id.vp);
        poiIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);

        // play_view holds the line list, line_view the travel notes and guide_view the guides;
        // each init method hides its section when its list is empty.
        play_view = findViewById(R.id.play_view);
        play_title_tv = (TextView) play_view.findViewById(R.id.play_title_tv);
        play_title_tv.setText(city + "人气玩法");
        play_listview = (NoSrcollListView) play_view.findViewById(R.id.destination_chanel_play_listview);
        play_more_ll = (LinearLayout) play_view.findViewById(R.id.play_more_ll);
        play_more_ll.setOnClickListener(this);

        line_view = findViewById(R.id.line_view);
        note_listview = (NoSrcollListView) line_view.findViewById(R.id.destination_chanel_line_listview);
        note_more_ll = (LinearLayout) line_view.findViewById(R.id.line_more_ll);
        note_more_ll.setOnClickListener(this);

        guide_view = findViewById(R.id.guide_view);
        guide_listview = (NoSrcollListView) guide_view.findViewById(R.id.destination_chanel_guide_listview);
        guide_more_ll = (LinearLayout) guide_view.findViewById(R.id.guide_more_ll);
        guide_more_ll.setOnClickListener(this);
    }

    /**
     * 获取目的地频道数据
     */
    public void loadData() {
        // The content layer is set only at the end of paraJson, so any exception thrown partway,
        // such as a missing key, lands in the catch and shows the load-failed layer instead.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // Only resultcode "0" is parsed. Any other code shows layer 2.
                    if ("0".equals(response.getString("resultcode"))) {
                        paraJson(response);
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // The body carries the function id, the username captured in initView and the current
        // city.
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_DESTINATION_CHANNEL);
        httpRequest.addJSONParams("username", username);
        httpRequest.addJSONParams("city", city);
        httpRequest.start();
    }

    /**
     * getString and getJSONArray throw when a key is missing, so one absent field stops the rest
     * of the parse and the caller shows the load-failed layer. The weather request starts first
     * and completes on its own, whatever happens to the rest of the parse.
     */
    private void paraJson(JSONObject result) throws Exception {
        share_url = result.getString("share_url");
        share_image = result.getString("image");
        String city_time = result.getString("city_time");
        String weather_code = result.getString("weather_code");
        loadWeatherData(weather_code, city_time);
        // Clearing before refilling keeps a retry or a city change from appending duplicates to
        // the previous results.
        iconList.clear();
        lineList.clear();
        travelNoteList.clear();
        guideInfoList.clear();

        String name_cn = result.getString("name_cn");
        String name_en = result.getString("name_en");
        String image = result.getString("image");
        title_zh_tv.setText(name_cn);
        title_en_tv.setText(name_en);
        // From here on city holds the server's Chinese name, which later requests, shares and
        // opened screens use.
        city = name_cn;
        country = result.getString("country");
        ImageLoaderManager.getInstance().displayImage(image, titleImageBg);
        JSONArray icon_array = result.getJSONArray("icon");
        Gson gson = new Gson();
        List<DestinationChannelInfo.IconBean> iconTempList = new ArrayList<>();
        for (int i = 0; i < icon_array.length(); i++) {
            DestinationChannelInfo.IconBean iconinfo =
                    gson.fromJson(icon_array.getJSONObject(i).toString(), DestinationChannelInfo.IconBean.class);
            iconTempList.add(iconinfo);
        }
        // The last two parsed icons are kept out of the pager, e.g. 10 icons put only the first 8
        // on the pages; the loop below still scans every icon, those two included, for the remarks
        // that fill the header entries.
        int tempSize = iconTempList.size();
        iconList.addAll(iconTempList.subList(0, tempSize - 2));
        for (DestinationChannelInfo.IconBean iconBean : iconTempList) {
            // Remark 721 fills the country overview entry and stores its link; remark 602 fills
            // the hotel entry, whose tap handler in onClick uses no URL from the icon.
            if ("721".equals(iconBean.getRemark())) {
                country_intro_tv.setText(iconBean.getTitle());
                ImageLoaderManager.getInstance().displayImage(iconBean.getIcon(), country_iv);
                country_url = iconBean.getUrl();
            } else if ("602".equals(iconBean.getRemark())) {
                hotel_tv.setText(iconBean.getTitle());
                ImageLoaderManager.getInstance().displayImage(iconBean.getIcon(), hotel_iv);
            }
        }
        // Pages are rebuilt from iconList only after it has been refilled above.
        initPOIIconGirdView();

        JSONArray line_array = result.getJSONArray("line");

        for (int i = 0; i < line_array.length(); i++) {
            StrokeLineInfo lineInfo =
                    gson.fromJson(line_array.getJSONObject(i).toString(), StrokeLineInfo.class);
            lineList.add(lineInfo);

        }
        initLineListView();
        JSONArray trip_note_array = result.getJSONArray("trip_note");
        for (int i = 0; i < trip_note_array.length(); i++) {
            TravelNoteInfo info =
                    gson.fromJson(trip_note_array.getJSONObject(i).toString(), TravelNoteInfo.class);
            travelNoteList.add(info);
        }
        initNoteListView();
        JSONArray guide_array = result.getJSONArray("guide");
        for (int i = 0; i < guide_array.length(); i++) {
            GuideInfo guideinfo =
                    gson.fromJson(guide_array.getJSONObject(i).toString(), GuideInfo.class);
            // The guide image is taken from the introduce_img1 field of the same JSON object,
            // overwriting whatever Gson mapped into it.
            guideinfo.setImage(guide_array.getJSONObject(i).getString("introduce_img1"));
            guideInfoList.add(guideinfo);
        }
        initGuideListView();
        // Reached only when every section parsed without an exception.
        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
    }

    /**
     * Shows the play section only when lines exist. The adapter is built once around lineList;
     * later calls reuse it and set it again so the list view picks up the refilled data.
     */
    private void initLineListView() {
        if (lineList.size() <= 0) {
            play_view.setVisibility(View.GONE);
        } else {
            play_view.setVisibility(View.VISIBLE);
        }
        if (lineAdapter == null) {
            lineAdapter = new DestineLineAdapter(this, lineList);
        }
        play_listview.setAdapter(lineAdapter);

    }

    /**
     * Same pattern for travel notes: line_view is hidden when the list is empty, and the adapter
     * is created once and set again on each load.
     */
    private void initNoteListView() {
        if (travelNoteList.size() <= 0) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.VISIBLE);
        }
        if (travelNoteAdapter == null) {
            travelNoteAdapter = new TravelNoteAdapter(this, travelNoteList);
        }
        note_listview.setAdapter(travelNoteAdapter);
    }

    /**
     * Same pattern for guides: guide_view is hidden when the list is empty, and the adapter is
     * created once and set again on each load.
     */
    private void initGuideListView() {
        if (guideInfoList.size() <= 0) {
            guide_view.setVisibility(View.GONE);
        } else {
            guide_view.setVisibility(View.VISIBLE);
        }
        if (guideAdapter == null) {
            guideAdapter = new GuideAdapter(this, guideInfoList);
        }
        guide_listview.setAdapter(guideAdapter);

    }

    /**
     * POI频道，按页显示图标
     */
    private void initPOIIconGirdView() {
        // Splits iconList into pages of twice the column count from resources, rounding up: with a
        // column value of 4, pageSize is 8 and 10 icons give ceil(10 / 8) = 2 pages; an empty
        // iconList gives 0 pages.
        LayoutInflater inflater = LayoutInflater.from(this);
        int pageSize = getResources().getInteger(R.integer.HomePageHeaderColumn);
        pageSize *= 2;
        int pageCount = (int) Math.ceil(iconList.size() * 1.0 / pageSize);
        GridView poiGridView;
        // A new page list and a fresh pager adapter are built on every call, so no page from an
        // earlier load survives a reload.
        poiViews = new ArrayList<>();

        for (int index = 0; index < pageCount; index++) {
            poiGridView = (GridView) inflater.inflate(R.layout.item_poi_viewpager, mViewPagerGrid, false);
            // Each page receives the whole icon list with its own page index and this activity as
            // listener, so taps come back through getSelectPoiPosition.
            poiGridView.setAdapter(new PoiAdapter(this, iconList, index, this));
            poiViews.add(poiGridView);
        }

        mViewPagerGrid.setAdapter(new PoiViewPagerAdapter(poiViews, poiIndicator));
        poiIndicator.setPadding(Util.dipToPixel(10));
        poiIndicator.setViewPager(mViewPagerGrid);
    }


    /**
     * The page index is ignored; selectPosition is used as it arrives, as an index into iconList.
     */
    @Override
    public void getSelectPoiPosition(int selectPosition, int index) {
        clickPoiStart(selectPosition);
    }

    /**
     * Checks the network first, then dispatches on the tapped icon's remark; a remark not listed
     * here does nothing.
     */
    public void clickPoiStart(int selectPosition) {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络未连接");
            return;
        }
        DestinationChannelInfo.IconBean selectPoi = iconList.get(selectPosition);
        String remark = selectPoi.getRemark();
        if ("703".equals(remark)) {
            //实时接送机列表
            TransferMachineActivity.start(this, "", country, city);
        } else if ("701".equals(remark)) {
            //包车列表
            CharteredActivity.start(this, "", country, city);
        } else if ("702".equals(remark)) {
            //一日游路线列表
            StrokeLineActivity.start(this, country, city);
        } else if ("704".equals(remark)) {
            //向导列表
            GuideListActivity.start(this, city, country, "2");
        } else if ("712".equals(remark)) {
            //旅游攻略
            TripNodeActivity.start(this, city, country);
        } else if ("720".equals(remark)) {
            //旅游必备
            GuideBookActivity.start(this, country, city);
        } else if ("601".equals(remark)) {
            //玩乐
            PlayActivity.start(this, country, city);
        } else if ("706".equals(remark)) {
            //定制
            TripCustomCollectActivity.start(this, "", country + "," + city);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause under the same TAG.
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
        // Each case acts on the current fields; the three "more" links record an analytics event
        // and then open the same lists that the 704, 712 and 702 icons open.
        switch (v.getId()) {
            case R.id.back_ib: {
                finish();
            }
            break;
            case R.id.share_ib: {
                MobUtils.onEvent(this, "2-09-01", "目的地频道页-分享");
                show();
            }
            break;
            case R.id.country_name_zh_tv:
                // The picked city comes back in onActivityResult under this request code.
                GlobalCityActivity.start(this, DESTINATION_CHANNEL_SELECT_CITY_REQUESTCODE, "", "城市选择");
                break;
            case R.id.country_introdect_rl: {
                // country_url stays empty when no icon with remark 721 has arrived, and this toast
                // covers that case.
                if (TextUtil.isEmpty(country_url)) {
                    ToastUtil.show("链接不见了~");
                    return;
                }
                StarTravelWebViewActivity.start(this, country_url + "&platform=app", "国家概述", false);
            }
            break;
            case R.id.example_hotel_rl: {
                CommonPoiActivity.start(this, CommonPoiActivity.class,
                        "4", city, TravelConstants.POI_HOTEL, "1");
            }
            break;
            case R.id.guide_more_ll: {
                MobUtils.onEvent(this, "2-09-04", "目的地频道页-查看更多向导");
                GuideListActivity.start(this, city, country, "2");
            }
            break;
            case R.id.line_more_ll: {
                MobUtils.onEvent(this, "2-09-03", "目的地频道页-查看更多攻略");
                TripNodeActivity.start(this, city, country);
            }
            break;
            case R.id.play_more_ll: {
                MobUtils.onEvent(this, "2-09-02", "目的地频道页-查看更多玩法");
                StrokeLineActivity.start(this, country, city);
            }
            break;
            default:
                break;

        }
    }

    /**
     * Requires a network (type -1 leads to the not-connected toast) and a logged-in user; without
     * a login it opens the login screen instead of sharing.
     */
    public void show() {
        int type = NetUtil.getNetType(this);
        if (type == -1) {
            ToastUtil.show("网络未连接");
            return;
        }
        if (!UserAccountManager.getInstance().isLogin()) {
            LoginActivity.start(this, -1);
            return;
        }
        try {
            // A new popup is built on each tap, filled with the share link and image from the last
            // response and a country plus city title, then anchored to guide_more_ll.
            shareWindow = new GoldInvitePopupWindow(this);
            shareWindow.initShow();
            shareWindow.setLogo_url(share_image);
            shareWindow.setText(country + " " + city);
            shareWindow.setTitle(country + " " + city);
            shareWindow.setInvite_url(share_url);
            shareWindow.setFocusable(true);
            shareWindow.show(guide_more_ll, "find");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the city picker's code, and only when a non-empty city different from the
        // current one comes back; resultCode is not read, and a null data intent ends the
        // handling.
        if (requestCode == DESTINATION_CHANNEL_SELECT_CITY_REQUESTCODE) {
            if (data == null) {
                return;
            }
            data.getStringExtra("country");
            String selectCity = data.getStringExtra("city");
            if (!TextUtil.isEmpty(selectCity) && !selectCity.equals(city)) {
                // The title and the section heading change at once, before the reload replaces
                // city with the server's name_cn.
                city = selectCity;
                title_tv.setText("" + city);
                play_title_tv.setText(city + "人气玩法");
                loadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * paraJson passes the weather_code value here, and it goes out as the city query parameter. On
     * status ok, weather_tv gets two lines, weather then local date and time; any other status
     * clears it, and a failed request leaves the text unchanged.
     */
    public void loadWeatherData(String cityName, final String city_time) {
        String weatherUrl = AppProperty.getProperty("WEATHER_URL", "https://api.heweather.com/v5/now") + "?city=" + cityName +
                "&key=YOUR_HEWEATHER_KEY";
        HttpRequest httpRequest = new HttpRequest(weatherUrl, 1, new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    WeatherInfo weatherInfo = gson.fromJson(response.toString(), WeatherInfo.class);
                    List<WeatherInfo.HeWeather5Bean> heWeather5List = weatherInfo.getHeWeather5();
                    // Only the first entry is read; an empty list throws, and the catch leaves
                    // weather_tv as it was.
                    WeatherInfo.HeWeather5Bean heWeather5Bean = heWeather5List.get(0);
                    String status = heWeather5Bean.getStatus();
                    if ("ok".equals(status)) {

                        String month = "";
                        String day = "";
                        String time = "";
                        String am_pm = "";
                        // city_time is split at the space into a date and a time, and the date at
                        // dashes, with parts 1 and 2 becoming month and day. With an empty
                        // city_time all four strings stay empty, so the second line shows only the
                        // 月 and 日 labels and the AM/PM word.
                        if (!TextUtil.isEmpty(city_time)) {
                            String[] date = city_time.split(" ");
                            month = (date[0].split("-"))[1];
                            day = (date[0].split("-"))[2];
                            time = date[1];
                        }
                        // AM/PM comes from the hour in city_time when present, and from the
                        // device clock otherwise.
                        long currentTime = System.currentTimeMillis();
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(currentTime);
                        int apm = mCalendar.get(Calendar.AM_PM);
                        if (!TextUtil.isEmpty(time)) {
                            // The hour before the colon picks the half of the day, e.g. a time of
                            // 15:30 gives hour 15, so apm is 1 and 下午 is shown.
                            apm = Integer.parseInt(time.split(":")[0].trim()) < 12 ? 0 : 1;
                        }
                        if (apm == 0) {
                            am_pm = "上午";
                        } else if (apm == 1) {
                            am_pm = "下午";
                        }

                        // The weather part ends with a newline, so the date appears on a second
                        // line.
                        String weather = heWeather5Bean.getNow().getTmp() + " ℃   " + heWeather5Bean.getNow().getCond().getTxt() + "\n";
                        String dateStr = month + "月" + day + "日" + "  " + time + "  " + am_pm;
                        SpannableString serviceSpnnable = new SpannableString(weather + dateStr);
                        // The first span covers the weather line, newline included, at 15dp and
                        // the second the date line at 13dp; both use weather.length() as the
                        // boundary.
                        serviceSpnnable.setSpan(new AbsoluteSizeSpan(Util.dipToPixel(15)), 0, weather.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        serviceSpnnable.setSpan(new AbsoluteSizeSpan(Util.dipToPixel(13)), weather.length(), serviceSpnnable.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        weather_tv.setText(serviceSpnnable);
                    } else {
                        weather_tv.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        httpRequest.start();
    }

    /**
     * The layout listener runs once: it removes itself, sets the fade distance to 380, and only
     * then registers the scroll listener. The item listeners index the same lists that paraJson
     * refills.
     */
    private void setScorllListeners() {
        ViewTreeObserver vto = titleImageBg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = 380;
                gradationScrollView.setScrollViewListener(DestinationChannelActivity.this);
            }
        });
        play_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lineList directly, the same list the DestineLineAdapter was
                // built on.
                LineDetailActivity.start(DestinationChannelActivity.this, lineList.get(position).getLink_key());
            }
        });
        note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TravelNoteInfo travelNoteInfo = travelNoteList.get(position);
                TripNoteDetailHtmlActivity.start(DestinationChannelActivity.this, travelNoteInfo.getLink_key());

            }
        });
        backImageButton.setOnClickListener(this);
        share_ib.setOnClickListener(this);
    }

    /**
     * Picks one of three title styles from the vertical offset: transparent with gray icons at the
     * top, a white background fading in up to height, and solid white with the title and divider
     * shown beyond it.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {   //设置标题的背景颜色
            topTitleBackground();
        } else if (y > 0 && y <= height) { //滑动距离不超过height时，背景颜色透明度渐变
            centerTitleBackground(y);
        } else {
            bottomTitleBackground();
        }
    }

    /**
     * 滚动到顶部
     */
    private void topTitleBackground() {
        backImageButton.setImageResource(R.mipmap.destination_channel_back_gray);
        share_ib.setImageResource(R.mipmap.destination_channel_share_gray);
        divder.setVisibility(View.GONE);
        title_tv.setVisibility(View.GONE);
        // Alpha 0 leaves the bar fully transparent over the header image.
        title_layout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
    }

    /**
     * 滚动到中间
     *
     * @param y
     */
    private void centerTitleBackground(int y) {
        backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
        share_ib.setImageResource(R.mipmap.destination_channel_share_white);
        divder.setVisibility(View.GONE);
        title_tv.setVisibility(View.GONE);
        // Opacity grows linearly with the offset: with height 380, y = 190 gives a scale of 0.5
        // and an alpha of 127 after the int cast, and y = 380 gives 255.
        float scale = (float) y / height;
        float alpha = (255 * scale);
        title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
    }

    /**
     * 滚动到底部
     */
    private void bottomTitleBackground() {
        backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
        share_ib.setImageResource(R.mipmap.destination_channel_share_white);
        divder.setVisibility(View.VISIBLE);
        title_tv.setVisibility(View.VISIBLE);
        title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
    }

    /**
     * Launcher that stores the city under the extra key onCreate reads, so the screen loads that
     * city's channel on creation.
     */
    public static void start(Context context, String city) {
        Intent intent = new Intent(context, DestinationChannelActivity.class);
        intent.putExtra("city", city);
        context.startActivity(intent);
    }
}

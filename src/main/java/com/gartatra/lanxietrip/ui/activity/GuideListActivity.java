/*
 * Shows a paged, pull-to-refresh list of guide services fetched by POST requests and filtered by
 * area, tag and sort order chosen in a drop-down popup. A refresh goes through onRefresh and
 * loadData for page 1; scrolling to the bottom goes through loadMoreData for the next page; both
 * paraJson overloads add rows and mark the end when a page holds fewer than 10. The popup's area,
 * tag and sort options come from the cache or from the server and fill three cascading area
 * columns (region, country, city) plus two option lists. Popup taps edit only the *_temp fields;
 * onClickFiterView copies the committed values into them when the popup opens, and onClickSureBtn
 * copies them back and reloads. toPage, isEnd and the committed filter fields are shared by both
 * request builders and the paging logic.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GuideChauCountryCityInfo;
import com.gartatra.lanxietrip.model.GuideChauCountryInfo;
import com.gartatra.lanxietrip.model.GuideChauInfo;
import com.gartatra.lanxietrip.model.GuideServiceInfo;
import com.gartatra.lanxietrip.model.LineSortInfo;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GuideChauAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideCityAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideCountryAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideServiceAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideSortAdapter;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.fragment.GuideServiceFragment;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves both the activity's views and the popup's views, choosing the action
 * by view id.
 */
public class GuideListActivity extends Activity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    /**
     * Request code for the detail screen, checked again in onActivityResult so that only its
     * result updates a row's collected state.
     */
    public static final int GUIDESERVICE_COLLECT_EQUEST_CODE = 4664;

    private String TAG = "GuideListActivity";
    /**
     * Rows shown in the main list; it is passed to GuideServiceAdapter, and every change here is
     * followed by notifyDataSetChanged.
     */
    private List<GuideServiceInfo> guideServiceList = new ArrayList<GuideServiceInfo>();
    private ListView guide_service_listview;
    private GuideServiceAdapter guiderServiceAdapter;
    private ImageView back;
    private TextView title_tv;
    private FindListFooterView footView;
    private ContentLayout cl_content;
    /**
     * Page number sent with each list request; onRefresh resets it to 1, loadMoreData raises it
     * before sending and lowers it again on any failure.
     */
    private int toPage = 1;
    private CanRefreshLayout refresh;

    private TextView guide_select_tv;
    PopupWindow areaWindow;
    TextView guide_world_tv;
    TextView guide_tags_tv;
    TextView guide_sort_tv;
    ListView popup_tags_listview;
    ListView popup_sort_listview;
    View popup_area_view;
    GuideCountryAdapter countryAdapter;
    GuideCityAdapter guideCityAdapter;
    GuideChauAdapter chauAdapter;
    RelativeLayout guide_tags_rl, guide_world_rl, guide_sort_rl;

    GuideSortAdapter tagsAdapter;
    GuideSortAdapter sortAdapter;
    private List<LineSortInfo> sortInfoList = new ArrayList<>();
    private List<LineSortInfo> tagsInfoList = new ArrayList<>();

    private List<GuideChauInfo> chauInfoList = new ArrayList<>();
    private List<GuideChauCountryInfo> countryInfoList = new ArrayList<>();
    private List<GuideChauCountryCityInfo> cityInfoList = new ArrayList<>();

    /**
     * Committed filter values, read by loadData and loadMoreData; "全部" in the area fields and "不限"
     * in tags are sent as empty strings.
     */
    private String selectChau = "";
    private String selectCountry = "";
    private String selectCity = "";
    private String region = "";
    private String tags = "";
    /**
     * Starts as "1" so that the first request carries a sort id before any sort option is tapped.
     */
    private String sortid = "1";
    /**
     * Working copies edited while the popup is open; they reach the request fields only through
     * onClickSureBtn, so cancelling leaves the committed filters unchanged.
     */
    private String selectChau_temp = "";
    private String selectCountry_temp = "";
    private String selectCity_temp = "";
    private String region_temp = "";
    private String tags_temp = "";
    private String sortid_temp = "1";
    /**
     * Only the value "1" changes anything (the title text in initView).
     */
    private String enterType = "";

    /**
     * True once a page arrives with fewer than 10 rows; it blocks scroll-triggered paging until
     * onRefresh clears it.
     */
    private boolean isEnd = false;
    /**
     * Indexes into chauInfoList and countryInfoList; initPosition sets them from the incoming
     * country, and the popup reopens on them.
     */
    int select_chau_position = 0;
    int select_chau_position_temp = 0;
    int select_country_position = 0;
    int select_country_position_temp = 0;
    /**
     * Set by initCountry when the working country is found in the selected region, so that the
     * city column can use the remembered country index.
     */
    boolean is_country = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_list);
        Intent intent = getIntent();
        // loadData and initPosition call equals on selectCountry and selectCity, so these extras
        // must be non-null strings; start always puts all three.
        selectCountry = intent.getStringExtra("selectCountry");
        selectCity = intent.getStringExtra("selectCity");
        enterType = intent.getStringExtra("enterType");
        initView();
        setListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // With enterType "1" the title is set in code; otherwise the layout's title stays.
        if ("1".equals(enterType)) {
            title_tv.setText("私导服务");
        }

        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // The reload callback passes false, so the loading layer covers the content
                // instead of relying on the pull-down indicator.
                loadData(false);
            }
        });
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Starts the first load; onClickSureBtn uses the same call to reload after filters change,
        // and onRefresh then resets paging.
        refresh.autoRefresh();
        guide_service_listview = (ListView) findViewById(R.id.can_content_view);
        guiderServiceAdapter = new GuideServiceAdapter(this, guideServiceList);
        guide_service_listview.setAdapter(guiderServiceAdapter);
        if (footView == null) {
            footView = new FindListFooterView(this);
            // The footer is 60dp tall, converted with Util.dipToPixel; it shows loading, error and
            // no-more-data states for paging.
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(60.0F)));
            guide_service_listview.addFooterView(footView);
        }
        guide_select_tv = (TextView) findViewById(R.id.guide_select_tv);
        guide_select_tv.setOnClickListener(this);
        // The popup and its adapters are built 200 ms later, and the area and condition parsing
        // below must run after showAreaPopupWindow because it fills adapters created there.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAreaPopupWindow();
                // With no cached area data the server response is parsed when it arrives; with
                // cached data the cache is parsed now and initArea(false) only refreshes the cache
                // for next time.
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_AREA))) {
                    initArea(true);
                } else {
                    try {
                        paraJsonAreaCode(new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_AREA)));
                        // If the cached JSON fails to parse, the exception skips this call, so no
                        // fresh request is sent.
                        initArea(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same cache-or-fetch pattern as above, for the tag and sort option lists.
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION))) {
                    initCondition(true);
                } else {
                    try {
                        paraJsonCondition(new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION)));
                        initCondition(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200l);
    }

    private void setListener() {
        guide_service_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the data size belong to the footer row, so taps on it open
                // nothing.
                if (position < guideServiceList.size()) {
                    Intent intent = new Intent(GuideListActivity.this, GuideDetailActivity.class);
                    intent.putExtra("guide_account", guideServiceList.get(position).getAccount());
                    intent.putExtra("position", position);
                    startActivityForResult(intent, GUIDESERVICE_COLLECT_EQUEST_CODE);
                }
            }
        });
        guide_service_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动视图空闲时执行
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Offline (network type -1): every idle scroll shows the toast and no page
                        // is requested.
                        if (NetUtil.getNetType(GuideListActivity.this) == -1) {
                            ToastUtil.show("请检查网络连接");
                            return;
                        }
                        // 判断视图的最后item是否等于模型中总共的item的数量
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isEnd) {
                            // Runs only when the last visible position equals getCount() - 1,
                            // where the count includes the footer, and isEnd is false. Both paging
                            // calls in this class pass isRefresh false and isMore true.
                            loadMoreData(false, true); // 加载更多

                        }
                        break;
                }
            }

            /**
             * 滚动时一直回调，直到停止滚动
             * view:当前视图
             * firstVisibleItem:当前视图中第一个item的索引
             * visibleItemCount：视图中可见的item数量
             * totalItemCount：item的总数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        footView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.getNetType(GuideListActivity.this) == -1) {
                    ToastUtil.show("请检查网络连接!");
                    return;
                }
                // The error footer retries with the same arguments; loadMoreData lowered toPage on
                // failure, so the retry asks for the page that failed.
                loadMoreData(false, true);
            }
        });
    }

    private void showAreaPopupWindow() {
        // Built once per activity; the area, tag and sort lists and their adapters created here
        // are refilled later by the parse methods.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_guide_service_select, null);

        areaWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        areaWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        areaWindow.setBackgroundDrawable(dw);
        areaWindow.setAnimationStyle(R.style.PopupWindowAnimTop);
        areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied by onClickFiterView, whether the popup closes through
                // cancel, confirm or an outside tap.
                backgroundAlpha(1.0f);
            }
        });

        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);

        guide_world_rl = (RelativeLayout) view.findViewById(R.id.guide_world_rl);
        guide_world_rl.setOnClickListener(this);
        guide_tags_rl = (RelativeLayout) view.findViewById(R.id.guide_tags_rl);
        guide_tags_rl.setOnClickListener(this);
        guide_sort_rl = (RelativeLayout) view.findViewById(R.id.guide_sort_rl);
        guide_sort_rl.setOnClickListener(this);

        guide_world_tv = (TextView) view.findViewById(R.id.guide_world_tv);
        guide_tags_tv = (TextView) view.findViewById(R.id.guide_tags_tv);
        guide_sort_tv = (TextView) view.findViewById(R.id.guide_sort_tv);

        popup_area_view = view.findViewById(R.id.popup_guide_service_area_list);

        popup_tags_listview = (ListView) view.findViewById(R.id.popup_guide_service_tags_list);
        tagsAdapter = new GuideSortAdapter(GuideListActivity.this, tagsInfoList, null);
        popup_tags_listview.setAdapter(tagsAdapter);
        popup_tags_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Clears every flag first so that exactly one tag row is marked; the chosen
                    // value goes only into tags_temp until confirm.
                    for (int i = 0; i < tagsInfoList.size(); i++) {
                        tagsInfoList.get(i).setSelect(false);
                    }
                    tagsInfoList.get(position).setSelect(true);
                    // Any exception, such as an index outside the list, is swallowed, leaving the
                    // previous choice in place.
                    tags_temp = tagsInfoList.get(position).getValue();
                    tagsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        popup_sort_listview = (ListView) view.findViewById(R.id.popup_guide_service_sort_list);
        sortAdapter = new GuideSortAdapter(GuideListActivity.this, sortInfoList, null);
        popup_sort_listview.setAdapter(sortAdapter);
        popup_sort_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Same single-choice pattern as the tag list, writing sortid_temp.
                    for (int i = 0; i < sortInfoList.size(); i++) {
                        sortInfoList.get(i).setSelect(false);
                    }
                    sortInfoList.get(position).setSelect(true);
                    sortid_temp = sortInfoList.get(position).getValue();
                    sortAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        ListView listView_chau = (ListView) view.findViewById(R.id.popup_guide_list_chau);
        chauAdapter = new GuideChauAdapter(GuideListActivity.this, chauInfoList, null);
        listView_chau.setAdapter(chauAdapter);
        listView_chau.setDividerHeight(0);
        listView_chau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    select_chau_position_temp = position;
                    // Picking a different region clears the working country and city; tapping the
                    // current region again keeps them.
                    if (!selectChau_temp.equals(chauInfoList.get(position).getName())) {
                        selectChau_temp = chauInfoList.get(position).getName();
                        selectCountry_temp = "";
                        selectCity_temp = "";
                    }
                    // Rebuilds the country column for the tapped region, which in turn rebuilds
                    // the city column.
                    initCountry(position);
                    chauAdapter.setSelectItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView listView_country = (ListView) view.findViewById(R.id.popup_guide_list_country);
        countryAdapter = new GuideCountryAdapter(GuideListActivity.this, countryInfoList, null);
        listView_country.setAdapter(countryAdapter);
        listView_country.setDividerHeight(0);
        listView_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    select_country_position_temp = position;
                    // Picking a different country clears only the working city; the region stays.
                    if (!selectCountry_temp.equals(countryInfoList.get(position).getName())) {
                        selectCountry_temp = countryInfoList.get(position).getName();
                        selectCity_temp = "";
                    }
                    initCity(position);
                    countryAdapter.setSelectItem(select_country_position_temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView listView_city = (ListView) view.findViewById(R.id.popup_guide_list_city);
        guideCityAdapter = new GuideCityAdapter(GuideListActivity.this, cityInfoList, null);
        listView_city.setAdapter(guideCityAdapter);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // When no country has been picked, initCountry fell back to showing the first
                    // country's cities, so that country is recorded here to match the tapped city.
                    if (TextUtil.isEmpty(selectCountry_temp)) {
                        countryAdapter.setSelectItem(0);
                        selectCountry_temp = countryInfoList.get(0).getName();
                    }
                    selectCity_temp = cityInfoList.get(position).getName();
                    // initSelectedCity may undo the name set above: tapping an already selected
                    // city clears it, and "全部" is stored as empty.
                    initSelectedCity(position);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's request code together with result code 4661 is handled; data
        // must then be non-null, and item_position indexes guideServiceList.
        if (requestCode == GUIDESERVICE_COLLECT_EQUEST_CODE && resultCode == 4661) {
            int position = data.getIntExtra("item_position", -1);
            String iscollected = data.getStringExtra("iscollected");
            // A missing position (-1) leaves the list unchanged.
            if (position != -1) {
                GuideServiceInfo guideServiceInfo = guideServiceList.get(position);
                guideServiceInfo.setIscollected(iscollected);
                guideServiceList.set(position, guideServiceInfo);
                guiderServiceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure_tv:
                onClickSureBtn();
                break;
            case R.id.guide_select_tv:
                onClickFiterView();
                break;
            case R.id.cancel_tv:
                areaWindow.dismiss();
                break;
            case R.id.guide_world_rl:
                onClickAreaBtn();
                break;
            case R.id.guide_tags_rl:
                onClickTagBtn();
                break;
            case R.id.guide_sort_rl:
                onClickSortBtn();
                break;
        }
    }

    private void onClickFiterView() {
        // areaWindow stays null until the delayed task in initView has run, so early taps on the
        // filter button do nothing.
        if (areaWindow != null) {
            // Copies committed values into the working fields so that edits left from a cancelled
            // session are discarded.
            select_chau_position_temp = select_chau_position;
            selectChau_temp = selectChau;
            selectCountry_temp = selectCountry;
            selectCity_temp = selectCity;
            tags_temp = tags;
            sortid_temp = sortid;
            select_country_position_temp = select_country_position;
            try {
                // Redraws the columns from the committed positions; initCountry also rebuilds the
                // city column.
                chauAdapter.setSelectItem(select_chau_position);
                initCountry(select_chau_position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            areaWindow.showAtLocation(guide_select_tv, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the activity window behind the popup; the dismiss listener restores it.
            backgroundAlpha(0.3f);
        }
    }

    private void onClickSureBtn() {
        // Commits every working value at once, then reloads through the refresh layout so paging
        // restarts at page 1.
        select_chau_position = select_chau_position_temp;
        select_country_position = select_country_position_temp;
        selectChau = selectChau_temp;
        selectCountry = selectCountry_temp;
        selectCity = selectCity_temp;
        tags = tags_temp;
        sortid = sortid_temp;
        areaWindow.dismiss();
        refresh.autoRefresh();
    }

    /**
     * The three tab methods each show one panel, hide the other two, and mark only the matching
     * header with changeUp.
     */
    private void onClickAreaBtn() {
        popup_area_view.setVisibility(View.VISIBLE);
        popup_tags_listview.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_world_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_tags_tv);
    }

    private void onClickTagBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_listview.setVisibility(View.VISIBLE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_tags_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_world_tv);
    }

    private void onClickSortBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_listview.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.VISIBLE);
        changeUp(guide_sort_tv);
        changeDown(guide_world_tv);
        changeDown(guide_tags_tv);
    }

    private void loadData(final boolean isRefresh) {
        // The pull-down indicator already shows progress on refresh, so only a non-refresh load
        // (the reload callback) shows the loading layer.
        if (!isRefresh){
            cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        }else{
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                refresh.refreshComplete();
                try {
                    // A non-"0" resultcode ends the refresh and leaves the current layer and rows
                    // as they are.
                    if ("0".equals(response.getString("resultcode"))) {
                        paraJson(response, isRefresh);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure gives a toast during a refresh, or the failed layer (which
                    // offers reload) otherwise.
                    if (isRefresh) {
                        ToastUtil.show("加载失败");
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                refresh.refreshComplete();
                if (isRefresh) {
                    ToastUtil.show("加载失败");
                } else {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_GUIDE_SERVICE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // Maps the "全部" and "不限" choices to empty strings; an unset field is already empty.
        httpRequest.addJSONParams("region", selectChau.equals("全部") ? "" : selectChau);
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("tags", tags.equals("不限") ? "" : tags);
        httpRequest.addJSONParams("sortid", sortid);
        // onRefresh sets toPage to 1 before calling this method, so this always sends the first
        // page in the refresh flow.
        httpRequest.addJSONParams("page", "" + toPage);
        httpRequest.start();
    }

    private void loadMoreData(final boolean isRefresh, final boolean isMore) {
        // The footer shows loading until the callback sets it to success, error or no more data.
        footView.refreshView(LoadingPager.PagerState.LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        footView.refreshView(LoadingPager.PagerState.SUCCESS);
                        paraJson(result, isRefresh, isMore);
                    } else {
                        // Any non-"0" result, exception or failure undoes the earlier increment:
                        // after page 1, toPage becomes 2 for the request and back to 1 on failure,
                        // so the next try asks for 2 again.
                        toPage--;
                        footView.refreshView(LoadingPager.PagerState.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("刷新失败");
                    toPage--;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("刷新失败");
                toPage--;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_GUIDE_SERVICE);
        // The increment runs before start, so the page parameter below already carries the new
        // number.
        if (isMore) {
            toPage++;
        }
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("region", selectChau.equals("全部") ? "" : selectChau);
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("tags", tags.equals("不限") ? "" : tags);
        httpRequest.addJSONParams("sortid", sortid);
        httpRequest.addJSONParams("page", "" + toPage);
        httpRequest.start();
    }

    private void paraJson(JSONObject result, boolean isRefresh) throws Exception {
        // On refresh the old rows are dropped before the new page is added; otherwise rows are
        // appended.
        if (isRefresh) {
            guideServiceList.clear();
        }
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            GuideServiceInfo info = gson.fromJson(array.getJSONObject(i).toString(), GuideServiceInfo.class);
            guideServiceList.add(info);
        }
        if (array.length() > 0) {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            // Pages are taken to hold 10 rows; for example, 7 rows set isEnd and show no more data
            // in the footer, while exactly 10 leave paging open.
            if (array.length() < 10) {//<10时无网络无数据空白页要消失
                isEnd = true;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
        } else {//无数据显示空白页
            // An empty page shows the empty layer and leaves isEnd unchanged.
            showLayerLoadEmptyView();
        }

        guiderServiceAdapter.notifyDataSetChanged();
        if (isRefresh) {
            // After a refresh the list jumps back to the first row, so the old scroll position is
            // not kept over new data.
            guide_service_listview.setSelection(0);// 用于当刷新时强制跳转到目录0位置
        }
    }

    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        // loadMoreData always passes false here, so in practice this overload only appends.
        if (isRefresh) {
            guideServiceList.clear();
            refresh.refreshComplete();
        }
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            GuideServiceInfo info = gson.fromJson(array.getJSONObject(i).toString(), GuideServiceInfo.class);
            guideServiceList.add(info);
        }
        //上拉刷新，加载更多，小于10的时候更新 提示没有更多商品
        if (isMore) {
            // A short or empty next page marks the end; unlike the other overload, an empty page
            // changes no layer.
            if (array.length() < 10) {
                isEnd = true;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
        }
        guiderServiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Resets paging before a first-page load so that scroll paging can run again after the end
        // was reached.
        toPage = 1;
        isEnd = false;
        loadData(true);
    }

    private void initArea(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        // isPara is false when the cache was already parsed; the response then
                        // only replaces the cached copy.
                        if (isPara) {
                            paraJsonAreaCode(result);
                        }
                        // The whole response is cached, so the next screen open parses it through
                        // paraJsonAreaCode without waiting.
                        CacheDataManager.getInstance().saveData(GuideServiceFragment.CACHE_AREA, result.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_LINE_LIST_CHOOSE_CITY);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    private void paraJsonAreaCode(JSONObject result) throws Exception {
        try {
            // The list is appended to and not cleared; initView's branches call this at most once
            // per activity, which keeps entries from doubling.
            JSONArray cacheArr = result.getJSONArray("data");
            int length = cacheArr.length();

            // Builds a synthetic first region named "全部" holding one country "全部" with one city
            // "全部", so "all" can be picked at every level.
            GuideChauInfo infoQuanBu = new GuideChauInfo();
            infoQuanBu.setName("全部");
            infoQuanBu.setData_array(new JSONArray("[{\"name\":\"全部\",\"key\":\"\",\"type\":\"2\",\"data\":[{\"name\":\"全部\",\"name_cn\":\"\",\"name_en\":\"\",\"name_py\":\"\",\"is_hot\":\"1\",\"key\":\"\",\"type\":\"4\",\"image\":\"\"}]}]"));
            chauInfoList.add(infoQuanBu);
            // Each server region keeps its raw country array; initCountry turns it into country
            // rows only when that region is shown.
            for (int i = 0; i < length; i++) {
                JSONObject cacheObj2 = cacheArr.getJSONObject(i);
                GuideChauInfo info = new GuideChauInfo();
                info.setName(cacheObj2.getString("name"));
                info.setData_array(cacheObj2.getJSONArray("data"));
                chauInfoList.add(info);
            }
            // Finds the indexes of the country given by the caller before the columns are first
            // drawn.
            initPosition(cacheArr);
            chauAdapter.setSelectItem(select_chau_position);
            initCountry(select_chau_position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the raw server regions for the incoming selectCountry; when nothing matches, both
     * positions stay 0, which selects the "全部" region.
     */
    private void initPosition(JSONArray cacheArr) throws JSONException {
        int length = cacheArr.length();
        for (int i = 0; i < length; i++) {
            JSONArray countryArray = cacheArr.getJSONObject(i).getJSONArray("data");
            int countryArrayLength = countryArray.length();
            int countryIndex = 0;
            for (int j = 0; j < countryArrayLength; j++) {
                // Countries without cities are skipped and not counted, matching the filter
                // initCountry uses to build the country column.
                if (countryArray.getJSONObject(j).getJSONArray("data").length() == 0) {
                    continue;
                }
                String country_temp = countryArray.getJSONObject(j).getString("name");
                if (selectCountry.equals(country_temp)) {
                    select_country_position = countryIndex;
                    // Index 0 of chauInfoList is the "全部" entry that paraJsonAreaCode adds before
                    // the server regions, so region i of the response sits at list position i + 1.
                    // For example, a match in the third region (i = 2) selects position 3. The
                    // country index skips countries without cities, as the country column does,
                    // and if several regions list the same name, the last match wins.
                    select_chau_position = i + 1;
                    // Sets the working copies too, so the first popup open and the column redraw
                    // agree with the committed values.
                    select_chau_position_temp = select_chau_position;
                    select_country_position_temp = select_country_position;
                }
                countryIndex++;
            }
        }
    }

    private void initCountry(int position) throws JSONException {
        // Each call starts the country column from scratch; the -1 selection means no country is
        // highlighted unless a match is found below.
        is_country = false;
        countryInfoList.clear();
        countryAdapter.setSelectItem(-1);
        // An out-of-range position leaves the country list cleared and returns without notifying
        // either column.
        if (position < chauInfoList.size()) {
            JSONArray countryArr = chauInfoList.get(position).getData_array();
            for (int i = 0; i < countryArr.length(); i++) {
                JSONObject countryObj = countryArr.getJSONObject(i);
                GuideChauCountryInfo info = new GuideChauCountryInfo();
                info.setName(countryObj.getString("name"));
                info.setData_array(countryObj.getJSONArray("data"));
                if (info.getData_array().length() > 0) {
                    countryInfoList.add(info);
                }
                // The match is by name, but the highlight uses the remembered index
                // select_country_position_temp and not i, because rows without cities were
                // skipped.
                if (selectCountry_temp.equals(info.getName())) {
                    countryAdapter.setSelectItem(select_country_position_temp);
                    is_country = true;
                }
            }
            countryAdapter.notifyDataSetChanged();
            // When the working country is not in this region, the city column shows the first
            // country's cities with no country highlighted.
            if (is_country) {
                initCity(select_country_position_temp);
            } else {
                initCity(0);
            }
        }
    }

    private void initCity(int position) throws JSONException {
        cityInfoList.clear();
        // An empty country list still notifies the city adapter, so stale cities disappear from
        // the view.
        if (countryInfoList.size() == 0) {
            guideCityAdapter.notifyDataSetChanged();
        } else {
            // With countries present, an out-of-range position clears the city rows without
            // notifying the adapter.
            if (position < countryInfoList.size()) {
                JSONArray cityArr = countryInfoList.get(position).getData_array();

                for (int i = 0; i < cityArr.length(); i++) {
                    JSONObject cityObj = cityArr.getJSONObject(i);
                    GuideChauCountryCityInfo info = new GuideChauCountryCityInfo();
                    info.setName(cityObj.getString("name"));
                    info.setName_cn(cityObj.getString("name_cn"));
                    info.setName_en(cityObj.getString("name_en"));
                    info.setImage(cityObj.getString("image"));
                    // Marks the city matching the working selection so that a reopened popup shows
                    // the earlier pick.
                    if (selectCity_temp.equals(info.getName())) {
                        info.setSelect(true);
                    }
                    cityInfoList.add(info);
                }
                guideCityAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initSelectedCity(int position) {
        GuideChauCountryCityInfo info = cityInfoList.get(position);
        // Clears the flag on every city whose name differs from the tapped one, keeping the tapped
        // one's own state for the toggle below.
        for (GuideChauCountryCityInfo cityInfo : cityInfoList) {
            if (!cityInfo.getName().equals(info.getName())) {
                cityInfo.setSelect(false);
            }
        }
        // Tapping the selected city again deselects it and clears the city filter.
        if (info.isSelect()) {
            info.setSelect(false);
            selectCity_temp = "";
        } else {
            info.setSelect(true);
            // "全部" is stored as an empty city, so it adds no city filter.
            selectCity_temp = info.getName().equals("全部") ? "" : info.getName();
        }
        guideCityAdapter.notifyDataSetChanged();
    }

    private void initCondition(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonCondition(result);
                        }
                        CacheDataManager.getInstance().saveData(GuideServiceFragment.CACHE_CONDITION, result.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_LINE_LIST_CHOOSE_CONDITION);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    private void paraJsonCondition(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray sortArray = result.getJSONArray("guide_sort");
        sortInfoList.clear();
        for (int i = 0; i < sortArray.length(); i++) {
            LineSortInfo sortInfo = gson.fromJson(sortArray.getJSONObject(i).toString(), LineSortInfo.class);
            // The first option of each list starts selected; this does not change sortid_temp or
            // tags_temp.
            if (i == 0) {
                sortInfo.setSelect(true);
            } else {
                sortInfo.setSelect(false);
            }
            sortInfoList.add(sortInfo);
        }
        sortAdapter.notifyDataSetChanged();
        // Tags are parsed the same way as the sort options, from the guide_tags array of the same
        // response.
        JSONArray tagsArray = result.getJSONArray("guide_tags");
        tagsInfoList.clear();
        for (int i = 0; i < tagsArray.length(); i++) {
            LineSortInfo tagsInfo = gson.fromJson(tagsArray.getJSONObject(i).toString(), LineSortInfo.class);
            if (i == 0) {
                tagsInfo.setSelect(true);
            } else {
                tagsInfo.setSelect(false);
            }
            tagsInfoList.add(tagsInfo);
        }
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the alpha of the whole activity window: 0.3 while the popup is open and 1.0 after it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void changeUp(TextView textView) {
        textView.setTextColor(Color.parseColor("#1f93ff"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_up_blue_icon);
        // setCompoundDrawables draws only drawables that have bounds, so the bounds are set from
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void changeDown(TextView textView) {
        textView.setTextColor(Color.parseColor("#282828"));
        // The inactive state uses the down arrow and dark text; changeUp uses the up arrow and
        // blue text for the active tab.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down_gray_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 显示网络请求完成且没有数据的界面
     */
    private void showLayerLoadEmptyView() {
        // Shown when a first-page load returns zero rows; the empty text becomes a message with a
        // tappable link.
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        // LinkMovementMethod is needed so that the ClickableSpan in the text receives taps.
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 前往首页sapn
     */
    private SpannableString getMainClickableSpan() {
        String isGofind = "暂时还没有内容，去首页看看吧";
        SpannableString spanableInfo = new SpannableString(isGofind);
        // The span covers characters 9 to 11 of the message, the word "首页", drawn blue without an
        // underline.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens MainActivity with argument 0 through its own start helper.
                MainActivity.start(GuideListActivity.this, 0);
            }
        }, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Entry point for other screens; the extra keys must match the ones read in onCreate, and
     * selectCity and selectCountry should be non-null.
     */
    public static void start(Context context, String selectCity, String selectCountry, String enterType) {
        Intent intent = new Intent(context, GuideListActivity.class);
        intent.putExtra("selectCity", selectCity);
        intent.putExtra("selectCountry", selectCountry);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }

}

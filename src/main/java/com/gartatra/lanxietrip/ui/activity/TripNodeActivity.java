/*
 * Shows a paged list of travel notes fetched by POST, with pull-to-refresh, scroll-to-bottom
 * paging and a filter popup covering destination (country and city), four condition subjects and
 * sort order. While the popup is open, its lists edit only the *_temp fields. The confirm button
 * copies those into the committed fields and triggers a refresh, and the committed fields are what
 * loadData and loadMoreData send. Area and condition option lists are parsed from CacheDataManager
 * when a cached copy exists, and are fetched again in the background to renew that cache. The
 * popup and its adapters are built 200 ms after creation, before any option parsing, because every
 * parse method notifies those adapters. A generation counter lets onRefresh discard load-more
 * responses that are still in flight.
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
import com.gartatra.lanxietrip.model.LineAreaCityInfo;
import com.gartatra.lanxietrip.model.LineAreaInfo;
import com.gartatra.lanxietrip.model.LineConditionInfo;
import com.gartatra.lanxietrip.model.LineConditionValueInfo;
import com.gartatra.lanxietrip.model.LineSortInfo;
import com.gartatra.lanxietrip.model.TravelNoteInfo;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GuideSortAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineAreaAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineAreaCityAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineConditionAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineConditionValueAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.TravelNoteAdapter;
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
import org.json.JSONObject;

public class TripNodeActivity extends Activity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private String TAG = "TripNodeActivity";

    private ImageView back;

    private ContentLayout cl_content;
    private RelativeLayout filter_ll;

    private CanRefreshLayout refresh;
    private ListView travel_note_listview;
    private TravelNoteAdapter travelNoteAdapter;
    /**
     * Backing list handed to TravelNoteAdapter. It is only cleared and appended in place, never
     * reassigned, so notifyDataSetChanged is enough for the ListView to see the changes.
     */
    private List<TravelNoteInfo> travelNoteList = new ArrayList<TravelNoteInfo>();

    /**
     * Page number sent as "page". onRefresh resets it to 1. loadMoreData increments it before
     * building the request and decrements it when the request fails, so a retry asks for the same
     * page again.
     */
    private int toPage = 1;

    private List<LineSortInfo> sortInfoList = new ArrayList<>();

    private FindListFooterView footView;
    PopupWindow areaWindow;
    /**
     * These option lists are the same objects passed to the popup adapters; the paraJson* methods
     * clear and refill them in place, then notify the matching adapter.
     */
    private List<LineAreaInfo> areaInfoList = new ArrayList<>();
    private List<LineAreaCityInfo> cityInfoList = new ArrayList<>();
    private List<LineConditionInfo> conditionInfoList = new ArrayList<>();
    private List<LineConditionValueInfo> conditionCountInfoList = new ArrayList<>();

    //常用城市
    private String selectCountry = "", selectCity = ""; //确定按钮后，做网络请求的参数
    /**
     * Working copies edited by the popup lists. onClickFiterView seeds them from the committed
     * pair above and onClickSureBtn copies them back, so cancelling the popup leaves the committed
     * values untouched.
     */
    private String selectCountry_temp = "", selectCity_temp = ""; //默认，弹出框显示的参数

    //筛选条件,分别进行默认值的设定
    private String selectCurrentSubject = "";
    /**
     * Committed condition values sent by both request methods. An empty string and the value 不限
     * both go out as an empty parameter.
     */
    private String selectTags = "";
    private String selectTripWith = "";
    private String selectPeriod = "";
    private String selectDays = "";
    /**
     * Committed sort id, sent as "sortid" unchanged; it starts at "1" before the user picks
     * anything.
     */
    private String selectSort = "1";

    //筛选条件临时值的设定
    private String selectCurrentSubject_temp = "";
    private String selectTags_temp = "";
    private String selectTripWith_temp = "";
    private String selectPeriod_temp = "";
    private String selectDays_temp = "";
    private String selectSort_temp = "1";
    /**
     * Set once a page comes back with fewer than 10 notes; the scroll listener stops requesting
     * pages until onRefresh clears it.
     */
    private boolean isEnd = false;
    /**
     * True while a load-more request is in flight, so repeated idle scroll events at the bottom do
     * not queue the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * Bumped by onRefresh. Each load-more callback compares it with the value captured when its
     * request started and returns early on a mismatch, so an old page cannot be appended after the
     * list was reset.
     */
    private int loadMoreGeneration = 0;

    RelativeLayout guide_world_rl, guide_tags_rl, guide_sort_rl;
    TextView guide_world_tv, guide_tags_tv, guide_sort_tv;
    View popup_area_view, popup_tags_view;
    ListView popup_sort_listview;
    LineAreaAdapter areaAdapter;
    LineAreaCityAdapter areaCityAdapter;
    GuideSortAdapter sortAdapter;
    LineConditionAdapter filterAdapter;
    LineConditionValueAdapter filterCountAdapter;

    //记录选中国家的位置
    int country_position = 0;
    /**
     * Index into areaInfoList of the country highlighted in the popup; it becomes country_position
     * only on confirm.
     */
    int country_position_temp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_node);
        selectCity = getIntent().getStringExtra("selectCity");
        selectCountry = getIntent().getStringExtra("selectCountry");
        initView();
        setListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        filter_ll = (RelativeLayout) findViewById(R.id.filter_ll);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Starts a refresh through the layout, which reaches this class via the OnRefreshListener
        // set above. That path resets paging and then loads page 1.
        refresh.autoRefresh();
        travel_note_listview = (ListView) findViewById(R.id.can_content_view);
        travelNoteAdapter = new TravelNoteAdapter(this, travelNoteList);
        travel_note_listview.setAdapter(travelNoteAdapter);
        // The footer shows the paging states (loading, error, no data). Because it occupies a list
        // row, a position equal to travelNoteList.size() is the footer, not a note.
        if (footView == null) {
            footView = new FindListFooterView(this);
            footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(60.0F)));
            travel_note_listview.addFooterView(footView);
        }
        // Delayed so the popup is built first. showAreaPopupWindow creates the adapters that every
        // paraJson* method notifies, so parsing before it would dereference null adapters.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAreaPopupWindow();

                //测试直接从键值对中取地区数据
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_AREA))) {
                    initArea(true);
                } else {
                    try {
                        paraJsonAreaCode(new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_AREA)));
                        // Reached only if the cached JSON parsed; a parse exception skips this
                        // background refetch as well.
                        initArea(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //测试直接从键值对中取条件数据
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION))) {
                    initCondition(true);
                } else {
                    try {
                        JSONObject object = new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION));
                        paraJsonSort(object);
                        paraJsonCondition(object);
                        initCondition(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 200);

    }

    private void setListener() {
        back.setOnClickListener(this);
        filter_ll.setOnClickListener(this);
        // The reload callback from the failure layer calls loadData(false), which shows the
        // loading layer and requests the current toPage without resetting it.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData(false);
            }
        });
        // 旅游游记listview的点击事件
        travel_note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips taps on the footer row, whose position equals the list size.
                if (position < travelNoteList.size()) {
                    TravelNoteInfo travelNoteInfo = travelNoteList.get(position);
                    TripNoteDetailHtmlActivity.start(TripNodeActivity.this, travelNoteInfo.getLink_key());
                }
            }
        });
        travel_note_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到底部

                        if (NetUtil.getNetType(TripNodeActivity.this) == -1) {
                            ToastUtil.show("请检查网络连接");
                            return;
                        }
                        // getCount includes the footer. With 10 notes the count is 11, so the next
                        // page is requested when the footer row (position 10) is the last visible
                        // row, the end was not reached and no load-more is pending.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isEnd && !isLoadingMore) {

                            loadMoreData(false, true);

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Tapping the footer's error view retries paging. The failed request already decremented
        // toPage, so this asks for the same page again.
        footView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.getNetType(TripNodeActivity.this) == -1) {
                    ToastUtil.show("请检查网络连接!");
                    return;
                }
                loadMoreData(false, true);
            }
        });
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
            case R.id.filter_ll:
                onClickFiterView();
                break;
            case R.id.cancel_tv:
                // Cancel only dismisses; the temp fields are left as they are and are reseeded
                // from the committed values the next time the popup opens. The dismiss listener
                // restores the window alpha.
                areaWindow.dismiss();
                break;
            case R.id.note_destination_rl:
                onClickDestineBtn();
                break;
            case R.id.travel_note_tags_rl:
                onClickFiterBtn();
                break;
            case R.id.travel_note_sort_rl:
                onClickSortBtn();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the delayed task in initView has built areaWindow. It resets every temp
     * field to the committed values, so edits from a cancelled session are discarded before the
     * popup is shown again.
     */
    private void onClickFiterView() {
        if (areaWindow != null) {
            selectCity_temp = selectCity;
            selectCountry_temp = selectCountry;
            country_position_temp = country_position;
            // Clears all country marks, then marks only the committed position so the highlight
            // matches the last confirmed choice.
            for (LineAreaInfo lineAreaInfo : areaInfoList) {
                lineAreaInfo.setSelect(false);
            }
            // paraJsonAreaCode always puts the 全部 entry at index 0. If area data was never
            // parsed, the list is empty and nothing is marked.
            if (!areaInfoList.isEmpty()) {
                LineAreaInfo lineAreaInfo = areaInfoList.get(country_position);
                lineAreaInfo.setSelect(true);
                areaInfoList.set(country_position, lineAreaInfo);
            }
            areaAdapter.notifyDataSetChanged();
            //筛选字段临时值的赋值(使筛选字段在修改进去之前保持和设置的数据一致)
            selectTags_temp = selectTags;
            selectTripWith_temp = selectTripWith;
            selectPeriod_temp = selectPeriod;
            selectDays_temp = selectDays;
            selectSort_temp = selectSort;

            // Any exception below, such as an absent or unparsable cached condition string, ends
            // this block early, but the popup is still shown.
            try {
                //选择常用城市
                if (!areaInfoList.isEmpty()) {
                    paraJsonAreaCity(areaInfoList.get(country_position).getData_array());
                }
                //筛选条件
                //排序
                for (LineSortInfo lineSortInfo : sortInfoList) {
                    if (lineSortInfo.getValue().equals(selectSort_temp)) {
                        lineSortInfo.setSelect(true);
                    } else {
                        lineSortInfo.setSelect(false);
                    }
                }
                if (TextUtil.isEmpty(selectSort_temp)) {
                    LineSortInfo lineSortInfo = sortInfoList.get(0);
                    lineSortInfo.setSelect(true);
                    sortInfoList.set(0, lineSortInfo);
                }
                sortAdapter.notifyDataSetChanged();
                // Re-parses the cached conditions to rebuild all four subjects with fresh
                // selection flags, with 天数 as the selected subject.
                paraJsonCondition(new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION)));
                // paraJsonCondition leaves conditionCountInfoList holding the values of the last
                // subject it parsed (游玩时间). This refills it with the 天数 values so the right-hand
                // list matches the selected subject.
                selectCurrentSubject_temp = "天数";
                paraJsonConditionValue(selectCurrentSubject_temp, conditionInfoList.get(0).getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // filter_ll only supplies the window token. The popup is placed at the top of the
            // screen, centred horizontally, and the activity window is dimmed to 0.3 until the
            // dismiss listener restores it.
            areaWindow.showAtLocation(filter_ll, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            backgroundAlpha(0.3f);
        }
    }

    /**
     * Commits every temp value, closes the popup and starts a refresh. The refresh resets paging
     * and requests page 1 with the new filters.
     */
    private void onClickSureBtn() {
        //常用城市确定后,客户端参数的赋值
        selectCity = selectCity_temp;
        selectCountry = selectCountry_temp;
        country_position = country_position_temp;
        //筛选条件确定后，赋值
        selectTags = selectTags_temp;
        selectTripWith = selectTripWith_temp;
        selectPeriod = selectPeriod_temp;
        selectDays = selectDays_temp;
        selectSort = selectSort_temp;

        areaWindow.dismiss();
        refresh.autoRefresh();
    }

    /**
     * Each of the three tab handlers shows one panel, hides the other two, and highlights its own
     * tab label while resetting the other two.
     */
    private void onClickDestineBtn() {
        popup_area_view.setVisibility(View.VISIBLE);
        popup_tags_view.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_world_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_tags_tv);
    }

    private void onClickFiterBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_view.setVisibility(View.VISIBLE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_tags_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_world_tv);
    }

    private void onClickSortBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_view.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.VISIBLE);
        changeUp(guide_sort_tv);
        changeDown(guide_world_tv);
        changeDown(guide_tags_tv);
    }

    /**
     * isRefresh true means a pull-to-refresh: existing content stays visible and failures only
     * show a toast. False means a first or reload attempt: the loading layer is shown and failures
     * switch to the failure layer.
     */
    private void loadData(final boolean isRefresh) {

        if (!isRefresh) {
            cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        } else {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                refresh.refreshComplete();
                try {
                    // A resultcode other than "0" is neither success nor failure here: the refresh
                    // indicator stops, but the list and layers are left unchanged.
                    if ("0".equals(response.getString("resultcode"))) {
                        paraJson(response, isRefresh);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        httpRequest.addJSONParams("function", Function.FUNCTION_TRAVEL_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // The "all" and "no limit" choices are stored as display values and sent as empty strings.
        // For example, a country of 全部 is sent as "" while any other name is sent as is.
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("days", selectDays.equals("不限") ? "" : selectDays);
        httpRequest.addJSONParams("tripwith", selectTripWith.equals("不限") ? "" : selectTripWith);
        httpRequest.addJSONParams("period", selectPeriod.equals("不限") ? "" : selectPeriod);
        httpRequest.addJSONParams("tags", selectTags.equals("不限") ? "" : selectTags);
        httpRequest.addJSONParams("sortid", selectSort);
        httpRequest.addJSONParams("page", toPage + "");
        httpRequest.start();
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so setBounds must run first; without it
     * the arrow would be drawn with empty bounds.
     */
    private void changeUp(TextView textView) {
        textView.setTextColor(Color.parseColor("#1f93ff"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_up_blue_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void changeDown(TextView textView) {
        textView.setTextColor(Color.parseColor("#282828"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down_gray_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Both calls in this class pass isRefresh false and isMore true, so each call advances one
     * page and appends to the list.
     */
    private void loadMoreData(final boolean isRefresh, boolean isMore) {
        footView.refreshView(LoadingPager.PagerState.LOADING);
        // Captured before the request so the callbacks can tell whether onRefresh ran while this
        // page was loading.
        final int generation = loadMoreGeneration;
        isLoadingMore = true;
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A stale response returns without touching isLoadingMore, toPage or the footer,
                // because onRefresh has already reset them for the new list.
                if (generation != loadMoreGeneration) {
                    return;
                }
                isLoadingMore = false;
                footView.refreshView(LoadingPager.PagerState.SUCCESS);
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result, isRefresh, isMore);
                    } else {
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
                if (generation != loadMoreGeneration) {
                    return;
                }
                isLoadingMore = false;
                ToastUtil.show("刷新失败");
                toPage--;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_TRAVEL_LIST);
        // The increment happens before the "page" parameter is added. For example, with toPage 1
        // this request sends page 2, and on failure toPage returns to 1.
        if (isMore) {
            toPage++;
        }
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("days", selectDays.equals("不限") ? "" : selectDays);
        httpRequest.addJSONParams("tripwith", selectTripWith.equals("不限") ? "" : selectTripWith);
        httpRequest.addJSONParams("period", selectPeriod.equals("不限") ? "" : selectPeriod);
        httpRequest.addJSONParams("tags", selectTags.equals("不限") ? "" : selectTags);
        httpRequest.addJSONParams("sortid", selectSort);
        httpRequest.addJSONParams("page", toPage + "");
        httpRequest.start();
    }

    /**
     * Used for refreshes and reloads. A refresh clears the list first, so the page replaces the
     * old content instead of appending to it.
     */
    private void paraJson(JSONObject result, boolean isRefresh) throws Exception {
        if (isRefresh) {
            travelNoteList.clear(
            );
        }
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            TravelNoteInfo info = gson.fromJson(array.getJSONObject(i).toString(), TravelNoteInfo.class);
            travelNoteList.add(info);
        }
        // A page shorter than 10 marks the end. For example, 7 notes show the content, set isEnd
        // and switch the footer to no-data. An empty page shows the empty layer instead.
        if (array.length() > 0) {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            if (array.length() < 10) {
                isEnd = true;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
        } else {
            showLayerLoadEmptyView();
        }

        travelNoteAdapter.notifyDataSetChanged();
        if (isRefresh) {
            // After a refresh the list jumps back to the top, since the earlier scroll position
            // belonged to the old content.
            travel_note_listview.setSelection(0);
        }
    }

    /**
     * 数据为空时的处理
     */
    private void showLayerLoadEmptyView() {
        // Shows the empty layer and replaces its text with a line whose clickable span leads to
        // the main screen.
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView emptyTextView = cl_content.getEmptyTextView();
        emptyTextView.setText(getMainClickableSpan());
        emptyTextView.setMovementMethod(LinkMovementMethod.getInstance());//点击生效
    }

    private SpannableString getMainClickableSpan() {
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        // The span covers indices 9 and 10 (end 11 exclusive), the two characters 首页 after 去, so
        // only that word is coloured and clickable. updateDrawState keeps the link colour but
        // drops the underline.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MainActivity.start(TripNodeActivity.this, 0);
            }
        }, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * Called only from loadMoreData. Unlike the two-argument form, it never switches content
     * layers, and it marks the end only when isMore is true and fewer than 10 notes arrive.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        if (isRefresh) {
            travelNoteList.clear(
            );
            refresh.refreshComplete();
        }
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            TravelNoteInfo info = gson.fromJson(array.getJSONObject(i).toString(), TravelNoteInfo.class);
            travelNoteList.add(info);
        }
        if (isMore && array.length() < 10) {
            isEnd = true;//加载更多且数据不足一页时标记最后一页
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }

        travelNoteAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the popup once, wires its buttons, tabs and five lists to the shared option lists,
     * and keeps the adapters in fields for the parse methods to notify. Every list tap here
     * changes only temp fields.
     */
    private void showAreaPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_travel_note_select, null);
        areaWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background drawable set lets the popup take key input, such as
        // back, and close on a touch outside it.
        areaWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        areaWindow.setBackgroundDrawable(dw);
        areaWindow.setAnimationStyle(R.style.PopupWindowAnimTop);
        //添加pop窗口关闭事件
        areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);

        guide_world_rl = (RelativeLayout) view.findViewById(R.id.note_destination_rl);
        guide_world_rl.setOnClickListener(this);
        guide_tags_rl = (RelativeLayout) view.findViewById(R.id.travel_note_tags_rl);
        guide_tags_rl.setOnClickListener(this);
        guide_sort_rl = (RelativeLayout) view.findViewById(R.id.travel_note_sort_rl);
        guide_sort_rl.setOnClickListener(this);

        guide_world_tv = (TextView) view.findViewById(R.id.note_destination_tv);
        guide_tags_tv = (TextView) view.findViewById(R.id.travel_note_tags_tv);
        guide_sort_tv = (TextView) view.findViewById(R.id.travel_note_sort_tv);


        popup_area_view = view.findViewById(R.id.popup_travel_note_area_list);
        popup_tags_view = view.findViewById(R.id.popup_travel_note_tags_list);
        popup_sort_listview = (ListView) view.findViewById(R.id.popup_guide_service_sort_list);

        sortAdapter = new GuideSortAdapter(this, sortInfoList, null);
        popup_sort_listview.setAdapter(sortAdapter);
        // Marks the tapped sort row only and records its value as the pending sort id. The
        // committed sort changes only on confirm.
        popup_sort_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < sortInfoList.size()) {
                    for (int i = 0; i < sortInfoList.size(); i++) {
                        LineSortInfo layerInfo = sortInfoList.get(i);
                        layerInfo.setSelect(false);
                    }
                    LineSortInfo layerInfo = sortInfoList.get(position);
                    layerInfo.setSelect(true);
                    selectSort_temp = sortInfoList.get(position).getValue();
                    sortAdapter.notifyDataSetChanged();
                }
            }
        });


        ListView listView_country = (ListView) popup_area_view.findViewById(R.id.popup_note_list_country);
        areaAdapter = new LineAreaAdapter(this, areaInfoList, null);
        listView_country.setAdapter(areaAdapter);
        listView_country.setDividerHeight(0);//去除分界线
        listView_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < areaInfoList.size()) {
                    for (int i = 0; i < areaInfoList.size(); i++) {
                        LineAreaInfo layerInfo = areaInfoList.get(i);
                        layerInfo.setSelect(false);
                    }
                    LineAreaInfo layerInfo = areaInfoList.get(position);
                    layerInfo.setSelect(true);
                    // Picking a different country clears the pending city, since cities belong to
                    // one country. Tapping the same country again keeps the city choice.
                    if (!selectCountry_temp.equals(areaInfoList.get(position).getName())) {
                        selectCountry_temp = areaInfoList.get(position).getName();
                        selectCity_temp = "";
                    }
                    country_position_temp = position;

                    try {
                        //选择常用城市
                        paraJsonAreaCity(areaInfoList.get(position).getData_array());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    areaAdapter.notifyDataSetChanged();

                }
            }
        });

        ListView listView_city = (ListView) popup_area_view.findViewById(R.id.popup_note_list_city);
        areaCityAdapter = new LineAreaCityAdapter(this, cityInfoList, null);
        listView_city.setAdapter(areaCityAdapter);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < cityInfoList.size()) {
                    for (int i = 0; i < cityInfoList.size(); i++) {
                        LineAreaCityInfo layerInfo = cityInfoList.get(i);
                        layerInfo.setSelect(false);
                    }
                    LineAreaCityInfo layerInfo = cityInfoList.get(position);
                    layerInfo.setSelect(true);
                    // A city of 全部 is stored as an empty string. A real city name is stored as
                    // shown.
                    selectCity_temp = cityInfoList.get(position).getName().equals("全部") ? "" : cityInfoList.get(position).getName();
                    areaCityAdapter.notifyDataSetChanged();
                }
            }
        });


        // The tags panel reuses the same list ids as the area panel. Each lookup is scoped to its
        // own parent view, so these are separate ListViews.
        ListView listview_sort1 = (ListView) popup_tags_view.findViewById(R.id.popup_note_list_country);
        filterAdapter = new LineConditionAdapter(this, conditionInfoList, null);
        listview_sort1.setAdapter(filterAdapter);
        listview_sort1.setDividerHeight(0);//去除分界线
        listview_sort1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Switching subject marks the tapped subject and rebuilds the value list from its
                // data, marking the pending value already stored for that subject.
                for (int i = 0; i < conditionInfoList.size(); i++) {
                    LineConditionInfo layerInfo = conditionInfoList.get(i);
                    layerInfo.setSelect(false);
                }
                LineConditionInfo layerInfo = conditionInfoList.get(position);
                layerInfo.setSelect(true);
                selectCurrentSubject_temp = conditionInfoList.get(position).getName();
                try {
                    paraJsonConditionValue(selectCurrentSubject_temp, conditionInfoList.get(position).getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterAdapter.notifyDataSetChanged();
            }
        });

        ListView listview_sort2 = (ListView) popup_tags_view.findViewById(R.id.popup_note_list_city);
        filterCountAdapter = new LineConditionValueAdapter(this, conditionCountInfoList, null);
        listview_sort2.setAdapter(filterCountAdapter);
        listview_sort2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < conditionCountInfoList.size(); i++) {
                    LineConditionValueInfo layerInfo = conditionCountInfoList.get(i);
                    layerInfo.setSelect(false);
                }
                LineConditionValueInfo layerInfo = conditionCountInfoList.get(position);
                layerInfo.setSelect(true);

                //根据头部的筛选条件，对选中条件赋值
                if (selectCurrentSubject_temp.equals("天数")) {
                    selectDays_temp = conditionCountInfoList.get(position).getValue();
                } else if (selectCurrentSubject_temp.equals("游记类型")) {
                    selectTags_temp = conditionCountInfoList.get(position).getValue();
                } else if (selectCurrentSubject_temp.equals("和谁出行")) {
                    selectTripWith_temp = conditionCountInfoList.get(position).getValue();
                } else if (selectCurrentSubject_temp.equals("游玩时间")) {
                    selectPeriod_temp = conditionCountInfoList.get(position).getValue();
                }
                filterCountAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * 获取常用地区数据
     */
    private void initArea(boolean isPara) {
        // With isPara false the response only refreshes the cache, and failures are ignored, so a
        // cached copy, if any, stays in use.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonAreaCode(result);
                        }
                        // The whole response is cached as a string. The next launch parses it
                        // through paraJsonAreaCode, so its shape must stay the same.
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

    /**
     * 获取条件的一些数据(天数，游记类型，和谁出行，游玩时间)
     */
    private void initCondition(boolean isPara) {
        // Same as initArea: isPara false only refreshes the cache.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonSort(result);
                            paraJsonCondition(result);
                        }
                        // Cached whole, because onClickFiterView re-parses this string each time
                        // the popup opens.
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

    /**
     * Rebuilds areaInfoList as a synthetic 全部 entry at index 0 followed by every country found in
     * data[i].data[j]. Each country keeps its own nested "data" array as the source for its city
     * list.
     */
    private void paraJsonAreaCode(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray array1 = result.getJSONArray("data");
        areaInfoList.clear();
        LineAreaInfo infoQuanBu = new LineAreaInfo();
        infoQuanBu.setName("全部");
        // The synthetic entry's data_array holds one group, named 全部, which paraJsonAreaCity turns
        // into a single city row. Choosing 全部 as the country therefore shows one city choice.
        infoQuanBu.setData_array(new JSONArray("[{\"name\":\"全部\",\"key\":\"\",\"type\":\"2\",\"data\":[{\"name\":\"全部\",\"name_cn\":\"\",\"name_en\":\"\",\"name_py\":\"\",\"is_hot\":\"1\",\"key\":\"\",\"type\":\"4\",\"image\":\"\"}]}]"));
        infoQuanBu.setSelect(false);
        areaInfoList.add(infoQuanBu);
        for (int i = 0; i < array1.length(); i++) {
            JSONArray array2 = array1.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < array2.length(); j++) {
                LineAreaInfo info = gson.fromJson(array2.getJSONObject(j).toString(), LineAreaInfo.class);
                // The nested city array is stored separately from the Gson mapping so the city
                // list can be rebuilt later without a new request.
                info.setData_array(array2.getJSONObject(j).getJSONArray("data"));
                if (selectCountry.equals(info.getName())) {
                    info.setSelect(true);
                }
                areaInfoList.add(info);
            }
        }
        // initPosition re-marks the entries and sets country_position. The city list is then built
        // for that position so both panels agree.
        initPosition(areaInfoList);
        paraJsonAreaCity(areaInfoList.get(country_position).getData_array());
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * 在selectCountry中选中的位置
     */
    private void initPosition(List<LineAreaInfo> areaInfoList) {
        // For example, if selectCountry equals the name of the third entry, it is marked and
        // country_position becomes 2. With no match, country_position keeps its previous value.
        for (LineAreaInfo lineAreaInfo : areaInfoList) {
            if (lineAreaInfo.getName().equals(selectCountry)) {
                lineAreaInfo.setSelect(true);
                country_position = areaInfoList.indexOf(lineAreaInfo);
            } else {
                lineAreaInfo.setSelect(false);
            }
        }
        // An empty country means no filter, so the synthetic entry at index 0 is marked.
        if (TextUtil.isEmpty(selectCountry)) {
            LineAreaInfo lineAreaInfo = areaInfoList.get(0);
            lineAreaInfo.setSelect(true);
            areaInfoList.set(0, lineAreaInfo);
        }


    }

    /**
     * Replaces cityInfoList with the cities in the given array, marking each one whose name equals
     * selectCity_temp. onClickFiterView copies that field from selectCity before the popup opens.
     */
    private void paraJsonAreaCity(JSONArray array) throws Exception {
        Gson gson = new Gson();
        cityInfoList.clear();
        for (int i = 0; i < array.length(); i++) {
            LineAreaCityInfo cityInfo = gson.fromJson(array.getJSONObject(i).toString(), LineAreaCityInfo.class);
            if (selectCity_temp.equals(cityInfo.getName())) {
                cityInfo.setSelect(true);
            } else {
                cityInfo.setSelect(false);
            }
            cityInfoList.add(cityInfo);
        }
        areaCityAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the sort options from "tripnode_sort" with the first row marked. onClickFiterView
     * later re-marks the row matching the committed sort id.
     */
    private void paraJsonSort(JSONObject result) throws Exception {
        Gson gson = new Gson();
        //获取数据
        JSONArray sortArray = result.getJSONArray("tripnode_sort");
        sortInfoList.clear();
        for (int i = 0; i < sortArray.length(); i++) {
            LineSortInfo sortInfo = gson.fromJson(sortArray.getJSONObject(i).toString(), LineSortInfo.class);
            if (i == 0) {
                sortInfo.setSelect(true);
            } else {
                sortInfo.setSelect(false);
            }
            sortInfoList.add(sortInfo);
        }
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the four fixed subjects, each from its own response key, with 天数 selected. Each
     * paraJsonConditionValue call clears and refills the shared value list, so on return it holds
     * the values of the last subject, 游玩时间.
     */
    private void paraJsonCondition(JSONObject result) throws Exception {
        //获取数据,首先解析出“天数”,添加到集合中，在除“天数”中的数据,填充到第二个listView

        conditionInfoList.clear();
        //大标题第一个数据
        LineConditionInfo condition1 = new LineConditionInfo();
        condition1.setName("天数");
        condition1.setSelect(true);
        condition1.setData(result.getJSONArray("tripnode_days"));
        // Sets the committed subject field, while the popup's tap handlers read and write
        // selectCurrentSubject_temp.
        selectCurrentSubject = "天数";
        conditionInfoList.add(condition1);
        //第二个listView中数据
        paraJsonConditionValue("天数", result.getJSONArray("tripnode_days"));

        //大标题第二个数据
        LineConditionInfo condition2 = new LineConditionInfo();
        condition2.setName("游记类型");
        condition2.setSelect(false);
        condition2.setData(result.getJSONArray("tripnode_tags"));
        conditionInfoList.add(condition2);

        paraJsonConditionValue("游记类型", result.getJSONArray("tripnode_tags"));

        //大标题第三个数据
        LineConditionInfo condition3 = new LineConditionInfo();
        condition3.setName("和谁出行");
        condition3.setSelect(false);
        condition3.setData(result.getJSONArray("tripnode_tripwith"));
        conditionInfoList.add(condition3);

        paraJsonConditionValue("和谁出行", result.getJSONArray("tripnode_tripwith"));

        //大标题第四个数据
        LineConditionInfo condition4 = new LineConditionInfo();
        condition4.setName("游玩时间");
        condition4.setSelect(false);
        condition4.setData(result.getJSONArray("tripnode_period"));
        conditionInfoList.add(condition4);

        paraJsonConditionValue("游玩时间", result.getJSONArray("tripnode_period"));

        filterAdapter.notifyDataSetChanged();
    }


    /**
     * The parameter shadows the field of the same name. A subject other than the four handled
     * names adds nothing, which leaves the value list empty. Each value is marked when it equals
     * the pending value for that subject.
     */
    private void paraJsonConditionValue(String selectCurrentSubject, JSONArray array) throws Exception {

        Gson gson = new Gson();
        conditionCountInfoList.clear();
        for (int i = 0; i < array.length(); i++) {
            LineConditionValueInfo value = gson.fromJson(array.getJSONObject(i).toString(), LineConditionValueInfo.class);

            if ("天数".equals(selectCurrentSubject)) {
                if (selectDays_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if ("游记类型".equals(selectCurrentSubject)) {
                if (selectTags_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if ("和谁出行".equals(selectCurrentSubject)) {
                if (selectTripWith_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if ("游玩时间".equals(selectCurrentSubject)) {
                if (selectPeriod_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            }
        }
        filterCountAdapter.notifyDataSetChanged();

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha. The popup passes 0.3 to dim the window behind
        // it, and its dismiss listener passes 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Resets paging to page 1 and clears the end flag. If a load-more was pending, the footer is
     * reset and the bumped generation makes that request's callbacks return early. Then page 1 is
     * requested as a refresh.
     */
    @Override
    public void onRefresh() {
        isEnd = false;
        toPage = 1;
        if (isLoadingMore) {
            footView.refreshView(LoadingPager.PagerState.SUCCESS);
        }
        loadMoreGeneration++;
        isLoadingMore = false;
        loadData(true);
    }

    /**
     * The extra keys must match those read in onCreate. The city and country given here become the
     * initial committed filters.
     */
    public static void start(Context context, String city, String country) {
        Intent intent = new Intent(context, TripNodeActivity.class);
        intent.putExtra("selectCity", city);
        intent.putExtra("selectCountry", country);
        context.startActivity(intent);
    }
}

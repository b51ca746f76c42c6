/*
 * Shows a paged list of travel lines and lets the user narrow it by destination, by conditions
 * (days, theme, price range) and by sort order, each chosen in a bottom popup. The list loads
 * through a POST request; onRefresh reloads from page 1, and scrolling to the end fetches the next
 * page behind a loading footer. Destination and condition options come from two more requests
 * whose raw JSON is cached in CacheDataManager, so a later visit can fill the popups from the
 * cache while a fresh copy is fetched for next time. The select* fields hold the current choices
 * and are read by initData when it builds each request, so a popup changes the list only after it
 * triggers a refresh.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.gartatra.lanxietrip.model.LineTabInfo;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.adapter.LineAreaAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineAreaCityAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineConditionAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineConditionValueAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.LineSortAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.StrokeLineAdapter;
import com.gartatra.lanxietrip.utils.DefaultDisplay;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线路列表
 */
public class StrokeLineFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    private final String TAG = StrokeLineFragment.class.getSimpleName();
    private View rootView;
    private ListView contentList;
    private View footerView;
    /**
     * Cache keys for the raw JSON of the destination and condition requests; init reads them
     * before asking the server, and the success callbacks overwrite them.
     */
    private String CACHE_AREA = "StrokeLineFragment_CACHE_AREA";
    private String CACHE_CONDITION = "StrokeLineFragment_CACHE_CONDITION";
    private int type = 0;

    /**
     * Adapter over list; every change to list is followed by notifyDataSetChanged on it.
     */
    StrokeLineAdapter lineAdapter;
    private List<StrokeLineInfo> list = new ArrayList<StrokeLineInfo>();

    private RelativeLayout line_mudidi_ll;
    private RelativeLayout line_conditions_ll;
    private RelativeLayout line_sort_ll;

    private RelativeLayout strokeline_layout;

    PopupWindow sortWindow;
    LineSortAdapter sortAdapter;
    private List<LineSortInfo> sortInfoList = new ArrayList<LineSortInfo>();

    PopupWindow areaWindow;
    LineAreaAdapter areaAdapter;
    LineAreaCityAdapter areaCityAdapter;
    private List<LineAreaInfo> areaInfoList = new ArrayList<LineAreaInfo>();
    private List<LineAreaCityInfo> cityInfoList = new ArrayList<LineAreaCityInfo>();

    PopupWindow filterWindow;
    LineConditionAdapter filterAdapter;
    LineConditionValueAdapter filterCountAdapter;
    private List<LineConditionInfo> conditionInfoList = new ArrayList<LineConditionInfo>();
    private List<LineConditionValueInfo> conditionCountInfoList = new ArrayList<LineConditionValueInfo>();

    /**
     * Country whose cities are shown in the city column right now; it becomes selectCountry only
     * when a city is tapped, so browsing countries alone does not change the query.
     */
    private String selectCacheCountry = "";
    private String selectCountry = "";
    /**
     * Either a plain city name or "country-全部" for a country's 全部 entry; initData sends an empty
     * city whenever the value contains 全部.
     */
    private String selectCity = "";
    /**
     * Name of the condition tab currently open in the filter popup; the value list's click handler
     * uses it to decide which of the three selections below to set.
     */
    private String selectCurrentSubject = "";
    private String selectPrice = "";
    private String selectSubject = "";
    private String selectDays = "";
    /**
     * Stays empty, and is sent empty, until a sort entry is tapped, even though the first sort
     * entry is drawn selected after parsing.
     */
    private String selectSort = "";

    /**
     * Page number sent with each list request; it is raised before a load-more and lowered again
     * when that load fails, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Cleared when a page returns fewer than 10 items, which stops further load-more attempts
     * until onRefresh sets it again.
     */
    private boolean isMore = true;
    /**
     * Turns true only when the filter popup's confirm button is pressed; before that initData
     * sends empty days, subject and price even if values are picked.
     */
    private boolean isConditionConfirm = false;

    private LineTabInfo lineTabInfo;
    private boolean isVisible;
    private CanRefreshLayout refresh;

    private LinearLayout line_list_not_data_layout;
    private TextView line_list_not_data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys here must match the ones written by newInstance; lineTabInfo is
        // dereferenced in every list request, so it has to be present.
        lineTabInfo = (LineTabInfo) getArguments().getSerializable("lineTabInfo");
        type = getArguments().getInt("type", 0);
        selectCountry = getArguments().getString("country");
        selectCity = getArguments().getString("city");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; init runs only once, so listeners,
        // adapters and popups are not built twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_strokeline, container, false);
            init();
        } else {
            // A view can have only one parent, so the kept root is detached from its previous
            // container before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    private void init() {
        strokeline_layout = findViewById(R.id.strokeline_layout);

        line_list_not_data_layout = findViewById(R.id.line_list_not_data_layout);
        line_list_not_data = findViewById(R.id.line_list_not_data);

        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Starts the first load; this layout's refresh listener is this fragment, whose onRefresh
        // resets paging and calls initData.
        refresh.autoRefresh();

        contentList = findViewById(R.id.can_content_view);
        lineAdapter = new StrokeLineAdapter(getActivity(), list);
        contentList.setAdapter(lineAdapter);
        contentList.setDividerHeight(0);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the data size belong to the loading footer, which has no
                // line behind it.
                if (position >= list.size()) {
                    return;
                }
                StrokeLineInfo lineInfo = list.get(position);
                LineDetailActivity.start(StrokeLineFragment.this.getActivity(), list.get(position).getLink_key());
            }
        });
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when scrolling stops with the last row visible; the footer
                // check stops a second request while one is already running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //上滑加载更多
                    if (isMore && contentList.getFooterViewsCount() <= 0) {
                        page++;
                        addFooterMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        line_mudidi_ll = findViewById(R.id.line_mudidi_ll);
        line_mudidi_ll.setOnClickListener(this);
        line_conditions_ll = findViewById(R.id.line_conditions_ll);
        line_conditions_ll.setOnClickListener(this);
        line_sort_ll = findViewById(R.id.line_sort_ll);
        line_sort_ll.setOnClickListener(this);


        // Popup setup and option loading are deferred by 200 ms after the rest of init.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The popups must exist before any parsing below, because the parse methods call
                // notifyDataSetChanged on the adapters these methods create.
                showAreaPopupWindow();
                showFilterPopupWindow();
                showSortPopupWindow();

                // With no cached destinations, the request is told to parse its reply; with a
                // cache, the cache fills the popup now and the request only refreshes the stored
                // copy.
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(CACHE_AREA))) {
                    //没有缓存
                    initArea(true);
                } else {
                    try {
                        paraJsonAreaCode(new JSONObject(CacheDataManager.getInstance().getData(CACHE_AREA)));
                        initArea(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A cache that fails to parse is handled like no cache at all, so the
                        // server reply fills the popup instead.
                        initArea(true);
                    }
                }
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(CACHE_CONDITION))) {
                    //没有缓存
                    initCondition(true);
                } else {
                    try {
                        paraJsonCondition(new JSONObject(CacheDataManager.getInstance().getData(CACHE_CONDITION)));
                        initCondition(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // paraJsonCondition appends to this list without clearing it, so entries
                        // added before the failure are removed here to avoid duplicate tabs when
                        // the server reply is parsed.
                        conditionInfoList.clear();
                        initCondition(true);
                    }
                }
            }
        }, 200);
    }

    /**
     * 上滑加载
     */
    private void addFooterMore() {
        // Guard so a second call cannot add a second footer while a page load is pending.
        if (contentList.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
            contentList.addFooterView(footerView);
            lineAdapter.notifyDataSetChanged();
            // Scrolls to the last row so the newly added loading footer is in view.
            contentList.setSelection(lineAdapter.getCount() - 1);
            contentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The next page is requested 500 ms after the footer appears; page was already
                    // raised by the scroll listener.
                    initData(false);
                }
            }, 500);
        }
    }

    /**
     * 上滑加载结束
     */
    private void removeFooterMore() {
        contentList.removeFooterView(footerView);
        lineAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list request from the current selections; isRefresh true means replace the list
     * with page 1, false means append the page in the page field.
     */
    private void initData(final boolean isRefresh) {
        final HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Both callbacks end the pull-to-refresh state, and a load-more also removes its
                // footer, so a new load-more is possible whatever the result.
                refresh.refreshComplete();
                if (!isRefresh) {
                    removeFooterMore();
                }
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result, isRefresh);
                    } else if (!isRefresh) {
                        // A non-zero result code on a load-more undoes the earlier page++ so the
                        // same page is asked for again; on a refresh page stays at 1.
                        page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                refresh.refreshComplete();
                if (!isRefresh) {
                    removeFooterMore();
                    page--;
                }
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_LINE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // selectCity is checked and selectCountry is read in the else branch; any value containing
        // 全部 is sent as an empty string. For example selectCountry "Japan" with selectCity
        // "Japan-全部" sends city "" and country "Japan".
        if (TextUtils.isEmpty(selectCity)) {
            httpRequest.addJSONParams("city", "");
            httpRequest.addJSONParams("country", "");
        } else {
            httpRequest.addJSONParams("city", (selectCity.contains("全部") ? "" : selectCity));
            httpRequest.addJSONParams("country", (selectCountry.contains("全部") ? "" : selectCountry));
        }
        httpRequest.addJSONParams("is_chartered", lineTabInfo.getIs_chartered());
        httpRequest.addJSONParams("is_multiple", lineTabInfo.getIs_multiple());
        // Filters apply only after confirm; a price value holds min and max joined by a comma, so
        // "100,500" sends price_min "100" and price_max "500".
        if (isConditionConfirm) {
            if (TextUtils.isEmpty(selectPrice)) {
                httpRequest.addJSONParams("price_min", "");
                httpRequest.addJSONParams("price_max", "");
            } else {
                String[] price = selectPrice.split(",");
                httpRequest.addJSONParams("price_min", price[0]);
                httpRequest.addJSONParams("price_max", price[1]);
            }
            httpRequest.addJSONParams("subject", selectSubject);
            httpRequest.addJSONParams("days", selectDays);
        } else {
            httpRequest.addJSONParams("price_min", "");
            httpRequest.addJSONParams("price_max", "");
            httpRequest.addJSONParams("subject", "");
            httpRequest.addJSONParams("days", "");
        }
        httpRequest.addJSONParams("sortid", selectSort);
        httpRequest.addJSONParams("category", "2");
        httpRequest.addJSONParams("page", page + "");
        // The request starts 500 ms later; the request object is final so the Runnable can reach
        // it.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                httpRequest.start();
            }
        }, 500);
    }

    /**
     * Adds every item of the reply's data array to list, clearing it first on a refresh, then
     * toggles the empty view and updates isMore.
     */
    private void paraJson(JSONObject result, boolean isRefresh) throws Exception {
        if (isRefresh) {
            // Cleared only after a successful reply, so a failed refresh leaves the previous lines
            // on screen.
            list.clear();
            lineAdapter.notifyDataSetChanged();
        }
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            StrokeLineInfo info = gson.fromJson(array.getJSONObject(i).toString(), StrokeLineInfo.class);
            list.add(info);
        }
        if (list.size() > 0) {
            line_list_not_data_layout.setVisibility(View.GONE);
        } else {
            String empty = "暂时还没有内容，去<font color='#1f93ff'>首页</font>看看吧";
            line_list_not_data.setText(Html.fromHtml(empty));
            line_list_not_data_layout.setVisibility(View.VISIBLE);
            // The empty view's click closes this screen and the main activity through its static
            // field, then starts the main activity again.
            line_list_not_data_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    MainActivity.mainActivity.finish();
                    MainActivity.start(getActivity());
                }
            });
        }
        // A page of fewer than 10 items is read as the last one; for example 7 items on page 3
        // sets isMore false and load-more stops until the next refresh.
        if (array.length() < 10) {
            isMore = false;
        }
        lineAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches destination options; isPara decides whether the reply fills the popup now, while a
     * successful reply is always stored under CACHE_AREA. Failures are ignored, leaving whatever
     * the popup already shows.
     */
    private void initArea(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonAreaCode(result);
                        }
                        CacheDataManager.getInstance().saveData(CACHE_AREA, result.toString());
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
     * Rebuilds areaInfoList from a two-level reply: each entry of data has its own data array of
     * countries, and each country's data array lists its cities. A synthetic 全部 country with a
     * single 全部 city goes first, and every real country gets a 全部 city placed before its own
     * cities.
     */
    private void paraJsonAreaCode(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray array1 = result.getJSONArray("data");
        areaInfoList.clear();
        LineAreaInfo lineAreaInfo = new LineAreaInfo();
        lineAreaInfo.setName("全部");
        lineAreaInfo.setData_array(new JSONArray("[{\"name\":\"全部\",\"name_cn\":\"全部\",\"name_en\":\"\",\"name_py\":\"\",\"is_hot\":\"1\",\"key\":\"全部\",\"type\":\"4\",\"image\":\"\"}]"));
        areaInfoList.add(lineAreaInfo);
        for (int i = 0; i < array1.length(); i++) {
            JSONObject object1 = array1.getJSONObject(i);
            JSONArray array2 = object1.getJSONArray("data");
            for (int j = 0; j < array2.length(); j++) {
                LineAreaInfo info = gson.fromJson(array2.getJSONObject(j).toString(), LineAreaInfo.class);
                JSONArray cityArray = new JSONArray();
                JSONObject cityAll = new JSONObject("{\"name\":\"全部\",\"name_cn\":\"全部\",\"name_en\":\"Taipei\",\"name_py\":\"taibei\",\"is_hot\":\"1\",\"key\":\"全部\",\"type\":\"4\",\"image\":\"\"}");
                cityArray.put(cityAll);
                JSONArray cityArrayAll = array2.getJSONObject(j).getJSONArray("data");
                for (int k = 0; k < cityArrayAll.length(); k++) {
                    cityArray.put(cityArrayAll.getJSONObject(k));
                }
                info.setData_array(cityArray);
                areaInfoList.add(info);
            }
        }
        // With no country given, the synthetic first entry is chosen and selectCity becomes
        // "全部-全部"; isFirst marks every city of that entry as selected, which is the one 全部 city.
        if (TextUtils.isEmpty(selectCountry)) {
            areaInfoList.get(0).setSelect(true);
            selectCity = areaInfoList.get(0).getName() + "-全部";
            paraJsonAreaCity(areaInfoList.get(0).getName(), areaInfoList.get(0).getData_array(), true);
        } else {
            // With a country given, only an entry whose name equals it is marked; if none matches,
            // the city column keeps whatever it showed before.
            JSONArray currArray = null;
            String currentCountry = "";
            for (int i = 0; i < areaInfoList.size(); i++) {
                LineAreaInfo lineAreaInfo1 = areaInfoList.get(i);
                if (selectCountry.equals(lineAreaInfo1.getName())) {
                    lineAreaInfo1.setSelect(true);
                    currArray = lineAreaInfo1.getData_array();
                    currentCountry = lineAreaInfo1.getName();
                } else {
                    lineAreaInfo1.setSelect(false);
                }
            }
            if (currArray != null) {
                paraJsonAreaCity(currentCountry, currArray, false);
            }
        }
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the city column with the cities of country mName; a city is marked selected when
     * selectCity equals its name, or equals mName plus "-" plus its name (the form used for 全部),
     * or when isFirst is true. Example: mName "Japan" and selectCity "Japan-全部" select the 全部 row.
     */
    private void paraJsonAreaCity(String mName, JSONArray array, boolean isFirst) throws Exception {
        Gson gson = new Gson();
        cityInfoList.clear();
        for (int i = 0; i < array.length(); i++) {
            LineAreaCityInfo cityInfo = gson.fromJson(array.getJSONObject(i).toString(), LineAreaCityInfo.class);
            if (selectCity.equals(cityInfo.getName()) || selectCity.equals(mName + "-" + cityInfo.getName()) || isFirst) {
                cityInfo.setSelect(true);
            } else {
                cityInfo.setSelect(false);
            }
            cityInfoList.add(cityInfo);
        }
        // Remembers which country these cities belong to, so a later city tap can commit it as
        // selectCountry.
        selectCacheCountry = mName;
        areaCityAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as initArea, for the sort and condition options stored under CACHE_CONDITION.
     */
    private void initCondition(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonCondition(result);
                        }
                        CacheDataManager.getInstance().saveData(CACHE_CONDITION, result.toString());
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
     * Fills the sort list from line_sort with its first entry marked, then adds three condition
     * tabs in a fixed order: days (selected, and its values shown at once), theme, then price
     * range.
     */
    private void paraJsonCondition(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray sortArray = result.getJSONArray("line_sort");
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

        LineConditionInfo conditionInfo = new LineConditionInfo();
        conditionInfo.setName("天数");
        conditionInfo.setSelect(true);
        conditionInfo.setData(result.getJSONArray("line_days"));
        selectCurrentSubject = "天数";
        // The tab names set here are the same strings the value list's click handler compares
        // against, so they must stay equal.
        conditionInfoList.add(conditionInfo);
        paraJsonConditionValue(result.getJSONArray("line_days"));

        LineConditionInfo conditionInfo2 = new LineConditionInfo();
        conditionInfo2.setName("游玩主题");
        conditionInfo2.setSelect(false);
        conditionInfo2.setData(result.getJSONArray("line_subject"));
        conditionInfoList.add(conditionInfo2);

        LineConditionInfo conditionInfo3 = new LineConditionInfo();
        conditionInfo3.setName("价格区间");
        conditionInfo3.setSelect(false);
        conditionInfo3.setData(result.getJSONArray("line_price"));
        conditionInfoList.add(conditionInfo3);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the value column for one tab, marking any value equal to one of the three current
     * selections; a value shared across tabs can be marked in more than one tab.
     */
    private void paraJsonConditionValue(JSONArray conditionValue) throws Exception {
        Gson gson = new Gson();
        conditionCountInfoList.clear();
        for (int i = 0; i < conditionValue.length(); i++) {
            LineConditionValueInfo conditionValueInfo = gson.fromJson(conditionValue.getJSONObject(i).toString(), LineConditionValueInfo.class);
            if (selectDays.equals(conditionValueInfo.getValue()) || selectPrice.equals(conditionValueInfo.getValue()) || selectSubject.equals(conditionValueInfo.getValue())) {
                conditionValueInfo.setSelect(true);
            } else {
                conditionValueInfo.setSelect(false);
            }
            conditionCountInfoList.add(conditionValueInfo);
        }
        // The first value acts as the default: it stays selected only when no later value is, and
        // is cleared otherwise. An empty array makes get(0) throw, which reaches the callers'
        // catch blocks.
        boolean isFirstSelect = true;
        for (int i = 1; i < conditionCountInfoList.size(); i++) {
            if (conditionCountInfoList.get(i).isSelect()) {
                isFirstSelect = false;
                break;
            }
        }
        if (!isFirstSelect) {
            conditionCountInfoList.get(0).setSelect(false);
        } else {
            conditionCountInfoList.get(0).setSelect(true);
        }
        filterCountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_mudidi_ll:
                if (areaWindow != null) {
                    // Each button opens its popup at the bottom of the screen only after init's
                    // delayed setup has created it, dims the window, and logs an analytics event.
                    areaWindow.showAtLocation(strokeline_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    backgroundAlpha(0.5f);
                    MobUtils.onEvent(getActivity(), "0-13-0", "线路列表-筛选目的地");
                }
                break;
            case R.id.line_conditions_ll:
                if (filterWindow != null) {
                    filterWindow.showAtLocation(strokeline_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    backgroundAlpha(0.5f);
                    MobUtils.onEvent(getActivity(), "0-13-1", "线路列表-筛选");
                }
                break;
            case R.id.line_sort_ll:
                if (sortWindow != null) {
                    sortWindow.showAtLocation(strokeline_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    backgroundAlpha(0.5f);
                    MobUtils.onEvent(getActivity(), "0-13-2", "线路列表-排序");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging before the reload, so a list that had run out of pages can load more
        // again.
        isMore = true;
        page = 1;
        initData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    private void setMobs(String key) {
        MobUtils.onEvent(getActivity(), "", "");
    }


    /**
     * 排序弹窗
     */
    private void showSortPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_line_sort, null);
        sortWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortWindow.setFocusable(true);
        // Semi-transparent dark background for the popup; the dismiss listener restores full
        // window opacity after the dim applied in onClick.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        sortWindow.setBackgroundDrawable(dw);
        sortWindow.setAnimationStyle(R.style.ActivityAnimBottom);
        sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.popup_line_sort_list);
        sortAdapter = new LineSortAdapter(getActivity(), sortInfoList, null);
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: all entries are cleared before the tapped one is marked.
                for (int i = 0; i < sortInfoList.size(); i++) {
                    sortInfoList.get(i).setSelect(false);
                }
                sortInfoList.get(position).setSelect(true);
                selectSort = sortInfoList.get(position).getValue();
                sortAdapter.notifyDataSetChanged();
                sortWindow.dismiss();
                // Reloads the list through the refresh layout so the new sortid is sent with page
                // 1.
                refresh.autoRefresh();
            }
        });
    }

    /**
     * 筛选弹窗
     */
    private void showFilterPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_line_filter_select, null);
        filterWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        filterWindow.setBackgroundDrawable(dw);
        filterWindow.setAnimationStyle(R.style.ActivityAnimBottom);
        filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Cancel only closes the popup; values picked in it stay in the select fields and are sent
        // after the next confirm.
        view.findViewById(R.id.popup_line_filter_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterWindow.dismiss();
            }
        });
        view.findViewById(R.id.popup_line_filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterWindow.dismiss();
                // Confirm switches filters on for this and all later requests, then reloads the
                // list.
                isConditionConfirm = true;
                refresh.autoRefresh();
            }
        });
        ListView listView_area = (ListView) view.findViewById(R.id.popup_line_list_filter);
        filterAdapter = new LineConditionAdapter(getActivity(), conditionInfoList, null);
        listView_area.setAdapter(filterAdapter);
        listView_area.setDividerHeight(0);
        listView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching tabs records the tab name and shows that tab's values; nothing is sent
                // until confirm.
                for (int i = 0; i < conditionInfoList.size(); i++) {
                    conditionInfoList.get(i).setSelect(false);
                }
                conditionInfoList.get(position).setSelect(true);
                selectCurrentSubject = conditionInfoList.get(position).getName();
                try {
                    paraJsonConditionValue(conditionInfoList.get(position).getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterAdapter.notifyDataSetChanged();
            }
        });
        ListView listView_city = (ListView) view.findViewById(R.id.popup_line_list_filter_count);
        filterCountAdapter = new LineConditionValueAdapter(getActivity(), conditionCountInfoList, null);
        listView_city.setAdapter(filterCountAdapter);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < conditionCountInfoList.size(); i++) {
                    conditionCountInfoList.get(i).setSelect(false);
                }
                conditionCountInfoList.get(position).setSelect(true);
                // The picked value is stored in the field of the tab that is open; a tab name
                // other than the three set in paraJsonCondition stores nothing.
                if (selectCurrentSubject.equals("天数")) {
                    selectDays = conditionCountInfoList.get(position).getValue();
                } else if (selectCurrentSubject.equals("游玩主题")) {
                    selectSubject = conditionCountInfoList.get(position).getValue();
                } else if (selectCurrentSubject.equals("价格区间")) {
                    selectPrice = conditionCountInfoList.get(position).getValue();
                }
                filterCountAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 城市选择弹窗
     */
    private void showAreaPopupWindow() {
        int width = DefaultDisplay.getDisplayWidth(getActivity());
        int height = DefaultDisplay.getDisplayHeight(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_line_area_select, null);
        // Unlike the other two popups, this one takes the full display width and half its height.
        areaWindow = new PopupWindow(view, width, height / 2);
        areaWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        areaWindow.setBackgroundDrawable(dw);
        areaWindow.setAnimationStyle(R.style.ActivityAnimBottom);
        areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        ListView listView_area = (ListView) view.findViewById(R.id.popup_line_list_country);
        areaAdapter = new LineAreaAdapter(getActivity(), areaInfoList, null);
        listView_area.setAdapter(areaAdapter);
        listView_area.setDividerHeight(0);
        listView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a country only refills the city column; the query is unchanged until a
                // city is tapped.
                for (int i = 0; i < areaInfoList.size(); i++) {
                    areaInfoList.get(i).setSelect(false);
                }
                areaInfoList.get(position).setSelect(true);
                try {
                    paraJsonAreaCity(areaInfoList.get(position).getName(), areaInfoList.get(position).getData_array(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        ListView listView_city = (ListView) view.findViewById(R.id.popup_line_list_city);
        areaCityAdapter = new LineAreaCityAdapter(getActivity(), cityInfoList, null);
        listView_city.setAdapter(areaCityAdapter);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < cityInfoList.size(); i++) {
                    cityInfoList.get(i).setSelect(false);
                }
                cityInfoList.get(position).setSelect(true);
                // The country comes from selectCacheCountry, the one whose cities are shown,
                // rather than from the country list's selection.
                selectCountry = selectCacheCountry;
                selectCity = cityInfoList.get(position).getName();
                // A 全部 city is stored with its country prefix, for example "Japan-全部", so
                // paraJsonAreaCity can find it again and initData can send an empty city.
                if ("全部".equals(selectCity)) {
                    selectCity = selectCacheCountry + "-" + cityInfoList.get(position).getName();
                }
                areaCityAdapter.notifyDataSetChanged();
                areaWindow.dismiss();
                refresh.autoRefresh();
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, so 0.5 dims everything behind the popup and
        // 1.0 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    public static StrokeLineFragment newInstance(int type, String country, String city, LineTabInfo lineTabInfo) {
        // The argument keys written here are the ones onCreate reads back.
        StrokeLineFragment fragment = new StrokeLineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("country", country);
        bundle.putString("city", city);
        bundle.putSerializable("lineTabInfo", lineTabInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    //在根布局中查找控件
    public <T> T findViewById(int id) {
        // Generic lookup in the inflated root; the cast is unchecked, so a wrong target type fails
        // where the result is assigned, and rootView must already be inflated.
        return (T) rootView.findViewById(id);
    }
}

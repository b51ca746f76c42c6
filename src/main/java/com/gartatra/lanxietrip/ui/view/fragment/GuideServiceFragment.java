/*
 * Shows a pageable, pull-to-refresh list of guide services and a drop-down popup that filters it
 * by continent, country, city, tag and sort order. Each list request posts the confirmed filter
 * values and a page number. A refresh replaces the list and a load-more appends to it, and a page
 * with fewer than ten items marks the end. The popup edits a separate set of temp fields: they are
 * copied from the confirmed fields when it opens and copied back only when its confirm button is
 * tapped, after which a refresh starts. Area and condition data for the popup are read from a
 * local cache when one exists and are fetched again to update that cache.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GuideChauAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideCityAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideCountryAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideServiceAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GuideSortAdapter;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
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
 *
 * @description 导游服务 fragment
 */

public class GuideServiceFragment extends Fragment implements View.OnClickListener,
        CanRefreshLayout.OnRefreshListener {
    /**
     * TAG is also the prefix of both cache keys below, so renaming it changes which cached area
     * and condition entries are read on the next start.
     */
    private static String TAG = "GuideServiceFragment";

    //缓存
    public static String CACHE_AREA = TAG + "_CACHE_AREA";
    /**
     * Holds the raw sort and tag response, written by initCondition and read back in the delayed
     * setup in initView.
     */
    public static String CACHE_CONDITION = TAG + "_CACHE_CONDITION";

    /**
     * Request code used when opening the guide detail screen; onActivityResult only acts when it
     * comes back paired with result code 4661.
     */
    public static final int GUIDESERVICE_COLLECT_EQUEST_CODE = 4660;

    private View rootView;

    private RelativeLayout filter_ll;
    private TextView guide_select_tv;

    private ListView guide_service_listview;
    private GuideServiceAdapter guiderServiceAdapter;

    private FindListFooterView footView;

    private CanRefreshLayout refresh;
    private ContentLayout cl_content;
    /**
     * The adapter is built with this list instance, so every load changes it in place and then
     * calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<GuideServiceInfo> guideServiceList = new ArrayList<GuideServiceInfo>();

    /**
     * 1-based page counter. onRefresh resets it to 1, loadMoreData raises it before sending, and
     * every load-more failure lowers it again so a retry asks for the same page.
     */
    private int toPage = 1;//请求第**页

    //筛选相关部分
    private List<LineSortInfo> sortInfoList = new ArrayList<LineSortInfo>();
    private List<LineSortInfo> tagsInfoList = new ArrayList<LineSortInfo>();
    /**
     * Index 0 is the synthetic "全部" continent that paraJsonAreaCode inserts ahead of the server's
     * continents, so selecting position 0 means no region filter.
     */
    private List<GuideChauInfo> chauInfoList = new ArrayList<GuideChauInfo>();
    /**
     * Rebuilt by initCountry for the chosen continent. Countries without cities are skipped, so an
     * index here can differ from the same country's index in the server array.
     */
    private List<GuideChauCountryInfo> countryInfoList = new ArrayList<GuideChauCountryInfo>();
    /**
     * Rebuilt by initCity for the chosen country, with the entry matching selectCity_temp marked
     * as selected.
     */
    private List<GuideChauCountryCityInfo> cityInfoList = new ArrayList<GuideChauCountryCityInfo>();

    //确认选项
    private String selectChau = "";
    /**
     * These confirmed values, together with selectChau, are what loadData and loadMoreData send. A
     * "全部" area value or a "不限" tag value is sent as an empty string.
     */
    private String selectCountry = "";
    private String selectCity = "";
    private String tags = "";
    /**
     * Sort id defaults to "1"; resetFilterParams restores this same default.
     */
    private String sortid = "1";

    //临时选项
    private String selectChau_temp = "";
    /**
     * The temp fields are what the popup's list clicks change. They only reach the requests after
     * onClickFiterSureBtn copies them into the confirmed fields.
     */
    private String selectCountry_temp = "";
    private String selectCity_temp = "";
    private String tags_temp = "";
    private String sortid_temp = "1";

    /**
     * Set after the first load that returns resultcode "0". When the list is empty, update() uses
     * it to choose between the empty layer and the failure layer.
     */
    private boolean isLoadSucess = false;
    private long lastLoadTime = 0;
    private long refreshTime = 5 * 60 * 1000;
    /**
     * Set when a page brings fewer than ten items. It stops the scroll listener from requesting
     * more pages, and onRefresh clears it.
     */
    private boolean isEnd = false;

    public static GuideServiceFragment newInstance() {
        GuideServiceFragment fragment = new GuideServiceFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // The view is inflated and wired only once. Later onCreateView calls reuse it, so the list
        // contents, popup and listeners survive while the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_service, container, false);
            initView(rootView);
            setListener();
        } else {
            // A reused view may still be attached to its old container; it is detached first
            // because a view that already has a parent cannot be added to another one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    // 初始化View
    private void initView(View rootview) {

        cl_content = (ContentLayout) rootview.findViewById(R.id.cl_content);
        // The content layout's reload action reruns loadData as a refresh, so a successful answer
        // clears and refills the list.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {

            @Override
            public void onReload() {
                loadData(true);
            }
        });

        filter_ll = (RelativeLayout) rootview.findViewById(R.id.filter_ll);

        refresh = (CanRefreshLayout) rootview.findViewById(R.id.refresh);

        refresh.setOnRefreshListener(this);// 添加刷新监听
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);// 设置刷新头、尾样式
        // Starts the first load as soon as the refresh layout has its listener; this fragment is
        // that listener, and its onRefresh resets paging.
        refresh.autoRefresh();// 自动刷新

        guide_service_listview = (ListView) rootview.findViewById(R.id.can_content_view);

        guiderServiceAdapter = new GuideServiceAdapter(getActivity(), guideServiceList);
        guide_service_listview.setAdapter(guiderServiceAdapter);

        if (footView == null) {
            footView = new FindListFooterView(getActivity());
            // The footer is 60dp high and shows the loading, error and no-more-data states that
            // the load-more code sets.
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(60)));
            guide_service_listview.addFooterView(footView);
        }

        guide_select_tv = (TextView) rootview.findViewById(R.id.guide_select_tv);
        guide_select_tv.setOnClickListener(this);

        // After 200 ms the popup is built before any area or condition data is parsed. This order
        // matters because the parse methods notify the adapters that showAreaPopupWindow creates.
        refresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                showAreaPopupWindow();
                // With no cached area data, the request's answer is parsed and cached. With cached
                // data, the cache is parsed at once and the request only refreshes the cache, so
                // new server data takes effect on a later start.
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(CACHE_AREA))) {
                    initArea(true);
                } else {
                    try {
                        paraJsonAreaCode(new JSONObject(CacheDataManager.getInstance().getData(CACHE_AREA)));
                        initArea(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData(CACHE_CONDITION))) {
                    initCondition(true);
                } else {
                    try {
                        // The same cache-first flow is used for the sort and tag lists. A corrupt
                        // cached string throws here, and then neither the parse nor the refetch
                        // runs.
                        paraJsonCondition(new JSONObject(CacheDataManager.getInstance().getData(CACHE_CONDITION)));
                        initCondition(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200);
    }

    /**
     * 给控件设置监听事件
     */
    private void setListener() {

        guide_service_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the data size is the footer row, so tapping it opens
                // nothing.
                if (position >= guideServiceList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), GuideDetailActivity.class);
                // The row's position is sent along so the detail screen's result can name which
                // row's collected flag to update.
                intent.putExtra("guide_account", guideServiceList.get(position).getAccount());
                intent.putExtra("position", position);
                startActivityForResult(intent, GUIDESERVICE_COLLECT_EQUEST_CODE);
            }
        });

        guide_service_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The code treats a network type of -1 as having no connection; it warns
                        // and does not try to load.
                        if (NetUtil.getNetType(getActivity()) == -1) {
                            ToastUtil.show("请检查网络连接");
                            return;
                        }
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!isEnd) {
                                loadMoreData(false, true);
                            }
                        }
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // Tapping the footer's error view retries the same next page. The failed attempt already
        // lowered toPage, and this call raises it again.
        footView.getErrorView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.getNetType(getActivity()) == -1) {
                    ToastUtil.show("请检查网络连接!");
                    return;
                }
                loadMoreData(false, true);
            }
        });
    }

    TextView guide_world_tv;
    TextView guide_sort_tv;
    TextView guide_tags_tv;
    /**
     * Built once inside the delayed setup runnable; until then it is null, and onClickFiter does
     * nothing.
     */
    PopupWindow areaWindow;
    RelativeLayout guide_world_rl;
    RelativeLayout guide_tags_rl;
    RelativeLayout guide_sort_rl;
    View popup_area_view;
    ListView popup_tags_listview;
    ListView popup_sort_listview;

    /**
     * Builds the filter popup with three panels (area, tags, sort) and wires their lists. The
     * popup holds the continent, country, city, tag and sort adapters that the parse methods later
     * fill.
     */
    private void showAreaPopupWindow() {

        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_guide_service_select, null);
        areaWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点其他区域 取消
        areaWindow.setFocusable(true);
        // A translucent black backdrop. Setting a background drawable together with focusable lets
        // touches outside the popup close it.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        areaWindow.setBackgroundDrawable(dw);
        areaWindow.setAnimationStyle(R.style.PopupWindowAnimTop);
        // Every way of closing the popup (cancel, confirm, outside tap) ends here, which undoes
        // the 0.3 window dimming applied by onClickFiter.
        areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消后背景改变
                backgroundAlpha(1f);
            }
        });

        TextView cancel_tv = (TextView) view
                .findViewById(R.id.cancel_tv);
        // Cancel and confirm are both sent to this fragment's onClick. Cancel only dismisses, so
        // the temp edits are dropped there and overwritten when the popup opens again.
        cancel_tv.setOnClickListener(this);

        TextView sure_tv = (TextView) view
                .findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);

        guide_world_rl = (RelativeLayout) view
                .findViewById(R.id.guide_world_rl);
        guide_world_rl.setOnClickListener(this);
        guide_world_tv = (TextView) view
                .findViewById(R.id.guide_world_tv);

        guide_tags_rl = (RelativeLayout) view
                .findViewById(R.id.guide_tags_rl);
        guide_tags_rl.setOnClickListener(this);
        guide_tags_tv = (TextView) view
                .findViewById(R.id.guide_tags_tv);

        guide_sort_rl = (RelativeLayout) view
                .findViewById(R.id.guide_sort_rl);
        guide_sort_rl.setOnClickListener(this);
        guide_sort_tv = (TextView) view
                .findViewById(R.id.guide_sort_tv);

        popup_area_view = (View) view
                .findViewById(R.id.popup_guide_service_area_list);

        popup_tags_listview = (ListView) view
                .findViewById(R.id.popup_guide_service_tags_list);
        // Single-choice tag list. A tap changes only tags_temp; the confirmed tags value changes
        // on confirm.
        tagsAdapter = new GuideSortAdapter(getActivity(), tagsInfoList, null);
        popup_tags_listview.setAdapter(tagsAdapter);
        popup_tags_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // All flags are cleared first so that at most one row is marked, then the
                    // tapped row is marked.
                    for (int i = 0; i < tagsInfoList.size(); i++) {
                        tagsInfoList.get(i).setSelect(false);
                    }
                    tagsInfoList.get(position).setSelect(true);
                    // The request sends the item's value, not its label, so tags_temp stores
                    // getValue().
                    tags_temp = tagsInfoList.get(position).getValue();
                    tagsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popup_sort_listview = (ListView) view
                .findViewById(R.id.popup_guide_service_sort_list);
        sortAdapter = new GuideSortAdapter(getActivity(), sortInfoList, null);
        popup_sort_listview.setAdapter(sortAdapter);
        popup_sort_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    for (int i = 0; i < sortInfoList.size(); i++) {
                        sortInfoList.get(i).setSelect(false);
                    }
                    sortInfoList.get(position).setSelect(true);
                    // Same single-choice scheme as tags. sortid_temp takes the item's value, which
                    // becomes the "sortid" request parameter on confirm.
                    sortid_temp = sortInfoList.get(position).getValue();
                    sortAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView listView_chau = (ListView) view
                .findViewById(R.id.popup_guide_list_chau);
        chauAdapter = new GuideChauAdapter(getActivity(), chauInfoList, null);
        listView_chau.setAdapter(chauAdapter);
        listView_chau.setDividerHeight(0);
        listView_chau
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        try {
                            // Kept so that confirming can store which continent row to highlight
                            // the next time the popup opens.
                            select_chau_position_temp = position;
                            // Tapping the continent that is already chosen keeps the country and
                            // city picks. Choosing a different one clears them, because they
                            // belong to the old continent.
                            if (selectChau_temp.equals(chauInfoList.get(
                                    position).getName())) {

                            } else {
                                selectChau_temp = chauInfoList.get(
                                        position).getName();
                                selectCountry_temp = "";
                                selectCity_temp = "";
                            }
                            // Rebuilds the country list, and through it the city list, for the
                            // tapped continent, then highlights the continent row.
                            initCountry(position);
                            chauAdapter.setSelectItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        ListView listView_country = (ListView) view
                .findViewById(R.id.popup_guide_list_country);
        countryAdapter = new GuideCountryAdapter(getActivity(),
                countryInfoList, null);
        listView_country.setAdapter(countryAdapter);
        listView_country.setDividerHeight(0);
        listView_country
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        try {
                            // Only the position is recorded here. It is also what initCountry
                            // later uses as the highlight index when the saved country name
                            // matches.
                            select_country_position_temp = position;
                            // As with continents, tapping a different country clears the city
                            // pick, while re-tapping the current one keeps it.
                            if (selectCountry_temp.equals(countryInfoList.get(
                                    position).getName())) {

                            } else {
                                selectCountry_temp = countryInfoList.get(
                                        position).getName();
                                selectCity_temp = "";
                            }
                            initCity(position);
                            countryAdapter.setSelectItem(select_country_position_temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        ListView listView_city = (ListView) view
                .findViewById(R.id.popup_guide_list_city);
        guideCityAdapter = new GuideCityAdapter(getActivity(), cityInfoList,
                null);
        listView_city.setAdapter(guideCityAdapter);
        listView_city
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        try {
                            // A city can be tapped before any country is chosen, since initCountry
                            // shows the first country's cities by default. In that case the first
                            // country is adopted as the temp country.
                            if (TextUtil.isEmpty(selectCountry_temp)) {
                                countryAdapter.setSelectItem(0);
                                selectCountry_temp = countryInfoList.get(0).getName();
                            }
                            // initSelectedCity may overwrite this at once: re-tapping the selected
                            // city clears it to "", and "全部" is stored as "".
                            selectCity_temp = cityInfoList.get(position).getName();
                            initSelectedCity(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this request code paired with result code 4661. The returned item_position
        // picks the row whose collected flag is replaced by the returned iscollected string.
        if (requestCode == GUIDESERVICE_COLLECT_EQUEST_CODE && resultCode == 4661) {
            // A missing position extra gives -1, which leaves the list untouched.
            int position = data.getIntExtra("item_position", -1);
            String iscollected = data.getStringExtra("iscollected");
            if (position != -1) {
                GuideServiceInfo guideServiceInfo = guideServiceList.get(position);
                guideServiceInfo.setIscollected(iscollected);
                guideServiceList.set(position, guideServiceInfo);
                guiderServiceAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // A single click handler serves the filter button and the popup's buttons and tab headers,
        // told apart by view id.
        switch (v.getId()) {
            case R.id.sure_tv:
                onClickFiterSureBtn();
                break;
            case R.id.guide_select_tv:
                onClickFiter();
                break;
            case R.id.cancel_tv:
                areaWindow.dismiss();
                break;
            case R.id.guide_world_rl:
                onClickFiterAreaBtn();
                break;
            case R.id.guide_tags_rl:
                onClickFiterBtn();
                break;
            case R.id.guide_sort_rl:
                onClickFiterSortBtn();
                break;
        }
    }
    GuideSortAdapter sortAdapter;
    GuideSortAdapter tagsAdapter;
    GuideChauAdapter chauAdapter;
    GuideCountryAdapter countryAdapter;
    GuideCityAdapter guideCityAdapter;

    /**
     * Opening the popup first copies every confirmed value into its temp field. This drops edits
     * left from a cancelled popup, so the popup always starts from what the list is filtered by.
     */
    private void onClickFiter() {
        if (areaWindow != null) {
            select_chau_position_temp = select_chau_position;
            selectChau_temp = selectChau;
            selectCountry_temp = selectCountry;
            selectCity_temp = selectCity;
            tags_temp = tags;
            sortid_temp = sortid;
            select_country_position_temp = select_country_position;
            try {
                // Rebuilds the country and city lists from the restored temp values, so the saved
                // continent, country and city show as selected again.
                chauAdapter.setSelectItem(select_chau_position);
                initCountry(select_chau_position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shown at the top of the screen, centred, under the anchor's window. The activity
            // window is dimmed to 0.3 until onDismiss restores it.
            areaWindow.showAtLocation(guide_select_tv, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(0.3f);
        }
    }

    /**
     * Commits the temp choices, including the row positions used for highlighting, into the
     * confirmed fields. The refresh that follows reloads the list from page 1 with them.
     */
    private void onClickFiterSureBtn() {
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
     * The three tab handlers show exactly one panel and hide the other two; the active tab gets
     * the blue up arrow and the others the gray down arrow.
     */
    private void onClickFiterAreaBtn() {
        popup_area_view.setVisibility(View.VISIBLE);
        popup_tags_listview.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_world_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_tags_tv);
    }

    private void onClickFiterBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_listview.setVisibility(View.VISIBLE);
        popup_sort_listview.setVisibility(View.GONE);
        changeUp(guide_tags_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_world_tv);
    }

    private void onClickFiterSortBtn() {
        popup_area_view.setVisibility(View.GONE);
        popup_tags_listview.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.VISIBLE);
        changeUp(guide_sort_tv);
        changeDown(guide_world_tv);
        changeDown(guide_tags_tv);
    }

    /**
     * @param isRefresh 是否为刷新
     */
    private void loadData(final boolean isRefresh) {
        // Shows the loading layer, then posts the confirmed filters and the current page.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        //数据相关
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The server signals success with resultcode "0"; only then is the load
                    // counted as successful and the response parsed.
                    if ("0".equals(response.getString("resultcode"))) {
                        isLoadSucess = true;
                        lastLoadTime = System.currentTimeMillis();
                        paraJson(response, isRefresh);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-zero resultcode or a parse exception falls through to here. On a refresh,
                // the refresh indicator is stopped and a failure toast is shown.
                if (isRefresh) {
                    refresh.refreshComplete();
                    ToastUtil.show("刷新失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isRefresh) {
                    refresh.refreshComplete();
                    ToastUtil.show("刷新失败");
                }
                // The failure layer appears only when there is nothing to show; a list that
                // already has rows keeps them after a failed reload.
                if (guideServiceList.size() <= 0) {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_GUIDE_SERVICE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // "全部" means no filter, so it is sent as an empty string; the same holds for "不限" for
        // tags.
        httpRequest.addJSONParams("region", selectChau.equals("全部") ? "" : selectChau);
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("tags", tags.equals("不限") ? "" : tags);
        httpRequest.addJSONParams("sortid", sortid);
        httpRequest.addJSONParams("page", toPage + "");
        httpRequest.start();
    }

    /**
     * Fetches the next page for the footer. isMore decides whether toPage moves forward, and each
     * failure path undoes that move.
     */
    private void loadMoreData(final boolean isRefresh, final boolean isMore) {
        //显示底部正在刷新
        footView.refreshView(LoadingPager.PagerState.LOADING);

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        footView.refreshView(LoadingPager.PagerState.SUCCESS);
                        paraJson(result, isRefresh, isMore);
                    } else {
                        ToastUtil.show("刷新失败");
                        // Rolling back the page keeps toPage pointing at the last page that
                        // loaded, so the next scroll or footer tap asks for the same page again.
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
        // The counter is raised before the "page" parameter is added. For example, after page 1
        // has loaded the request asks for 2; if it fails, toPage returns to 1.
        if (isMore)
            toPage++;
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("region", selectChau.equals("全部") ? "" : selectChau);
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("tags", tags.equals("不限") ? "" : tags);
        httpRequest.addJSONParams("sortid", sortid);
        httpRequest.addJSONParams("page", toPage + "");
        httpRequest.start();
    }

    /**
     * Parses a first-page or reload answer. A refresh clears the old rows and stops the refresh
     * indicator before the new rows are added.
     */
    private void paraJson(JSONObject result, boolean isRefresh) throws Exception {
        if (isRefresh) {
            guideServiceList.clear();
            refresh.refreshComplete();
        }
        JSONArray array = result.getJSONArray("data");

        Gson gson = new Gson();
        for (int i = 0; i < array.length(); ++i) {
            GuideServiceInfo info = gson.fromJson(array.getJSONObject(i).toString(), GuideServiceInfo.class);

            guideServiceList.add(info);
        }
        // With 7 items, content is shown, isEnd becomes true and the footer shows no more data.
        // With exactly 10 items more pages stay allowed. With 0 items the empty layer is shown.
        if (array.length() > 0) {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            if (array.length() < 10) {
                isEnd = true;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
        } else {
            showLayerLoadEmptyView();
        }
        guiderServiceAdapter.notifyDataSetChanged();
        // After a refresh the list scrolls back to the top, so the new first page is shown from
        // its start.
        if (isRefresh) {
            guide_service_listview.setSelection(0);
        }
    }

    /**
     * Parses a load-more page. It only appends rows and never changes the content layer, so an
     * empty page leaves the current rows as they are.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        JSONArray array = result.getJSONArray("data");

        Gson gson = new Gson();
        for (int i = 0; i < array.length(); ++i) {
            GuideServiceInfo info = gson.fromJson(array.getJSONObject(i).toString(), GuideServiceInfo.class);

            guideServiceList.add(info);
        }
        // The end check applies only when paging forward. For example, a page of 4 items sets
        // isEnd and stops further scroll-triggered loads.
        if (isMore && array.length() < 10) {
            isEnd = true;
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        guiderServiceAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A refresh always starts over: page 1, end flag cleared, and a load that replaces the
        // list.
        toPage = 1;
        isEnd = false;
        loadData(true);
    }

    /**
     * 获取地区数据
     */
    private void initArea(final boolean isPara) {
        // Fetches the continent, country and city tree. isPara controls whether the answer is
        // parsed now; a success is always written to the cache.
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
     * Set by initCountry when the temp country name is found in the rebuilt country list; it
     * decides which country's cities initCity loads.
     */
    boolean is_country = false;
    /**
     * Row indexes used only to highlight the continent and country lists. The confirmed pair is
     * copied into the temp pair when the popup opens, and back again on confirm.
     */
    int select_chau_position = 0;//选中大洲的序号
    int select_chau_position_temp = 0;//选中大洲的序号

    int select_country_position = 0;//选中国家的序号
    int select_country_position_temp = 0;//选中国家的序号

    /**
     * Turns the area response into continent entries, each holding its raw country array. A
     * synthetic "全部" continent goes first, then the list selects continent 0 and loads its
     * countries.
     */
    private void paraJsonAreaCode(JSONObject result) throws Exception {
        //数据相关
        try {
            JSONArray cacheArr = result.getJSONArray("data");
            int length = cacheArr.length();
            GuideChauInfo infoQuanBu = new GuideChauInfo();
            infoQuanBu.setName("全部");
            // The inline JSON gives "全部" one country, also "全部", that holds one city, "全部".
            // Picking it at every level leads to empty region, country and city parameters.
            infoQuanBu
                    .setData_array(new JSONArray(
                            "[{\"name\":\"全部\",\"key\":\"\",\"type\":\"2\",\"data\":[{\"name\":\"全部\",\"name_cn\":\"\",\"name_en\":\"\",\"name_py\":\"\",\"is_hot\":\"1\",\"key\":\"\",\"type\":\"4\",\"image\":\"\"}]}]"));
            chauInfoList.add(infoQuanBu);
            for (int i = 0; i < length; i++) {
                JSONObject cacheObj2 = cacheArr.getJSONObject(i);

                GuideChauInfo info = new GuideChauInfo();
                info.setName(cacheObj2.getString("name"));
                info.setData_array(cacheObj2.getJSONArray("data"));
                chauInfoList.add(info);
            }

            chauAdapter.setSelectItem(0);
            initCountry(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds countryInfoList from the chosen continent's raw array, then fills the city list
     * either for the remembered country or for the first country.
     */
    private void initCountry(int position) throws JSONException {
        is_country = false;
        countryInfoList.clear();
        // -1 clears the country highlight. It is set again below only if the temp country name is
        // found.
        countryAdapter.setSelectItem(-1);
        JSONArray countryArr = chauInfoList.get(position).getData_array();
        for (int i = 0; i < countryArr.length(); i++) {
            JSONObject countryObj = countryArr.getJSONObject(i);

            GuideChauCountryInfo info = new GuideChauCountryInfo();
            info.setName(countryObj.getString("name"));
            info.setData_array(countryObj.getJSONArray("data"));
            // A country with an empty city array is not added, so it can never be picked.
            if (info.getData_array().length() > 0) {
                countryInfoList.add(info);
            }
            // On a name match, the stored temp row index is used for the highlight rather than the
            // loop index, because skipped countries shift the rows.
            if (selectCountry_temp.equals(info.getName())) {
                countryAdapter.setSelectItem(select_country_position_temp);
                is_country = true;
            }
        }
        countryAdapter.notifyDataSetChanged();
        // For example, opening the popup after confirming a country shows that country's cities
        // again, while a freshly chosen continent shows the cities of its first listed country.
        if (is_country) {
            initCity(select_country_position_temp);
        } else {
            initCity(0);
        }
    }

    /**
     * Rebuilds cityInfoList from the country at position and marks the city whose name equals
     * selectCity_temp. When the continent has no usable country, the list is left empty.
     */
    private void initCity(int position) throws JSONException {
        cityInfoList.clear();
        if (countryInfoList.size() == 0) {
            guideCityAdapter.notifyDataSetChanged();
        } else {
            JSONArray cityArr = countryInfoList.get(position).getData_array();
            for (int i = 0; i < cityArr.length(); i++) {
                JSONObject cityObj = cityArr.getJSONObject(i);

                GuideChauCountryCityInfo info = new GuideChauCountryCityInfo();
                info.setName(cityObj.getString("name"));
                info.setName_cn(cityObj.getString("name_cn"));
                info.setName_en(cityObj.getString("name_en"));
                info.setImage(cityObj.getString("image"));
                if (selectCity_temp.equals(info.getName())) {
                    info.setSelect(true);
                }
                cityInfoList.add(info);
            }
            guideCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the tapped city and clears every other city's mark, so at most one city stays
     * selected.
     */
    private void initSelectedCity(int position) {
        GuideChauCountryCityInfo info = cityInfoList.get(position);
        for (GuideChauCountryCityInfo cityInfo : cityInfoList) {
            if (!cityInfo.getName().equals(info.getName())) {
                cityInfo.setSelect(false);
            }
        }
        // Example: tapping an already selected city unmarks it and sets selectCity_temp to "".
        // Tapping an unmarked city marks it and stores its name, and "全部" becomes "".
        if (info.isSelect()) {
            info.setSelect(false);
            selectCity_temp = "";
        } else {
            info.setSelect(true);
            selectCity_temp = info.getName().equals("全部") ? "" : info.getName();
        }

        guideCityAdapter.notifyDataSetChanged();
    }

    /**
     * 加载排序和标签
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
     * Fills the sort and tag lists from the "guide_sort" and "guide_tags" arrays and marks the
     * first entry of each as selected.
     */
    private void paraJsonCondition(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray sortArray = result.getJSONArray("guide_sort");
        sortInfoList.clear();
        for (int i = 0; i < sortArray.length(); i++) {
            LineSortInfo sortInfo = gson.fromJson(sortArray.getJSONObject(i).toString(),
                    LineSortInfo.class);
            // Only the first item starts as selected; the others are unmarked, so each list shows
            // a single default choice.
            if (i == 0) {
                sortInfo.setSelect(true);
            } else {
                sortInfo.setSelect(false);
            }
            sortInfoList.add(sortInfo);
        }
        sortAdapter.notifyDataSetChanged();
        JSONArray tagsArray = result.getJSONArray("guide_tags");
        tagsInfoList.clear();
        for (int i = 0; i < tagsArray.length(); i++) {
            LineSortInfo tagsInfo = gson.fromJson(tagsArray.getJSONObject(i).toString(),
                    LineSortInfo.class);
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
     * A generic wrapper over the root view's lookup. The cast is unchecked, so asking for the
     * wrong type fails with a ClassCastException where the result is used.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * 添加背景透明度效果
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. The popup uses 0.3 while open and 1 when
        // closed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Marks a popup tab as active: blue text and an up arrow on the right.
     */
    private void changeUp(TextView textView) {
        textView.setTextColor(Color.parseColor("#1f93ff"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_up_blue_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Marks a popup tab as inactive: dark text and a gray down arrow.
     */
    private void changeDown(TextView textView) {
        textView.setTextColor(Color.parseColor("#282828"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down_gray_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * 切换界面时刷新相关
     */
    public void update() {
        // Called when the user switches back to this page. After 200 ms it shows content if rows
        // exist; otherwise it shows the empty layer after a successful load or the failure layer
        // if no load has succeeded.
        if (cl_content != null) {
            cl_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (guideServiceList.size() > 0) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        if (isLoadSucess) {
                            showLayerLoadEmptyView();
                        } else {
                            cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                }
            }, 200);
        }
        //重置所有筛选参数
        resetFilterParams();
        refresh.autoRefresh();
    }

    /**
     * Shows the empty layer with a message in which part of the text opens the home tab. A link
     * movement method is set because a ClickableSpan only receives taps with one.
     */
    private void showLayerLoadEmptyView() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = cl_content.getEmptyTextView();
        //设置charSequence
        empty_tv.setText(getMainClickableSpan());
        //设置可点击
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The clickable span covers the two characters at indices 9 and 10 of the message, since the
     * end index 11 is exclusive. It draws them in blue with no underline.
     */
    private SpannableString getMainClickableSpan() {
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                //去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                MainActivity.start(getActivity(), 0);
            }
        }, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * 切换页面时,重置所有筛选参数
     */
    private void resetFilterParams() {
        //确认选项
        selectChau = "";
        // Restores every confirmed and temp filter to the defaults set at declaration: empty area
        // and tags, sort "1", and row 0 for both highlight positions.
        selectCountry = "";
        selectCity = "";
        tags = "";
        sortid = "1";
        //临时选项
        selectChau_temp = "";
        selectCountry_temp = "";
        selectCity_temp = "";
        tags_temp = "";
        sortid_temp = "1";
        select_chau_position = 0;//选中大洲的序号
        select_chau_position_temp = 0;//选中大洲的序号
        select_country_position = 0;//选中国家的序号
        select_country_position_temp = 0;//选中国家的序号
        is_country = false;
    }
}

/*
 * Shows a paged list of travel notes fetched by POST, with pull-to-refresh, load-more when the
 * list is scrolled to its end, and a top popup that filters by country and city, four condition
 * subjects, and a sort order. Filter choices are edited in the *_temp fields while the popup is
 * open. They are copied into the committed fields only by the confirm button, which then reloads
 * from page 1. Area and condition options come from CacheDataManager under keys shared with
 * GuideServiceFragment, or from the network when nothing is cached, and every successful response
 * is written back to that cache. The popup and its adapters must exist before any parse method
 * runs, because those methods notify those adapters.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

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
import com.gartatra.lanxietrip.model.LineAreaCityInfo;
import com.gartatra.lanxietrip.model.LineAreaInfo;
import com.gartatra.lanxietrip.model.LineConditionInfo;
import com.gartatra.lanxietrip.model.LineConditionValueInfo;
import com.gartatra.lanxietrip.model.LineSortInfo;
import com.gartatra.lanxietrip.model.TravelNoteInfo;
import com.gartatra.lanxietrip.ui.activity.TripNoteDetailHtmlActivity;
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
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 游记Fragment
 */

public class TravelNoteFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private String TAG = "TravelNoteFragment";

    /**
     * Kept for the fragment's lifetime so later onCreateView calls reuse the same inflated
     * hierarchy and its wired listeners.
     */
    private View rootView;

    /**
     * Switches the screen between loading, content, empty and failed layers, based on the list
     * size and the outcome of each request.
     */
    private ContentLayout cl_content;
    private CanRefreshLayout refresh;   //刷新控件

    private ListView travel_note_listview;   //具体内容
    private TravelNoteAdapter travelNoteAdapter;
    /**
     * Backing list shared by reference with travelNoteAdapter. A refresh clears and refills it,
     * and load-more appends to it.
     */
    private List<TravelNoteInfo> travelNoteList = new ArrayList<>();

    private RelativeLayout filter_ll;   //筛选项父布局
    RelativeLayout guide_world_rl;  //目的地区域
    TextView guide_world_tv;    //目的地
    RelativeLayout guide_tags_rl; //主题选择区域
    TextView guide_tags_tv;     //主题
    RelativeLayout guide_sort_rl; //排序区域
    TextView guide_sort_tv;     //排序
    /**
     * The single popup holding the destination, subject and sort panels. It stays null until the
     * delayed task in initView builds it, which is why onClickFilterView checks it first.
     */
    PopupWindow areaWindow; //Popup对象
    View popup_area_view;       //目的地list主布局
    View popup_tags_view;       //主题list主布局
    ListView popup_sort_listview;  //排序listview

    LineAreaAdapter areaAdapter;    //国家
    LineAreaCityAdapter areaCityAdapter;    //城市
    LineConditionAdapter filterAdapter;     //主题标签
    LineConditionValueAdapter filterCountAdapter;   //筛选条件的值
    GuideSortAdapter sortAdapter;   //排序类型

    /**
     * Page number sent as the "page" parameter. onRefresh sets it to 1, loadMoreData raises it
     * before sending, and a failed load-more lowers it again. For example, after the first page it
     * is 1, scrolling to the end sends 2, and a failure puts it back to 1.
     */
    private int toPage = 1; //加载更多页数
    private FindListFooterView footView;    //上拉加载的footView

    /**
     * These five lists back the popup adapters by reference. The parse methods clear and refill
     * them in place, so the adapters never need to be recreated.
     */
    private List<LineSortInfo> sortInfoList = new ArrayList<>();    //排序的数据列表
    private List<LineAreaInfo> areaInfoList = new ArrayList<>();    //地区的数据源
    private List<LineAreaCityInfo> cityInfoList = new ArrayList<>();    //城市的数据源
    private List<LineConditionInfo> conditionInfoList = new ArrayList<>();  //条件的数据源
    private List<LineConditionValueInfo> conditionCountInfoList = new ArrayList<>();  //条件值的数据源

    /**
     * Committed filter values, sent with every list request. The placeholders "全部" and "不限" are
     * sent as empty strings.
     */
    private String selectCountry = "";  //选中的国家名字，默认为空
    private String selectCity = "";    //选中的城市名字，默认为全部
    private String selectCurrentSubject = "";   //选定的主题标签
    private String selectTags = "";    //主题标签的selected,默认为不限，传递给接口为空
    private String selectTripWith = "";     //主题的selected,默认为不限
    private String selectPeriod = "";   //主题
    private String selectDays = "";     //主题
    private String selectSort = "1";    //排序的id,默认是1

    /**
     * Working copies edited while the popup is open. Each time the popup opens they are reloaded
     * from the committed values, so dismissing without confirming discards the edits.
     */
    private String selectCountry_temp = "";  //选中的国家名字，默认为空，临时变量
    private String selectCity_temp = "";    //选中的城市名字，默认为全部，临时变量
    private String selectCurrentSubject_temp = "";   //选定的主题标签，临时变量
    private String selectTags_temp = "";    //主题标签的selected,默认为不限，传递给接口为空，临时变量
    private String selectTripWith_temp = "";     //主题的selected,默认为不限，临时变量
    private String selectPeriod_temp = "";   //主题，临时变量
    private String selectDays_temp = "";     //主题，临时变量
    private String selectSort_temp = "1";    //排序的id，临时变量

    /**
     * Index into areaInfoList. Index 0 is always the synthetic "全部" entry that paraJsonAreaCode
     * puts first.
     */
    int country_position = 0;   //记录国家选中位置，用于显示城市列表
    int country_position_temp = 0;   //同上，临时变量

    /**
     * Read by update() to decide between the empty layer and the failed layer when the list is
     * empty.
     */
    private boolean isLoadSucess = false;
    /**
     * Holds the time of the last list load that returned resultcode "0".
     */
    private long lastLoadTime = 0;
    private long refreshTime = 300 * 1000;

    public TravelNoteFragment() {
        // Required empty public constructor

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first call inflates the layout and wires it. Later calls detach the cached root from its
     * old parent first, because a view that still has a parent cannot be added to a new container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_travel_note, container, false);
            initView();
            setListener();
        } else {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Binds the content layout, refresh control and list, and starts the first load. The filter
     * popup and its option data are set up in a task posted for later.
     */
    private void initView() {

        cl_content = (ContentLayout) rootView.findViewById(R.id.cl_content);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // The reload button on the failed layer repeats a full refresh-style load using
                // the current toPage and filters.
                loadData(true);

            }
        });

        filter_ll = (RelativeLayout) rootView.findViewById(R.id.filter_ll);
        filter_ll.setOnClickListener(this);

        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Starts the refresh animation, which calls onRefresh and therefore loadData(true) for the
        // first page.
        refresh.autoRefresh();

        //设置列表
        travel_note_listview = (ListView) rootView.findViewById(R.id.can_content_view);
        travelNoteAdapter = new TravelNoteAdapter(getActivity(), travelNoteList);
        travel_note_listview.setAdapter(travelNoteAdapter);
        // Adds the footer only once, so the same footer view is never attached twice.
        if (footView == null) {
            footView = new FindListFooterView(getActivity());
            footView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(60)));
            travel_note_listview.addFooterView(footView);
        }

        // After 200 ms, builds the popup first, because the parse calls below notify adapters
        // created there. Cached data is parsed straight away, and initArea(false) or
        // initCondition(false) still re-fetch it to update the cache. With no cache, the network
        // response is both parsed and cached.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {

                showAreaPopupWindow();
                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData
                        (GuideServiceFragment.CACHE_AREA))) {
                    initArea(true);
                } else {
                    try {
                        paraJsonAreaCode(new JSONObject(CacheDataManager.getInstance().getData
                                (GuideServiceFragment.CACHE_AREA)));
                        // Sits after the parse inside the same try, so it runs only if the cached
                        // JSON parsed without an exception.
                        initArea(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(CacheDataManager.getInstance().getData
                        (GuideServiceFragment.CACHE_CONDITION))) {

                    initCondition(true);

                } else {
                    try {
                        JSONObject json = new JSONObject(CacheDataManager.getInstance().getData(GuideServiceFragment.CACHE_CONDITION));
                        // The cached path fills the sort list here. Without a cached copy,
                        // initCondition(true) fills it from the network response.
                        paraJsonSort(json);
                        paraJsonCondition(json);
                        initCondition(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 200);


    }

    /**
     * Set once a page returns fewer than 10 items. It stops scroll-triggered load-more until
     * onRefresh clears it.
     */
    private boolean isEnd = false;  //上滑加载刷新完成
    /**
     * Prevents overlapping load-more requests. Both callbacks of loadMoreData reset it.
     */
    private boolean isLoadingMore = false;  //上拉加载请求进行中

    private void setListener() {
        //列表点击事件
        travel_note_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits after the notes, so its position equals
                // travelNoteList.size(). The bound check keeps a footer tap from opening a detail
                // page.
                if (position < travelNoteList.size()) {
                    TravelNoteInfo travelNoteInfo = travelNoteList.get(position);
                    TripNoteDetailHtmlActivity.start(getActivity(), travelNoteInfo
                            .getLink_key());
                }
            }
        });

        //上拉加载更多
        travel_note_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   //滑动停止时

                        // A result of -1 from NetUtil.getNetType is handled as offline, and only a
                        // toast is shown.
                        if (NetUtil.getNetType(getActivity()) == -1) {
                            ToastUtil.show("请检查网络连接");
                        } else {
                            // getCount() includes the footer, so this fires when the footer
                            // becomes the last visible row. With 10 notes the count is 11, and it
                            // fires when the last visible position is 10.
                            if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isEnd) {

                                loadMoreData(false, true);
                            }
                        }

                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Tapping the footer's error view retries load-more. The failed attempt already lowered
        // toPage, so the retry asks for the same page again.
        footView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.getNetType(getActivity()) == -1) {
                    ToastUtil.show("请检查网络连接!");
                } else {
                    loadMoreData(false, true);
                }

            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * One dispatcher serves the filter bar and the popup's cancel, confirm and three tab headers,
     * all registered with this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //确定按钮
            case R.id.sure_tv:
                onClicKSureBtn();

                break;
            case R.id.filter_ll:    //筛选项区域布局
                onClickFilterView();

                break;
            case R.id.cancel_tv:

                // Dismissing only closes the popup. The temp values are overwritten the next time
                // it opens, so the committed filters stay as they were.
                areaWindow.dismiss();

                break;
            case R.id.note_destination_rl:
                //点击目的地按钮
                onClickFiterDestineBtn();

                break;
            case R.id.travel_note_tags_rl:

                onClickFiterBtn();

                break;
            case R.id.travel_note_sort_rl:

                onClickFiterSortBtn();

                break;
            default:
                break;
        }
    }

    //点击筛选按钮
    private void onClickFilterView() {
        // Copies the committed filters into the temp fields and rebuilds every selection flag to
        // match, so the popup always opens showing what is actually applied.
        if (areaWindow != null) {
            selectCity_temp = selectCity;
            selectCountry_temp = selectCountry;
            country_position_temp = country_position;

            for (LineAreaInfo lineAreaInfo : areaInfoList) {

                lineAreaInfo.setSelect(false);

            }
            // This runs outside the try block, so the index is checked first. Area data may not
            // have been parsed yet when the popup opens.
            if (country_position < areaInfoList.size()) {
                // Marks only the committed country. The flags on all other entries were cleared
                // just above.
                LineAreaInfo lineAreaInfo = areaInfoList.get(country_position);
                lineAreaInfo.setSelect(true);
                areaInfoList.set(country_position, lineAreaInfo);
            }
            // areaAdapter is created together with areaWindow in showAreaPopupWindow, so it is set
            // whenever this branch runs.
            areaAdapter.notifyDataSetChanged();

            selectTags_temp = selectTags;
            selectTripWith_temp = selectTripWith;
            selectPeriod_temp = selectPeriod;
            selectDays_temp = selectDays;
            selectSort_temp = selectSort;

            // Any exception here, for example get(0) on an empty sort list or a missing condition
            // cache, skips the rest of the rebuild but still lets the popup show.
            try {
                LineAreaInfo areaInfo = areaInfoList.get(country_position);
                // Refills the city panel for the committed country. City flags are matched against
                // the committed selectCity.
                paraJsonAreaCity(areaInfo.getData_array());

                for (LineSortInfo lineSortInfo : sortInfoList) {
                    if (lineSortInfo.getValue().equals(selectSort_temp)) {
                        lineSortInfo.setSelect(true);
                    } else {
                        lineSortInfo.setSelect(false);
                    }
                }
                // Marks the first sort entry when the sort id is empty, so one option always looks
                // chosen.
                if (TextUtil.isEmpty(selectSort_temp)) {        //排序选项为空时默认选中第一项
                    LineSortInfo lineSortInfo = sortInfoList.get(0);
                    lineSortInfo.setSelect(true);
                    sortInfoList.set(0, lineSortInfo);
                }
                sortAdapter.notifyDataSetChanged();

                // Rebuilds the subjects from the cached condition JSON. That resets the left panel
                // to "天数" selected and leaves the value list holding the last subject's values.
                JSONObject jsonObject = new JSONObject(CacheDataManager.getInstance().
                        getData(GuideServiceFragment.CACHE_CONDITION));
                paraJsonCondition(jsonObject);
                selectCurrentSubject_temp = "天数";
                // Reloads the value list for "天数" so the right panel matches the selected first
                // subject. Its flags come from the temp fields restored above.
                paraJsonConditionValue(selectCurrentSubject_temp, conditionInfoList.get(0)
                        .getData());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown at the top of the window, anchored to the filter bar, with the activity dimmed
            // to 0.3 until onDismiss restores it.
            areaWindow.showAtLocation(filter_ll, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

            backgroundAlpha(0.3F); //设置屏幕透明度
        }
    }

    //点击确定按钮
    private void onClicKSureBtn() {
        // Commits every temp value. autoRefresh then calls onRefresh, which resets toPage and
        // isEnd before loading with the new filters.
        selectCity = selectCity_temp;
        selectCountry = selectCountry_temp;
        country_position = country_position_temp;

        selectTags = selectTags_temp;
        selectTripWith = selectTripWith_temp;
        selectPeriod = selectPeriod_temp;
        selectDays = selectDays_temp;
        selectSort = selectSort_temp;

        areaWindow.dismiss();
        refresh.autoRefresh();
    }

    //点击目的地按钮
    private void onClickFiterDestineBtn() {
        // Each tab handler shows exactly one of the three panels and highlights its own header
        // while resetting the other two.
        popup_area_view.setVisibility(View.VISIBLE);
        popup_tags_view.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.GONE);

        changeUp(guide_world_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_tags_tv);

    }

    //点击主题按钮
    private void onClickFiterBtn() {

        popup_area_view.setVisibility(View.GONE);
        popup_tags_view.setVisibility(View.VISIBLE);
        popup_sort_listview.setVisibility(View.GONE);

        changeUp(guide_tags_tv);
        changeDown(guide_sort_tv);
        changeDown(guide_world_tv);

    }

    //点击排序按钮
    private void onClickFiterSortBtn() {

        popup_area_view.setVisibility(View.GONE);
        popup_tags_view.setVisibility(View.GONE);
        popup_sort_listview.setVisibility(View.VISIBLE);

        changeUp(guide_sort_tv);
        changeDown(guide_tags_tv);
        changeDown(guide_world_tv);

    }

    public static TravelNoteFragment newInstance() {
        TravelNoteFragment fragment = new TravelNoteFragment();
        return fragment;
    }

    /**
     * Unchecked cast to whatever type the caller expects. A mismatch fails with ClassCastException
     * at the call site, and rootView must already exist, which is true only after onCreateView.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    //下拉刷新提供的方法
    @Override
    public void onRefresh() {
        isEnd = false;
        toPage = 1;
        loadData(true);
    }

    /**
     * Clears every filter and reloads. The posted task picks a layer from the list as it is 200 ms
     * later, before the new response arrives. refresh is only set once the view has been created.
     */
    public void update() {
        if(cl_content != null) {
            cl_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(travelNoteList.size() > 0) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else if(isLoadSucess) {
                        showLayerLoadEmptyView();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }, 200);
        }
        resetFilterParams();
        refresh.autoRefresh();
    }

    /**
     * Shows the empty layer with text whose link part is clickable. LinkMovementMethod is needed
     * for the ClickableSpan to receive taps.
     */
    private void showLayerLoadEmptyView() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span covers indexes 9 and 10 (end exclusive at 11), which are the two characters "首页".
     * It is drawn in the link colour without an underline, and a tap calls MainActivity.start with
     * 0.
     */
    private SpannableString getMainClickableSpan() {
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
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
     * Restores the same defaults the fields are declared with, including sort id "1" and country
     * position 0, for both the committed and the temp sets.
     */
    private void resetFilterParams() {
        selectCountry = "";  //选中的国家名字，默认为空
        selectCity = "";    //选中的城市名字，默认为全部
        selectCountry_temp = "";  //选中的国家名字，默认为空
        selectCity_temp = "";    //选中的城市名字，默认为全部
        selectCurrentSubject = "";   //选定的主题标签
        selectTags = "";    //主题标签的selected,默认为不限，传递给接口为空
        selectTripWith = "";     //主题的selected,默认为不限
        selectPeriod = "";
        selectDays = "";
        selectSort = "1";    //排序的id，默认为1
        selectCurrentSubject_temp = ""; //选定的主题标签，临时变量
        selectTags_temp = "";    //主题标签的selected,默认为不限，传递给接口为空，临时变量
        selectTripWith_temp = "";     //主题的selected,默认为不限，临时变量
        selectPeriod_temp = "";   //主题，临时变量
        selectDays_temp = "";     //主题，临时变量
        selectSort_temp = "1";    //排序的id,默认是1，临时变量
        country_position = 0;   //记录国家选中的位置，用于显示城市列表
        country_position_temp = 0;   //同上，临时变量
    }

    /*-----------------------------------请求参数------------------------------------*/

    //请求网络数据
    private void loadData(final boolean isRefresh) {
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        lastLoadTime = System.currentTimeMillis();
                        paraJson(response, isRefresh);
                        // Returning here skips the refreshComplete call and the "刷新失败" toast
                        // further down, which are meant only for failed responses.
                        return;
                    } else {
                        // A non-zero resultcode keeps the existing content if there is any.
                        // Otherwise it shows the failed layer.
                        cl_content.setViewLayer(travelNoteList.size() > 0 ? ContentLayout.LAYER_CONTENT : ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {

                    if (travelNoteList.size() > 0) {
                        ToastUtil.show("加载失败");
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                    e.printStackTrace();

                }
                // Reached only when resultcode was not "0" or parsing threw. It stops the
                // pull-to-refresh spinner.
                if(isRefresh) {
                    refresh.refreshComplete();
                    ToastUtil.show("刷新失败");
                }

            }

            @Override
            public void onFailure(String msg) {
                // A transport failure stops the spinner first, then shows a toast if notes are
                // already listed, or the failed layer if the list is empty.
                if(isRefresh) {
                    refresh.refreshComplete();
                    ToastUtil.show("刷新失败");
                }

                if (travelNoteList.size() > 0) {
                    ToastUtil.show("加载失败");
                } else {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");
        // loadMoreData builds the same parameter set, so a new filter must be added in both
        // places.
        httpRequest.addJSONParams("function", Function.FUNCTION_TRAVEL_LIST);    //接口方法
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // "全部" and "不限" are the UI placeholders for no filter, and they are sent as empty strings.
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);    //国家
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("days", selectDays.equals("不限") ? "" : selectDays);
        httpRequest.addJSONParams("tripwith", selectTripWith.equals("不限") ? "" : selectTripWith);
        httpRequest.addJSONParams("period", selectPeriod.equals("不限") ? "" : selectPeriod);
        httpRequest.addJSONParams("tags", selectTags.equals("不限") ? "" : selectTags);
        httpRequest.addJSONParams("sortid", selectSort);
        httpRequest.addJSONParams("page", "" + toPage);

        httpRequest.start();
    }

    //加载更多的请求
    private void loadMoreData(final boolean isRefresh, final boolean isMore) {
        // Returns at once while a previous load-more is still running, so a fast scroll cannot
        // request the same page twice.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        footView.refreshView(LoadingPager.PagerState.LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                isLoadingMore = false;

                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        footView.refreshView(LoadingPager.PagerState.SUCCESS);
                        paraJson(result, isRefresh, isMore);
                    } else {
                        // Undoes the increment made before sending. For example, toPage goes from
                        // 2 to 3, the request fails, and it is set back to 2, so a retry asks for
                        // page 3 again.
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
                isLoadingMore = false;
                ToastUtil.show("刷新失败");
                toPage--;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_TRAVEL_LIST);
        // The increment happens before "page" is added, so the request asks for the page after the
        // last one loaded.
        if (isMore) {
            toPage++;
        }
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("country", selectCountry.equals("全部") ? "" : selectCountry);    //国家
        httpRequest.addJSONParams("city", selectCity.equals("全部") ? "" : selectCity);
        httpRequest.addJSONParams("days", selectDays.equals("不限") ? "" : selectDays);
        httpRequest.addJSONParams("tripwith", selectTripWith.equals("不限") ? "" : selectTripWith);
        httpRequest.addJSONParams("period", selectPeriod.equals("不限") ? "" : selectPeriod);
        httpRequest.addJSONParams("tags", selectTags.equals("不限") ? "" : selectTags);
        httpRequest.addJSONParams("sortid", selectSort);
        httpRequest.addJSONParams("page", "" + toPage);

        httpRequest.start();

    }


    //解析游记列表数据

    private void paraJson(JSONObject result, boolean isRefresh) throws Exception {
        if(isRefresh) {
            travelNoteList.clear();
            refresh.refreshComplete();
        }
        // getJSONArray throws if "data" is missing. The exception propagates to the caller's catch
        // block, which chooses the failure layer.
        JSONArray array = result.getJSONArray("data");
        TravelNoteInfo travelNoteInfo;
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            travelNoteInfo = gson.fromJson(array.getJSONObject(i).toString(), TravelNoteInfo.class);
            travelNoteList.add(travelNoteInfo);
        }
        if(array.length() > 0) {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            if (array.length() < 10) {
                isEnd = true;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
        } else {
            showLayerLoadEmptyView();
        }

        travelNoteAdapter.notifyDataSetChanged();
        if(isRefresh) {
            // After a refresh, scrolls back to the first note so the new first page is visible.
            travel_note_listview.setSelection(0);
        }

    }

    /**
     * Load-more variant: it never clears the list or changes the layer, and only appends. An empty
     * page with isMore still sets isEnd, since 0 is below 10.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {

        JSONArray array = result.getJSONArray("data");
        TravelNoteInfo travelNoteInfo;
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            travelNoteInfo = gson.fromJson(array.getJSONObject(i).toString(), TravelNoteInfo.class);
            travelNoteList.add(travelNoteInfo);
        }

        if (isMore && (array.length() < 10)) {
            isEnd = true;
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }

        travelNoteAdapter.notifyDataSetChanged();

    }

//    筛选List相关，初始化

    //显示Listview筛选PopupWindow
    private void showAreaPopupWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_travel_note_select, null);
        areaWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable and giving it a background drawable lets outside touches and
        // the back key dismiss it.
        areaWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        areaWindow.setBackgroundDrawable(dw);
        areaWindow.setAnimationStyle(R.style.PopupWindowAnimTop);

        //popup消失监听
        areaWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                backgroundAlpha(1F);
            }
        });

        //取消按钮
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);

        //确定按钮
        TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);

        //目的地按钮及其TextView
        guide_world_rl = (RelativeLayout) view.findViewById(R.id.note_destination_rl);
        guide_world_rl.setOnClickListener(this);
        guide_world_tv = (TextView) view.findViewById(R.id.note_destination_tv);

        //主题按钮及其TextView
        guide_tags_rl = (RelativeLayout) view.findViewById(R.id.travel_note_tags_rl);
        guide_tags_rl.setOnClickListener(this);
        guide_tags_tv = (TextView) view.findViewById(R.id.travel_note_tags_tv);

        //排序按钮及其TextView
        guide_sort_rl = (RelativeLayout) view.findViewById(R.id.travel_note_sort_rl);
        guide_sort_rl.setOnClickListener(this);
        guide_sort_tv = (TextView) view.findViewById(R.id.travel_note_sort_tv);

        //目的地总局布局
        popup_area_view = (View) view.findViewById(R.id.popup_travel_note_area_list);

        //主题总局布局
        popup_tags_view = (View) view.findViewById(R.id.popup_travel_note_tags_list);

        //排序listview
        popup_sort_listview = (ListView) view.findViewById(R.id.popup_guide_service_sort_list);
        sortAdapter = new GuideSortAdapter(getActivity(), sortInfoList, null);
        popup_sort_listview.setAdapter(sortAdapter);
        // Single selection: clears every flag, marks the tapped row, and records its value as the
        // pending sort id.
        popup_sort_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < sortInfoList.size(); i++) {
                        LineSortInfo info = sortInfoList.get(i);
                        info.setSelect(false);
                    }
                    LineSortInfo info = sortInfoList.get(position);
                    info.setSelect(true);
                    //记录选中的排序
                    selectSort_temp = sortInfoList.get(position).getValue();

                    sortAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView listView_country = (ListView) popup_area_view.findViewById(R.id.popup_note_list_country);
        areaAdapter = new LineAreaAdapter(getActivity(), areaInfoList, null);
        listView_country.setAdapter(areaAdapter);
        listView_country.setDividerHeight(0);
        // Picking a different country clears the pending city, while tapping the same country
        // keeps it. The city list is then rebuilt from that country's stored data_array.
        listView_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < areaInfoList.size(); i++) {
                        LineAreaInfo info = areaInfoList.get(i);
                        info.setSelect(false);
                    }
                    LineAreaInfo info = areaInfoList.get(position);
                    info.setSelect(true);

                    if (!selectCountry_temp.equals(areaInfoList.get(position).getName())) {
                        selectCountry_temp = areaInfoList.get(position).getName();
                        selectCity_temp = "";
                    }

                    country_position_temp = position;
                    paraJsonAreaCity(areaInfoList.get(position).getData_array());

                    areaAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ListView listView_city = (ListView) popup_area_view.findViewById(R.id.popup_note_list_city);
        areaCityAdapter = new LineAreaCityAdapter(getActivity(), cityInfoList, null);
        listView_city.setAdapter(areaCityAdapter);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < cityInfoList.size(); i++) {
                        LineAreaCityInfo info = cityInfoList.get(i);
                        info.setSelect(false);
                    }
                    LineAreaCityInfo info = cityInfoList.get(position);
                    info.setSelect(true);
                    // The city "全部" is recorded as an empty string, meaning no city filter.
                    selectCity_temp = cityInfoList.get(position).getName().equals("全部") ? ""
                            : cityInfoList.get(position).getName();
                    areaCityAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The subject panel reuses the same list ids as the area panel. Looking them up inside
        // popup_tags_view resolves them to this panel's own lists.
        ListView listview_sort1 = (ListView) popup_tags_view.findViewById(R.id.popup_note_list_country);
        filterAdapter = new LineConditionAdapter(getActivity(), conditionInfoList, null);
        listview_sort1.setAdapter(filterAdapter);
        listview_sort1.setDividerHeight(0);
        // Switches the right list to the tapped subject's values, each flagged from the matching
        // temp field.
        listview_sort1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < conditionInfoList.size(); i++) {
                        LineConditionInfo info = conditionInfoList.get(i);
                        info.setSelect(false);
                    }
                    LineConditionInfo info = conditionInfoList.get(position);
                    info.setSelect(true);
                    selectCurrentSubject_temp = conditionInfoList.get(position).getName();

                    try {
                        paraJsonConditionValue(selectCurrentSubject_temp, conditionInfoList
                                .get(position).getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        ListView listview_sort2 = (ListView) popup_tags_view.findViewById(R.id.popup_note_list_city);
        filterCountAdapter = new LineConditionValueAdapter(getActivity(), conditionCountInfoList, null);
        listview_sort2.setAdapter(filterCountAdapter);
        listview_sort2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < conditionCountInfoList.size(); i++) {
                        LineConditionValueInfo info = conditionCountInfoList.get(i);
                        info.setSelect(false);
                    }
                    LineConditionValueInfo info = conditionCountInfoList.get(position);
                    info.setSelect(true);

                    // Routes the picked value to the temp field for the current subject. The names
                    // must match the ones built in paraJsonCondition, and any other name changes
                    // no field.
                    if(selectCurrentSubject_temp.equals("天数")) {
                        selectDays_temp = conditionCountInfoList.get(position).getValue();
                    } else if(selectCurrentSubject_temp.equals("游记类型")) {
                        selectTags_temp = conditionCountInfoList.get(position).getValue();
                    } else if(selectCurrentSubject_temp.equals("和谁出行")) {
                        selectTripWith_temp = conditionCountInfoList.get(position).getValue();
                    } else if(selectCurrentSubject_temp.equals("游玩时间")) {
                        selectPeriod_temp = conditionCountInfoList.get(position).getValue();
                    }

                    filterCountAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加载区域数据
    private void initArea(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonAreaCode(result);
                        }
                        CacheDataManager.getInstance().saveData
                                (GuideServiceFragment.CACHE_AREA, result.toString());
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

    //加载筛选条件项，排序，主题
    private void initCondition(final boolean isPara) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isPara) {
                            paraJsonSort(result);
                            paraJsonCondition(result);
                        }
                        CacheDataManager.getInstance().saveData(GuideServiceFragment
                                .CACHE_CONDITION, result.toString());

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

//      初始化区域数据
    private void paraJsonAreaCode(JSONObject result) throws Exception {
        Gson gson = new Gson();

        JSONArray array1 = result.getJSONArray("data");

        areaInfoList.clear();

        LineAreaInfo infoQuanBu = new LineAreaInfo();
        infoQuanBu.setName("全部");
        // The literal gives the "全部" country a single city also named "全部", so the city panel
        // offers one option for it.
        infoQuanBu.setData_array(new JSONArray("[{\"name\":\"全部\",\"key\":\"\",\"type\":\"2\",\"data\":[{\"name\":\"全部\",\"name_cn\":\"\",\"name_en\":\"\",\"name_py\":\"\",\"is_hot\":\"1\",\"key\":\"\",\"type\":\"4\",\"image\":\"\"}]}]"));
        areaInfoList.add(infoQuanBu);
        for (int i = 0; i < array1.length(); i++) {
            JSONArray array2 = array1.getJSONObject(i).getJSONArray("data");

            for (int j = 0; j < array2.length(); j++) {
                LineAreaInfo info = gson.fromJson(array2.getJSONObject(j).toString(),
                        LineAreaInfo.class);
                // Keeps each country's raw city array so paraJsonAreaCity can build the city list
                // later without another request.
                info.setData_array(array2.getJSONObject(j).getJSONArray("data"));
                areaInfoList.add(info);
            }
        }

        initPosition(areaInfoList);
        paraJsonAreaCity(areaInfoList.get(country_position).getData_array());

        areaAdapter.notifyDataSetChanged();

    }

    /**
     * Flags the entry whose name equals the committed selectCountry and stores its index. An empty
     * selectCountry selects index 0. A non-empty name with no match flags nothing and leaves
     * country_position unchanged.
     */
    private void initPosition(List<LineAreaInfo> areaInfoList) {
        for (LineAreaInfo lineAreaInfo :
                areaInfoList) {
            if (lineAreaInfo.getName().equals(selectCountry)) {
                lineAreaInfo.setSelect(true);
                country_position = areaInfoList.indexOf(lineAreaInfo);
            } else {
                lineAreaInfo.setSelect(false);
            }
        }
        if (TextUtil.isEmpty(selectCountry)) {
            LineAreaInfo lineAreaInfo = areaInfoList.get(0);
            lineAreaInfo.setSelect(true);
            areaInfoList.set(0, lineAreaInfo);
        }
    }

    /**
     * Rebuilds the city list in place from one country's array. A row is flagged only when its
     * name equals the committed selectCity.
     */
    private void paraJsonAreaCity(JSONArray array) throws Exception {
        Gson gson = new Gson();
        cityInfoList.clear();
        for (int i = 0; i < array.length(); i++) {
            LineAreaCityInfo cityInfo = gson.fromJson(array.getJSONObject(i).toString(),
                    LineAreaCityInfo.class);
            if (selectCity.equals(cityInfo.getName())) {
                cityInfo.setSelect(true);

            } else {
                cityInfo.setSelect(false);
            }
            cityInfoList.add(cityInfo);

        }

        areaCityAdapter.notifyDataSetChanged();
    }

    //初始化排序数据
    private void paraJsonSort(JSONObject result) throws Exception {
        Gson gson = new Gson();
        JSONArray sortArray = result.getJSONArray("tripnode_sort");
        sortInfoList.clear();

        for (int i = 0; i < sortArray.length(); i++) {
            LineSortInfo sortInfo = gson.fromJson(sortArray.getJSONObject(i).toString(),
                    LineSortInfo.class);
            if (i == 0) {
                sortInfo.setSelect(true);
            } else {
                sortInfo.setSelect(false);
            }
            sortInfoList.add(sortInfo);
        }

        sortAdapter.notifyDataSetChanged();

    }

    //初始化筛选标签类型
    private void paraJsonCondition(JSONObject result) throws Exception {
        conditionInfoList.clear();
        LineConditionInfo condition = new LineConditionInfo();
        condition.setName("天数");
        condition.setSelect(true);
        condition.setData(result.getJSONArray("tripnode_days"));
        selectCurrentSubject = "天数";
        conditionInfoList.add(condition);
        paraJsonConditionValue("天数", result.getJSONArray("tripnode_days"));

        LineConditionInfo condition1 = new LineConditionInfo();
        condition1.setName("游记类型");
        condition1.setSelect(false);
        condition1.setData(result.getJSONArray("tripnode_tags"));
        conditionInfoList.add(condition1);
        paraJsonConditionValue("游记类型", result.getJSONArray("tripnode_tags"));

        LineConditionInfo condition2 = new LineConditionInfo();
        condition2.setName("和谁出行");
        condition2.setSelect(false);
        condition2.setData(result.getJSONArray("tripnode_tripwith"));
        conditionInfoList.add(condition2);
        paraJsonConditionValue("和谁出行", result.getJSONArray("tripnode_tripwith"));

        LineConditionInfo condition3 = new LineConditionInfo();
        condition3.setName("游玩时间");
        condition3.setSelect(false);
        condition3.setData(result.getJSONArray("tripnode_period"));
        conditionInfoList.add(condition3);
        paraJsonConditionValue("游玩时间", result.getJSONArray("tripnode_period"));

        filterAdapter.notifyDataSetChanged();

    }

    //初始化筛选标签类型详情（天数，游记等）
    private void paraJsonConditionValue(String selectCurrentSubject, JSONArray array) throws Exception {
        Gson gson = new Gson();
        if (conditionCountInfoList.size() > 0) {
            conditionCountInfoList.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            LineConditionValueInfo value = gson.fromJson(array.getJSONObject(i).toString(),
                    LineConditionValueInfo.class);

            //天数
            if("天数".equals(selectCurrentSubject)) {
                if(selectDays_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if("游记类型".equals(selectCurrentSubject)) {
                if(selectTags_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if("和谁出行".equals(selectCurrentSubject)) {

                if(selectTripWith_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            } else if("游玩时间".equals(selectCurrentSubject)) {
                if(selectPeriod_temp.equals(value.getValue())) {
                    value.setSelect(true);
                } else {
                    value.setSelect(false);
                }
                conditionCountInfoList.add(value);
            }
        }
        filterCountAdapter.notifyDataSetChanged();
    }

    /*popupWindow操作结束*/

//    设置popup窗口的透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

//    改变箭头方向，Up
    private void changeUp(TextView textView) {
        textView.setTextColor(Color.parseColor("#1f93ff"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_up_blue_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

//    改变箭头方向，Down
    private void changeDown(TextView textView) {
        // Same steps as changeUp, with the grey text colour and the down-arrow icon for inactive
        // tab headers.
        textView.setTextColor(Color.parseColor("#282828"));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_down_gray_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

}

/*
 * Lets the user pick up to 15 cities from a full city list, a hot-city grid and a server search,
 * and hands them back to the caller as one string. City data comes from a disk cache when present,
 * otherwise from a POST request. Either way it gets sort letters, is sorted and shown, and a fresh
 * copy is then fetched and cached. selectList is the shared record of chosen cities. List and grid
 * taps reach it through the handler, and search taps go through onClickSearchSelectTag or the
 * single-result view. Preselected cities arrive in the intent as "country,city;country,city" and
 * leave in the same format.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GlobalCityInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.SideLetterBar;
import com.gartatra.lanxietrip.ui.view.adapter.CityHeadHotMultipleAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GlobalCityMultipleAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorGlobalCityCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started through start() so the choice comes back to the caller's onActivityResult; it answers
 * with SELECT_CITY_RESULT_CODE rather than RESULT_OK.
 */
public class GlobalCityMultipleActivity extends Activity implements View.OnClickListener {
    private final String TAG = "GlobalCityActivity";
    /**
     * Disk cache key for the sorted full city list; paraJson writes it and initView reads it.
     */
    private final String CACHE_GLOBAL_CITY = TAG + "_" + "CACHE_GLOBAL_CITY3.0";
    /**
     * Result code set when the user confirms; callers must compare against this value, not
     * RESULT_OK.
     */
    public static final int SELECT_CITY_RESULT_CODE = 135954;
    private ContentLayout global_city_content;
    private ListView global_city_list;
    private TextView sure_tv;
    private TextView dialog;
    private SideBar sideBar;
    private ImageView back;
    private NoSrcollGridView head_hot_city;
    private final int head_size = 8;
    /**
     * global_city_layout and search_layout are toggled in onClick so that only the main screen or
     * the search screen is visible at a time.
     */
    LinearLayout search_ll, global_city_layout, search_layout;
    private View view;
    private ListView searchResultListView;
    TextView search_cancel_tv;
    EditText search_et;
    CityHeadHotMultipleAdapter hotAdapter;
    GlobalCityMultipleAdapter adapter;
    GlobalCityMultipleAdapter searchAdapter;
    ComparatorGlobalCityCode comparatorGlobalCityCode;
    /**
     * Full city list, sorted after filledData assigns sort letters. The cache read and paraJson
     * replace the reference rather than refilling it, so paraJson builds a new adapter on it each
     * time.
     */
    List<GlobalCityInfo> list = new ArrayList<>();
    /**
     * Hot cities shown in the header grid; paraJson clears and refills it in place so hotAdapter,
     * built once in initHead, keeps seeing the current entries.
     */
    List<GlobalCityInfo> hotList = new ArrayList<>();
    /**
     * Cities the user has chosen. The is_select flags in list, hotList and searchList are derived
     * from it by matching Chinese city name and country.
     */
    List<GlobalCityInfo> selectList = new ArrayList<>();
    /**
     * Results of the latest server search; cleared before each search and when leaving the search
     * screen.
     */
    List<GlobalCityInfo> searchList = new ArrayList<>();
    ContentLayout search_clcontent;
    SideLetterBar mLetterBar;
    private View signle_item_view;
    private TextView signle_item_name;
    private TextView signle_item_nam_en;
    private ImageView signle_item_text_icon;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_city_multiple);
        requestCode = getIntent().getIntExtra("requestCode", 0);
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
     * 初始化view
     */
    private void initView() {
        comparatorGlobalCityCode = new ComparatorGlobalCityCode();
        global_city_content = findViewById(R.id.global_city_content);
        search_ll = findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        // Retry from the failure layer refetches with isFirst true, so the loading and failure
        // layers take part again.
        global_city_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData(true);
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        sure_tv = findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);
        global_city_list = findViewById(R.id.global_city_list);
        sideBar = findViewById(R.id.global_city_sidebar);
        dialog = findViewById(R.id.global_city_dialog);
        sideBar.setTextView(dialog);
        global_city_list.setDividerHeight(0);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if ("热门".equals(s)) {
                    // Row 0 is the hot-city header view, so the hot entry jumps to the top.
                    global_city_list.setSelection(0);
                } else {
                    // Adapter positions count only city rows; the +1 skips the header added in
                    // initHead. Example: if "B" cities start at adapter row 10, the list scrolls
                    // to row 11.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        global_city_list.setSelection(position + 1);
                    }
                }
            }
        });

        // On a cache miss, data loads from the server with the loading and failure layers in play.
        // On a cache hit, the cached list shows at once and a silent refresh runs with isFirst
        // false, so a failed refresh leaves the cached list on screen.
        if (CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY) == null) {
            initData(true);
        } else {
            list.clear();
            list = (List<GlobalCityInfo>) CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY);
            adapter = new GlobalCityMultipleAdapter(GlobalCityMultipleActivity.this, list, handler);
            global_city_list.setAdapter(adapter);
            // The delayed task runs after initHead, called just below, has created hotAdapter,
            // which initSelected needs. It applies the caller's preselection to the cached entries
            // before starting the background refresh.
            global_city_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    initSelected();
                    initData(false);
                }
            }, 500);
        }

        initHead();

        //搜索界面
        search_layout = findViewById(R.id.search_layout);
        global_city_layout = findViewById(R.id.global_city_layout);
        search_clcontent = findViewById(R.id.search_clcontent);
        search_cancel_tv = findViewById(R.id.search_cancel_tv);
        search_cancel_tv.setOnClickListener(this);
        search_et = findViewById(R.id.search_et);

        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The search runs once, on key release, but the return value consumes both press
                // and release of Enter so the EditText does not handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // The search screen has its own list and letter bar; its positions need no header offset
        // because no header view is added to this list.
        searchResultListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // searchAdapter is created in refreshSearchResultView, so this lookup relies on a
                // search having shown results.
                int position = searchAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    searchResultListView.setSelection(position);
                }
            }
        });

        // Shown instead of the result list when a search returns exactly one city.
        signle_item_view = findViewById(R.id.signle_item_view);
        signle_item_view.setOnClickListener(this);
        signle_item_name = signle_item_view.findViewById(R.id.signle_item_name);
        signle_item_nam_en = signle_item_view.findViewById(R.id.signle_item_name_en);
        signle_item_text_icon = signle_item_view.findViewById(R.id.signle_item_text_icon);
    }

    /**
     * 初始化选中
     */
    private void initSelected() {
        // Expected format is "country,city;country,city", the same as listToString produces.
        // Example: "A,X;B,Y" gives pairs (A,X) and (B,Y). Each matching entry in list and hotList
        // is flagged, and each pair enters selectList at most once. Every segment needs a comma,
        // since index [1] is read unconditionally.
        String selected_city = getIntent().getStringExtra("selected_city");
        if (!TextUtil.isEmpty(selected_city)) {
            String[] country_city = selected_city.split(";");
            for (int i = 0; i < country_city.length; i++) {
                String country = country_city[i].split(",")[0];
                String city = country_city[i].split(",")[1];
                // The same city can exist as separate objects in list and hotList; both get
                // flagged, while isAddSelected keeps selectList to one entry per city and country.
                for (GlobalCityInfo globalCityInfo : list) {
                    if (city.equals(globalCityInfo.getCity_cn()) && country.equals(globalCityInfo.getCountry())) {
                        globalCityInfo.setIs_select(true);
                        if (!isAddSelected(globalCityInfo)) {
                            selectList.add(globalCityInfo);
                        }
                    }
                }

                for (GlobalCityInfo globalCityInfo : hotList) {
                    if (city.equals(globalCityInfo.getCity_cn()) && country.equals(globalCityInfo.getCountry())) {
                        globalCityInfo.setIs_select(true);
                        if (!isAddSelected(globalCityInfo)) {
                            selectList.add(globalCityInfo);
                        }
                    }
                }
            }
        }

        // Runs after a cache load and again after every paraJson, so it must tolerate repeats;
        // isAddSelected keeps repeated cities out of selectList.
        hotAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares Chinese city name and country rather than object identity, since each parse builds
     * fresh objects for the same cities.
     */
    private boolean isAddSelected(GlobalCityInfo globalCityInfo) {
        boolean is_add = false;
        for (GlobalCityInfo selectInfo : selectList) {
            if (globalCityInfo.getCity_cn().equals(selectInfo.getCity_cn()) && globalCityInfo.getCountry().equals(selectInfo.getCountry())) {
                is_add = true;
                break;
            }
        }

        return is_add;
    }

    /**
     * 点击搜索按钮时触发
     */
    private void search() {
        // Resets the cancel button to its neutral label and colour; toggling a result later
        // switches it to the confirm label.
        search_cancel_tv.setText("取消");
        search_cancel_tv.setTextColor(Color.parseColor("#d8d8d8"));
        String search = search_et.getText().toString().trim();
        // Empty or whitespace-only input only shows a toast and sends no request.
        if (TextUtils.isEmpty(search)) {
            ToastUtil.show("请输入国家或城市名");
        } else {
            Util.hideInputMethodManagerKeyStore(this);
            // Emptied here because handSearchData appends to searchList.
            searchList.clear();
            doSearch(search);
        }
    }

    /**
     * 初始化Head
     */
    private void initHead() {
        // Inflated header holding the hot-city grid. Adding it as a list header shifts every list
        // position by one, which the sidebar listener compensates for.
        view = LayoutInflater.from(this).inflate(R.layout.item_global_city_multiple_head, null);
        head_hot_city = view.findViewById(R.id.head_hot_city);
        // The adapter holds the hotList reference, so hotList must be cleared and refilled, never
        // reassigned.
        hotAdapter = new CityHeadHotMultipleAdapter(GlobalCityMultipleActivity.this, hotList, handler);
        head_hot_city.setAdapter(hotAdapter);
        global_city_list.addHeaderView(view);
    }

    /**
     * 获取数据
     */
    private void initData(final boolean isFirst) {
        String url = "";
        HttpRequest httpRequest = new HttpRequest(url, new HCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                try {
                    // Any other resultcode, or an exception while parsing, falls through to the
                    // failure handling below.
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result);
                        if (isFirst) {
                            global_city_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                                }
                            }, 500);
                        }
                        // Skips the failure handling that follows the try block.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFirst) {
                    global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                String s = "" + msg;
                if (isFirst) {
                    global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_GLOBAL_CITY);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * 解析Json
     *
     * @param result
     * @throws Exception
     */
    private void paraJson(JSONObject result) throws Exception {
        // Throws when "data" or "hot_city" is missing; initData's catch turns that into the
        // failure layer when isFirst is true.
        JSONArray array = result.getJSONArray("data");
        list.clear();
        Gson gson = new Gson();
        List<GlobalCityInfo> datalist = new ArrayList<GlobalCityInfo>();
        for (int i = 0; i < array.length(); i++) {
            GlobalCityInfo info = gson.fromJson(array.getJSONObject(i).toString(), GlobalCityInfo.class);
            datalist.add(info);
        }

        JSONArray hot_city = result.getJSONArray("hot_city");
        hotList.clear();
        for (int i = 0; i < hot_city.length(); i++) {
            GlobalCityInfo info = gson.fromJson(hot_city.getJSONObject(i).toString(), GlobalCityInfo.class);
            hotList.add(info);
        }

        // The grid refresh is posted to the view with a short delay instead of being run directly
        // here.
        global_city_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotAdapter.notifyDataSetChanged();
            }
        }, 20);

        // filledData sets the sort letters that the comparator and the adapter's section lookup
        // rely on, so sorting must come after it.
        list = filledData(datalist);
        Collections.sort(list, comparatorGlobalCityCode);
        adapter = new GlobalCityMultipleAdapter(GlobalCityMultipleActivity.this, list, handler);
        // The cache stores the already sorted list, so the next launch can show it without
        // re-sorting.
        CacheDataManager.getInstance().saveDataFile(CACHE_GLOBAL_CITY, list);
        global_city_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                global_city_list.setAdapter(adapter);
            }
        }, 20);
        // Freshly parsed objects carry no flags; reapplying selectList carries the user's current
        // picks onto them before initSelected adds the intent's preselection.
        for (GlobalCityInfo selectInfo : selectList) {
            setSelect(selectInfo, true);
        }
        initSelected();
    }

    private void doSearch(final String search) {
        // Search progress uses its own ContentLayout, separate from the main list's.
        search_clcontent.setViewLayer(ContentLayout.LAYER_LOADING);
        String url = "";
        HttpRequest httpReqest = new HttpRequest(url, new HCallback<JSONObject>() {

            @Override
            public void onSuccess(final JSONObject response) {
                try {
                    if (response.getString("resultcode").equals("0")) {
                        handSearchData(response.toString());
                        // Exactly one result uses the single-item view. Zero or several results
                        // use the list, and for zero getSearchCityList has already switched to the
                        // empty layer.
                        if (searchList.size() == 1) {
                            searchResultListView.setVisibility(View.GONE);
                            mLetterBar.setVisibility(View.GONE);
                            signle_item_view.setVisibility(View.VISIBLE);
                            refreshSignleView();
                        } else {
                            searchResultListView.setVisibility(View.VISIBLE);
                            mLetterBar.setVisibility(View.VISIBLE);
                            signle_item_view.setVisibility(View.GONE);
                            refreshSearchResultView();
                        }
                    } else {
                        search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String msg) {
                search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpReqest.addJSONParams("function", Function.FUNCTION_FIND_DESTINE_SEARCH);
        httpReqest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpReqest.addJSONParams("search", search);
        httpReqest.start();
    }


    /**
     * Appends the parsed results, assigns sort letters, sorts, then flags any result already in
     * selectList by Chinese name and country. searchList is reassigned to the list that filledData
     * returns.
     */
    private void handSearchData(String respone) {
        searchList.addAll(getSearchCityList(respone));
        searchList = filledData(searchList);
        Collections.sort(searchList, comparatorGlobalCityCode);
        for (GlobalCityInfo globalCityInfo : searchList) {
            for (GlobalCityInfo selectCityInfo : selectList) {
                if (selectCityInfo.getCity_cn().equals(globalCityInfo.getCity_cn()) && selectCityInfo.getCountry().equals(globalCityInfo.getCountry())) {
                    globalCityInfo.setIs_select(true);
                }
            }
        }
    }

    private void refreshSignleView() {
        // Only reached when searchList holds exactly one entry.
        GlobalCityInfo selectAreaInfo = searchList.get(0);
        signle_item_name.setText(selectAreaInfo.getCity_cn());
        if (selectAreaInfo.is_select()) {
            signle_item_text_icon.setVisibility(View.VISIBLE);
        } else {
            signle_item_text_icon.setVisibility(View.GONE);
        }
    }

    private void refreshSearchResultView() {
        // No handler is passed; taps arrive through OnCityClickListener and change selectList via
        // onClickSearchSelectTag, not through handleMessage.
        searchAdapter = new GlobalCityMultipleAdapter(this, searchList, null);
        searchAdapter.setOnCityClickListener(new GlobalCityMultipleAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position) {
                // After any toggle the button shows the confirm label, but pressing it still runs
                // the search_cancel_tv case of onClick, which returns to the main screen.
                search_cancel_tv.setText("确定");
                search_cancel_tv.setTextColor(Color.parseColor("#1f93ff"));
                onClickSearchSelectTag(position);
                searchAdapter.notifyDataSetChanged();
            }
        });
        searchResultListView.setAdapter(searchAdapter);
    }

    /**
     * Reads only name_cn, name_en, name_py and country from each result. It also switches the
     * search layer to empty, echoing the query in the message, or to content. A JSONException
     * stops parsing and returns whatever entries were read before it.
     */
    private ArrayList<GlobalCityInfo> getSearchCityList(String response) {
        ArrayList<GlobalCityInfo> list = new ArrayList<GlobalCityInfo>();
        if (!"".equals(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray searchCityArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < searchCityArray.length(); i++) {
                    JSONObject cityObj = searchCityArray.getJSONObject(i);
                    GlobalCityInfo globalCityInfo = new GlobalCityInfo();
                    globalCityInfo.setCity_cn(cityObj.getString("name_cn"));
                    globalCityInfo.setCity_en(cityObj.getString("name_en"));
                    globalCityInfo.setCity_py(cityObj.getString("name_py"));
                    globalCityInfo.setCountry(cityObj.getString("country"));
                    list.add(globalCityInfo);
                }
                if (list.size() == 0) {
                    search_clcontent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
                    String emptyText = "抱歉，没有搜到关于“<font color='#1f93ff'>" + search_et.getText().toString() + "</font>”的相关结果";
                    search_clcontent.setEmptyText(emptyText);
                } else {
                    search_clcontent.setViewLayer(ContentLayout.LAYER_CONTENT);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 点击搜索列表的选中，未选中的时候
     *
     * @param position
     */
    private void onClickSearchSelectTag(int position) {
        // The position indexes searchList directly because the search list has no header view.
        GlobalCityInfo info = searchList.get(position);
        if (info.is_select()) {
            info.setIs_select(false);
            deleteSelect(info);
        } else {
            // The 15-city limit is checked only when adding; deselecting always goes through.
            if (selectList.size() >= 15) {
                ToastUtil.show("最多选择15个城市");
            } else {
                info.setIs_select(true);
                if (!selectList.contains(info)) {
                    selectList.add(info);
                }
            }
        }
    }

    /**
     * 设置选中
     *
     * @param areaCodeInfo
     */
    private void setSelect(GlobalCityInfo areaCodeInfo, boolean is_select) {
        // Matches by Chinese name and country in both lists, so a city shown in the full list and
        // in the hot grid is flagged in both places.
        for (GlobalCityInfo globalCityInfo : list) {
            if (areaCodeInfo.getCity_cn().equals(globalCityInfo.getCity_cn()) && areaCodeInfo.getCountry().equals(globalCityInfo.getCountry())) {
                globalCityInfo.setIs_select(is_select);
            }
        }

        for (GlobalCityInfo globalCityInfo : hotList) {
            if (areaCodeInfo.getCity_cn().equals(globalCityInfo.getCity_cn()) && areaCodeInfo.getCountry().equals(globalCityInfo.getCountry())) {
                globalCityInfo.setIs_select(is_select);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_cancel_tv:
                // Leaving search rebuilds every flag. All flags in list and hotList are cleared,
                // then those matching selectList are set, so picks made on the search screen show
                // up in the main list and grid.
                Util.hideInputMethodManagerKeyStore(GlobalCityMultipleActivity.this);
                search_et.setText("");
                global_city_layout.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
                mLetterBar.setVisibility(View.GONE);
                searchList.clear();
                if (searchAdapter != null)
                    searchAdapter.notifyDataSetChanged();
                for (GlobalCityInfo globalCityInfo : list) {
                    globalCityInfo.setIs_select(false);
                }

                for (GlobalCityInfo globalCityInfo : hotList) {
                    globalCityInfo.setIs_select(false);
                }

                for (GlobalCityInfo selectInfo : selectList) {
                    setSelect(selectInfo, true);
                }
                hotAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
            case R.id.search_ll:
                global_city_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                // Opens the search screen with its content layer showing, so no leftover loading
                // or failure state appears.
                search_clcontent.setViewLayer(ContentLayout.LAYER_CONTENT);
                break;
            case R.id.sure_tv:
                // An empty selection blocks returning; otherwise the picks go back as the string
                // built by listToString.
                if (selectList.size() == 0) {
                    ToastUtil.show("请选择城市");
                } else {
                    Intent resultData = new Intent();
                    resultData.putExtra("select_city_result", listToString());
                    setResult(SELECT_CITY_RESULT_CODE, resultData);
                    finish();
                }
                break;
            case R.id.signle_item_view:
                search_cancel_tv.setText("确定");
                search_cancel_tv.setTextColor(Color.parseColor("#1f93ff"));
                // This view is visible only while searchList holds a single entry.
                GlobalCityInfo info = searchList.get(0);
                if (info.is_select()) {
                    info.setIs_select(false);
                    deleteSelect(info);
                    signle_item_text_icon.setVisibility(View.GONE);
                } else {
                    if (selectList.size() >= 15) {
                        ToastUtil.show("最多选择15个城市");
                    } else {
                        info.setIs_select(true);
                        if (!selectList.contains(info)) {
                            selectList.add(info);
                        }
                        signle_item_text_icon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives taps from the list and hot-grid adapters. A message with what 1 carries the tapped
     * GlobalCityInfo in obj and toggles it. Both adapters are refreshed because a city can appear
     * in both.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                GlobalCityInfo areaCodeInfo = (GlobalCityInfo) msg.obj;
                if (areaCodeInfo.is_select()) {
                    setSelect(areaCodeInfo, false);
                    deleteSelect(areaCodeInfo);
                } else {
                    if (selectList.size() >= 15) {
                        ToastUtil.show("最多能选择15个城市");
                        // At the limit, the early return skips the adapter refresh, since nothing
                        // changed.
                        return;
                    } else {
                        setSelect(areaCodeInfo, true);
                        selectList.add(areaCodeInfo);
                    }
                }
                hotAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Matches on Chinese city name only and removes at most one entry, found by scanning the whole
     * list. When nothing matches, selectList is left as it is.
     */
    private void deleteSelect(GlobalCityInfo info) {
        int delete_index = -1;
        for (GlobalCityInfo globalCityInfo : selectList) {
            if (info.getCity_cn().equals(globalCityInfo.getCity_cn())) {
                delete_index = selectList.indexOf(globalCityInfo);
            }
        }

        if (delete_index != -1) {
            selectList.remove(delete_index);
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param list
     * @return
     */
    private List<GlobalCityInfo> filledData(List<GlobalCityInfo> list) {
        // Sets sortLetters on each entry in place and returns a new list holding the same objects
        // in the same order. Example: pinyin "beijing" gives "B", and a pinyin starting with a
        // digit gives "#". Each entry needs a non-empty pinyin value.
        List<GlobalCityInfo> list2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GlobalCityInfo info = list.get(i);
            // 获取py的首字母
            String sortString = info.getCity_py().substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                info.setSortLetters(sortString.toUpperCase());
            } else {
                info.setSortLetters("#");
            }
            list2.add(info);
        }
        return list2;
    }

    /**
     * Joins the picks as "country,city" pairs separated by ";", with none after the last, matching
     * what initSelected parses. Example: picks (A,X) and (B,Y) give "A,X;B,Y".
     */
    private String listToString() {
        StringBuilder s = new StringBuilder();
        for (GlobalCityInfo globalCityInfo : selectList) {
            s.append(globalCityInfo.getCountry());
            s.append(",");
            s.append(globalCityInfo.getCity_cn());
            // indexOf finds the current element's position to decide whether it is the last one
            // and needs no separator.
            if (selectList.indexOf(globalCityInfo) != selectList.size() - 1) {
                s.append(";");
            }
        }
        return s.toString();
    }

    /**
     * The context must be an Activity because it is cast to start for a result; selected_city may
     * be null or empty when nothing is preselected.
     */
    public static void start(Context context, int requestCode, String selected_city) {
        Intent intent = new Intent(context, GlobalCityMultipleActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("selected_city", selected_city);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}

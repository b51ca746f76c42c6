/*
 * Lets the user pick an airport and returns its country, city, name, IATA code and coordinates to
 * the caller through setResult. On start the list shows cached airports at once, filtered to the
 * requested city, and then initData refreshes the hot and full lists from the server. paraJson
 * then rebuilds, sorts and, without a guide, caches the list. All three adapters share one
 * handler. A message 1 carrying an AirPortInfo moves it to the front of the cached history, at
 * most 8 entries, and ends the screen with that airport as the result. The hot and history header
 * is shown only when neither a guide nor a city was passed in.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.AirPortInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.AirPortAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.AirportHeadHistoryAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.AirportHeadHotAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorAirPortCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirPortActivity extends Activity implements View.OnClickListener {
    private final String TAG = "AirPortActivity";
    /**
     * Cache keys for the full airport list and the pick history. The version suffix keeps them
     * apart from other cached entries.
     */
    private final String CACHE_AIRPORT = TAG + "_CACHE_AiPort3.0";
    private final String CACHE_AIRPORT_HISTORY = TAG + "_CACHE_AIRPORT_HISTORY3.0";

    private ListView airport_list;
    private ImageView back;

    private SideBar sideBar;
    private TextView airport_dialog;
    private RelativeLayout airport_search;
    AirPortAdapter adapter;

    ComparatorAirPortCode comparatorAirPortCode;

    private NoSrcollGridView head_airport_hot;
    AirportHeadHotAdapter hotAdapter;
    private NoSrcollGridView head_airport_history;
    AirportHeadHistoryAdapter historyAdapter;

    private View view;
    private TextView head_airport_hot_text, head_airport_history_clear;
    private LinearLayout head_airport_history_clear_layout;
    private int requestCode;
    private ContentLayout airport_content;
    /**
     * Maximum number of airports kept in the pick history.
     */
    private final int head_size = 8;
    /**
     * Shared with the adapter. paraJson replaces this reference with a new list, so it also builds
     * a new adapter.
     */
    List<AirPortInfo> list = new ArrayList<>();
    List<AirPortInfo> hotList = new ArrayList<>();
    List<AirPortInfo> historyList = new ArrayList<>();
    private String city = "";
    private String guide = "";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AirPortInfo airPortInfo = (AirPortInfo) msg.obj;
                //缓存机场历史搜索
                //更新历史
                List<AirPortInfo> historyList = (List<AirPortInfo>) CacheDataManager.getInstance().getDataFile(CACHE_AIRPORT_HISTORY);
                if (historyList == null) historyList = new ArrayList<>();
                //如果列表中有选中的，先去除
                for (int i = 0; i < historyList.size(); i++) {
                    if (airPortInfo.getName_cn().equals(historyList.get(i).getName_cn())) {
                        historyList.remove(i);
                        break;
                    }
                }
                if (historyList.size() == head_size) {
                    historyList.remove(head_size - 1);
                }
                historyList.add(0, airPortInfo);
                CacheDataManager.getInstance().saveDataFile(CACHE_AIRPORT_HISTORY, historyList);
                setResults(airPortInfo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport);
        // A missing requestCode gives 0. The same value is later used as the result code.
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

    private void initView() {
        // guide keeps "" when the extra is absent. city may be null, but every check on it uses
        // TextUtils.isEmpty before city.equals is reached.
        if (getIntent().getStringExtra("guide") != null) {
            guide = getIntent().getStringExtra("guide");
        }
        city = getIntent().getStringExtra("city");

        comparatorAirPortCode = new ComparatorAirPortCode();
        airport_content = (ContentLayout) findViewById(R.id.airport_content);
        airport_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        airport_search = (RelativeLayout) findViewById(R.id.airport_search);
        airport_search.setOnClickListener(this);

        if (!TextUtils.isEmpty(guide) || !TextUtils.isEmpty(city)) {
            //按导游或城市查询时 隐藏右上搜索
            airport_search.setVisibility(View.GONE);
        }

        airport_list = (ListView) findViewById(R.id.airport_list);

        sideBar = (SideBar) findViewById(R.id.airport_sidebar);
        airport_dialog = (TextView) findViewById(R.id.airport_dialog);
        sideBar.setTextView(airport_dialog);
        adapter = new AirPortAdapter(this, list, handler);

        airport_list.setAdapter(adapter);
        airport_list.setDividerHeight(0);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first list position in that section. -1 means no
                // airport starts with that letter, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    airport_list.setSelection(position);
                }
            }
        });

        // With no cache, only the server request runs, and the layer changes when it answers. With
        // a cache, the cached list is filtered at once. After 50 ms the content layer is shown and
        // the refresh starts.
        if (CacheDataManager.getInstance().getDataFile(CACHE_AIRPORT) == null) {
            initData();
        } else {
            list.clear();
            list.addAll((List<AirPortInfo>) CacheDataManager.getInstance().getDataFile(CACHE_AIRPORT));
            airport_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    airport_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    initData();
                }
            }, 50L);
            filterAirport();
        }

        initHead();
    }

    private void initHead() {
        //head
        view = LayoutInflater.from(AirPortActivity.this).inflate(R.layout.item_airport_head, null);
        head_airport_hot_text = (TextView) view.findViewById(R.id.head_airport_hot_text);
        head_airport_hot = (NoSrcollGridView) view.findViewById(R.id.head_airport_hot);
        hotAdapter = new AirportHeadHotAdapter(AirPortActivity.this, hotList, handler);
        head_airport_hot.setAdapter(hotAdapter);

        head_airport_history_clear_layout = (LinearLayout) view.findViewById(R.id.head_airport_history_clear_layout);
        head_airport_history_clear = (TextView) view.findViewById(R.id.head_airport_history_clear);
        head_airport_history_clear.setOnClickListener(this);
        head_airport_history = (NoSrcollGridView) view.findViewById(R.id.head_airport_history);

        List<AirPortInfo> cache = (List<AirPortInfo>) CacheDataManager.getInstance().getDataFile(CACHE_AIRPORT_HISTORY);
        if (cache != null) {
            historyList.addAll(cache);
        }

        historyAdapter = new AirportHeadHistoryAdapter(AirPortActivity.this, historyList, handler);
        head_airport_history.setAdapter(historyAdapter);
        // With a guide or a city, the list is already narrowed, so the hot and history grids are
        // left out.
        if (TextUtils.isEmpty(guide) && TextUtils.isEmpty(city)) {
            //没有导游和城市时才显示热门和历史头部
            airport_list.addHeaderView(view);
        }
        // The history grid and its clear button are shown only when the cached history is
        // non-empty.
        if (historyList.size() > 0) {
            head_airport_history_clear_layout.setVisibility(View.VISIBLE);
            head_airport_history.setVisibility(View.VISIBLE);
        } else {
            head_airport_history_clear_layout.setVisibility(View.GONE);
            head_airport_history.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both the in-memory history and its cached file, so the header stays hidden on the
     * next visit too.
     */
    private void clearHistory() {
        historyList.clear();
        CacheDataManager.getInstance().deleteDataFile(CACHE_AIRPORT_HISTORY);
        historyAdapter.notifyDataSetChanged();
        head_airport_history_clear_layout.setVisibility(View.GONE);
        head_airport_history.setVisibility(View.GONE);
    }

    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only resultcode "0" is parsed. Any other code, a missing key or a parse
                    // exception falls through to layer 2, the same layer used when the request
                    // fails with no airports shown.
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                airport_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                String s = msg + "";
                // Cached airports stay shown when the refresh fails.
                airport_content.setViewLayer(list.size() > 0 ? ContentLayout.LAYER_CONTENT : ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // Every request sends the function code and the current user name. guide_account is added
        // only when a guide was passed in.
        httpRequest.addJSONParams("function", Function.FUNCTION_AIRPORT);
        //222 查询机场
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());

        if (!TextUtils.isEmpty(guide)) {
            //通过导游搜索的内容 如果导游传了code，就传
            httpRequest.addJSONParams("guide_account", guide);
        }

        httpRequest.start();
    }

    /**
     * 解析热门机场和机场列表
     */
    private void paraJson(JSONObject result) throws Exception {
        // Throws when "hot" or "data" is missing, and onSuccess catches that. Because hotList is
        // cleared and refilled first, a missing "data" key still leaves the hot grid updated.
        Gson gson = new Gson();
        JSONArray arrayHot = result.getJSONArray("hot");

        hotList.clear();

        for (int i = 0; i < arrayHot.length(); i++) {
            JSONObject object = arrayHot.getJSONObject(i);
            AirPortInfo info = gson.fromJson(object.toString(), AirPortInfo.class);
            hotList.add(info);
        }

        hotAdapter.notifyDataSetChanged();

        JSONArray array = result.getJSONArray("data");
        // Empties the old list object, which the current adapter still holds. list is then pointed
        // at a fresh list from filledData.
        list.clear();
        List<AirPortInfo> datalist = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AirPortInfo info = gson.fromJson(object.toString(), AirPortInfo.class);
            datalist.add(info);
        }
        list = filledData(datalist);
        // Sorting by ComparatorAirPortCode groups entries by sort letter so that the side bar can
        // find each section start.
        Collections.sort(list, comparatorAirPortCode);

        //如果有导游传入,则不缓存机场列表
        if (TextUtils.isEmpty(guide)) {
            CacheDataManager.getInstance().saveDataFile(CACHE_AIRPORT, list);
        }
        // filterAirport notifies the old adapter, and a new adapter on the new list is bound right
        // after.
        filterAirport();
        adapter = new AirPortAdapter(this, list, handler);
        airport_list.setAdapter(adapter);

        // The empty check comes after the city filter, so a city with no airports shows the empty
        // message even when the server returned others.
        if (list.size() == 0) {
            airport_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            airport_content.setEmptyText("抱歉，所选出发城市暂无机场数据");
        } else {
            airport_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    airport_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                }
            }, 200);
        }

        if (hotList.size() > 0) {
            head_airport_hot_text.setVisibility(View.VISIBLE);
            head_airport_hot.setVisibility(View.VISIBLE);
        } else {
            head_airport_hot_text.setVisibility(View.GONE);
            head_airport_hot.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no city was given. Otherwise it keeps only the entries whose city equals
     * it exactly and refreshes the bound adapter.
     */
    private void filterAirport() {
        if (!TextUtils.isEmpty(city)) {
            //只保留所选城市的机场
            List<AirPortInfo> datalist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AirPortInfo info = list.get(i);
                if (city.equals(info.getCity())) {
                    datalist.add(info);
                }
            }
            list.clear();
            list.addAll(datalist);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * setResult uses requestCode as the result code instead of RESULT_OK, so callers must compare
     * the result code with the code they passed.
     */
    private void setResults(AirPortInfo airPortInfo) {
        Intent data = new Intent();
        data.putExtra("country", airPortInfo.getCountry());
        data.putExtra("city", airPortInfo.getCity());
        data.putExtra("airport", airPortInfo.getName_cn());
        data.putExtra("iata", airPortInfo.getIata());
        data.putExtra("lat", airPortInfo.getLat());
        data.putExtra("lng", airPortInfo.getLng());
        setResult(requestCode, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.airport_search:
                AirPortSearchActivity.start(this, requestCode);
                break;
            case R.id.head_airport_history_clear:
                clearHistory();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //搜索页选中机场后返回
        if (resultCode == this.requestCode) {
            AirPortInfo airPortInfo = (AirPortInfo) data.getExtras().getSerializable("airPortInfo");
            setResults(airPortInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按城市拼音首字母设置排序字母
     */
    private List<AirPortInfo> filledData(List<AirPortInfo> list) {
        List<AirPortInfo> list2 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AirPortInfo info = list.get(i);
            //城市拼音
            String pinyin = info.getCity_py();
            String sortString = pinyin.substring(0, 1).toUpperCase();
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
     * context is cast to Activity, so it must be one. The result returns to its onActivityResult
     * under requestCode.
     */
    public static void start(Context context, int requestCode, String city, String guide) {
        Intent intent = new Intent(context, AirPortActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("city", city);
        intent.putExtra("guide", guide);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}

/*
 * Builds a three-level destination picker: a horizontal row of regions, a list of countries for
 * the chosen region and a grid of cities for the chosen country. All three are parsed from one
 * nested JSON document, which is read from CacheDataManager or fetched by a POST request and then
 * cached. Choosing a region rebuilds the countries and picks the first one, which in turn rebuilds
 * the city grid; scrolling the grid to its end asks the server for further pages for that region
 * and country. Chosen city names gather in citedList, newest first, from grid taps and from
 * DestinationCitySearchActivity results. When opened with
 * CreateStrokeActivity.STROKE_ADD_CITY_RESULT as the request code, one tap returns a single city
 * to the caller; otherwise the collected list goes on to SelectDateActivity.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.SelectDestinationInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.SelectCCCityAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.SelectCCountryAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.SelectChauAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.SelectedCityAdapter;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListView;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDestinationActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SelectDestinationActivity";
    private ImageView back;
    private ImageView serach_city;
    private LinearLayout select_next_layout;
    private TextView select_count;
    private LinearLayout select_next;
    private GridView gridview_city;
    private ContentLayout cl_content;

    /**
     * Read from the launching Intent and 0 when absent, as with the no-argument start; only
     * CreateStrokeActivity.STROKE_ADD_CITY_RESULT switches a grid tap into return-one-city mode.
     */
    private int requestCode;
    /**
     * Passed as the request code to the city search screen; onActivityResult matches it against
     * the result code, so the search screen must finish with this code for its city to be taken.
     */
    private static final int SEARCH_CITY_RESULT = 12;

    SelectChauAdapter chauAdapter;
    SelectCCountryAdapter countryAdapter;
    SelectCCCityAdapter cityAdapter;
    SelectedCityAdapter citedAdapter;

    /**
     * Backing lists for the four adapters below; the code changes them in place and then calls
     * notifyDataSetChanged or sets the adapter again, and it never assigns new list objects to
     * these fields.
     */
    List<SelectDestinationInfo> chauList = new ArrayList<>();
    List<SelectDestinationInfo> countryList = new ArrayList<>();
    public List<SelectDestinationInfo> cityList = new ArrayList<>();
    /**
     * Names of chosen cities, newest at index 0; a contains check before each insert keeps
     * duplicates out.
     */
    List<String> citedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_destination);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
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

    private HorizontalListView listview_chau;
    private ListView listview_country;
    private HorizontalListViews listview_cityselected;

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        serach_city = findViewById(R.id.serach_city);
        serach_city.setOnClickListener(this);
        select_next_layout = findViewById(R.id.select_next_layout);
        select_next = findViewById(R.id.select_next);
        select_next.setOnClickListener(this);
        select_count = findViewById(R.id.select_count);
        listview_chau = findViewById(R.id.listview_chau);
        listview_country = findViewById(R.id.listview_country);
        gridview_city = findViewById(R.id.listview_city);
        listview_cityselected = findViewById(R.id.listview_cityselected);
        cl_content = findViewById(R.id.cl_content);
        // The reload callback runs the full destination request again, which starts over from the
        // loading layer.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initSelectDestination();
            }
        });

        //初始化列数据
        chauAdapter = new SelectChauAdapter(this, chauList);
        listview_chau.setAdapter(chauAdapter);
        //初始化左数据
        countryAdapter = new SelectCCountryAdapter(this, countryList);
        listview_country.setAdapter(countryAdapter);

        listview_country.setDividerHeight(0);

        //初始化右数据
        cityAdapter = new SelectCCCityAdapter(this, cityList);
        gridview_city.setAdapter(cityAdapter);
        //已选数据
        citedAdapter = new SelectedCityAdapter(this, citedList);
        listview_cityselected.setAdapter(citedAdapter);


        //列点击
        listview_chau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // initCountry throws when a region's nested data is not valid JSON; the error
                    // is only printed, and the lists keep whatever was cleared or added before the
                    // failure.
                    initCountry(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //左点击
        listview_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    initCity(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //右点击
        gridview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                initSelectedCity(position);
            }
        });
        gridview_city.setOnScrollListener(new AbsListView.OnScrollListener() {         //添加滑动监听  当滑动到底部时加载更多
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Checked only when scrolling stops. With no network (type -1) a toast is
                    // shown; otherwise reaching the last grid item requests the next page, and
                    // each stop at the bottom sends another request.
                    case SCROLL_STATE_IDLE:
                        if (NetUtil.getNetType(SelectDestinationActivity.this) == -1) {
                            ToastUtil.show("请检查网络连接");
                        } else {
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                intiMoreCity();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //已选点击
        listview_cityselected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting from the selected strip clears the isselect flag on the matching
                // city in the current grid, if it is shown there. A city picked through search or
                // under another country is not in cityList, so only its strip entry is affected.
                String city = citedList.get(position);

                for (int i = 0; i < cityList.size(); i++) {
                    SelectDestinationInfo item = cityList.get(i);
                    if (city.equals(item.getName())) {
                        item.setIsselect(false);
                        cityAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                for (int i = 0; i < citedList.size(); i++) {
                    if (citedList.get(i).equals(city)) {
                        citedList.remove(position);
                    }
                }
                citedAdapter.setSelectItem(position);
                nextIsShow();
            }
        });

        // With cached data the page is built straight from the cache and no request is made, and
        // the content layer is shown after 200 ms rather than at once. Without a cache, the
        // loading layer and the request run instead.
        String cache = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
        if (TextUtil.isEmpty(cache)) {
            initSelectDestination();
        } else {
            paraJson();
            cl_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                }
            }, 200);
        }
    }

    /**
     * Page number sent by intiMoreCity, raised before each request; initCity resets it to 2, so
     * the first load-more after choosing a country asks for page 3 and the next for page 4.
     */
    private int cityPageCount = 2;
    /** Bumped by initCity so a load-more response for an earlier grid is dropped. */
    private int cityLoadGeneration = 0;

    private void intiMoreCity() {
        cityPageCount++;
        // The generation is captured when the request is sent. If the user picks another country
        // or region before the reply arrives, initCity has already raised cityLoadGeneration, and
        // the reply is ignored instead of being appended to the new grid.
        final int generation = cityLoadGeneration;
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode) && generation == cityLoadGeneration) {
                        paraMoreCityJson(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_SELECT_DESTINATION);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // The region and country names last set by initCountry and initCity decide which cities
        // the server pages through.
        httpRequest.addJSONParams("region", strChau);
        httpRequest.addJSONParams("country", strCountry);
        httpRequest.addJSONParams("page", cityPageCount + "");
        httpRequest.start();
    }

    private void paraMoreCityJson(JSONObject result) throws Exception {
        // A page reply nests the cities three levels deep, at data[0].data[0].data (the first
        // region's first country's city list); each entry is appended after the cities already
        // shown.
        JSONArray dataArr = result.getJSONArray("data");
        JSONArray chauArr = dataArr.getJSONObject(0).getJSONArray("data");
        JSONArray countryArr = chauArr.getJSONObject(0).getJSONArray("data");
        for (int i = 0; i < countryArr.length(); i++) {
            JSONObject cityObj = countryArr.getJSONObject(i);
            SelectDestinationInfo citys = new SelectDestinationInfo();
            citys.setName(cityObj.getString("name"));
            citys.setName_cn(cityObj.getString("name_cn"));
            citys.setName_en(cityObj.getString("name_en"));
            citys.setImage(cityObj.getString("image"));
            cityList.add(citys);
        }
        cityAdapter.notifyDataSetChanged();
    }

    private String cacheJson = "";

    private void paraJson() {
        // Reads the cache again rather than taking a parameter, so initSelectDestination must save
        // the reply before it calls this.
        cacheJson = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
        try {
            JSONObject cacheObj = new JSONObject(cacheJson);
            // Top-level "data" holds the regions; each region's own "data" is kept as raw JSON
            // text and is parsed only when initCountry opens that region.
            JSONArray cacheArr = cacheObj.getJSONArray("data");
            for (int i = 0; i < cacheArr.length(); i++) {
                JSONObject cacheObj2 = cacheArr.getJSONObject(i);
                SelectDestinationInfo chau = new SelectDestinationInfo();
                chau.setName(cacheObj2.getString("name"));
                chau.setData(cacheObj2.getString("data"));
                chauList.add(chau);
            }
            // The first region is selected by default; initCountry(0) already rebuilds the city
            // grid for its first country, and initCity(0) then rebuilds it once more.
            chauAdapter.setSelectItem(0);
            initCountry(0);
            initCity(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String strChau = "";
    private String strCountry = "";

    private void initCountry(int position) throws Exception {
        chauAdapter.setSelectItem(position);
        String countryStr = chauList.get(position).getData();
        strChau = chauList.get(position).getName();
        countryList.clear();
        JSONArray countryArr = new JSONArray(countryStr);
        for (int i = 0; i < countryArr.length(); i++) {
            JSONObject countryObj = countryArr.getJSONObject(i);
            SelectDestinationInfo countryInfo = new SelectDestinationInfo();
            countryInfo.setName(countryObj.getString("name"));
            countryInfo.setData(countryObj.getString("data"));
            // Countries whose data is exactly the text "[]" have no cities and are left out, so
            // the country list only offers places with something to pick.
            if(!"[]".equals(countryInfo.getData())){
                countryList.add(countryInfo);
            }
        }
        countryAdapter.setSelectItem(0);
        initCity(0);
    }

    private void initCity(int position) throws Exception {
        // Reset first so that a reply to a load-more for the previous country fails the generation
        // check, and paging starts over for the new one.
        cityPageCount = 2;
        cityLoadGeneration++;
        countryAdapter.setSelectItem(position);
        cityList.clear();
        // A region with no remaining countries shows an empty grid.
        if (countryList.size() == 0) {
            cityAdapter.notifyDataSetChanged();
        } else {
            String cityStr = countryList.get(position).getData();
            strCountry = countryList.get(position).getName();
            JSONArray cityArr = new JSONArray(cityStr);
            for (int i = 0; i < cityArr.length(); i++) {
                JSONObject cityObj = cityArr.getJSONObject(i);
                SelectDestinationInfo citys = new SelectDestinationInfo();
                citys.setName(cityObj.getString("name"));
                citys.setName_cn(cityObj.getString("name_cn"));
                citys.setName_en(cityObj.getString("name_en"));
                citys.setImage(cityObj.getString("image"));
                cityList.add(citys);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void initSelectedCity(int position) {
        SelectDestinationInfo info = cityList.get(position);
        // In add-city mode a tap ends the screen at once and returns the city name under
        // "selectCity", using the same value as the result code; selection flags and citedList are
        // left untouched.
        if (requestCode == CreateStrokeActivity.STROKE_ADD_CITY_RESULT) {
            Intent data = new Intent();
            data.putExtra("selectCity", info.getName());
            setResult(CreateStrokeActivity.STROKE_ADD_CITY_RESULT, data);
            finish();
        } else {
            // Otherwise a tap toggles the city. Deselecting removes its name from citedList;
            // selecting puts it at the front unless it is already there, for example from an
            // earlier search. Setting the adapter again redraws the strip.
            if (info.isselect() == true) {
                info.setIsselect(false);
                cityAdapter.notifyDataSetChanged();
                citedList.remove(info.getName());
                listview_cityselected.setAdapter(citedAdapter);
                citedAdapter.setSelectItem(position);
            } else {
                info.setIsselect(true);
                cityAdapter.notifyDataSetChanged();
                String city = info.getName();
                if (!citedList.contains(city)) {
                    citedList.add(0, city);
                    listview_cityselected.setAdapter(citedAdapter);
                    citedAdapter.setSelectItem(position);
                }
            }
            nextIsShow();
        }
    }

    private void nextIsShow() {
        // The bottom bar with the count, e.g. "已选3个城市" for three cities, is shown only while at
        // least one city is chosen.
        if (citedList.size() > 0) {
            select_next_layout.setVisibility(View.VISIBLE);
            select_count.setText("已选" + citedList.size() + "个城市");
        } else {
            select_next_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.serach_city:
                // Opens the search screen for a result; onActivityResult decides how the returned
                // city is taken.
                DestinationCitySearchActivity.start(this, SEARCH_CITY_RESULT);
                MobUtils.onEvent(this, "1-02-1","目的地搜索");
                break;
            case R.id.select_next:
                selectNext();
                MobUtils.onEvent(this, "1-02-2","目的地下一步");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, decides whether a search result is used. The city
        // joins the front of citedList unless it is already present, but no grid flag is set for
        // it.
        if (resultCode == SEARCH_CITY_RESULT) {
            //获取选中城市名称
            String city = data.getStringExtra("city");
            if (!citedList.contains(city)) {
                citedList.add(0, city);
                citedAdapter.setSelectItem(0);
            }
            nextIsShow();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void selectNext() {
        if (citedList.size() == 0) {
            ToastUtil.show("请选择目的地");
        } else {
            // The local name refers to citedList itself, so the reversal also reorders the stored
            // selection; because the newest entries sit at the front, SelectDateActivity receives
            // the cities in the order they were picked.
            List<String> cityList = citedList;
            Collections.reverse(cityList);
            SelectDateActivity.start(this, cityList);
        }
    }


    /**
     * Opens the picker with no request code, so requestCode reads as 0 and taps build a multi-city
     * selection.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectDestinationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens for a result; passing CreateStrokeActivity.STROKE_ADD_CITY_RESULT makes a single tap
     * return one city.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, SelectDestinationActivity.class);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 目的地请求
     */
    private void initSelectDestination() {
        // The loading layer hides the picker until the reply is handled. A non-zero resultcode or
        // a transport failure switches to the failure layer, and the reload callback registered in
        // initView enters this method again.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // The reply is written to the cache only when its text differs from what
                        // is stored; paraJson then reads it back from the cache to build the
                        // lists.
                        String cache = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
                        if (!cache.equals(result.toString())) {
                            CacheDataManager.getInstance().saveData("SELECT_DESTINATION_LABEL", result.toString());
                        }
                        paraJson();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // Unlike the paging request, this one sends no region, country or page, and paraJson
        // parses its reply as the full region tree.
        httpReqest.addJSONParams("function", Function.FUNCTION_SELECT_DESTINATION);
        httpReqest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpReqest.start();
    }

}

/*
 * Shows a paged list of points of interest of one poi_type for a destination, with a collect
 * toggle and an add-to-trip toggle on each row. processLogic starts the flow: when type is "4" it
 * loads page one for the current destination directly, otherwise it first fetches a city list,
 * picks a hot city and then loads that city's list. More pages load as the list is scrolled to its
 * end, tracked by toPage and isMore, and are appended into scenicSpotList, which the adapter
 * shows. Replies from the city picker and from detail screens update destination or per-row flags
 * in that list, and collection requests go through CollectNet with callbacks back here.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.CommonPoiListAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.model.CityBean;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.tabtwo.util.CommonPoiListUtil;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 公共POI列表
 */

public class CommonPoiActivity extends BasePoiActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonPoiListAdapter.CollectCallBack, CollectNet.CollectCompleteCallBack {
    //跳转到CityPickerActivity回传的数据
    public static int SELECT_CITY_RESULTCODE = 1;

    //跳转到CityPickerActivity请求的数据
    public static int SELECT_CITY_REQUESTCODE = 2;
    /**
     * Used as the page name for the MobUtils page start and end calls in onResume and onPause.
     */
    private String TAG = getClass().getSimpleName().toString();
    private CommonPoiBean commonPoiBean;
    private CommonPoiListAdapter commonPoiListAdapter;

    /**
     * Page number of the last requested page; starts at 1, is raised before each load-more request
     * and lowered again when that request fails, so a retry asks for the same page.
     */
    private int toPage = 1;
    /**
     * Gate for load-more: false while a request is in flight and after a page came back with fewer
     * than ten rows, so scrolling to the end starts no further request.
     */
    private boolean isMore = true;

    /**
     * Rows shown by the adapter; pages are appended here, and after the adapter is built from it
     * the list is only changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<CommonPoiBean.DataBean> scenicSpotList = new ArrayList<>();
    private CityBean cityBean;
    private MyLoadingDialog myLoadingDialog;

    /**
     * Row of the latest collect or add tap; collectScuess writes the server result into this row,
     * so only the most recent collect request is tracked.
     */
    CommonPoiBean.DataBean dataBean = null;

    @Override
    protected void setListener() {
        super.setListener();

        //网络请求加载框
        myLoadingDialog = new MyLoadingDialog(this);

        city_name_tv.setOnClickListener(this);
        // The back ripple drops the cached city list so the next visit fetches it again, then
        // leaves through backResult.
        backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                //清除缓存
                CacheDataManager.getInstance().deleteData("COMMONPOIACTIVITY_CITY_LIST_CACHE");
                backResult();
            }
        });
        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计搜索
                MobUtils.onEvent(CommonPoiActivity.this, "2-03-2", "poi-点击搜索");
                // poi_type is passed as a string along with the current destination and entryType,
                // so search runs in the same scope as this list.
                SearchActivity.start(CommonPoiActivity.this, SearchActivity.class, poi_type + "", destination, entryType);
            }
        });

        // The footer is created once; the null check keeps a second setListener call from adding
        // another footer row.
        if (footView == null) {
            footView = new FindListFooterView(this);
            footView.getErrorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A getNetType result of -1 is treated as no connection; otherwise the page is
                    // requested again, and because toPage was lowered on failure the increment
                    // lands back on the failed page.
                    if (NetUtil.getNetType(CommonPoiActivity.this) == -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        toPage++;
                        initData();
                    }
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetUtil.getNetType(CommonPoiActivity.this) == -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        toPage++;
                        initData();
                    }
                }
            });
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(60.0F)));
            commonPoiListView.addFooterView(footView);
        }
        footView.refreshView(LoadingPager.PagerState.LOADING);
        commonPoiListView.setOnItemClickListener(this);
        //给listview添加滚动到底部自动加载事件
        commonPoiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row in view; getCount includes the
                // footer, so that row is the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (NetUtil.getNetType(CommonPoiActivity.this) == -1) {
                        ToastUtil.show("请检查网络连接!");
                        footView.refreshView(LoadingPager.PagerState.NOT_NET_WORK);
                    } else {
                        // isMore is false while a page is loading or after the last page, so this
                        // also keeps duplicate requests from starting.
                        if (isMore) {
                            toPage++;
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Cleared before the request so further scroll events do not start overlapping loads;
        // every callback path of doMoreLoadData sets it again.
        isMore = false;
        footView.refreshView(LoadingPager.PagerState.LOADING);
        doMoreLoadData(String.valueOf(toPage));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Without a network neither loader runs and only noNetWorkDialog is shown.
        if (NetUtil.isNetworkAvailable(this)) {
            initTag();

            //增加景区允许箭头
            boolean titleDrawableLeft = false;
            //如果是国内
            if ("4".equals(type)) {
                // When type is "4" the destination is loaded directly; any other value first
                // fetches a city list and picks a city from it.
                doLoadCityData();
            } else {
                titleDrawableLeft = true;
                //如果是国外
                doLoadCountryData();
            }
            // The title drawable is enabled only on the branch that fetches the city list.
            setTitleDrawableLeft(titleDrawableLeft);
        } else {
            noNetWorkDialog.show();
        }
    }

    /**
     * 根据poi_type设置搜索提示和城市选择的请求码、回传码
     */

    private void initTag() {
        // The request and result codes are static, so all instances share them; onActivityResult
        // matches the city picker reply against the pair set here, and an unlisted poi_type keeps
        // the previous values.
        switch (poi_type) {
            case TravelConstants.POI_SCENIC://景区
                search_input_tv.setText("请输入景点  ");
                //如果跳转到CityPickerActivity回传的数据
                SELECT_CITY_RESULTCODE = 1;
                //如果跳转到CityPickerActivity请求的数据
                SELECT_CITY_REQUESTCODE = 2;
                break;
            case TravelConstants.POI_HOTEL://酒店
                search_input_tv.setText("请输入酒店  ");
                //如果跳转到CityPickerActivity回传的数据
                SELECT_CITY_RESULTCODE = 3;
                //如果跳转到CityPickerActivity请求的数据
                SELECT_CITY_REQUESTCODE = 4;
                break;
            case TravelConstants.POI_DININGROOM://餐厅
                search_input_tv.setText("请输入餐厅  ");
                //如果跳转到CityPickerActivity回传的数据
                SELECT_CITY_RESULTCODE = 5;
                //如果跳转到CityPickerActivity请求的数据
                SELECT_CITY_REQUESTCODE = 6;
                break;
            case TravelConstants.POI_SHOPPING://购物
                search_input_tv.setText("请输入购物  ");
                //如果跳转到CityPickerActivity回传的数据
                SELECT_CITY_RESULTCODE = 7;
                //如果跳转到CityPickerActivity请求的数据
                SELECT_CITY_REQUESTCODE = 8;
                break;
            case TravelConstants.POI_AMUSEMENT://娱乐
                search_input_tv.setText("请输入娱乐  ");
                //如果跳转到CityPickerActivity回传的数据
                SELECT_CITY_RESULTCODE = 9;
                //如果跳转到CityPickerActivity请求的数据
                SELECT_CITY_REQUESTCODE = 16;
                break;
            default:
                break;
        }
    }

    /**
     * 国内数据
     */
    public void doLoadCityData() {
        // Resets paging so a new destination starts from page one with load-more enabled.
        toPage = 1;
        isMore = true;
        // The reload callback reads toPage when it runs, which after this reset is 1.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadCityData(String.valueOf(toPage));
            }
        });
        loadCityData(String.valueOf(toPage));
    }


    private void loadCityData(String page) {
        // The first page uses the full-page loading, content, empty and failed layers, unlike
        // doMoreLoadData, which only changes the footer.
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A resultcode of "0" marks success; any other code, a parse exception or a
                    // transport failure shows the failed layer, whose reload callback calls this
                    // method again.
                    if ("0".equals(response.getString("resultcode"))) {
                        commonPoiBean = GsonImpl.get().toObject(response.toString(), CommonPoiBean.class);
                        handleLoadCityData();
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
        //公共POI列表303接口
        httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_SCENERY);
        // Same parameters as doMoreLoadData, so both ask the same function for different pages.
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", String.valueOf(poi_type));
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    /**
     * 国外数据
     */
    public void doLoadCountryData() {
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                LoadCountryData();
            }
        });
        LoadCountryData();
    }

    private void LoadCountryData() {
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        // The raw response is saved under this key only when it differs from what
                        // is stored; the key is deleted when the screen is left by back.
                        String cache = CacheDataManager.getInstance().getData("COMMONPOIACTIVITY_CITY_LIST_CACHE");
                        if (!cache.equals(response.toString())) {
                            CacheDataManager.getInstance().saveData("COMMONPOIACTIVITY_CITY_LIST_CACHE", response.toString());
                        }

                        cityBean = GsonImpl.get().toObject(response.toString(), CityBean.class);
                        handCityLoadData();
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
        //得到所有热门城市列表
        httpRequest.addJSONParams("function", Function.FUNCTION_SELECT_DESTINATION);
        //为空
        httpRequest.addJSONParams("region", "");
        //目的地名称
        httpRequest.addJSONParams("country", destination);
        httpRequest.start();
    }

    /**
     * 处理城市列表数据
     */
    private void handCityLoadData() {
        // A null cityBean shows the empty layer; otherwise the chosen city's type and Chinese name
        // replace the screen's type and destination before that city's list loads.
        if (cityBean != null) {
            CityBean.DataBeanXX.DataBeanX.DataBean dataBean = getFirstHotCity();

            if (dataBean == null) {
                // Without any hot entry the first city of that same nested list is used.
                dataBean = cityBean.getData().get(0).getData().get(0).getData().get(0);
            }
            type = dataBean.getType();
            destination = dataBean.getName_cn();
            setTitleCityName(destination);
            doLoadCityData();
            city_name_tv.setVisibility(View.VISIBLE);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }
    }

    /**
     * 选择一个热门城市
     */
    public CityBean.DataBeanXX.DataBeanX.DataBean getFirstHotCity() {
        //热门城市
        List<CityBean.DataBeanXX.DataBeanX.DataBean> listBean = cityBean.getData().get(0).getData().get(0).getData();
        CityBean.DataBeanXX.DataBeanX.DataBean dataBean = null;
        // Returns the first entry whose is_hot is "1", scanning only the first group's first
        // sub-group; for is_hot values "0", "1", "1" the second entry is returned, and null when
        // none match.
        for (CityBean.DataBeanXX.DataBeanX.DataBean firstHotCity : listBean) {
            //是热门
            if ("1".equals(firstHotCity.getIs_hot())) {
                dataBean = firstHotCity;
                break;
            }
        }
        return dataBean;
    }

    /**
     * 处理公共POI列表数据
     */
    private void handleLoadCityData() {
        // The title is updated before the size check, so the city name shows even when the list is
        // empty.
        if (commonPoiBean != null) {
            setTitleCityName(destination);
            //景区
            if (commonPoiBean.getData().size() > 0) {
                // Rows from the response are added to scenicSpotList through CommonPoiListUtil,
                // with entryType passed along.
                CommonPoiListUtil.setScenicSpotList(entryType, commonPoiBean, scenicSpotList);
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                initSceniSpotAdapter();
            } else {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            }
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }
    }

    /**
     * 设置城市名称
     */
    private void setTitleCityName(String destination) {
        city_name_tv.setText(destination);
    }


    /**
     * 景区适配器
     */
    private void initSceniSpotAdapter() {
        // The adapter is built on the first load and later only notified, since scenicSpotList is
        // changed in place.
        if (commonPoiListAdapter == null) {
            commonPoiListAdapter = new CommonPoiListAdapter(scenicSpotList, this, entryType, this);
            commonPoiListView.setAdapter(commonPoiListAdapter);
        } else {
            commonPoiListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击城市选择
            case R.id.title_tv:
                //国内数据
                if (!"4".equals(country_type)) {
                    //统计城市选择
                    MobUtils.onEvent(this, "2-03-1", "poi-点击城市选择");
                    //点击城市选择
                    Intent intent = new Intent();
                    // The country name goes to the picker under SELECT_CITY_DESTINATION_TAG; the
                    // reply arrives in onActivityResult and is matched against the codes set by
                    // initTag.
                    intent.putExtra("SELECT_CITY_DESTINATION_TAG", country_name);
                    startActivity(this, CityPickerActivity.class, intent, SELECT_CITY_REQUESTCODE, true);
                }
                break;
            default:
                break;
        }
    }

    private void backResult() {
        // A result is set only for entryType "2", with STROKE_ADD_POIS_RESULT and an empty intent;
        // other entry types just finish.
        if ("2".equals(entryType)) {
            Intent intent = new Intent();
            setResult(TravelConstants.STROKE_ADD_POIS_RESULT, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // backResult sets the result and finishes before the cache key is deleted.
        backResult();
        //清除缓存
        CacheDataManager.getInstance().deleteData("COMMONPOIACTIVITY_CITY_LIST_CACHE");
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //统计列表条目
        MobUtils.onEvent(CommonPoiActivity.this, "2-03-3", "poi-点击列表条目");
        // Requiring position below the list size skips the footer row, whose position equals
        // scenicSpotList.size().
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络未连接");
        } else if (position < scenicSpotList.size()) {
            CommonPoiBean.DataBean dataBean = scenicSpotList.get(position);
            // The row index is passed as a string; a detail reply reads collect_position back as
            // an index into scenicSpotList.
            CommonDetailActivity.start(this, commonPoiBean.getType(), destination, entryType, String.valueOf(position), "", "", dataBean);
        }
    }


    /*-------------------------------加载更多数据--------------------------------*/

    private void doMoreLoadData(String page) {
        // Appends the next page into scenicSpotList and reports state only through the footer, so
        // the rows already loaded stay visible.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        commonPoiBean = GsonImpl.get().toObject(response.toString(), CommonPoiBean.class);
                        if (commonPoiBean == null) {
                            // A null parse keeps the current rows and steps toPage back, so the
                            // same page is asked for next time.
                            toPage--;
                            isMore = true;
                        } else {
                            int poiDataSize = commonPoiBean.getData().size();
                            isMore = true;
                            // A full page of ten rows leaves isMore true; fewer than ten marks the
                            // last page, for example 4 rows are appended and then the footer
                            // switches to NO_DATA.
                            if (poiDataSize == 10) {
                                //景区
                                CommonPoiListUtil.setScenicSpotList(entryType, commonPoiBean, scenicSpotList);
                            }else if (poiDataSize>=0 && poiDataSize <10){
                                //景区
                                CommonPoiListUtil.setScenicSpotList(entryType, commonPoiBean, scenicSpotList);
                                isMore = false;
                            }
                            refreshView();
                        }
                    } else {
                        // A non-zero resultcode, an exception and a transport failure all step the
                        // page back, re-enable load-more and show the tappable error footer.
                        toPage--;
                        isMore = true;
                        footView.refreshView(LoadingPager.PagerState.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toPage--;
                    isMore = true;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                toPage--;
                isMore = true;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        //公共POI列表303接口
        httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_SCENERY);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", String.valueOf(poi_type));
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // SUCCESS is set first and then replaced by NO_DATA when the last page has been reached.
        footView.refreshView(LoadingPager.PagerState.SUCCESS);
        if (!isMore) {
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        initSceniSpotAdapter();
    }

    /**
     * Activity回传的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //切换城市回传
        if (requestCode == SELECT_CITY_REQUESTCODE && resultCode == SELECT_CITY_RESULTCODE) {
            destination = data.getStringExtra("SELECT_CITY_NAME_TAG");
            city_name_tv.setText(destination);
            scenicSpotList.clear();
            doLoadCityData();
        }
        //进入详情页面收藏回传
        if (requestCode == TravelConstants.CollectionActivity.COLLECT_REQUSTCODE && resultCode == TravelConstants.CollectionActivity.COLLECT_RESULTCODE) {
            boolean isCollect = data.getBooleanExtra("isCollect", false);
            String position = data.getStringExtra("collect_position");
            int isAdd = data.getIntExtra("isAdd", 0);
            // collect_position is parsed as an index into scenicSpotList; entryType "1" mirrors
            // the collected flag, "2" copies isAdd, which defaults to 0.
            CommonPoiBean.DataBean refresh_dataBean = scenicSpotList.get(Integer.parseInt(position));
            //收藏模式
            if ("1".equals(entryType)) {
                // The adapter is refreshed only when the flag actually changes.
                if (isCollect) {
                    if (refresh_dataBean.getIs_collection().equals("0")) {
                        refresh_dataBean.setIs_collection("1");
                        commonPoiListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (refresh_dataBean.getIs_collection().equals("1")) {
                        refresh_dataBean.setIs_collection("0");
                        commonPoiListAdapter.notifyDataSetChanged();
                    }
                }
            } else if ("2".equals(entryType)) {
                refresh_dataBean.setIs_add(isAdd);
                commonPoiListAdapter.notifyDataSetChanged();
            }
        }
        //进入列表模式收藏回传
        if (requestCode == 4098 && resultCode == 4099) {
            //收藏的POI键列表
            String collect_poi_list = data.getStringExtra("collect_poi_list");

            // collect_poi_list holds comma separated keys; each row is marked collected or added
            // when its key is in it and cleared otherwise, while an empty value leaves every row
            // as it was.
            if (!TextUtil.isEmpty(collect_poi_list)) {
                //匹配键是否收藏
                for (CommonPoiBean.DataBean dataBean : scenicSpotList) {
                    if (isCollect(collect_poi_list, dataBean)) {
                        if ("1".equals(entryType)) {
                            dataBean.setIs_collection("1");
                        } else if ("2".equals(entryType)) {
                            dataBean.setIs_add(1);
                        }

                    } else {
                        if ("1".equals(entryType)) {
                            dataBean.setIs_collection("0");
                        } else if ("2".equals(entryType)) {
                            dataBean.setIs_add(0);
                        }
                    }
                }
                refreshView();
            }
        }
    }

    /**
     * 是否收藏
     */
    private boolean isCollect(String collect_poi_list, CommonPoiBean.DataBean dataBean) {
        // Pieces are compared exactly after splitting on commas, with no trimming: for "k1, k2"
        // the second piece is " k2" and does not match a key "k2".
        String[] collectStr = collect_poi_list.split(",");
        for (int i = 0; i < collectStr.length; i++) {
            if (collectStr[i].equals(dataBean.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param collectPosition 当前收藏的位置
     */
    @Override
    public void collect(int collectPosition) {
        // The row is kept in the field so collectScuess can update it once CollectNet answers.
        dataBean = scenicSpotList.get(collectPosition);
        // the user may have logged in from this list since it opened
        account = UserAccountManager.getInstance().getCurrentUserName();
        // Is_collection "0" sends action "1" to collect and "1" sends action "2" to remove; any
        // other value sends nothing and shows no dialog.
        if (dataBean.getIs_collection().equals("0")) {
            myLoadingDialog.showLoadingDialog("收藏中...", false);
            CollectNet.doLoadCollectData(account, "1", commonPoiBean.getType(), dataBean.getKey(), this);
        } else if (dataBean.getIs_collection().equals("1")) {
            myLoadingDialog.showLoadingDialog("取消收藏中...", false);
            CollectNet.doLoadCollectData(account, "2", commonPoiBean.getType(), dataBean.getKey(), this);
        }

    }

    @Override
    public void add(int addPosition) {
        dataBean = scenicSpotList.get(addPosition);
        // Toggles is_add between 0 and 1 and mirrors it through CommonPoiListUtil addPoi or
        // removePoi; no request is made here.
        if (dataBean.getIs_add() == 0) {
            dataBean.setIs_add(1);
            CommonPoiListUtil.addPoi(dataBean);
        } else if (dataBean.getIs_add() == 1) {
            dataBean.setIs_add(0);
            CommonPoiListUtil.removePoi(dataBean);

        }
        commonPoiListAdapter.notifyDataSetChanged();
    }

    @Override
    public void collectScuess(boolean res, String action) {
        // A false result goes to collectFail, which shows the failure toast and closes the dialog.
        if (!res) {
            collectFail(action);
            return;
        }
        myLoadingDialog.dismiss();
        if (dataBean != null) {
            // The action echoed back decides the new flag: "1" sets collected, "2" clears it.
            if ("1".equals(action)) {
                dataBean.setIs_collection("1");
                ToastUtil.show("收藏成功！");
            } else if ("2".equals(action)) {
                dataBean.setIs_collection("0");
                ToastUtil.show("删除收藏成功！");
            }
            commonPoiListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void collectFail(String action) {
        if ("1".equals(action)) {
            ToastUtil.show("收藏失败！");
        } else if ("2".equals(action)) {
            ToastUtil.show("删除收藏失败！");
        }
        myLoadingDialog.dismiss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: start and resume here, end and pause in onPause, all under
        // the same TAG.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }
}

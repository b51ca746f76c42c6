/*
 * Shows a destination browser: a grid header of six hot destinations above a list of region
 * groups, both filled from one POST request. initView wires the views, and its autoRefresh call
 * starts the first load through onRefresh; the ContentLayout reload callback also calls loadData.
 * loadData switches the ContentLayout to loading, and its callback parses the response into
 * destineBean, then runs initHead to build the grid data and init to build the list data, in that
 * order. When a load fails, the content layer is shown if destinationList already holds entries,
 * and the error layer otherwise. Tapping a grid cell opens a channel screen by its Chinese name,
 * and the search bar opens the search screen.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.DestinationInfo;
import com.gartatra.lanxietrip.model.DestineBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestineAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.DestineCityAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DestineActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener,CanRefreshLayout.OnRefreshListener {
    private ImageView activity_back;
    private LinearLayout search_ll;
    private ContentLayout cl_content;

    private ListView mListView;
    private View headView;
    private NoSrcollGridView head_gridview;
    private CanRefreshLayout refresh;

    private DestineAdapter destineAdapter;
    private DestineCityAdapter headCityAdapter;
    /**
     * Parsed response of the last successful load; it is null until then, and initHead and init
     * both do nothing while it is null.
     */
    private DestineBean destineBean = null;

    /**
     * Grid rows copied from the first six hot entries; onItemClick indexes this list with the
     * tapped grid position, so its order must match the grid adapter's.
     */
    private List<DestineBean.DataBeanXX.DataBeanX.DataBean> headDatas = new ArrayList<>();
    /**
     * One entry per region group in the response; its size decides whether a failed load still
     * shows content.
     */
    private List<DestinationInfo> destinationList = new ArrayList<>();

    /**
     * Holds the latest request; each loadData call replaces it with a new one.
     */
    HttpRequest httpRequest = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destine);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        activity_back = (ImageView) findViewById(R.id.activity_back);
        activity_back.setOnClickListener(this);

        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData();
            }
        });


        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.can_content_view);
        // Inflated with no parent and added as a list header, so the hot grid scrolls with the
        // list; the grid is found inside headView, not in the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.destination_layout,null);
        mListView.addHeaderView(headView);
        head_gridview = (NoSrcollGridView)headView.findViewById(R.id.destination_head_gridview);
        head_gridview.setOnItemClickListener(this);

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // autoRefresh triggers onRefresh, which runs the first loadData; pull-to-refresh is then
        // disabled, so later loads come from the ContentLayout reload callback.
        refresh.autoRefresh();
        refresh.setRefreshEnabled(false);

    }

    /**
     * 加载数据
     */
    private void loadData() {

        // 0: waiting, 1: content, 2: error
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The refresh indicator is completed on every path.
                refresh.refreshComplete();
                try {
                    // resultcode is compared as a string, and only "0" counts as success; any
                    // other value shows the error layer even when earlier content exists.
                    if ("0".equals(jsonObject.getString("resultcode"))) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        destineBean = GsonImpl.get().toObject(jsonObject.toString(), DestineBean.class);
                        // initHead runs before init; if either throws, for example with fewer than
                        // six hot entries or fewer than three cities in a group, the catch below
                        // replaces the content layer already set above.
                        initHead();
                        init();
                    }else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure keeps earlier list content visible when there is any; with
                    // an empty list the error layer offers a reload.
                    if (destinationList.size() > 0) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                refresh.refreshComplete();
                if (destinationList.size() > 0) {
                    cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                } else {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");

        // The body carries the function code, the current username and an empty region.
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_DESTINE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("region", "");
        httpRequest.start();

    }

    /**
     * 设置热门头数据
     */
    private void initHead() {
        if (null != destineBean) {
            headDatas.clear();
            // Takes exactly the first six hot entries; getHot() must hold at least six, or get
            // throws IndexOutOfBoundsException, which the catch in onSuccess handles.
            for (int i = 0; i < 6; i++) {
                DestineBean.HotBean hotBean = destineBean.getHot().get(i);
                // Hot entries are copied into the list's item type so DestineCityAdapter can
                // render them like city items.
                DestineBean.DataBeanXX.DataBeanX.DataBean headBean = new DestineBean.DataBeanXX.DataBeanX.DataBean();
                headBean.setName_cn(hotBean.getName_cn());
                headBean.setName_en(hotBean.getName_en());
                headBean.setImage(hotBean.getImage());
                headBean.setCountry(hotBean.getCountry());
                headDatas.add(headBean);
            }
            headCityAdapter = new DestineCityAdapter(this, headDatas);
            head_gridview.setAdapter(headCityAdapter);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        if (null != destineBean) {
            final int size = destineBean.getData().size();
            for (int i = 0; i < size; i++) {
                DestinationInfo destinationInfo = new DestinationInfo();
                destinationInfo.setChau_name(destineBean.getData().get(i).getName());
                // Each region contributes the first three cities of its first sub-group;
                // subList(0,3) needs at least three entries and returns a view over the bean's
                // list, not a copy.
                destinationInfo.setData(destineBean.getData().get(i).getData().get(0).getData().subList(0,3));
                destinationList.add(destinationInfo);
            }

            // The adapter gets the full destineBean as well as the trimmed per-region list.
            destineAdapter = new DestineAdapter(this, destinationList, destineBean);
            mListView.setAdapter(destineAdapter);
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, DestineActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.search_ll:
                DestinationSearchActivity.start(this);
                break;
        }
    }


    /**
     * 热门title点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes headDatas directly because the grid adapter is built from that same
        // list; the Chinese name is what the channel screen receives.
        DestinationChannelActivity.start(this,headDatas.get(i).getName_cn());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh callback; it is also reached once at startup through autoRefresh.
        loadData();
    }



}

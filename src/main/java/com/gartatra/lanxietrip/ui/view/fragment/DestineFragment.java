/*
 * Shows a destination screen: a header grid of up to six hot destinations above a list of regions,
 * each previewing up to three cities, all built from one POST response parsed into a DestineBean.
 * Loading starts from the refresh layout's autoRefresh, whose registered onRefresh calls loadData;
 * a successful response fills headDatas and destinationList, which back the grid and list
 * adapters. The ContentLayout switches between loading, content, failed and empty layers,
 * depending on whether data exists and whether a load has succeeded. update() re-picks the layer
 * and reloads once five minutes have passed since the last successful load.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.DestinationInfo;
import com.gartatra.lanxietrip.model.DestineBean;
import com.gartatra.lanxietrip.ui.activity.DestinationChannelActivity;
import com.gartatra.lanxietrip.ui.activity.DestinationSearchActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestineAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.DestineCityAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the search bar, item listener for the header grid and refresh
 * listener for the refresh layout.
 */
public class DestineFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener , CanRefreshLayout.OnRefreshListener{

    private String TAG = "DestineFragment";

    /**
     * Inflated once and kept, so the lists and adapters survive when the fragment's view is torn
     * down and rebuilt.
     */
    private View rootView;

    private ListView mListView;
    private View headView;
    private CanRefreshLayout refresh;
    private ContentLayout cl_content;
    private LinearLayout search_ll;
    private NoSrcollGridView head_gridview ;

    private DestineBean  destineBean = null ;

    private DestineAdapter destineAdapter ;
    private DestineCityAdapter headCityAdapter ;

    /**
     * Header grid entries copied from the hot list; onItemClick indexes it by grid position, so
     * its order must match the adapter's.
     */
    private List<DestineBean.DataBeanXX.DataBeanX.DataBean> headDatas = new ArrayList<DestineBean.DataBeanXX.DataBeanX.DataBean> ();
    /**
     * One entry per region; its size decides whether a failed reload may still show the content
     * layer.
     */
    private List<DestinationInfo> destinationList = new ArrayList<>();

    /**
     * Set on the first successful response and never reset here; update() uses it to tell a load
     * that returned no regions from one that never succeeded.
     */
    private boolean isLoadSucess = false;
    /**
     * Time of the last response with resultcode "0", in milliseconds; it stays 0 until then, so an
     * update() before any success always passes the reload check.
     */
    private long lastLoadTime = 0 ;
    /**
     * Reload interval: 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    private long refreshTime = 1000 * 60 * 5;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflated with attachToRoot false because the framework attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_destine, container,false);
            initView();
        } else {
            // A cached rootView still has the old container as its parent; it must be detached
            // first, or adding it to the new container throws IllegalStateException.
            ViewGroup viewGroup = (ViewGroup)rootView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initView() {
        cl_content = (ContentLayout) rootView.findViewById(R.id.cl_content);
        // The failed layer's reload action calls loadData directly, bypassing the refresh layout.
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        search_ll = (LinearLayout) rootView.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.can_content_view);
        // The header is added as the list's first row before any adapter is set, so the grid
        // scrolls with the list.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.destination_layout, null);
        mListView.addHeaderView(headView);
        head_gridview = (NoSrcollGridView) headView.findViewById(R.id.destination_head_gridview);
        head_gridview.setOnItemClickListener(this);
        refresh = (CanRefreshLayout)rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        refresh.setRefreshEnabled(false); // 设置下拉刷新与否
        // Pulling is disabled, so the refresh is started from code; the onRefresh listener
        // registered above then calls loadData.
        refresh.autoRefresh();
    }

    private void loadData() {
        // Shows the loading layer first; each callback path below replaces it.
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Ends the refresh animation before any parsing, so it stops even when parsing
                // throws.
                refresh.refreshComplete();
                try {
                    // Only resultcode "0" counts as success; getString throws JSONException when
                    // the key is missing, and the catch below then treats it like a failed
                    // request.
                    if ("0".equals(response.getString("resultcode"))) {
                        lastLoadTime = System.currentTimeMillis() ;
                        isLoadSucess = true ;
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // The whole response is mapped onto DestineBean, and both the head grid
                        // and the region list are built from this one bean, head first.
                        destineBean = GsonImpl.get().toObject(response.toString(),DestineBean.class);
                        initHeadView();
                        initContentView();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Regions already on screen stay visible when a load fails; the failed layer
                    // appears only when there is nothing to show.
                    if (destinationList.size() > 0 ) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }
            @Override
            public void onFailure(String msg) {
                refresh.refreshComplete();
                // Same rule as the parse-failure path: existing regions stay visible.
                if (destinationList.size() > 0 ) {
                    cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                } else {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");

        // The request body carries the server function, the current user's name and an empty
        // region.
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_DESTINE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("region", "");
        httpRequest.start();
    }

    private void initHeadView(){
        if (destineBean != null) {
            // Takes min(6, hot count): 10 hot entries give 6 tiles, 4 give 4.
            int num = 6 ;
            if (destineBean.getHot().size() <= 6) {
                num = destineBean.getHot().size();
            }
            for (int i = 0 ; i < num ; i++) {
                DestineBean.HotBean hotBean = destineBean.getHot().get(i);
                // Hot entries are copied field by field into the city bean type, the element type
                // DestineCityAdapter takes.
                DestineBean.DataBeanXX.DataBeanX.DataBean headBean = new DestineBean.DataBeanXX.DataBeanX.DataBean();
                headBean.setName_cn(hotBean.getName_cn());
                headBean.setName_en(hotBean.getName_en());
                headBean.setImage(hotBean.getImage());
                headBean.setCountry(hotBean.getCountry());
                // Appends rather than replaces; update() clears headDatas before starting a
                // reload.
                headDatas.add(headBean);
            }
            // A new adapter is created on each successful load instead of notifying the previous
            // one.
            headCityAdapter = new DestineCityAdapter(getActivity(), headDatas);
            head_gridview.setAdapter(headCityAdapter);
        }

    }

    private void initContentView(){
        if (destineBean != null) {
            // One DestinationInfo per region in getData(); each region's cities are read from the
            // first entry of its nested data list.
            int ctySize = destineBean.getData().size();
            for (int i = 0 ; i < ctySize ; i++) {
                DestinationInfo destinationInfo = new DestinationInfo() ;
                destinationInfo.setChau_name(destineBean.getData().get(i).getName());
                // Preview at most the first three destinations of each region
                List<DestineBean.DataBeanXX.DataBeanX.DataBean> cities = destineBean.getData().get(i).getData().get(0).getData();
                // subList returns a view backed by the bean's list: 5 cities give indexes 0 to 2,
                // while 2 cities give both.
                destinationInfo.setData(cities.subList(0, Math.min(3, cities.size())));
                destinationList.add(destinationInfo);
            }
            // The adapter receives both the preview list and the full bean.
            destineAdapter = new DestineAdapter(getActivity(),destinationList,destineBean);
            mListView.setAdapter(destineAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes headDatas directly, which matches because the grid's adapter was built
        // from that list.
        DestinationChannelActivity.start(getActivity(),headDatas.get(position).getName_cn());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll :
                DestinationSearchActivity.start(getActivity());
                break;
        }
    }

    public DestineFragment() {
        // Required empty public constructor
    }


    public static DestineFragment newInstance() {
        DestineFragment fragment = new DestineFragment();
        return fragment;
    }

    /**
     * Unchecked generic cast: the target type is inferred from the caller, and a view of another
     * type fails with ClassCastException at the call site.
     */
    public <T> T findViewById(int resId){
        return (T) rootView.findViewById(resId);
    }

    /**
     * After 200 ms it picks a layer: content if regions exist, the empty view if a load succeeded
     * without regions, otherwise the failed layer.
     */
    public void update(){
        if (cl_content != null) {
            cl_content.postDelayed(new Runnable() {
                public void run() {
                    if (destinationList.size() > 0) {
                        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else if (isLoadSucess) {
                        showLayerLoadEmptyView();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }, 200);
        }
        // Example: with lastLoadTime still 0, or a load 6 minutes ago, the difference is at least
        // 300000 ms and a reload starts; a load 2 minutes ago keeps the current data.
        long refrashDiffTime = System.currentTimeMillis() - lastLoadTime;
        if (refrashDiffTime >= refreshTime) {
            // Both lists are cleared before the reload because initHeadView and initContentView
            // only append.
            headDatas.clear();
            destinationList.clear();
            refresh.autoRefresh();
        }
    }
    @Override
    public void onRefresh() {
        loadData();
    }

    private void showLayerLoadEmptyView(){
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        // The empty layer's text gets a clickable span, and LinkMovementMethod is what lets that
        // span receive taps.
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getMainClickableSpan(){
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        // Characters 9 and 10 (end index 11 is exclusive) form the link, drawn in the link colour
        // without underline; tapping it opens MainActivity with index 0.
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                MainActivity.start(getActivity(),0);
            }
        }, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}

/*
 * Shows a city picker built from a city list cached as JSON. Hot cities (is_hot "1") go to the
 * adapter's separate list, and the rest (is_hot "0") are sorted with CitySortComparator.
 * processLogic parses the cache into cityBean, then hotCityInit and initData fill the lists and
 * create the adapter before initView attaches it to the ListView, so that order matters. Picking a
 * city returns its name under SELECT_CITY_NAME_TAG with CommonPoiActivity's result code and closes
 * the screen. The side letter bar jumps to the adapter's position for each letter.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.citypicker.CitySortComparator;
import com.gartatra.lanxietrip.ui.tabtwo.citypicker.adapter.CityListAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.citypicker.view.SideLetterBar;
import com.gartatra.lanxietrip.ui.tabtwo.model.CityBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityPickerActivity extends BaseActivity{
    private String TAG = getClass().getSimpleName().toString();
    private RippleView backRippleView;

    private ArrayList<CityBean.DataBeanXX.DataBeanX.DataBean> city_hot = new ArrayList<>();
    private String cityJsonCache;
    private CityBean cityBean;

    private SideLetterBar mLetterBar;
    private ListView mListView;
    private CityListAdapter mCityAdapter;
    private List<CityBean.DataBeanXX.DataBeanX.DataBean> mAllCities;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Both list builders read cityBean, so the cached JSON must be parsed before hotCityInit
        // and initData run.
        cityJsonCache = CacheDataManager.getInstance().getData("COMMONPOIACTIVITY_CITY_LIST_CACHE");
        cityBean = GsonImpl.get().toObject(cityJsonCache, CityBean.class);

        hotCityInit();
        initData();
        initView();
    }

    private void initData() {
        mAllCities = getAllCityList();
        mCityAdapter = new CityListAdapter(this, mAllCities,city_hot);
        mCityAdapter.setOnCityClickListener(new  CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                // Sets the result first, so the caller receives the name once finish() returns
                // control to it.
                setResult(name);
                finish();
            }

            @Override
            public void onLocateClick() {

            }

        });
    }

    /**
     * Overload taking only a name; it wraps the name in an Intent and calls the framework
     * setResult with the picker's result code.
     */
    public   void setResult(String cityName) {
        Intent intent = new Intent();
        intent.putExtra("SELECT_CITY_NAME_TAG", cityName);
        setResult(CommonPoiActivity.SELECT_CITY_RESULTCODE, intent);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        mListView.setAdapter(mCityAdapter);

        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);

        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to a row index, and setSelection jumps the list
                // there.
                int position = mCityAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
    }

    private ArrayList<CityBean.DataBeanXX.DataBeanX.DataBean> getAllCityList() {
        ArrayList<CityBean.DataBeanXX.DataBeanX.DataBean> city = new ArrayList<>();
        // Only the first entry at each of the two outer levels is read, so cities nested under any
        // other entry are never listed.
        List<CityBean.DataBeanXX.DataBeanX.DataBean> cityBeanList = cityBean.getData().get(0).getData().get(0).getData();
        for (CityBean.DataBeanXX.DataBeanX.DataBean cityBeanListbean : cityBeanList) {
            // Entries whose is_hot is neither "0" nor "1" end up in neither the full list nor the
            // hot list.
            if ("0".equals(cityBeanListbean.getIs_hot())) {
                city.add(cityBeanListbean);
            }
        }
        //把数组按中文排序
        Collections.sort(city, new CitySortComparator());
        return city;
    }


    public void hotCityInit() {
        List<CityBean.DataBeanXX.DataBeanX.DataBean> cityBeanList = cityBean.getData().get(0).getData().get(0).getData();
        for (CityBean.DataBeanXX.DataBeanX.DataBean cityBeanListbean : cityBeanList) {
            if ("1".equals(cityBeanListbean.getIs_hot())) {
                city_hot.add(cityBeanListbean);
            }
        }
    }


    @Override
    protected void initCenterView() {
        setCenterView(R.layout.cp_activity_city_list);
        // The base title bar is hidden; backing out is handled by the ripple view in this layout
        // instead.
        titleBarView.setVisibility(View.GONE);
        backRippleView = (RippleView) findViewById(R.id.back_rippleview);
    }


    @Override
    protected void setListener(RelativeLayout centerViewLayout) {
        super.setListener(centerViewLayout);

        // Finishes without setting a result, so the caller gets no SELECT_CITY_NAME_TAG extra.
        backRippleView.setOnRippleCompleteListener( new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                CityPickerActivity.this.finish();
            }
        });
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
}

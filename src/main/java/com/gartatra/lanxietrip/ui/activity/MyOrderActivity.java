/*
 * Order-list screen: a TabLayout over a ViewPager with five MyOrderFragment pages, each made with
 * its tab index 0–4 and labelled in order from "全部" to "取消/退款". It also has a back button and a
 * customer-service call button, both handled by onClick. A static field holds the latest instance,
 * and onResume and onPause report page start, page end, resume and pause to MobUtils under TAG.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;
import com.gartatra.lanxietrip.ui.view.fragment.MyOrderFragment;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page name reported to MobUtils in onResume and onPause.
     */
    private final String TAG = "MyOrderActivity";
    /**
     * Set in every onCreate to the most recently created instance, and cleared when that instance is destroyed.
     */
    public static MyOrderActivity activity;

    private ImageView back;
    private TextView customer_service_call;
    TabLayout tabLayout;
    ViewPager viewPager;
    UnitePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        StatusBarUtils.setWindowStatusBarColor(MyOrderActivity.this, R.color.Black);
        activity = this;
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

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points here, so destroying an older instance after
        // a newer one was created leaves the newer reference in place.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With five pages, a limit of four keeps every page alive next to the current one, so
        // switching tabs does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(4);

        setupViewPager(viewPager);
        // The tabs are built from the pager after its adapter has been set with all five pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());
        List<String> strList = new ArrayList<>();
        strList.add("全部");
        strList.add("待支付");
        strList.add("待出行");
        strList.add("已完成");
        strList.add("取消/退款");
        for (int i = 0; i < strList.size(); i++) {
            // The index is both the fragment's argument and the position of its title; for
            // example, i = 1 makes the "待支付" page.
            pagerAdapter.addFragment(MyOrderFragment.newInstance(i), strList.get(i));
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView callPhoneView = new CallPhoneView();
                callPhoneView.initView(this);
                break;
        }
    }

    /**
     * No extras are passed, so the screen always opens on the first tab.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }
}

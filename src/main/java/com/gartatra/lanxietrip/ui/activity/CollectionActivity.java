/*
 * Shows the user's collected items in eight swipeable tabs and toggles an edit mode on the visible
 * tab. initView builds the tab strip and pager, and setupViewPager creates one fragment per tab,
 * handing each the shared handler. Fragments post KEY_EDIT_STATU messages through that handler to
 * show or hide the edit_tv label. Tapping edit_tv or changing tabs runs editCurrentFragment, which
 * flips the label between 编辑 and 取消 and passes a "0" or "1" status to the fragment at
 * current_position.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;
import com.gartatra.lanxietrip.ui.view.fragment.CollectGuideFragment;
import com.gartatra.lanxietrip.ui.view.fragment.CollectLineFragment;
import com.gartatra.lanxietrip.ui.view.fragment.CollectPoiFragment;
import com.gartatra.lanxietrip.ui.view.fragment.CollectTripNoteFragment;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Refers to the most recently created instance so other code can reach the running screen;
     * onDestroy clears it.
     */
    public static CollectionActivity activity;
    private ImageView back;
    private TextView edit_tv;
    private String TAG = "CollectionActivity";
    TabLayout tabLayout;
    ViewPager viewPager;
    //当前的tab位置
    private int current_position = 0;
    /**
     * Value fragments put in msg.what to report whether the edit label should be visible; the
     * handler ignores every other code.
     */
    public final static int KEY_EDIT_STATU = 29714;

    UnitePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        activity = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG, so each visible period is reported
        // as one page session.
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
        // Clears the reference only if it still points here, so an older instance destroyed after
        // a newer one was created leaves the newer reference intact.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        back = ((ImageView) findViewById(R.id.back));
        back.setOnClickListener(this);
        edit_tv = ((TextView) findViewById(R.id.edit_tv));
        edit_tv.setOnClickListener(this);
        tabLayout = ((TabLayout) findViewById(R.id.tabLayout));
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        // Keeps up to three pages on each side of the current one alive, so with eight tabs most
        // fragments survive swiping and keep their state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached first so setupWithViewPager has pages to build its tabs from.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void setCurrentTab(int position) {
        // Reselecting the same tab does nothing. On a real change the label is forced to 取消 first,
        // so editCurrentFragment flips it to 编辑 and sends "1" to the newly selected fragment.
        if (current_position != position) {
            edit_tv.setText("取消");
            current_position = position;
            editCurrentFragment();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());
        List<String> strList = new ArrayList<>();
        // The list order fixes each tab's index, and editCurrentFragment casts getItem results by
        // the same index, so reordering tabs means changing both switches together.
        strList.addAll(Arrays.asList(new String[]{"线路", "私导", "游记", "景点",
                "酒店", "美食", "购物", "娱乐"}));
        for (int i = 0; i < strList.size(); i++) {
            switch (i) {
                case 0:
                    pagerAdapter.addFragment(CollectLineFragment.newInstance(handler), strList.get(i));
                    break;
                case 1:
                    pagerAdapter.addFragment(CollectGuideFragment.newInstance(handler), strList.get(i));
                    break;
                case 2:
                    pagerAdapter.addFragment(CollectTripNoteFragment.newInstance(handler), strList.get(i));
                    break;
                case 3:
                    // Indices 3 to 7 all use CollectPoiFragment and differ only in the POI type
                    // constant passed in.
                    pagerAdapter.addFragment(CollectPoiFragment.newInstance(TravelConstants.POI_SCENIC, handler), strList.get(i));
                    break;
                case 4:
                    pagerAdapter.addFragment(CollectPoiFragment.newInstance(TravelConstants.POI_HOTEL, handler), strList.get(i));
                    break;
                case 5:
                    pagerAdapter.addFragment(CollectPoiFragment.newInstance(TravelConstants.POI_DININGROOM, handler), strList.get(i));
                    break;
                case 6:
                    pagerAdapter.addFragment(CollectPoiFragment.newInstance(TravelConstants.POI_SHOPPING, handler), strList.get(i));
                    break;
                case 7:
                    pagerAdapter.addFragment(CollectPoiFragment.newInstance(TravelConstants.POI_AMUSEMENT, handler), strList.get(i));
                    break;
            }
        }
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * As a field initializer this runs during construction, before onCreate, so setupViewPager
     * passes a non-null handler. Built without a Looper argument, it handles messages on the
     * thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEY_EDIT_STATU:
                    // The payload is expected to be a String: "1" shows the label, while any other
                    // value, including null, hides it.
                    String edit_statu = (String) msg.obj;
                    if ("1".equals(edit_statu)) {
                        edit_tv.setVisibility(View.VISIBLE);
                    } else {
                        edit_tv.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit_tv:
                editCurrentFragment();
                break;
        }
    }


    private void editCurrentFragment() {
        String status = edit_tv.getText().toString();
        // If the label holds neither text, status keeps the raw label text and that is passed to
        // the fragment unchanged.
        if ("编辑".equals(status)) {
            status = "0";
            edit_tv.setText("取消");
        } else if ("取消".equals(status)) {
            status = "1";
            edit_tv.setText("编辑");
        }
        // Hidden after every toggle; it reappears only when a fragment posts KEY_EDIT_STATU with
        // "1".
        edit_tv.setVisibility(View.GONE);
        switch (current_position) {
            case 0:
                // The cast holds only because index 0 was filled with a CollectLineFragment in
                // setupViewPager; the same index-to-type match applies to the other cases.
                CollectLineFragment collectLineFragment = (CollectLineFragment) pagerAdapter.getItem(current_position);
                collectLineFragment.update(status);
                break;
            case 1:
                CollectGuideFragment collectGuideFragment = (CollectGuideFragment) pagerAdapter.getItem(current_position);
                collectGuideFragment.update(status);
                break;
            case 2:
                CollectTripNoteFragment collectTripNoteFragment = (CollectTripNoteFragment) pagerAdapter.getItem(current_position);
                collectTripNoteFragment.update(status);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                CollectPoiFragment collectPoiFragment = (CollectPoiFragment) pagerAdapter.getItem(current_position);
                collectPoiFragment.update(status);
                break;
        }
    }


    /**
     * Starts the screen with no extras, since it needs no input to build its tabs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        context.startActivity(intent);
    }


}

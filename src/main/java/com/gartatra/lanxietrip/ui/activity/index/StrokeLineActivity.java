/*
 * Shows a category-tabbed list of lines for the country and city passed in the Intent, with one
 * StrokeLineFragment page per tab. Tab data comes from a cache first and then from a POST request,
 * and both paths go through paraJson, which rebuilds lineTabInfoList and then the pager. A
 * drop-down ListView mirrors the tabs and is opened and closed only through showMore, which flips
 * the shared isShow flag. The back button, the back key, the dimmed overlay, the header and
 * touches on the tab bar all check isShow, so an open drop-down closes before anything else
 * happens.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.LineTabInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.LineTabAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;
import com.gartatra.lanxietrip.ui.view.fragment.StrokeLineFragment;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrokeLineActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = StrokeLineActivity.class.getSimpleName();
    /**
     * Cache key is built from the simple class name, giving
     * "StrokeLineActivity_CACHE_LINE_HEAD3.0".
     */
    private final String CACHE_LINE_HEAD = TAG + "_CACHE_LINE_HEAD3.0";

    private ImageView back;
    private ContentLayout strokeline_content;
    private RelativeLayout top_layout;
    private ListView line_more_list;
    private LinearLayout line_more_layout;
    private ImageView line_more_btn;
    private View line_view;
    private RelativeLayout tab_all_layout;
    TabLayout tabLayout;
    ViewPager viewPager;
    UnitePagerAdapter pagerAdapter;

    /**
     * Backs both the drop-down adapter and, through setupViewPager, the pager tabs, so index i in
     * this list is also pager and tab position i.
     */
    List<LineTabInfo> lineTabInfoList = new ArrayList<>();
    LineTabAdapter lineTabAdapter;
    /**
     * True while the drop-down and its overlay are visible; showMore is its only writer, so the
     * flag and the visibility stay in step.
     */
    private boolean isShow = false;
    private String country = "";
    private String city = "";
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strokeline);
        StatusBarUtils.setWindowStatusBarColor(StrokeLineActivity.this, R.color.Black);
        StarTravelApplication.getApplication().AddActivity(this);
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
        // getStringExtra returns null when the extra is missing, so these replace the "" defaults
        // with null unless the activity was opened through start.
        country = getIntent().getStringExtra("country");
        city = getIntent().getStringExtra("city");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        strokeline_content = (ContentLayout) findViewById(R.id.strokeline_content);
        // The reload callback is empty, so the failure layer offers no retry from here.
        strokeline_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
            }
        });
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        top_layout.setOnClickListener(this);

        line_view = findViewById(R.id.line_view);
        // The overlay and the drop-down start hidden to match isShow being false.
        line_view.setVisibility(View.GONE);
        line_view.setOnClickListener(this);
        tab_all_layout = (RelativeLayout) findViewById(R.id.tab_all_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        line_more_btn = (ImageView) findViewById(R.id.line_more_btn);
        line_more_btn.setOnClickListener(this);
        line_more_layout = (LinearLayout) findViewById(R.id.line_more_layout);
        line_more_layout.setOnClickListener(this);
        line_more_layout.setVisibility(View.GONE);
        line_more_list = (ListView) findViewById(R.id.line_more_list);
        lineTabAdapter = new LineTabAdapter(StrokeLineActivity.this, lineTabInfoList, null);
        line_more_list.setAdapter(lineTabAdapter);
        // With a cache, pages are built from it at once and the network request still runs. If the
        // cached text fails to parse, the request is still made so the cache can be replaced.
        String CacheStr = CacheDataManager.getInstance().getData(CACHE_LINE_HEAD);
        if (TextUtils.isEmpty(CacheStr)) {
            initData();
        } else {
            try {
                JSONObject result = new JSONObject(CacheStr);
                paraJson(result);
                initData();
                // The switch to the content layer is posted on the view with a 20 ms delay rather
                // than made directly during onCreate.
                strokeline_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        strokeline_content.setViewLayer(ContentLayout.LAYER_CONTENT);

                    }
                }, 20);
            } catch (Exception e) {
                e.printStackTrace();
                initData();
            }
        }

        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShow) {
                    showMore();
                }
                // Returning false leaves the touch to the TabLayout, so tab switching still works
                // while the drop-down is being closed.
                return false;
            }
        });

        line_more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only reachable while the list is visible, so this call closes the drop-down.
                showMore();
                tabChange(position);
                // getTabAt returns null for a position with no tab; positions here come from the
                // same list that built the tabs.
                tabLayout.getTabAt(position).select();

                viewPager.setCurrentItem(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the drop-down's highlighted row in step with swipes between pages.
                tabChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks only the row at position as selected and refreshes the drop-down; position must be a
     * valid index into lineTabInfoList.
     */
    private void tabChange(int position) {
        for (int i = 0; i < lineTabInfoList.size(); i++) {
            lineTabInfoList.get(i).setSelect(false);
        }
        lineTabInfoList.get(position).setSelect(true);
        lineTabAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the tab list, which only the function name and the current user name identify.
     */
    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultCode = result.getString("resultcode");
                    // Any result code other than "0", or any parse error, falls through to the
                    // failure layer below.
                    if ("0".equals(resultCode)) {
                        strokeline_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // When the response text equals the cached text, the pages built from the
                        // cache stay as they are and nothing is rebuilt.
                        if (CacheDataManager.getInstance().getData(CACHE_LINE_HEAD).equals(result.toString())) {
                            return;
                        }
                        // The cache is written before parsing, so a response that then fails in
                        // paraJson still replaces the cache and shows the failure layer.
                        CacheDataManager.getInstance().saveData(CACHE_LINE_HEAD, result.toString());
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strokeline_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                strokeline_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_LINE_LIST_TAB);
        httpRequest.addJSONParams("username",
                UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Parses the "data" array with Gson into LineTabInfo items, marks the first one selected,
     * refreshes the drop-down and recreates all pages; a missing "data" array throws to the
     * caller.
     */
    private void paraJson(JSONObject result) throws Exception {
        lineTabInfoList.clear();
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            LineTabInfo tabInfo = gson.fromJson(obj.toString(), LineTabInfo.class);
            if (i == 0) {
                tabInfo.setSelect(true);
            }
            lineTabInfoList.add(tabInfo);
        }
        lineTabAdapter.notifyDataSetChanged();

        setupViewPager(lineTabInfoList);
    }

    /**
     * A new UnitePagerAdapter is built on every call, so cache-then-network loading replaces the
     * earlier pages instead of appending.
     */
    private void setupViewPager(List<LineTabInfo> strList) {
        pagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < strList.size(); i++) {
            LineTabInfo tabInfo = strList.get(i);
            String string = tabInfo.getTitle();
            // Each page receives its index, the Intent's country and city, and its tab info; the
            // tab title is the page title.
            pagerAdapter.addFragment(StrokeLineFragment.newInstance(i, country, city, tabInfo), string);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The whole tab bar is hidden when there are zero or one tabs, since there is nothing to
        // switch between.
        if (strList.size() <= 1) {
            tab_all_layout.setVisibility(View.GONE);
        } else {
            tab_all_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // With the drop-down open, the back button closes it instead of leaving the
                // screen.
                if (isShow) {
                    showMore();
                } else {
                    finish();
                }
                break;
            case R.id.line_view:
                showMore();
                break;
            case R.id.top_layout:
                if (isShow) {
                    showMore();
                }
                break;
            case R.id.line_more_btn:
                showMore();
                break;
            case R.id.line_more_layout:
                showMore();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isShow) {
            showMore();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Flips isShow and sets the drop-down, overlay and arrow icon to match; every open or close in
     * this class goes through here.
     */
    private void showMore() {
        isShow = !isShow;
        if (isShow) {
            line_more_layout.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
            line_more_btn.setImageResource(R.mipmap.icon_up_icon);
        } else {
            line_more_layout.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
            line_more_btn.setImageResource(R.mipmap.icon_down_icon);
        }
    }

    /**
     * Reads TabLayout's private "mTabStrip" field by reflection and gives each tab view zero
     * padding, equal weighted width and the given side margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The dip values are converted with the system display metrics, so 8 dip at density 2.0
        // gives 16 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Launches this screen with the "country" and "city" extras that initView reads.
     */
    public static void start(Context context, String country, String city) {
        Intent intent = new Intent(context, StrokeLineActivity.class);
        intent.putExtra("country", country);
        intent.putExtra("city", city);
        context.startActivity(intent);
    }

}

/*
 * Shows the signed-in user's trips as horizontally paged cards and lets the user delete a trip or
 * start adding one. On creation, init() fills the pager from the cached list JSON, or with one
 * empty placeholder card. Each resume then fetches a fresh list when the device is online and
 * logged in, caches the response, and rebuilds the cards through intiStroke. A delete request
 * arrives as a handler message carrying a list position, goes to the server, and on success
 * updates the list and adapter. stroke_list and viewpagecurrent are shared by the paging
 * listeners, the header text methods and the delete path, so they must stay in step with the
 * adapter.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.StrokeListInfo;
import com.gartatra.lanxietrip.ui.view.CustomViewpagerView;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.LayoutAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.StrokePagerAdapter;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.TimeDifferent;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的行程页面
 */
public class StrokeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Used as the page name for the analytics start and end calls, so both calls must pass the
     * same value.
     */
    private static final String TAG = "StrokeActivity";

    /**
     * Cache key under which the last successful trip-list response is stored as a whole JSON
     * string; init() reads its "data" array back on the next launch.
     */
    private static final String STROKE_LIST = "StrokeActivity_STROKE_LIST";

    private TextView title_text;
    private ImageView stroke_bg;//背景图
    private TextView stroke_gotime;
    private ImageView back;
    private ImageView customize_stroke;

    /**
     * 当前行程编号
     */
    private TextView stroke_current_no;


    /**
     * 我的行程ViewPager
     */
    private CustomViewpagerView stroke_list_viewPager;

    /**
     * Found under pageView like the pager, so it belongs to the shared first-level page layout and
     * not to the activity root.
     */
    private LinearLayout stroke_list_page_layout;

    /**
     * 共同的一级页面
     */
    private View pageView;

    /**
     * 我的行程页
     */
    private RecyclerViewPager mRecyclerView;
    /**
     * Replaced with a new instance on every list load and every delete, and always bound to the
     * current stroke_list and handler.
     */
    private LayoutAdapter pageAdapter;

    /**
     * 我的行程页
     */
    private StrokePagerAdapter adapter;


    /**
     * 当前选中的viewPager序列
     */
    private int viewpagecurrent = 0;

    /**
     * mRecyclerView监听是否已添加
     */
    private boolean strokeListenersAdded = false;

    /**
     * 请求loading加载框
     */
    private MyLoadingDialog myLoadingDialog;
    /**
     * 记录行程列表
     */
    private List<StrokeListInfo> stroke_list = new ArrayList<StrokeListInfo>();

    //删除行程
    Handler handler = new Handler() {
        // Runs on the main thread, so deleteStroke can safely show the dialog and read
        // stroke_list.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only this message code starts a deletion; arg1 must be a valid index into
                // stroke_list because deleteStroke reads the trip key at that index.
                case 0x6F:
                    deleteStroke(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke);

        // init() must run after setContentView, because it looks up every view and may already
        // fill the pager from cache.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取行程数据
        initStrokeData();
        //预加载输入的目的地数据
        initSelectDestination();

        // onResume reloads on every return to this page, so trips added in
        // SelectDestinationActivity appear without restarting the activity.
        MobUtils.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
    }

    /**
     * 初始化
     */
    private void init() {

        // Created once here and reused by every delete request.
        myLoadingDialog = new MyLoadingDialog(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setOnClickListener(this);


        stroke_bg = (ImageView) findViewById(R.id.stroke_bg);
        stroke_gotime = (TextView) findViewById(R.id.stroke_gotime);

        customize_stroke = (ImageView) findViewById(R.id.customize_stroke);
        customize_stroke.setOnClickListener(this);

        stroke_current_no = (TextView) findViewById(R.id.stroke_current_no);

        //一级页面
        pageView = findViewById(R.id.one_stroke_page);
        //page阴影布局
        stroke_list_page_layout = (LinearLayout) pageView.findViewById(R.id.stroke_list_page_layout);
        //ViewPager完整区域
        stroke_list_viewPager = (CustomViewpagerView) pageView.findViewById(R.id.stroke_list_viewPager);
        //mRecyclerView View
        mRecyclerView = (RecyclerViewPager) pageView.findViewById(R.id.viewpager);

        //我的行程页 缓存没数据 显示
        String cache_list = CacheDataManager.getInstance().getData(STROKE_LIST);

        // Cached data is used only while a user is logged in, so a logged-out user sees the
        // placeholder card rather than a previous user's trips.
        if (!TextUtils.isEmpty(cache_list) && UserAccountManager.getInstance().isLogin()) {

            try {
                JSONObject object = new JSONObject(cache_list);
                JSONArray dataArray = object.getJSONArray("data");
                // Passing 1 marks real data, which restores the selected page; an exception such
                // as a missing "data" array leaves the views unfilled.
                intiStroke(dataArray, 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A size of 0 fills the pager with a single empty StrokeListInfo, which shows the
                // invitation text instead of a trip.
                intiStroke(null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @TargetApi(16)
    private synchronized void setStrokeBG(Bitmap bit, ImageView view) {
    }

    /**
     * 查询我的行程数据
     */
    private void initStrokeData() {
        //断网
        if (NetUtil.getNetType(this) == -1) {
            // When offline, the pager keeps whatever init() or the last load put in it.
            return;
        }

        //判断是否登录
        if (!UserAccountManager.getInstance().isLogin()) {//没登录
            return;
        }
        //查询行程列表
        HttpRequest hRequest = new HttpRequest("",
                new HCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A resultcode of "0" counts as success; any other code, or a parsing
                            // exception, falls through to the placeholder below.
                            if ("0".equals(result.getString("resultcode"))) {
                                intiStroke(result.getJSONArray("data"), 1);
                                //缓存数据
                                CacheDataManager.getInstance().saveData(STROKE_LIST, result.toString());
                                return;
                            }
                        } catch (Exception e) {

                        }
                        //失败措施
                        try {
                            // Replaces any trips on screen with the placeholder card, since
                            // intiStroke clears stroke_list first.
                            intiStroke(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        //失败措施
                        try {
                            intiStroke(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "POST");
        // The request body names the server function and the user; no other filter is sent.
        hRequest.addJSONParams("function", Function.FUNCTION_STROKE_MY_LIST);
        hRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        hRequest.start();
    }

    /**
     * 我的行程目的地
     *
     * @param array
     * @throws Exception
     */
    public void intiStroke(JSONArray array, int size) throws Exception {

        // Clearing first makes every call a full rebuild, so the adapter never sees a mix of old
        // and new trips.
        stroke_list.clear();

        if (size == 0) {//加载开始 我的行程页默认填充
            StrokeListInfo s = new StrokeListInfo();
            stroke_list.add(s);
        } else {

            Gson gson = new Gson();

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Gson maps the top-level fields of each trip object; the day-by-day entries in
                // sub_data are turned into display strings separately below.
                StrokeListInfo listInfo = gson.fromJson(obj.toString(), StrokeListInfo.class);

                List<String> list = new ArrayList<String>();

                if (!obj.isNull("sub_data")) {
                    JSONArray detailArray = obj.getJSONArray("sub_data");
                    for (int j = 0; j < detailArray.length(); j++) {
                        JSONObject login_sub_obj = detailArray.getJSONObject(j);
                        // Each sub_data entry becomes one line in the form "第<day>天 <city>", for
                        // example day 2 in a city becomes "第2天 " plus the city name.
                        list.add("第" + login_sub_obj.getString("day") + "天 " + login_sub_obj.getString("city"));
                    }

                    // When there are 3 or more day lines, "..." is appended, so 3 entries yield 4
                    // strings.
                    if (list.size() >= 3) {
                        list.add("...");
                    }

                    // Trips without sub_data keep whatever list Gson set, because setList is
                    // skipped.
                    listInfo.setList(list);
                }
                stroke_list.add(listInfo);
            }
        }

        if (stroke_list.size() == 0) {
            // An empty array from the server gives an empty list, so the method calls itself with
            // size 0 to show the placeholder; that call returns at once because the list is no
            // longer empty.
            intiStroke(array, 0);
        } else {

            LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            // The handler is given to the adapter so that the delete messages handled above can be
            // sent back to this activity.
            pageAdapter = new LayoutAdapter(this, mRecyclerView, stroke_list, handler);

            mRecyclerView.setLayoutManager(layout);
            mRecyclerView.setAdapter(pageAdapter);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLongClickable(true);

            // The adapter and layout manager are replaced on every load, but the listeners below
            // are attached only once, because a repeated call would add them again.
            if (!strokeListenersAdded) {
            strokeListenersAdded = true;
            //滚动监听，缩放两侧页面
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scales each visible card by its distance from the centred slot: a card
                    // exactly centred is drawn at full size and the side cards shrink to 0.9.
                    int count = mRecyclerView.getChildCount();
                    //本页显示的子view的宽度
                    int w = mRecyclerView.getChildAt(0).getWidth();
                    //页面在中部时左边子view的left边界位置
                    int minLeft = (mRecyclerView.getWidth() - w) / 2;

                    for (int i = 0; i < count; i++) {
                        View child = recyclerView.getChildAt(i);
                        //区间：-w ~ minLeft
                        float pre = 0.0f;
                        // minLeft is the left edge of a centred card; with a pager width of 1080
                        // and card width 880 it is (1080 - 880) / 2 = 100.
                        if (child.getLeft() <= minLeft) {
                            if (child.getLeft() >= minLeft - child.getWidth()) {
                                // A card left of centre scales by how far it has moved: left at
                                // -340 gives pre = (100 + 340) / 880 = 0.5, so the scale below is
                                // 1 - 0.05 = 0.95.
                                pre = (minLeft - child.getLeft()) * 1.0f / child.getWidth();
                            } else {
                                // Once a card is a full width or more past the centred slot (left
                                // below -780 in the example), pre stays at 1 and the scale stays
                                // at 0.9.
                                pre = 1.0f;
                            }
                            //区间 0.9 ~ 1
                            float sc = 1 - pre * 0.1f;
                            child.setScaleY(sc);
                            child.setScaleX(sc);
                        } else {//区间 .9 ~ 1
                            //获取左边界相对底部的距离
                            if (child.getLeft() <= recyclerView.getWidth() - minLeft) {
                                // A card right of centre grows as it nears the slot: left at 540
                                // gives pre = (1080 - 100 - 540) / 880 = 0.5 and scale 0.95, while
                                // left at 980 or beyond keeps pre 0 and scale 0.9.
                                pre = (recyclerView.getWidth() - minLeft - child.getLeft()) * 1.0f / child.getWidth();
                            }
                            //区间 .9 ~ 1
                            float sc = 0.9f + pre * 0.1f;
                            child.setScaleY(sc);
                            child.setScaleX(sc);
                        }
                    }
                }
            });

            //mRecyclerView滚动
            mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {

                    // Keeps the selected index so the next list reload can scroll back to the same
                    // trip.
                    viewpagecurrent = newPosition;

                    setCurrentNo(newPosition);
                    setCurrentDayNo(newPosition);
                }

            });
            //布局变化时缩小两侧的一级页面
            mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Scrolling alone does not scale cards at first layout, so this listener
                    // shrinks the neighbours whenever the pager is laid out.
                    if (mRecyclerView.getChildCount() < 3) {

                        if (mRecyclerView.getChildAt(1) != null) {
                            // With two children, the first page has its neighbour at index 1; any
                            // other page has its neighbour at index 0.
                            if (mRecyclerView.getCurrentPosition() == 0) {
                                View v1 = mRecyclerView.getChildAt(1);
                                v1.setScaleY(0.9f);
                                v1.setScaleX(0.9f);
                            } else {
                                View v1 = mRecyclerView.getChildAt(0);
                                v1.setScaleY(0.9f);
                                v1.setScaleX(0.9f);
                            }

                        }
                    } else {
                        // With three or more children, indexes 0 and 2 are treated as the side
                        // cards and index 1 keeps its full size.
                        if (mRecyclerView.getChildAt(0) != null) {
                            View v1 = mRecyclerView.getChildAt(0);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                        if (mRecyclerView.getChildAt(2) != null) {
                            View v1 = mRecyclerView.getChildAt(2);
                            v1.setScaleY(0.9f);
                            v1.setScaleX(0.9f);
                        }
                    }
                }
            });
            }


            // The scroll position is restored only for a loaded list; the placeholder path below
            // sets fixed text instead.
            if (size > 0) {
                boolean flag = CacheDataManager.getInstance().getBoolData("STROKE_SAVE_RESULT_STATUS", false);
                //回到首个行程
                if (flag) {
                    // A stored flag makes the pager jump to the first trip once, then resets to
                    // false so later reloads keep the user's position.
                    viewpagecurrent = 0;
                    CacheDataManager.getInstance().saveData("STROKE_SAVE_RESULT_STATUS", false);
                }
                // Clamps the saved index after the list has shrunk: with 4 trips and
                // viewpagecurrent 5, it becomes 3.
                if (viewpagecurrent > stroke_list.size() - 1) {
                    viewpagecurrent = stroke_list.size() - 1;
                }
                //设置默认目的地
                mRecyclerView.scrollToPosition(viewpagecurrent);

                // The day text is not set here; setCurrentDayNo runs only from the page-change
                // callbacks.
                setCurrentNo(viewpagecurrent);

            } else {
                // With only the placeholder card there is no trip number to show, so the counter
                // is hidden.
                stroke_gotime.setText("来一场说走就走的旅行");
                stroke_current_no.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 设置一级页面切换序号
     *
     * @param position
     */
    private void setCurrentNo(int position) {

        StrokeListInfo s = stroke_list.get(position);
        // An empty key marks the placeholder card built by intiStroke with size 0.
        if (TextUtils.isEmpty(s.getKey())) {
            stroke_current_no.setVisibility(View.GONE);
        } else {
            stroke_current_no.setVisibility(View.GONE);
            // The text is built as a 1-based count, so position 0 in a list of 3 reads "1/3".
            stroke_current_no.setText((position + 1) + "/" + stroke_list.size());
        }
    }

    /**
     * 设置一级页面切换，设置到达天数
     *
     * @param position
     */
    private void setCurrentDayNo(int position) {

        StrokeListInfo s = stroke_list.get(position);
        // The placeholder card has no dates, so the invitation text is shown instead of parsing
        // them.
        if (TextUtils.isEmpty(s.getKey())) {
            stroke_gotime.setText("来一场说走就走的旅行");
        } else {
            // Both dates are read as strings; parseInt below throws if either is null or still not
            // numeric once dashes are removed.
            String start_day = stroke_list.get(position).getStart_day();
            String return_day = stroke_list.get(position).getReturn_day();
            //获取当天
            String currentTime = DateUtils.getToday();
            //出发前多少天;
            if (Integer.parseInt(currentTime.replaceAll("-", "")) > Integer.parseInt(return_day.replaceAll("-", ""))) {
                // Removing dashes turns year-month-day dates into integers that compare in date
                // order, so any day after the return date counts as finished.
                stroke_gotime.setText("已完成");
            } else {
                if (Integer.parseInt(currentTime.replaceAll("-", "")) >= Integer.parseInt(start_day.replaceAll("-", ""))) {
                    // From the start date through the return date, both inclusive, the trip shows
                    // as in progress.
                    stroke_gotime.setText("进行中");
                } else {
                    // Only dates before the start reach here, and the count of days until
                    // departure comes from TimeDifferent.
                    int days = TimeDifferent.getDatesBetweenTwoCount(currentTime, start_day);
                    // 天
                    stroke_gotime.setText("离出行还有" + days + "天");
                }

            }
        }
    }

    /**
     * 预加载目的地标签数据
     */
    private void initSelectDestination() {
        // Runs on every resume even when offline or logged out; the response is only cached for
        // later use by the destination screens.
        HttpRequest httpReqest = new HttpRequest("",
                new HCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            if ("0".equals(result.getString("resultcode"))) {
                                //判断是否刷新
                                String str = CacheDataManager.getInstance().getData("SELECT_DESTINATION_LABEL");
                                // The cache is written only when the new response differs from the
                                // stored string; an exception here is caught and printed below.
                                if (!str.equals(result.toString())) {
                                    CacheDataManager.getInstance().saveData("SELECT_DESTINATION_LABEL", result.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                }, "POST");
        httpReqest.addJSONParams("function", Function.FUNCTION_SELECT_DESTINATION);
        httpReqest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpReqest.start();

    }

    /**
     * 删除行程
     */
    private void deleteStroke(final int position) {
        //断网
        if (NetUtil.getNetType(this) == -1) {
            // When offline, the request is not sent, the loading dialog is not shown and the list
            // stays unchanged.
            ToastUtil.show("请检查网络连接");
        } else {

            // The dialog blocks further taps until one of the callbacks below dismisses it.
            myLoadingDialog.showLoadingDialog("行程删除中...");

            HttpRequest httpRequest = new HttpRequest("",
                    new HCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // Dismissed before the result is checked, so the dialog closes on
                            // every response, including one with a non-zero resultcode.
                            myLoadingDialog.dismiss();
                            try {
                                if ("0".equals(result.getString("resultcode"))) {
                                    ToastUtil.show("行程删除成功");
                                    //删除行程UI处理
                                    deleteUpdateUI(position);

                                    // Deleting the last remaining trip closes the page rather than
                                    // leaving an empty pager.
                                    if (stroke_list.size() <= 0) {
                                        finish();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without resultcode counts as a failure; a non-zero
                                // resultcode closes the dialog without any message.
                                ToastUtil.show("行程删除失败");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            myLoadingDialog.dismiss();
                            ToastUtil.show("行程删除失败");
                        }
                    }, "POST");
            httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_DELETE);
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            // The key is read when the request is built, before any list change, so position must
            // still refer to the same trip.
            httpRequest.addJSONParams("stroke_key", stroke_list.get(position).getKey());
            httpRequest.start();
        }
    }

    /**
     * 删除行程更新UI
     *
     * @param position
     */
    private void deleteUpdateUI(int position) {

        // The trip is removed locally only after the server confirms, so the list matches the
        // server's view.
        stroke_list.remove(position);
        // A new adapter is bound to the shortened list instead of notifying the old one.
        pageAdapter = new LayoutAdapter(this, mRecyclerView, stroke_list, handler);

        mRecyclerView.setAdapter(pageAdapter);

        // Moves to the previous trip when the last one was deleted: deleting index 2 of 3 leaves 2
        // trips and scrolls to index 1.
        position = position > stroke_list.size() - 1 ? stroke_list.size() - 1 : position;
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //添加行程
            case R.id.customize_stroke:
                // Opens trip creation; the new trip shows up through the reload in onResume when
                // the user returns.
                SelectDestinationActivity.start(this);
                //【行程添加】
                MobUtils.onEvent(this, "1-01-1", "添加行程");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Same bookkeeping as the RecyclerViewPager page listener, for callers using the ViewPager
        // interface.
        viewpagecurrent = position;

        setCurrentNo(position);
        setCurrentDayNo(position);
    }

    /**
     * Callers start this page with only a Context; no extras are passed or read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StrokeActivity.class);
        context.startActivity(intent);
    }
}

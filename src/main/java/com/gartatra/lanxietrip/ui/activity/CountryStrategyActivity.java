/*
 * Shows a travel guide screen for one destination, with a scrolling list of itineraries topped by
 * a header. The header holds a background image, paged grids of topic icons and a horizontal
 * carousel of travel notes. Data loads as a chain of three POST requests, each started only from
 * the success of the one before: header image and icons, then travel notes, then the first
 * itinerary page. Scrolling to the end of the list loads further itinerary pages, using the shared
 * pageStep and isMore fields. List scrolling also drives the title bar, which fades from
 * transparent to opaque white.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.listener.PoiPositionListener;
import com.gartatra.lanxietrip.model.DestinationChannelInfo;
import com.gartatra.lanxietrip.model.StepInfo;
import com.gartatra.lanxietrip.ui.activity.stroke.CreateStrokeActivity;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.ClassicalTravelLayoutAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.PoiAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.PoiViewPagerAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.TravelAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.bounceAnim.Techniques;
import com.gartatra.lanxietrip.ui.tabtwo.bounceAnim.YoYo;
import com.gartatra.lanxietrip.ui.tabtwo.model.IconImageBgModel;
import com.gartatra.lanxietrip.ui.tabtwo.model.StepBean;
import com.gartatra.lanxietrip.ui.tabtwo.model.TravelBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.CirclePageIndicator;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.pullableview.PullableListView;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.UIUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CountryStrategyActivity extends BaseActivity implements PoiPositionListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the log tag and as the page name reported to MobUtils in onResume and onPause.
     */
    private String TAG = this.getClass().getSimpleName().toString();
    private ImageButton backImageButton;
    private RippleView backRippleView;
    private String type;//游玩类型
    private String destination;//游玩目的地中文
    private String destination_en;//游玩目的地英文
    private ImageView titleImageBg;
    private TextView titleZhTv;
    private TextView titleEnTv;
    private TextView title_zh_tv;
    private TextView title_en_tv;
    private TextView travel_title;
    private TextView step_title;
    private CirclePageIndicator poiIndicator;
    private ViewPager mViewPagerGrid;
    /**
     * Holds one GridView per icon page, in page order; getSelectPoiPosition looks a page up here
     * by its index.
     */
    private List<View> poiViews;
    private RecyclerViewPager mRecyclerView;
    private ClassicalTravelLayoutAdapter pageAdapter;
    private PullableListView mListView;
    private TravelAdapter travelAdapter;
    private List<StepInfo> stepList = new ArrayList<>();//行程实体类
    /**
     * Cleared and refilled from each travel-note response before a new carousel adapter is built
     * over it.
     */
    private List<TravelBean.DataBean> travelList = new ArrayList<>();
    private String account;
    /**
     * Scroll distance in pixels over which the title bar fades in; initCenterView sets it to 400.
     */
    private int hight;
    private View titleView;
    private RelativeLayout title_layout;
    private View titleDivider;
    /**
     * Cleared while an itinerary request runs and when a page returns fewer than 10 itineraries.
     * Failed loads set it back to true so scrolling can try again.
     */
    private boolean isMore = true;
    protected FindListFooterView footView;
    private StepBean stepBean;
    private TravelBean travelBean;
    /**
     * Only read, for the first travel-note request, so it stays 1.
     */
    private int pageTravel = 1;
    /**
     * Itinerary page to request. Load-more code raises it before a request and lowers it again
     * when that request fails, so it always names the last page actually loaded.
     */
    private int pageStep = 1;
    private ContentLayout clContent;
    private MyDialog noNetworkDialog;
    private IconImageBgModel iconImageBgModel;
    private ImageLoaderManager imageLoaderManager;
    /**
     * Carousel page restored by initClassicalTravel; it starts at 1, so the second card is centred
     * first, and page changes keep it current.
     */
    private int viewpagecurrent = 1;

    /**
     * Passes no extras, so type, destination and destination_en are read as null in
     * initCenterView.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CountryStrategyActivity.class));
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.activity_country_strategy);
        setTitleBarViewVisibility(false);
        ImageLoaderManager getInstance = ImageLoaderManager.getInstance();
        imageLoaderManager = getInstance;
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        destination = intent.getStringExtra("destination");
        destination_en = intent.getStringExtra("destination_en");
        // Sent as the username parameter of every request on this screen.
        account = UserAccountManager.getInstance().getCurrentUserName();
        clContent = (ContentLayout) findViewById(R.id.cl_content);
        noNetworkDialog = UIUtil.createNoNetWorkDialog(this, clContent);
        mListView = (PullableListView) findViewById(R.id.pullable_lv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        backImageButton = (ImageButton) title_layout.findViewById(R.id.back_ib);
        backRippleView = (RippleView) title_layout.findViewById(R.id.back_rippleview);
        titleZhTv = (TextView) title_layout.findViewById(R.id.title_zh_name_tv);
        titleEnTv = (TextView) title_layout.findViewById(R.id.title_en_name_tv);
        titleDivider = title_layout.findViewById(R.id.divider);
        titleView = LayoutInflater.from(this).inflate(R.layout.country_strategy_head, null);
        titleImageBg = (ImageView) titleView.findViewById(R.id.title_image_bg);
        title_zh_tv = (TextView) titleView.findViewById(R.id.title_zh_tv);
        title_en_tv = (TextView) titleView.findViewById(R.id.title_en_tv);
        mViewPagerGrid = (ViewPager) titleView.findViewById(R.id.vp);
        poiIndicator = (CirclePageIndicator) titleView.findViewById(R.id.indicator);
        travel_title = (TextView) titleView.findViewById(R.id.travel_title);
        step_title = (TextView) titleView.findViewById(R.id.step_title);
        mRecyclerView = (RecyclerViewPager) titleView.findViewById(R.id.viewpager);
        // The header takes list position 0, so each itinerary row sits one position after its
        // index in stepList.
        mListView.addHeaderView(titleView);
        // The names go into both the title bar and the header; the three title styles below choose
        // which of the two pairs is visible.
        titleZhTv.setText(destination);
        titleEnTv.setText(destination_en);
        title_zh_tv.setText(destination);
        title_en_tv.setText(destination_en);
        travel_title.setText("精选游记");
        step_title.setText("经典行程");
        // With 400, a scroll of 200 pixels gives the title bar half opacity in
        // centerTitleBackground.
        hight = 400;

    }

    @Override
    protected void setListener(RelativeLayout centerViewLayout) {
        backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        // Keeps a second footer from being added if this method runs again.
        if (footView == null) {
            footView = new FindListFooterView(this);
            footView.getErrorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A network type of -1 is taken as no connection, so no request is made and
                    // only a toast is shown.
                    if (NetUtil.getNetType(CountryStrategyActivity.this) ==
                            -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        // Raises pageStep again, since any failure has already lowered it back.
                        pageStep++;
                        doMoreStepData();
                    }
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(CountryStrategyActivity.this) ==
                            -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        // Raises pageStep, since the scroll that showed this view did not.
                        pageStep++;
                        doMoreStepData();
                    }
                }
            });
            // Fixes the footer at 30dp high and full list width.
            footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel
                    (30f)));
            mListView.addFooterView(footView);
        }
        footView.refreshView(LoadingPager.PagerState.LOADING);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * Callers raise pageStep before calling this. Clearing isMore stops onScrollStateChanged from
     * starting another page until the request's callback sets it again.
     */
    public void doMoreStepData() {
        footView.refreshView(LoadingPager.PagerState.LOADING);
        isMore = false;
        doMoreLoadData(String.valueOf(pageStep));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        if (NetUtil.isNetworkAvailable(this)) {
            clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
                @Override
                public void onReload() {
                    loadTotalNetData();
                }
            });
            loadTotalNetData();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            noNetworkDialog.show();
        }
    }

    /**
     * Starts the whole load chain under the loading layer; it is also what the reload callback
     * runs.
     */
    public void loadTotalNetData() {
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        doLoadIcon_ImageBg();
    }

    /**
     * First step of the chain. On success it parses the body into iconImageBgModel, fills the
     * header, and only then requests travel notes. Any failure switches the title bar to its
     * opaque style and shows the failure layer.
     */
    public void doLoadIcon_ImageBg() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any resultcode other than "0" ends the chain and shows the error layer.
                    if ("0".equals(response.getString("resultcode"))) {
                        iconImageBgModel = GsonImpl.get().toObject(response.toString(), IconImageBgModel.class);
                        handLoadIcon_ImageBg();
                        doLoadTravelData(String.valueOf(pageTravel));
                    } else {
                        bottomTitleBackground();
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomTitleBackground();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                bottomTitleBackground();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_SENCOND_BG_IMAGE);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.start();
    }

    /**
     * Second step of the chain; a success fills the carousel and then requests the itinerary page
     * held in pageStep, which is 1 on the first load.
     */
    private void doLoadTravelData(String page) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        travelBean = GsonImpl.get().toObject(response.toString(), TravelBean.class);
                        handLoadTravel();
                        doLoadStepData(String.valueOf(pageStep));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomTitleBackground();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                bottomTitleBackground();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_TRAVEL_LIST);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    /**
     * Third step of the chain, loading the first itinerary page. isMore stays false until a "0"
     * result is parsed, so scrolling cannot start load-more while this request runs.
     */
    private void doLoadStepData(String page) {
        isMore = false;

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        stepBean = GsonImpl.get().toObject(response.toString(), StepBean.class);
                        isMore = true;
                        handLoadStep();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bottomTitleBackground();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                bottomTitleBackground();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_STEP_LIST);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    /**
     * If parsing gave no model, the empty layer is shown and the header is left unfilled.
     */
    private void handLoadIcon_ImageBg() {
        if (iconImageBgModel != null) {
            loadTitleImageBgData();
            initPOIIconGirdView();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }
    }

    /**
     * If parsing gave no travel bean, the empty layer is shown and the carousel is not built.
     */
    private void handLoadTravel() {

        if (travelBean != null) {
            initClassicalTravel();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        }
    }

    /**
     * Builds the travel-note carousel as a horizontal paging RecyclerView. A scroll listener
     * scales each card by its distance from the centre slot, and a layout listener shrinks the
     * side cards once the cards are first placed.
     */
    private void initClassicalTravel() {
        travelList.clear();
        travelList.addAll(travelBean.getData());
        LinearLayoutManager layout = new LinearLayoutManager(CountryStrategyActivity.this, LinearLayoutManager
                .HORIZONTAL, false);
        pageAdapter = new ClassicalTravelLayoutAdapter(this, travelList);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(pageAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // padding is the gap on each side of a centred card, taking the first child's
                // width for all cards. For a 1080-pixel carousel with 900-pixel cards, padding is
                // 90.
                int childCount = mRecyclerView.getChildCount();
                int width = mRecyclerView.getChildAt(0).getWidth();
                int padding = (mRecyclerView.getWidth() - width) / 2;

                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    //往左 从 padding 到 -(v.getWidth()-padding) 的过程中，由大到小
                    float rate = 0;
                    // Cards left of the centre slot shrink as they move left. In the 1080/900
                    // example, a card at left 90 has rate 0 and scale 1.0; at left -810 or
                    // further, rate is 1 and scale 0.9.
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }
                        v.setScaleY(1 - rate * 0.1f);
                        v.setScaleX(1 - rate * 0.1f);
                    } else {
                        //往右 从 padding 到 recyclerView.getWidth()-padding 的过程中，由大到小
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);
                        v.setScaleX(0.9f + rate * 0.1f);
                    }
                }
            }
        });
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                viewpagecurrent = newPosition;
            }
        });
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // onScrolled runs only on scroll, so this sets the starting scales after layout.
                // With fewer than three children, the card beside the current one is child 1 at
                // position 0 and child 0 at any other position. With three or more, children 0 and
                // 2 are taken as the cards on either side of child 1.
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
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
                    if (mRecyclerView.getChildAt(0) != null) {
                        View v0 = mRecyclerView.getChildAt(0);
                        v0.setScaleY(0.9f);
                        v0.setScaleX(0.9f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        View v2 = mRecyclerView.getChildAt(2);
                        v2.setScaleY(0.9f);
                        v2.setScaleX(0.9f);
                    }
                }
            }
        });
        mRecyclerView.scrollToPosition(viewpagecurrent);
    }

    private void loadTitleImageBgData() {
        imageLoaderManager.displayImage(iconImageBgModel.getBackground_image(), titleImageBg);
    }

    /**
     * The first call creates the list adapter over stepList; later calls only notify it, after
     * stepList has been appended to.
     */
    private void setTravelAdapter() {
        if (travelAdapter == null) {
            travelAdapter = new TravelAdapter(this, stepList);
            mListView.setAdapter(travelAdapter);
        } else {
            travelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests one more itinerary page and reports the outcome through the footer. A null parse, a
     * non-"0" result, a thrown exception or a failure all lower pageStep and set isMore back to
     * true, so the same page is asked for again on the next attempt.
     */
    private void doMoreLoadData(String page) {

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        stepBean = GsonImpl.get().toObject(response.toString(), StepBean.class);
                        if (stepBean == null) {
                            pageStep = pageStep - 1;
                            isMore = true;
                            footView.refreshView(LoadingPager.PagerState.ERROR);
                        } else {
                            // A full page has 10 items. Exactly 10 are appended and loading stays
                            // open. For example, 4 items are appended and isMore is cleared, so
                            // the footer shows NO_DATA and further scrolling loads nothing.
                            int stepSize = stepBean.getData().size();
                            isMore = true;
                            if (stepSize == 10) {
                                stepList.addAll(stepBean.getData());
                            } else if (stepSize >= 0 && stepSize < 10) {
                                stepList.addAll(stepBean.getData());
                                isMore = false;
                            }
                            refreshView();
                        }
                    } else {
                        pageStep = pageStep - 1;
                        isMore = true;
                        footView.refreshView(LoadingPager.PagerState.ERROR);
                    }
                } catch (Exception e) {
                    // The footer shows an error here, and pageStep is lowered as on any failure.
                    e.printStackTrace();
                    pageStep = pageStep - 1;
                    isMore = true;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                }
            }

            @Override
            public void onFailure(String msg) {
                pageStep = pageStep - 1;
                isMore = true;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_STEP_LIST);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.start();
    }

    private void refreshView() {
        // The footer is set to SUCCESS first and then to NO_DATA once the last page is in, leaving
        // NO_DATA as the state that shows.
        footView.refreshView(LoadingPager.PagerState.SUCCESS);
        if (!isMore) {
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        setTravelAdapter();
    }

    /**
     * Adds the first itinerary page and shows the content layer only if parsing gave a bean. The
     * adapter is set in either case.
     */
    private void handLoadStep() {
        if (stepBean != null) {
            stepList.addAll(stepBean.getData());
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        setTravelAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 返回退出
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Splits the icon list into pages of two grid rows each. The column count comes from
     * HomePageHeaderColumn: with 4 columns a page holds 8 icons, so 11 icons give ceil(11 / 8.0) =
     * 2 pages. Each PoiAdapter gets the whole list, its page index and this activity as the
     * position listener.
     */
    private void initPOIIconGirdView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        int pageSize = getResources().getInteger(R.integer.HomePageHeaderColumn) * 2;
        List<DestinationChannelInfo.IconBean> iconList = new ArrayList<DestinationChannelInfo.IconBean>(iconImageBgModel.getData());
        int pageCount = (int) Math.ceil(iconList.size() * 1.0 / pageSize);
        poiViews = new ArrayList<>();
        for (int index = 0; index < pageCount; index++) {
            GridView poiGridView = (GridView) inflater.inflate(R.layout.item_poi_viewpager, mViewPagerGrid, false);
            poiGridView.setAdapter(new PoiAdapter(this, iconList, index, this));
            poiViews.add(poiGridView);
        }
        // The indicator is attached only after the pager has its adapter, so it can read the page
        // count.
        mViewPagerGrid.setAdapter(new PoiViewPagerAdapter(poiViews, poiIndicator));
        poiIndicator.setPadding(Util.dipToPixel(10));
        poiIndicator.setViewPager(mViewPagerGrid);
    }

    @Override
    public void getSelectPoiPosition(final int selectPosition, int index) {

        // index picks the grid page inside poiViews. selectPosition is the index into
        // iconImageBgModel's data; the tapped child of that grid is its place within the page.
        GridView gridView = (GridView) poiViews.get(index);
        // With 4 columns, icon 10 on page 1 is child 10 - 1 * 8 = 2 of that page's grid.
        View view = gridView.getChildAt(selectPosition - index * getResources().getInteger(R.integer.HomePageHeaderColumn) * 2);
        final ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        YoYo.with(Techniques.values()[0])
                .duration(800)
                .interpolate(new DecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Opening the target waits for the animation to end; onAnimationCancel
                        // does nothing, so a cancelled animation opens nothing.
                        clickPoiStart(selectPosition);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(iv);
    }

    /**
     * The icon title selects the target. Five titles open CommonPoiActivity with their category
     * constant and "1", each logging its own event. Every other title opens the icon's URL in the
     * web view, and only three of those log an event first.
     */
    public void clickPoiStart(int selectPosition) {
        if (!NetUtil.isNetworkAvailable(CountryStrategyActivity.this)) {
            ToastUtil.show("网络未连接");
        } else {
            IconImageBgModel.DataBean selectPoi = iconImageBgModel.getData().get(selectPosition);
            String selectPoiName = selectPoi.getTitle();
            if ("景点".equals(selectPoiName)) {
                MobUtils.onEvent(this, "2-02-3", "热门目的地-poi景点");
                CommonPoiActivity.start(this, CommonPoiActivity.class, type, destination, TravelConstants.POI_SCENIC, "1");
            } else if ("酒店".equals(selectPoiName)) {
                MobUtils.onEvent(this, "2-02-4", "热门目的地-poi酒店");
                CommonPoiActivity.start(this, CommonPoiActivity.class, type, destination, TravelConstants.POI_HOTEL, "1");
            } else if ("餐厅".equals(selectPoiName)) {
                MobUtils.onEvent(this, "2-02-5", "热门目的地-poi餐厅");
                CommonPoiActivity.start(this, CommonPoiActivity.class, type, destination, TravelConstants.POI_DININGROOM, "1");
            } else if ("娱乐".equals(selectPoiName)) {
                MobUtils.onEvent(this, "2-02-7", "热门目的地-poi娱乐");
                CommonPoiActivity.start(this, CommonPoiActivity.class, type, destination, TravelConstants.POI_AMUSEMENT, "1");
            } else if ("购物".equals(selectPoiName)) {
                MobUtils.onEvent(this, "2-02-6", "热门目的地-poi购物");
                CommonPoiActivity.start(this, CommonPoiActivity.class, type, destination, TravelConstants.POI_SHOPPING, "1");
            } else {
                if ("签证".equals(selectPoiName)) {
                    MobUtils.onEvent(this, "2-02-1", "热门目的地-poi签证");
                } else if ("交通".equals(selectPoiName)) {
                    MobUtils.onEvent(this, "2-02-2", "热门目的地-poi交通");
                } else if ("指南".equals(selectPoiName)) {
                    MobUtils.onEvent(this, "2-02-8", "热门目的地-poi指南");
                }
                StarTravelWebViewActivity.start(this, selectPoi.getUrl(), selectPoi.getTitle());
            }
        }
    }


    /**
     * 开始
     *
     * @param context
     */
    public static void start(Context context, String type, String destination, String destination_en) {
        Intent intent = new Intent(context, CountryStrategyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("destination", destination);
        intent.putExtra("destination_en", destination_en);
        context.startActivity(intent);
    }

    //ListView OnScroll
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            //标记点，加载更多的一个代码处

            if (NetUtil.getNetType(CountryStrategyActivity.this) ==
                    -1) {
                ToastUtil.show("请检查网络连接!");
                footView.refreshView(LoadingPager.PagerState.NOT_NET_WORK);
            } else {
                if (isMore) {
                    pageStep++;
                    doMoreStepData();
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        int firstv = mListView.getFirstVisiblePosition();
        int y = getScrollY(firstv);
        setTitleBackground(y, firstv);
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


    /**
     * Estimates the offset as the hidden part of the first visible row plus index whole rows of
     * that same height. At index 0 with top -150, it gives 150; at index 1 with a 300-pixel row
     * and top -50, it gives 350.
     */
    public int getScrollY(int index) {
        int scrollY = 0;
        View child = mListView.getChildAt(0);
        if (child != null) {
            int top = child.getTop();
            scrollY = -top + index * child.getHeight();
        }
        return scrollY;
    }

    /**
     * From the third row on, the opaque style is applied first, but the y checks below still run
     * and can replace it. At y = 0 the bar is transparent, at y = 200 it is half opaque, and above
     * 400 it is fully white.
     */
    public void setTitleBackground(int y, int index) {
        if (index >= 2) {
            //全白
            bottomTitleBackground();
        }
        if (y <= 0) {
            //全透明
            topTitleBackground();
        } else if (y > 0 && y <= hight) {
            //渐变
            centerTitleBackground(y);
        } else {
            //全白
            bottomTitleBackground();
        }
    }

    /**
     * Fully transparent bar with the white back icon. Only the large names in the header show, and
     * the divider is hidden.
     */
    private void topTitleBackground() {
        backImageButton.setImageResource(R.mipmap.white_back);
        titleZhTv.setVisibility(View.GONE);
        titleEnTv.setVisibility(View.GONE);
        titleZhTv.setTextColor(Color.argb(255, 255, 255, 255));
        titleEnTv.setTextColor(Color.argb(255, 255, 255, 255));
        title_zh_tv.setVisibility(View.VISIBLE);
        title_en_tv.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.GONE);
        title_layout.setBackgroundColor(Color.argb(0, 144, 151, 166));
    }

    /**
     * Alpha grows in proportion to y / hight: y = 100 gives 0.25 * 255 = 63.75, cast to 63. The
     * same alpha applies to the black title text and the white bar. The divider is left as the
     * previous style set it.
     */
    private void centerTitleBackground(int y) {
        float scale = (float) y / hight;
        float alpha = (255 * scale);
        backImageButton.setImageResource(R.mipmap.back_black);
        titleZhTv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
        titleEnTv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
        title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        title_zh_tv.setVisibility(View.GONE);
        title_en_tv.setVisibility(View.GONE);
        titleZhTv.setVisibility(View.VISIBLE);
        titleEnTv.setVisibility(View.VISIBLE);
    }

    /**
     * Opaque white bar with black text, the divider and the black back icon. The load failure
     * paths also use it, so the bar is readable over the failure layer.
     */
    private void bottomTitleBackground() {
        backImageButton.setImageResource(R.mipmap.back_black);
        titleZhTv.setTextColor(Color.argb(255, 0, 0, 0));
        titleEnTv.setTextColor(Color.argb(255, 0, 0, 0));
        title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        title_layout.setVisibility(View.VISIBLE);
        title_zh_tv.setVisibility(View.GONE);
        title_en_tv.setVisibility(View.GONE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.i(TAG, "position----:" + position);
        // The header and the footer rows have no itinerary
        if (position < 1 || position > stepList.size()) {
            return;
        }
        final StepInfo stepInfo = stepList.get(position - 1);
        RippleView stepItemRippleView = (RippleView) view.findViewById(R.id.find_list_item_rippleview);
        stepItemRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                MobUtils.onEvent(CountryStrategyActivity.this, "2-02-10", "热门目的地-经典行程");
                if (!NetUtil.isNetworkAvailable(CountryStrategyActivity.this)) {
                    ToastUtil.show("网络未连接");
                } else {
                    CreateStrokeActivity.start(CountryStrategyActivity.this,
                            stepInfo.getKey(), 2, stepInfo.getAccount());
                }
            }
        });
    }
}

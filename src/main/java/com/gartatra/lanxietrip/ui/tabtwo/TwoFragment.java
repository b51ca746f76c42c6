/*
 * Runs a discovery screen: a list whose header holds two banner images and a horizontal
 * destination strip, with travel entries shown five at a time and a footer that shows load state.
 * Data comes either from a cached JSON string or from a POST request; the request saves a changed
 * successful response to the cache and parses it into findModel. A content layout switches between
 * loading, content and failure layers, and a delayed handler message forces failure after 30
 * seconds without a reply. Paging never calls the server: scrolling to the end copies the next
 * slice of findModel's travel list into findList, which the adapter shares. Scrolling also fades
 * in the title bar.
 */
package com.gartatra.lanxietrip.ui.tabtwo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.StepInfo;
import com.gartatra.lanxietrip.ui.activity.CountryStrategyActivity;
import com.gartatra.lanxietrip.ui.activity.stroke.CreateStrokeActivity;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.HorizontalScrollViewAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.TravelAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseFragment;
import com.gartatra.lanxietrip.ui.tabtwo.model.FindModel;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.tabtwo.view.MyHorizontalScrollView;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TwoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TwoFragment";
    private View rootView;

    private HorizontalScrollViewAdapter horizontalScrollViewAdapter;
    private FindModel findModel;
    /**
     * Shared with the TravelAdapter, so it is changed in place and then notifyDataSetChanged is
     * called, never replaced.
     */
    private List<StepInfo> findList = new ArrayList<>();
    /**
     * Scrolling to the end pages only while this is true; it turns false once findList holds every
     * travel entry of findModel.
     */
    private boolean isloading = true;//true---回显为数据 false--回显数据为空
    /**
     * Count of five-entry pages asked for, so findList is filled up to toPage * 5 entries.
     */
    private int toPage = 1;

    private View has_topic_title, no_topic_title;
    private ImageView topic_action_iv1, topic_action_iv2;
    private RippleView action_rippleview1, action_rippleview2;
    private ImageView find_bg_iv;
    private TextView find_title_tv, find_hot_place_tv, find_good_travel_tv, titleTv;

    private RelativeLayout title_layout;
    private View divider;
    private MyHorizontalScrollView mHorizontalScrollView;
    private PullableListView listView;
    private TravelAdapter findClassicalTravelAdapter;
    /**
     * Scroll distance in pixels over which the title bar fades in; set to 400 in initView.
     */
    private int hight;
    private FindListFooterView footView;
    private ContentLayout clContent;

    private ImageLoaderManager imageLoaderManager;
    private CacheDataManager cacheDataManager;
    private String account;
    private MyDialog noNetworkDialog;

    @Override
    protected void loadData() {
        Log.i(TAG, "loadData");
        //读取缓存
        String cacheJson = cacheDataManager.getData(TravelConstants.FIND_JSON_CACHE_KEY);
        if (!"".equals(cacheJson)) {
            findModel = GsonImpl.get().toObject(cacheJson, FindModel.class);
            // refreshView calls initTravelListDatas and then initTravelAdapter, which fills the
            // list a second time while the adapter is null; with 12 entries the first call adds
            // entries 0 to 4, and the second loops from 5 to below 5, so it adds nothing.
            refreshView();
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        } else {
            if (NetUtil.isNetworkAvailable(mActivity)) {
                crateFragmentLoadData();
            } else {
                // With no cache and no network nothing is requested; the dialog is given clContent
                // when it is created in initView.
                noNetworkDialog.show();
            }
        }
    }

    /**
     * Refreshes the cache in the background without touching the views, so new data shows only the
     * next time the cache is read in loadData or onHiddenChanged. Failures are ignored.
     */
    private void updateFindCacheData() {
        account = UserAccountManager.getInstance().getCurrentUserName();
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        String cacheData = cacheDataManager.getData(TravelConstants.FIND_JSON_CACHE_KEY);
                        // Writes only when the content differs, so an unchanged response causes no
                        // write.
                        if (!response.toString().equals(cacheData)) {
                            cacheDataManager.saveData(TravelConstants.FIND_JSON_CACHE_KEY, response.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_MAIN);
        httpRequest.addJSONParams("username", account);
        httpRequest.start();
    }

    /**
     * Used only on the cache path; unlike handleLoadData it does not set the content layer, so
     * loadData does that itself.
     */
    private void refreshView() {
        if (findModel != null) {
            initAds();
            initDestinationAdapter();
            initTravelListDatas();
            initTravelAdapter();
        }
    }

    private void loadFindData() {
        // Message 4097 is the timeout that myHandler turns into the failure layer; both callbacks
        // remove it, so it fires only if no reply arrives within 30 seconds.
        myHandler.sendEmptyMessageDelayed(4097, 30 * 1000);
        account = UserAccountManager.getInstance().getCurrentUserName();
        clContent.setViewLayer(ContentLayout.LAYER_LOADING);
        httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                myHandler.removeMessages(4097);
                try {
                    if ("0".equals(response.getString("resultcode"))) {
                        String cacheData = cacheDataManager.getData(TravelConstants.FIND_JSON_CACHE_KEY);
                        if (!cacheData.equals(response.toString())) {
                            cacheDataManager.saveData(TravelConstants.FIND_JSON_CACHE_KEY, response.toString());
                        }
                        // The model is parsed from the same string that was just cached, so a
                        // later cache read gives the same data.
                        findModel = GsonImpl.get().toObject(response.toString(), FindModel.class);
                        handleLoadData();
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Puts the title bar in its fully opaque state, so the title shows over the
                // failure layer.
                bottomTitleBackground();
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                myHandler.removeMessages(4097);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_MAIN);
        httpRequest.addJSONParams("username", account);
        httpRequest.start();
    }

    public void crateFragmentLoadData() {
        loadFindData();
    }

    HttpRequest httpRequest = null;
    // Switches to the error layer when loading times out
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike refreshView it does not fill findList directly; initTravelAdapter fills it only when
     * the adapter is null, as on first load or after onHiddenChanged clears it, and otherwise just
     * notifies the adapter.
     */
    private void handleLoadData() {
        if (findModel != null) {
            initAds();
            initDestinationAdapter();
            initTravelAdapter();
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            bottomTitleBackground();
        }
    }

    /**
     * The banner click listeners read ads 0 and 1, so a list with fewer than two entries gets two placeholder entries.
     * These carry only a URL, and no image is loaded for them here.
     */
    private void initAds() {
        // With zero or one ad received, the whole list is replaced, so a single received ad is
        // dropped.
        if (findModel.getAds().size() < 2) {
            List<FindModel.AdsBean> adsList = new ArrayList<>();
            FindModel.AdsBean adsBean = new FindModel.AdsBean();
            adsBean.setUrl("http://www.banner-host.example/res/banner/01/index.html");
            FindModel.AdsBean adsBean1 = new FindModel.AdsBean();
            adsBean1.setUrl("http://www.banner-host.example/res/banner/02/index.html");
            adsList.add(adsBean);
            adsList.add(adsBean1);
            findModel.setAds(adsList);
        } else {
            imageLoaderManager.displayImage(findModel.getAds().get(0).getImage(), topic_action_iv1, ImageLoaderManager.getImageOptions(R.mipmap.find_ad1));
            imageLoaderManager.displayImage(findModel.getAds().get(1).getImage(), topic_action_iv2, ImageLoaderManager.getImageOptions(R.mipmap.find_ad2));
        }
    }

    private void initTravelAdapter() {
        if (findClassicalTravelAdapter == null) {
            // Paging restarts at the first page whenever a new adapter is built.
            toPage = 1;
            initTravelListDatas();
            findClassicalTravelAdapter = new TravelAdapter(mActivity, findList);
            listView.setAdapter(findClassicalTravelAdapter);
        } else {
            findClassicalTravelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the next slice of findModel's travel list into findList. Example with 12 entries:
     * toPage 1 adds 0 to 4, toPage 2 adds 5 to 9, toPage 3 adds 10 and 11, and since 12 <= 15
     * paging stops.
     */
    private void initTravelListDatas() {
        List<StepInfo> listData = findModel.getTravel_data();
        // On the first fill, a list of five or fewer entries is copied whole and paging ends at
        // once.
        if (isloading && listData.size() <= 5) {//顺序别颠倒
            findList.addAll(listData);
            isloading = false;
        } else {
            int findListSize = findList.size();//取得回显数据和
            int totalSize = findModel.getTravel_data().size();
            if (findListSize >= totalSize) {//当最后执行还是不够回显数据时表示已加载所有数据
                isloading = false;
            } else {
                for (int i = findListSize; i < toPage * 5; i++) {
                    // Guards the last, partial page, where toPage * 5 runs past the end of the
                    // list.
                    if (i < totalSize) {
                        StepInfo travelDataBean = findModel.getTravel_data().get(i);
                        findList.add(travelDataBean);
                    }
                }
                // An exact multiple also stops paging: 10 entries at toPage 2 gives 10 <= 10.
                if (totalSize <= toPage * 5) {
                    isloading = false;
                }
            }
        }
    }

    private void initDestinationAdapter() {
        // A new adapter is built on each call from the current model's destinations.
        horizontalScrollViewAdapter = new HorizontalScrollViewAdapter(mActivity, findModel.getDestination());
        mHorizontalScrollView.initDatas(horizontalScrollViewAdapter);
    }

    @Override
    protected void initView(RelativeLayout rootView) {
        this.rootView = rootView;
        setCenterView(R.layout.fragment_two);
        imageLoaderManager = ImageLoaderManager.getInstance();
        cacheDataManager = CacheDataManager.getInstance();

        setTitleBarViewVisibility(false);//去掉标题栏

        listView = findViewById(R.id.find_pullable_lv);
        clContent = findViewById(R.id.find_cl_content);
        // Reload shows the footer as loading and repeats the network request, without checking for
        // a connection first.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                //重新加载adpterview刷新
                footView.refreshView(LoadingPager.PagerState.LOADING);
                loadFindData();
            }
        });
        noNetworkDialog = UIUtil.createNoNetWorkDialog(mActivity, clContent);
        title_layout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        titleTv = (TextView) rootView.findViewById(R.id.title_zh_name_tv);
        divider = title_layout.findViewById(R.id.divider);
        // Inflated without a parent and added as the list header, so it scrolls with the list and
        // takes adapter position 0, which onItemClick allows for.
        View find_title_view = LayoutInflater.from(mActivity).inflate(R.layout.find_title_layout, null);
        has_topic_title = find_title_view.findViewById(R.id.find_has_topic_title);
        no_topic_title = find_title_view.findViewById(R.id.find_no_topic_title);
        topic_action_iv1 = has_topic_title.findViewById(R.id.find_topic_action_iv1);
        action_rippleview1 = has_topic_title.findViewById(R.id.action_rippleview1);
        topic_action_iv2 = has_topic_title.findViewById(R.id.find_topic_action_iv2);
        action_rippleview2 = has_topic_title.findViewById(R.id.action_rippleview2);
        find_bg_iv = (ImageView) has_topic_title.findViewById(R.id.find_title_bg_iv);
        find_title_tv = (TextView) has_topic_title.findViewById(R.id.find_title_tv);

        hight = 400;
        find_hot_place_tv = (TextView) find_title_view.findViewById(R.id.find_hot_place_title).findViewById(R.id.common_title_tv);
        find_hot_place_tv.setText("热门目的地");
        find_good_travel_tv = (TextView) find_title_view.findViewById(R.id.find_good_travel_title).findViewById(R.id.common_title_tv);
        find_good_travel_tv.setText("经典行程");
        mHorizontalScrollView = (MyHorizontalScrollView) find_title_view.findViewById(R.id.id_horizontalScrollView);
        listView.addHeaderView(find_title_view);
        // The footer and its retry listeners are created only once, even if initView runs again.
        if (footView == null) {
            footView = new FindListFooterView(getActivity());
            footView.getErrorView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A network type of -1 is treated as no connection. Retrying here calls
                    // doMoreData without raising toPage, so the same page is copied again.
                    if (NetUtil.getNetType(getActivity()) == -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        doMoreData();
                    }
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(getActivity()) == -1) {
                        ToastUtil.show("请检查网络连接!");
                    } else {
                        doMoreData();
                    }

                }
            });

            // The footer is 30 dp tall and as wide as the list.
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(30)));
            listView.addFooterView(footView);
        }
        footView.refreshView(LoadingPager.PagerState.LOADING);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mHorizontalScrollView
                .setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

                    @Override
                    public void onClick(View view, int position) {
                        // The destination is looked up from the current findModel at click time,
                        // so it follows any model reloaded from the cache.
                        final FindModel.DestinationBean destinationBean = findModel.getDestination().get(position);
                        RippleView rippleView = (RippleView) view.findViewById(R.id.find_hot_place_item_rippleview);
                        // Navigation waits for the ripple animation to finish.
                        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                            @Override
                            public void onComplete(RippleView rippleView) {
                                MobUtils.onEvent(mActivity,"2-01-3","热门目的地");
                                if (NetUtil.isNetworkAvailable(mActivity)) {
                                    CountryStrategyActivity.start(mActivity, destinationBean.getType(), destinationBean.getKey(), destinationBean.getTitle_en());
                                } else {
                                    ToastUtil.show("网络未连接");
                                }
                            }
                        });
                    }
                });
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The list count includes the header and footer, so this is true when the
                    // footer row is visible, meaning the end of the list has been reached.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        if (NetUtil.getNetType(getActivity()) == -1) {
                            ToastUtil.show("请检查网络连接!");
                        } else {
                            if (isloading) {//加载数据
                                // toPage is raised before loading; refreshListView lowers it again
                                // if no entries were left.
                                toPage++;
                                doMoreData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Each scroll event turns the first visible row into an estimated offset that
                // drives the title bar fade.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int scrollY = getScrollY(firstVisiblePosition);
                setTitleBackground(scrollY, firstVisiblePosition);
            }
        });

        action_rippleview1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                MobUtils.onEvent(mActivity,"2-01-1","发现活动banner1");
                // initAds makes sure the list holds at least two ads, so indexes 0 and 1 exist
                // here and below.
                FindModel.AdsBean adsBean1 = findModel.getAds().get(0);
                StarTravelWebViewActivity.start(mActivity, adsBean1.getUrl(), adsBean1.getTitle(), false);
            }
        });
        action_rippleview2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                MobUtils.onEvent(mActivity,"2-01-2","发现活动banner2");
                FindModel.AdsBean adsBean2 = findModel.getAds().get(1);
                StarTravelWebViewActivity.start(mActivity, adsBean2.getUrl(), adsBean2.getTitle(), false);
            }
        });
    }

    /**
     * Shows the footer as loading, then copies the next page 200 ms later on the fragment's
     * handler, so the loading state is visible briefly.
     */
    public void doMoreData() {
        footView.refreshView(LoadingPager.PagerState.LOADING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView();//刷新ListView
            }
        }, 200);
    }

    /**
     * Estimates the offset as if every row had the height of the first visible child. Example:
     * position 1, height 300 and top -50 give 50 + 300 = 350.
     */
    public int getScrollY(int firstVisiblePosition) {
        //得到第一个可见的item对应的view
        View viewItem = listView.getChildAt(0);
        int scrollY = 0;
        if (viewItem != null) {//第一个可见的view不为空的时候
            int top = viewItem.getTop();//第一个可见的item的上边界
            scrollY = -top + viewItem.getHeight() * firstVisiblePosition;
        }
        return scrollY;
    }

    public void setTitleBackground(int scrollY, int firstVisiblePosition) {
        // Position 2 or more means the header and the first travel row have scrolled off the top.
        if (firstVisiblePosition >= 2) {//当第二个page的第一个宝贝出现时，背景设置为纯色
            bottomTitleBackground();
        } else {
            //淡入淡出效果
            if (scrollY <= 0) {
                topTitleBackground();
            } else if (scrollY > 0 && scrollY <= hight) {
                centerTitleBackground(scrollY);
            } else {
                bottomTitleBackground();
            }
        }
    }

    /**
     * At the top the title bar is hidden and the header's own title text is shown instead.
     */
    private void topTitleBackground() {
        title_layout.setVisibility(View.GONE);
        find_title_tv.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
    }

    private void centerTitleBackground(int scrollY) {
        // Opacity grows in line with scroll distance: scrollY 200 with hight 400 gives scale 0.5
        // and alpha 127.5, cast to 127.
        float scale = ((float) scrollY) / hight;
        float alpha = (255 * scale);

        title_layout.setVisibility(View.VISIBLE);
        find_title_tv.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        titleTv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
        title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
    }

    /**
     * Fully opaque white bar with black text and the divider shown; also used as the failure-state
     * title.
     */
    private void bottomTitleBackground() {
        title_layout.setVisibility(View.VISIBLE);
        find_title_tv.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        titleTv.setTextColor(Color.argb(255, 0, 0, 0));
        title_layout.setBackgroundColor(Color.argb(255, 255, 255, 255));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.i(TAG, "position:" + position);
        // Header and footer rows have no travel entry
        if (position < 1 || position > findList.size()) {
            return;
        }
        // Position 0 is the header, so row 1 maps to findList index 0.
        final StepInfo stepInfo = findList.get(position - 1);
        RippleView stepItemRippleView = (RippleView) view.findViewById(R.id.find_list_item_rippleview);
        // The activity starts only after the row's ripple animation ends, and only if the network
        // is up.
        stepItemRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                MobUtils.onEvent(mActivity,"2-01-4","经典行程");
                if (NetUtil.isNetworkAvailable(mActivity)) {
                    CreateStrokeActivity.start(getActivity(), stepInfo.getKey(), 2, stepInfo.getAccount());
                } else {
                    ToastUtil.show("网络未连接");
                }

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean isNetworkAviable = NetUtil.isNetworkAvailable(mActivity);
        if (!hidden) {
            //在跳转页面时重新领取数据。
            if (cacheDataManager != null) {
                String cacheData = cacheDataManager.getData(TravelConstants.FIND_JSON_CACHE_KEY);
                // The footer is removed while the fragment is hidden and added again here.
                listView.addFooterView(footView);
                if (!"".equals(cacheData)) {
                    // Resets paging and nulls the adapter, so handleLoadData builds a new adapter
                    // that starts again from the first five cached entries.
                    toPage = 1;
                    findList.clear();
                    isloading = true;
                    findModel = GsonImpl.get().toObject(cacheData, FindModel.class);
                    findClassicalTravelAdapter = null;
                    footView.refreshView(LoadingPager.PagerState.LOADING);
                    handleLoadData();
                }
                // The refreshed cache is only stored here; it is shown the next time this fragment
                // is shown again.
                if (isNetworkAviable) {
                    updateFindCacheData();
                }
            }
        } else {
            listView.removeFooterView(footView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cache on every resume, with no network check, unlike onHiddenChanged.
        updateFindCacheData();
        // Page tracking starts here and is ended in onPause with the same TAG.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(mActivity);
    }

    @Override
    public void onClick(View view) {

    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    private void refreshListView() {
        // Copies the next page and marks the footer done; when nothing is left, toPage goes back
        // and the footer shows no more data. Example: with 7 entries at toPage 2, entries 5 and 6
        // are added, then 7 <= 10 ends paging and toPage returns to 1.
        initTravelListDatas();
        footView.refreshView(LoadingPager.PagerState.SUCCESS);
        if (!isloading) {
            toPage--;
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        findClassicalTravelAdapter.notifyDataSetChanged();


    }
}

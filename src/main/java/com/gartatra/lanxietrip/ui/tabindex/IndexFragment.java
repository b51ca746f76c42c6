/*
 * Builds and drives the home tab: a pull-to-refresh list of guides whose header holds a banner, a
 * service menu, a two-line headline marquee, destination and custom-division strips and a line
 * grid, with a footer image below. One POST index request feeds every section. Its raw JSON is
 * cached under one key, and paraJson refills the shared lists in place and notifies each adapter.
 * On creation the cached copy is shown first and a silent reload follows. The tab also asks the
 * application to connect to the RongIM chat service and routes a kicked-offline status through a
 * Handler to a re-login dialog. It also caches the area-code list for other screens.
 */
package com.gartatra.lanxietrip.ui.tabindex;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.AreaCodeInfo;
import com.gartatra.lanxietrip.model.ChatListCache;
import com.gartatra.lanxietrip.model.GuideInfo;
import com.gartatra.lanxietrip.model.HeadLinesInfo;
import com.gartatra.lanxietrip.model.IndexBannerInfo;
import com.gartatra.lanxietrip.model.IndexCustomDivisonInfo;
import com.gartatra.lanxietrip.model.IndexMenuInfo;
import com.gartatra.lanxietrip.model.IndexPlayInfo;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.ui.activity.ChatListActivity;
import com.gartatra.lanxietrip.ui.activity.DestinationChannelActivity;
import com.gartatra.lanxietrip.ui.activity.DestineActivity;
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.activity.GuideListActivity;
import com.gartatra.lanxietrip.ui.activity.SiteSearchActivity;
import com.gartatra.lanxietrip.ui.activity.TripCustomCollectActivity;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.CustomDivisonActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.activity.index.SingleShuttleActivity;
import com.gartatra.lanxietrip.ui.activity.index.StrokeLineActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.IndexCustomDivisonAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.IndexLineGridAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.IndexListAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.IndexMenuListAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.IndexPlayListAdapter;
import com.gartatra.lanxietrip.ui.view.banner.BannerLayout;
import com.gartatra.lanxietrip.ui.view.listview.HorizontalListViews;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.willgu.canrefresh.CanRefreshLayout;
import com.willgu.canrefresh.upmarqueeview.UPMarqueeView;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for taps on the chat, search, brand and footer images, for list
 * scrolling (which fades the title bar) and for pull-to-refresh.
 */
public class IndexFragment extends BaseTabFragment implements View.OnClickListener, AbsListView.OnScrollListener, CanRefreshLayout.OnRefreshListener {
    private static final String TAG = "IndexFragment";
    /**
     * One shared instance, so rootView, the adapters and the data lists outlive a single
     * onCreateView call.
     */
    private static IndexFragment indexFragment;

    private ContentLayout index_conent;
    private CanRefreshLayout refresh;
    private RelativeLayout index_top;
    private View index_top_line;
    private ImageView index_chat;
    private TextView index_search;
    private LinearLayout index_search_ll;

    private BannerLayout index_banner;
    private HorizontalListViews index_menu_list;
    private UPMarqueeView index_upview;
    private HorizontalListViews index_play;
    private HorizontalListViews index_custom_division;
    private ImageView index_brand_image;
    private ImageView index_auto_stroke;
    private GridView index_line_gridview;
    private ListView contentList;

    IndexLineGridAdapter lineGridAdapter;
    IndexMenuListAdapter menuListAdapter;
    IndexPlayListAdapter playListAdapter;
    IndexListAdapter listAdapter;
    IndexCustomDivisonAdapter customDivisonAdapter;
    private View rootView;
    private View headView;

    /**
     * Key for the whole raw index response string; initData compares a new response to this copy
     * and skips re-parsing when they match.
     */
    private final String CACHE_INDEX = "IndexFragment_CACHE_INDEX3.0";
    /**
     * What codes for the handler below; the connection-status listener and the token thread post
     * these so that UI work runs on the handler's thread.
     */
    private final int RONG_CLOUD_GET_TOKEN_RESULT = 1000;
    private final int ReceiveMessageCount = 1001;
    private final int RONGCLOUD_OFFLINE_BY_OTHER_CLIENT = 1002;
    private final int HOT_CITY_MESSGE = 1003;

    /**
     * These list objects are handed to the adapters in init and initHead. paraJson clears and
     * refills them in place rather than replacing them, then calls notifyDataSetChanged.
     */
    private List<IndexMenuInfo> menuInfoList = new ArrayList<>();
    private List<IndexBannerInfo> bannerInfoList = new ArrayList<>();
    /**
     * Filled in step with bannerInfoList, so a banner page index is also an index into
     * bannerInfoList for click handling.
     */
    private List<String> bannerUrl=new ArrayList<>();
    private List<StrokeLineInfo> linelist = new ArrayList<>();
    private List<IndexPlayInfo> playInfoList = new ArrayList<>();
    private List<IndexCustomDivisonInfo> customInfoList = new ArrayList<>();
    private List<HeadLinesInfo> headLinesInfo = new ArrayList<>();
    /**
     * Marquee pages built by setUPview, each carrying up to two headlines.
     */
    private List<View> headLineViews = new ArrayList<>();
    private List<GuideInfo> guideInfoList = new ArrayList<>();
    private boolean isRongIMConnecting = false;
    private int hot_city_count = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IndexFragment getInstance() {
        if (indexFragment == null)
            indexFragment = new IndexFragment();
        return indexFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and wires everything through init. Later calls reuse
        // the same view, which must first be detached from its old parent, because Android throws
        // when a view that already has a parent is added again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_index, container, false);
            init();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            // attached again (a new main screen, which shows it): it may come hidden from the last, and its
            // content layer starts over at loading
            rootView.setVisibility(View.VISIBLE);
            showCacheThenLoad();
        }
        return rootView;
    }

    /**
     * Intentionally empty; loading is started from init, showCacheThenLoad and the reload and
     * refresh callbacks instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is closed in onPause, so every start has a matching end.
        MobUtils.onPageStart("IndexFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd("IndexFragment");
    }

    /**
     * The order matters. The adapters and header views must exist before showCacheThenLoad,
     * because paraJson notifies those adapters and writes into the header views.
     */
    private void init() {
        index_conent = findViewById(R.id.index_conent);
        index_conent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retrying from the failure screen uses isFrist true, so the result switches the
                // content layer instead of ending a pull refresh.
                initData(true);
            }
        });
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        index_top = findViewById(R.id.index_top);
        index_top_line = findViewById(R.id.index_top_line);
        index_chat = findViewById(R.id.index_chat);
        index_chat.setOnClickListener(this);
        index_search = findViewById(R.id.index_search);
        index_search.setOnClickListener(this);
        index_search_ll = findViewById(R.id.index_search_ll);
        index_search_ll.setOnClickListener(this);
        // The guide list adapter shares guideInfoList, which paraJson refills.
        listAdapter = new IndexListAdapter(getActivity(), guideInfoList);
        contentList = findViewById(R.id.can_content_view);

        headView = LayoutInflater.from(getActivity()).inflate(R.layout.index_layout, null);
        initHead(headView);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        contentList.addHeaderView(headView);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.index_layout_footer, null);
        index_auto_stroke = (ImageView) footerView.findViewById(R.id.index_auto_stroke);
        index_auto_stroke.setOnClickListener(this);
        contentList.addFooterView(footerView);

        contentList.setAdapter(listAdapter);
        contentList.setOnScrollListener(this);
        contentList.setDividerHeight(0);
        // Position 0 is the header, guides sit at positions 1 to size, and the footer follows at
        // size + 1. The check and the "- 1" keep both the header and footer out. For example, with
        // 3 guides, position 2 opens guide index 1, and position 4 (the footer) does nothing.
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 && position <= guideInfoList.size()) {
                    GuideDetailActivity.start(getActivity(), guideInfoList.get(position-1).getAccount());
                }
            }
        });
        showCacheThenLoad();
        // A logged-in user's stored token is passed to the application to connect chat as soon as
        // the tab is built.
        if (UserAccountManager.getInstance().isLogin()) {
            String token = UserAccountManager.getInstance().getUserInfo().getToken();
            StarTravelApplication.getApplication().connectRongIM(token);
        }
        // Registers the connection-status listener that raises the re-login dialog.
        UnreadCount();
        // Fetches and caches the area-code list; this is independent of the index data.
        initAreaCode();
    }

    /**
     * With no cache, a full load runs behind the loading layer. With a cache, the cached JSON is
     * parsed after 20 ms and the content layer is shown after 50 ms, so data is in place before it
     * becomes visible. A silent reload then follows. A parse error in the cached copy is only
     * logged, and the reload still runs.
     */
    private void showCacheThenLoad() {
        final String cache = CacheDataManager.getInstance().getData(CACHE_INDEX);
        if (TextUtils.isEmpty(cache)) initData(true);
        else {
            index_conent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    index_conent.setViewLayer(ContentLayout.LAYER_CONTENT);
                }
            }, 50);
            index_conent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        paraJson(new JSONObject(cache));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // isFrist is false here, so a failed reload only ends the refresh state and
                    // leaves the cached content on screen.
                    initData(false);
                }
            }, 20);
        }
    }

    /**
     * isFrist chooses which UI reports the outcome. When true, the content layer switches to
     * content or to the load-failed screen. When false, only the pull refresh is completed.
     */
    private void initData(final boolean isFrist) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        if (isFrist) index_conent.setViewLayer(ContentLayout.LAYER_CONTENT);
                        else refresh.refreshComplete();
                        // An unchanged response skips the re-parse and the cache write; the
                        // refresh has already been reported as done.
                        if (CacheDataManager.getInstance().getData(CACHE_INDEX).equals(result.toString()))
                            return;
                        // The response is cached only after it parses. If paraJson throws, control
                        // drops to the failure handling below, and the cache keeps its previous
                        // copy.
                        paraJson(result);
                        CacheDataManager.getInstance().saveData(CACHE_INDEX, result.toString());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when resultcode is not "0" or when parsing threw.
                if (isFrist) index_conent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                else refresh.refreshComplete();
            }

            @Override
            public void onFailure(String msg) {
                if (isFrist) index_conent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                else refresh.refreshComplete();
            }
        }, "POST");
        // The request carries the index function code and the current user name.
        httpRequest.addJSONParams("function", Function.FUNCTION_INDEX);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Each key read here must be present, because getJSONArray throws on a missing key. That stops
     * the parse before the adapters are notified, and the lists refilled up to that point keep
     * their new contents. All lists are refilled first, then every adapter and view is refreshed
     * together.
     */
    private void paraJson(JSONObject result) throws Exception {
        JSONArray arraytrip= result.getJSONArray("line");
        Gson gson = new Gson();
        linelist.clear();
        for (int i = 0; i < arraytrip.length(); i++) {
            StrokeLineInfo lineInfo = gson.fromJson(arraytrip.getJSONObject(i).toString(), StrokeLineInfo.class);
            lineInfo.setCity(lineInfo.getCitys());
            linelist.add(lineInfo);
        }
        menuInfoList.clear();
        JSONArray arrayservice= result.getJSONArray("service");
        for (int i = 0; i < arrayservice.length(); i++) {
            IndexMenuInfo menuInfo = gson.fromJson(arrayservice.getJSONObject(i).toString(), IndexMenuInfo.class);
            menuInfoList.add(menuInfo);
        }
        // Orders the menu by its sort field read as an integer, ascending, so "9" comes before
        // "10", which a plain string compare would reverse. A non-numeric sort value throws
        // NumberFormatException out of paraJson.
        Collections.sort(menuInfoList, new Comparator<IndexMenuInfo>() {
            @Override
            public int compare(IndexMenuInfo o1, IndexMenuInfo o2) {
                return Integer.parseInt(o1.getSort())>Integer.parseInt(o2.getSort())?1:Integer.parseInt(o1.getSort())==Integer.parseInt(o2.getSort())?0:-1;
            }
        });
        JSONArray arrayads= result.getJSONArray("ads");
        // Both banner lists are cleared and filled together to keep their indices aligned.
        bannerUrl.clear();
        bannerInfoList.clear();
        for(int i = 0;i<arrayads.length();i++){
            IndexBannerInfo bannerInfo = gson.fromJson(arrayads.getJSONObject(i).toString(),IndexBannerInfo.class);
            bannerInfoList.add(bannerInfo);
            bannerUrl.add(bannerInfo.getImage());
        }
        JSONArray arrayhot= result.getJSONArray("news");
        headLinesInfo.clear();
        for(int i = 0;i<arrayhot.length();i++){
            HeadLinesInfo hotcity = gson.fromJson(arrayhot.getJSONObject(i).toString(), HeadLinesInfo.class);
            headLinesInfo.add(hotcity);
        }
        JSONArray arraycomm= result.getJSONArray("country");
        playInfoList.clear();
        for(int i = 0;i<arraycomm.length();i++){
            IndexPlayInfo horInfo = gson.fromJson(arraycomm.getJSONObject(i).toString(), IndexPlayInfo.class);
            playInfoList.add(horInfo);
        }
        JSONArray arrayguide= result.getJSONArray("guide");
        guideInfoList.clear();
        for(int i = 0 ; i < arrayguide.length(); i++){
            GuideInfo guideInfo = gson.fromJson(arrayguide.getJSONObject(i).toString(), GuideInfo.class);
            guideInfoList.add(guideInfo);
        }
        JSONArray arrayCustom = result.getJSONArray("custom_division");
        customInfoList.clear();
        for (int i = 0;i<arrayCustom.length();i++){
            IndexCustomDivisonInfo division = gson.fromJson(arrayCustom.getJSONObject(i).toString(),IndexCustomDivisonInfo.class);
            customInfoList.add(division);
        }

        // Notifications run only after every list is refilled, so no adapter reads a half-built
        // set.
        customDivisonAdapter.notifyDataSetChanged();
        lineGridAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        initBannerData();
        playListAdapter.notifyDataSetChanged();
        menuListAdapter.notifyDataSetChanged();
        // Rebuilds the marquee pages from the new headLinesInfo.
        setDataUPView();
        // Only the first element of "separate" and "help" is read, and an empty array throws. An
        // empty image URL leaves the current image in place. The "separate" image goes to the
        // footer and the "help" image to the header brand image.
        JSONArray arrayseparate = result.getJSONArray("separate");
        String separateUrl = arrayseparate.getJSONObject(0).getString("image");
        if(!TextUtils.isEmpty(separateUrl))
            ImageLoaderManager.getInstance().displayImage(separateUrl,index_auto_stroke);
        JSONArray arrayhelp = result.getJSONArray("help");
        String helpUrl = arrayhelp.getJSONObject(0).getString("image");
        if(!TextUtils.isEmpty(helpUrl))
            ImageLoaderManager.getInstance().displayImage(helpUrl,index_brand_image);
    }

    /**
     * Both search views share one action. The brand and footer images each open a web page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_chat:
                // Opening the chat list also puts back the normal icon, clearing the red dot that
                // setMsgRedIcon sets. A guest is sent to login with the chat list as the
                // destination afterwards.
                if (UserAccountManager.getInstance().isLogin()) {
                    ChatListActivity.start(getActivity());
                    index_chat.setImageResource(R.mipmap.index_chat_icon);
                } else LoginActivity.start(getActivity(), TravelConstants.GoToActivity.GotoChatListActivity);
                break;
            case R.id.index_search:
                SiteSearchActivity.start(getActivity());
                MobUtils.onEvent(getActivity(),"0-10-4","搜索框");
                break;
            case R.id.index_search_ll:
                SiteSearchActivity.start(getActivity());
                MobUtils.onEvent(getActivity(),"0-10-4","搜索框");
                break;
            case R.id.index_brand_image:
                StarTravelWebViewActivity.start(getActivity(),"http://m.travel.example/trip/show","行程私人定制",false);
                break;
            case R.id.index_auto_stroke:
                StarTravelWebViewActivity.start(getActivity(),"http://m.travel.example/trip/propaganda","行程私人定制",false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fades the title bar in as the header scrolls away. Once the header is off screen (first
     * visible position at least 1), the bar is fully opaque. Otherwise the alpha equals the
     * header's scroll offset, clamped to 0..255. For example, a scrollY of 102 gives a scale of
     * 0.4 and an alpha of 102.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (contentList.getFirstVisiblePosition() >= 1 ) {
            float alpha = 255;
            setTitleBg(alpha);
        } else {
            int scrollY = getScrollY();
            if (scrollY > 255) {
                float alpha = 255;
                setTitleBg(alpha);
            } else if (scrollY <= 0) {
                float alpha = 0;
                setTitleBg(alpha);
            } else if (scrollY <= 255 && scrollY > 0) {
                float scale = (float) scrollY / (float) 255;
                float alpha = (255 * scale);
                setTitleBg(alpha);
            }
        }
    }

    /**
     * Paints the bar white at the given alpha. Only exactly 255 switches to the opaque search
     * background and shows the divider line; any partial alpha keeps the white search background
     * and hides the line.
     */
    private void setTitleBg(float alpha) {
        index_top.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        if (alpha == 255) {
            index_search.setBackgroundResource(R.mipmap.index_search_bg);
            index_top_line.setVisibility(View.VISIBLE);
        } else {
            index_search.setBackgroundResource(R.mipmap.index_search_white_bg);
            index_top_line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offset of the first visible row plus the earlier rows, counted as the first child's height.
     * onScroll calls this only while position 0 is first, so the result is simply how far the
     * header's top has moved up. For example, a top of -120 gives 120.
     */
    private int getScrollY() {
        View c = contentList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = contentList.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Binds the header views and builds their adapters over the shared lists, with a click action
     * for each section.
     */
    private void initHead(View view) {
        index_banner = view.findViewById(R.id.index_banner);
        index_menu_list = (HorizontalListViews) view.findViewById(R.id.index_menu_list);
        menuListAdapter = new IndexMenuListAdapter(getActivity(), menuInfoList);
        index_menu_list.setAdapter(menuListAdapter);
        index_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IndexMenuInfo info = (IndexMenuInfo) menuListAdapter.getItem(position);
                if(!TextUtils.isEmpty(info.getType())){
                    // The item's type code selects the screen to open and the analytics event to
                    // log. Numeric codes other than the six listed do nothing, and a non-numeric
                    // type throws NumberFormatException.
                    if(703 == Integer.parseInt(info.getType())){
                        TransferMachineActivity.start(getActivity(),"","","");
                        MobUtils.onEvent(getActivity(),"0-10-1-b","接送机");
                    }else if(701 == Integer.parseInt(info.getType())){
                        CharteredActivity.start(getActivity(),"","","");
                        MobUtils.onEvent(getActivity(),"0-10-1-a","包车");
                    }else if(702 == Integer.parseInt(info.getType())){
                        StrokeLineActivity.start(getActivity(),"","");
                        MobUtils.onEvent(getActivity(),"0-10-1-c","线路");
                    }else if(704 == Integer.parseInt(info.getType())){
                        GuideListActivity.start(getActivity(),"","","1");
                        MobUtils.onEvent(getActivity(),"0-10-1-d","私导服务");
                    }else if(705 == Integer.parseInt(info.getType())){
                        SingleShuttleActivity.start(getActivity(),"","","");
                        MobUtils.onEvent(getActivity(),"0-10-1-e","单次接送");
                    }else if(706 == Integer.parseInt(info.getType())){
                        TripCustomCollectActivity.start(getActivity(),"","");
                        MobUtils.onEvent(getActivity(),"0-10-1-f","行程订制");
                    }
                }
            }
        });
        index_upview = (UPMarqueeView) view.findViewById(R.id.index_upview);
        index_upview.setInterval(5000);
        ImageView index_destination_more = view.findViewById(R.id.index_destination_more);
        index_destination_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DestineActivity.start(getActivity());
            }
        });
        index_play = view.findViewById(R.id.index_play);
        playListAdapter = new IndexPlayListAdapter(getActivity(), playInfoList);
        index_play.setAdapter(playListAdapter);
        index_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The destination's title is the only value passed to the destination channel
                // screen.
                DestinationChannelActivity.start(getActivity(), playInfoList.get(position).getTitle());
            }
        });
        index_custom_division = view.findViewById(R.id.index_custom_division);
        customDivisonAdapter = new IndexCustomDivisonAdapter(getActivity(), customInfoList);
        index_custom_division.setAdapter(customDivisonAdapter);
        index_custom_division.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole list and the tapped index, so the next screen can show the
                // chosen division among all of them.
                CustomDivisonActivity.start(getActivity(),position,customInfoList);
            }
        });
        index_brand_image = view.findViewById(R.id.index_brand_image);
        index_brand_image.setOnClickListener(this);
        ImageView index_line_more = view.findViewById(R.id.index_line_more);
        index_line_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrokeLineActivity.start(getActivity(),"","");
                MobUtils.onEvent(getActivity(),"0-10-2","当地人气线路更多");
            }
        });
        ImageView index_guide_more = view.findViewById(R.id.index_guide_more);
        index_guide_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideListActivity.start(getActivity(),"","","1");
                MobUtils.onEvent(getActivity(),"0-10-3","人气司导更多按钮");
            }
        });
        index_line_gridview = view.findViewById(R.id.index_line_gridview);
        lineGridAdapter = new IndexLineGridAdapter(getActivity(), linelist);
        index_line_gridview.setAdapter(lineGridAdapter);
        index_line_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The line's link key identifies which line to open.
                LineDetailActivity.start(getActivity(),linelist.get(position).getLink_key());
            }
        });

    }

    /**
     * Runs only when there are image URLs, so an empty ads array leaves the previous banner
     * showing. Auto-play is turned on only for more than one image.
     */
    private void initBannerData() {
        if (bannerUrl.size() != 0){
            index_banner.setViewUrls(bannerUrl);
            index_banner.setIndicatorDrawable(getResources().getDrawable(R.mipmap.index_banner_indicator_selected), getResources().getDrawable(R.mipmap.index_banner_indicator_unselect));
            if (bannerUrl.size() > 1) {
                index_banner.setAutoPlay(true);
            } else {
                index_banner.setAutoPlay(false);
            }
            index_banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Guards against a page index beyond the info list. Tag "710" opens a line
                    // detail by link key; any other tag opens the banner's URL in the web view and
                    // logs the banner title.
                    if (position >= bannerInfoList.size()) return;
                    if ("710".equals(bannerInfoList.get(position).getTag())){
                        LineDetailActivity.start(getActivity(), bannerInfoList.get(position).getLink_key());
                    } else {
                        StarTravelWebViewActivity.start(getActivity(), bannerInfoList.get(position).getUrl(), bannerInfoList.get(position).getTitle(), false);
                        MobUtils.onEvent(getActivity(),"0-10-0","banner图片",bannerInfoList.get(position).getTitle());
                    }
                }
            });
            index_banner.setOnPageChangedLinstner(new BannerLayout.OnBannerPageChanged() {
                @Override
                public void onPageChangedLinstner(int position) {

                }
            });
        }
    }

    /**
     * Rebuilds the marquee pages, then hands them to the marquee view.
     */
    private void setDataUPView() {
        setUPview();
        index_upview.setViews(headLineViews);
    }

    /**
     * Pairs headlines two per page by stepping i by 2. For example, 5 headlines give pages (0,1),
     * (2,3) and (4), and the last page hides its second slot, for 3 pages. The old pages are
     * cleared only when there are headlines, so an empty array keeps the previous pages.
     */
    private void setUPview() {
        if (headLinesInfo.size() > 0) {
            headLineViews.clear();
        }
        for (int i = 0; i < headLinesInfo.size(); i += 2) {
            final int postion = i;
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_upview, null);
            TextView upview_title1 = (TextView) moreView.findViewById(R.id.upview_title1);
            TextView upview_title2 = (TextView) moreView.findViewById(R.id.upview_title2);

            // Each listener keeps the page's start index and rechecks it against headLinesInfo
            // when tapped, because that list is refilled in place by later loads.
            moreView.findViewById(R.id.upview_ll1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postion >= headLinesInfo.size()) return;
                    HeadLinesInfo info = headLinesInfo.get(postion);
                    // The link key is passed as both the address and the title of the web page.
                    StarTravelWebViewActivity.start(getActivity(), info.getLink_key(), info.getLink_key(), false);
                }
            });
            moreView.findViewById(R.id.upview_ll2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postion + 1 >= headLinesInfo.size()) return;
                    HeadLinesInfo info = headLinesInfo.get(postion+1);
                    StarTravelWebViewActivity.start(getActivity(), info.getLink_key(), info.getLink_key(), false);
                }
            });

            upview_title1.setText(headLinesInfo.get(i).getTitle());
            if (headLinesInfo.size() > i + 1) {
                upview_title2.setText(headLinesInfo.get(i + 1).getTitle());
            } else {
                moreView.findViewById(R.id.upview_ll2).setVisibility(View.GONE);
            }
            headLineViews.add(moreView);
        }
    }

    /**
     * Fetches the area-code list, strips spaces from country_cn and country_py, and keeps only
     * entries whose country_py is still non-empty. The result is saved as a file under
     * "AREA_CODE_TAG". Only JSONException is caught here.
     */
    private void initAreaCode() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        List<AreaCodeInfo> list = new ArrayList<>();
                        Gson gson = new Gson();
                        JSONArray array = result.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            AreaCodeInfo code = gson.fromJson(array.getJSONObject(i).toString(), AreaCodeInfo.class);
                            code.setCountry_cn(code.getCountry_cn().replace(" ", ""));
                            code.setCountry_py(code.getCountry_py().replace(" ", ""));
                            if (!TextUtils.isEmpty(code.getCountry_py()))
                                list.add(code);
                        }
                        CacheDataManager.getInstance().saveDataFile("AREA_CODE_TAG", list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                String s = "" + msg;
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_AREA_CODE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Marks unread chat messages; onClick puts back the normal icon when the chat list is opened.
     */
    private void setMsgRedIcon() {
        index_chat.setImageResource(R.mipmap.index_chat_red_icon);
    }

    /**
     * Shown when the account is logged in on another device. The dialog cannot be cancelled, so
     * the user must choose. "Re-login" reconnects chat with the stored token; the other button
     * exits through MainActivity. Both dismiss mOwnDialog, which the base class holds.
     */
    private void showISLogin() {
        showCancelAndConfirmDialog(getActivity(), "提示", "您的帐号在其他设备登录！", 17, 17, "重新登录", "退出应用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = UserAccountManager.getInstance().getUserInfo().getToken();
                StarTravelApplication.getApplication().connectRongIM(token);
                mOwnDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).exit();
                mOwnDialog.dismiss();
            }
        });
        mOwnDialog.setCancelable(false);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment. The token
     * thread and the status listener post here, and their work runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RONG_CLOUD_GET_TOKEN_RESULT:
                    StarTravelApplication.getApplication().connectRongIM(msg.obj.toString());
                    break;
                case ReceiveMessageCount://更新红点
                    setMsgRedIcon();
                    break;
                case RONGCLOUD_OFFLINE_BY_OTHER_CLIENT:
                    showISLogin();
                    break;
                // Reconnects with the token saved on the user's account rather than one carried in
                // the message.
                case TravelConstants.RONG_CLOUD_APP_TOKEN_CONNECT:
                    StarTravelApplication.getApplication().connectRongIM(UserAccountManager.getInstance().getUserInfo().getToken());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A pull-down reloads silently; the result only ends the refresh state.
     */
    @Override
    public void onRefresh() {
        initData(false);
    }

    /**
     * Connects only for a logged-in user with a non-empty token, and only in the process whose
     * name equals the package name, which is the app's main process. On success, the user's
     * nickname and image are set as the current chat user, attached to outgoing messages. An
     * incorrect token hands the same token back to the application's connect call. Exceptions here
     * are only logged.
     */
    private void connectRongIM(final String token) {
        if (UserAccountManager.getInstance().isLogin()) {
            try {
                if (!TextUtils.isEmpty(token) && getActivity().getApplicationInfo().packageName.equals(StarTravelApplication.getCurProcessName(getActivity()))) {
                    isRongIMConnecting = true;
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            StarTravelApplication.getApplication().connectRongIM(token);
                        }

                        @Override
                        public void onSuccess(String userId) {
                            String nickname = UserAccountManager.getInstance().getUserInfo().getNickname();
                            String image = UserAccountManager.getInstance().getUserInfo().getImage();
                            UserInfo userInfo = new UserInfo(userId, nickname, Uri.parse(image));
                            RongIM.getInstance().setCurrentUserInfo(userInfo);
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is registered only when the RongIM client already exists. A kicked-offline
     * status is passed through the handler, so the dialog is built on the handler's thread; other
     * statuses are ignored.
     */
    private void UnreadCount() {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient();
            RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                    switch (connectionStatus) {
                        case KICKED_OFFLINE_BY_OTHER_CLIENT:
                            handler.sendEmptyMessage(RONGCLOUD_OFFLINE_BY_OTHER_CLIENT);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Keeps a per-user cached chat list stored as a file. Every entry whose account matches the
     * sender gets its last message and time updated, since the loop does not stop at the first
     * match. With no match, a new entry is appended. The content is cast to TextMessage, so any
     * other message type throws ClassCastException.
     */
    private void cacheRongMessage(io.rong.imlib.model.Message message, int i) {
        TextMessage textMessage = (TextMessage) message.getContent();
        List<ChatListCache> cacheList = (List<ChatListCache>) CacheDataManager.getInstance().getDataFile("RONG_CLOUD_APP_MSG_CACHE_" + UserAccountManager.getInstance().getCurrentUserName());
        if (cacheList == null) cacheList = new ArrayList<>();
        boolean isUpdate = false;
        for (int j = 0; j < cacheList.size(); j++) {
            ChatListCache cache = cacheList.get(j);
            if (message.getSenderUserId().equals(cache.getAccount())) {
                cache.setLastMessage(textMessage.getContent().toString());
                cache.setLastTime(message.getReceivedTime());
                isUpdate = true;
            }
        }
        if (!isUpdate) {
            ChatListCache cache = new ChatListCache();
            cache.setAccount(message.getSenderUserId());
            cache.setLastMessage(textMessage.getContent());
            cache.setLastTime(message.getReceivedTime());
            cacheList.add(cache);
        }
        CacheDataManager.getInstance().saveDataFile("RONG_CLOUD_APP_MSG_CACHE_" + UserAccountManager.getInstance().getCurrentUserName(), cacheList);
    }

    /**
     * Gets a chat token by two routes that save under the same per-user key. The callback route
     * only stores its token. The thread route fetches one directly, stores it, and posts
     * RONG_CLOUD_GET_TOKEN_RESULT so the handler connects with it.
     */
    private void getRongToken() {
        GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
            @Override
            public void getToken(String token) {
                CacheDataManager.getInstance().saveData("RONF_CLOUD_APP_TOKEN_LABEL" + UserAccountManager.getInstance().getCurrentUserName(), token);
            }

            @Override
            public void getFial(String msg) {

            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.gartatra.lanxietrip.model.UserInfo info = UserAccountManager.getInstance().getUserInfo();
                String token = GetToken.GetRongCloudToken(info.getUsername(), info.getNickname(), info.getImage());
                CacheDataManager.getInstance().saveData("RONF_CLOUD_APP_TOKEN_LABEL" + UserAccountManager.getInstance().getCurrentUserName(), token);
                Message message = new Message();
                message.what = RONG_CLOUD_GET_TOKEN_RESULT;
                message.obj = token;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Looks up views inside rootView, so it works only after inflation. The cast is unchecked, so
     * a mismatched target type throws ClassCastException at the caller's assignment.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

}

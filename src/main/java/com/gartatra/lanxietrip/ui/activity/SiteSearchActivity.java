/*
 * Runs a search screen that shows saved search history and server-recommended keyword tags until
 * the user types, then shows paged server results in a list. Typing is debounced through a
 * Handler, so iniSearch fires one second after the last edit. iniSearch posts the request and also
 * saves the term into a cached history list of up to eight entries. The second paraJson fills the
 * shared list that SiteSearchAdapter renders, and scrolling to the bottom adds a footer that
 * requests the next page. Tapping a result opens a different screen for each category code.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.SiteSearchInfo;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.activity.index.SingleShuttleActivity;
import com.gartatra.lanxietrip.ui.activity.index.StrokeLineActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.SiteSearchAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.willgu.canrefresh.flowlayouttags.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 搜索
 */
public class SiteSearchActivity extends Activity implements View.OnClickListener {
    /**
     * Used as the analytics page name in onResume and onPause, and as the prefix of the history
     * cache key.
     */
    private final String TAG = SiteSearchActivity.class.getSimpleName();
    /**
     * Key under which CacheDataManager stores the search history as a List of String; iniSearch
     * writes it, initHistory reads it and history_layout_clear deletes it.
     */
    private final String CACHE_HISTORY = TAG + "_CACHE_HISTORY";
    private ImageView back;
    private ContainsEmojiEditText search_key;
    private ImageView site_search_delete;
    private ContentLayout ss_content;

    private LinearLayout history_recommend_layout;
    private LinearLayout history_layout;
    private TextView history_layout_clear;
    private FlowLayout history_tags;

    private LinearLayout recommend_layout;
    private FlowLayout recommend_tags;

    private LinearLayout search_list_layout;
    private ListView search_list;
    SiteSearchAdapter siteSearchAdapter;
    /**
     * Backs siteSearchAdapter and is changed only in place, so the adapter keeps seeing it; the
     * item click handler also indexes into it by row position.
     */
    List<SiteSearchInfo> list = new ArrayList<>();
    List<String> historyList = new ArrayList<>();
    List<String> recommendList = new ArrayList<>();

    private View footerView; //加载数据

    /**
     * Result page sent to the server; reset to 1 on every text change and on clear, and increased
     * only by the load-more footer.
     */
    private int page = 1;
    /**
     * Tells the reload callback what to retry: the recommendation request while 0, or the current
     * search once iniSearch has set it to 1.
     */
    private int initType = 0;   //0 是 默认推荐列表加载   1 搜索

    /**
     * Text colours for recommendation tags; initRecommend picks one per tag with nextInt(5), an
     * index from 0 to 4.
     */
    int[] colorDrawable = {0xFF1792FB, 0xFFFF6C00, 0xFF05AF45, 0xFF5A44FF, 0xFFD014F9};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_search);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    /**
     * Binds the views and wires listeners, then shows history from the cache and starts the
     * recommendation request; the loading layer stays until that request answers.
     */
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        search_key = findViewById(R.id.search_key);
        site_search_delete = findViewById(R.id.site_search_delete);
        site_search_delete.setOnClickListener(this);
        ss_content = findViewById(R.id.ss_content);
        ss_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retry from the failure layer repeats whichever request last ran, based on
                // initType.
                if (initType == 0) {
                    initData();
                } else {
                    // An empty field leaves nothing to search, so the content layer is shown again
                    // instead of sending an empty query.
                    if (TextUtils.isEmpty(search_key.getText().toString())) {
                        ss_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        iniSearch(search_key.getText().toString(), false);
                    }
                }

            }
        });
        ss_content.setViewLayer(ContentLayout.LAYER_LOADING);

        history_recommend_layout = findViewById(R.id.history_recommend_layout);
        history_layout = findViewById(R.id.history_layout);
        history_layout_clear = findViewById(R.id.history_layout_clear);
        history_layout_clear.setOnClickListener(this);
        history_tags = findViewById(R.id.history_tags);

        recommend_layout = findViewById(R.id.recommend_layout);
        recommend_tags = findViewById(R.id.recommend_tags);

        search_list_layout = findViewById(R.id.search_list_layout);
        search_list_layout.setVisibility(View.GONE);
        search_list = findViewById(R.id.search_list);
        // The adapter gets the same list instance, so clearing or adding to list followed by a
        // notify call is what refreshes the rows.
        siteSearchAdapter = new SiteSearchAdapter(this, list, null);
        search_list.setAdapter(siteSearchAdapter);

        // History is drawn before any network call, so cached terms show even if the
        // recommendation request fails.
        initHistory();

        search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Paging starts only when scrolling stops with the last row visible; getCount
                // includes a footer when one is attached.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // A full page is taken to be 10 rows, so another page is requested only when
                    // the size is a multiple of 10: 20 rows asks for page 3, while 17 rows means
                    // the last page was short and stops.
                    if (list.size() % 10 == 0) {
                        addFooterMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // A tap on the loading footer gives a position past the end of list; the catch
                    // below absorbs the resulting exception.
                    SiteSearchInfo searchInfo = list.get(i);
                    // Routes by the category string of the tapped item; codes with no branch open
                    // nothing.
                    if ("1".equals(searchInfo.getCategory()) ||
                            "2".equals(searchInfo.getCategory()) ||
                            "3".equals(searchInfo.getCategory())) {

                    } else if ("4".equals(searchInfo.getCategory())) {
                        DestinationChannelActivity.start(SiteSearchActivity.this,searchInfo.getCity());
                    } else if ("601".equals(searchInfo.getCategory())) {
                        // Categories 601 to 605 all build a DataBean from link_key and title and
                        // pass the category code and city straight through to
                        // CommonDetailActivity.
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(searchInfo.getLink_key());
                        dataBean.setName_cn(searchInfo.getTitle());
                        CommonDetailActivity.start(SiteSearchActivity.this, searchInfo.getCategory(), searchInfo.getCity(), "1", dataBean);
                    } else if ("602".equals(searchInfo.getCategory())) {
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(searchInfo.getLink_key());
                        dataBean.setName_cn(searchInfo.getTitle());
                        CommonDetailActivity.start(SiteSearchActivity.this, searchInfo.getCategory(), searchInfo.getCity(), "1", dataBean);
                    } else if ("603".equals(searchInfo.getCategory())) {
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(searchInfo.getLink_key());
                        dataBean.setName_cn(searchInfo.getTitle());
                        CommonDetailActivity.start(SiteSearchActivity.this, searchInfo.getCategory(), searchInfo.getCity(), "1", dataBean);
                    } else if ("604".equals(searchInfo.getCategory())) {
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(searchInfo.getLink_key());
                        dataBean.setName_cn(searchInfo.getTitle());
                        CommonDetailActivity.start(SiteSearchActivity.this, searchInfo.getCategory(), searchInfo.getCity(), "1", dataBean);
                    } else if ("605".equals(searchInfo.getCategory())) {
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(searchInfo.getLink_key());
                        dataBean.setName_cn(searchInfo.getTitle());
                        CommonDetailActivity.start(SiteSearchActivity.this, searchInfo.getCategory(), searchInfo.getCity(), "1", dataBean);
                    } else if ("701".equals(searchInfo.getCategory())) {
                        // Codes 701 to 706 open their screens with empty arguments, while 710 to
                        // 712 pass link_key to the detail screen.
                        CharteredActivity.start(SiteSearchActivity.this, "", "", "");
                    } else if ("702".equals(searchInfo.getCategory())) {
                        StrokeLineActivity.start(SiteSearchActivity.this, "", "");
                    } else if ("703".equals(searchInfo.getCategory())) {
                        TransferMachineActivity.start(SiteSearchActivity.this, "", "", "");
                    } else if ("704".equals(searchInfo.getCategory())) {
                        GuideListActivity.start(SiteSearchActivity.this, "", "", "2");
                    } else if ("705".equals(searchInfo.getCategory())) {
                        SingleShuttleActivity.start(SiteSearchActivity.this, "", "", "");
                    } else if ("706".equals(searchInfo.getCategory())) {
                        TripCustomCollectActivity.start(SiteSearchActivity.this, "", "");
                    } else if ("710".equals(searchInfo.getCategory())) {
                        LineDetailActivity.start(SiteSearchActivity.this, searchInfo.getLink_key());
                    } else if ("711".equals(searchInfo.getCategory())) {
                        GuideDetailActivity.start(SiteSearchActivity.this, searchInfo.getLink_key());
                    } else if ("712".equals(searchInfo.getCategory())) {
                        TripNoteDetailHtmlActivity.start(SiteSearchActivity.this,searchInfo.getLink_key());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the pending search message and schedules a new one, so only
                // text left unchanged for 1000 ms is searched.
                String search = editable.toString();
                if (!TextUtils.isEmpty(search)) {
                    page = 1;
                    handler.removeMessages(SEARCH_DELAYED);
                    Message message = new Message();
                    message.what = SEARCH_DELAYED;
                    message.obj = search;
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    // Clearing the field cancels any pending search and swaps the results for the
                    // history and recommendation panel, reloading history so newly saved terms
                    // appear.
                    handler.removeMessages(SEARCH_DELAYED);
                    page = 1;
                    list.clear();
                    siteSearchAdapter.setNotifyDataSetChanged("");
                    history_recommend_layout.setVisibility(View.VISIBLE);
                    initHistory();
                    search_list_layout.setVisibility(View.GONE);
                }
            }
        });

        initData();
    }

    /**
     * Requests the recommended keywords; success shows the content layer and builds the tags, and
     * anything else shows the failure layer.
     */
    private void initData() {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // Only resultcode "0" counts as success; any other code, or a parse exception,
                    // drops through to the failure layer below.
                    if ("0".equals(data.getString("resultcode"))) {
                        ss_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(data);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ss_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                ss_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_SITE_SEARCH_RECOMMEND);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }

    /**
     * Replaces recommendList with the keyword strings under "data" and rebuilds their tags.
     */
    private void paraJson(JSONObject data) throws Exception {
        JSONArray recommend = data.getJSONArray("data");
        recommendList.clear();
        // Old tags are removed first so that a retry after failure does not append a second set.
        recommend_tags.removeAllViews();
        for (int i = 0; i < recommend.length(); i++) {
            recommendList.add(recommend.getString(i));
        }


        initRecommend();
    }


    /**
     * Message code that marks the debounced search message; it is only compared against msg.what.
     */
    private static int SEARCH_DELAYED = 100000;
    /**
     * Created as the activity is built, so it runs on the main thread and iniSearch can touch
     * views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_DELAYED) {
                iniSearch(msg.obj.toString(), false);
            }
        }

    };

    /**
     * Sends one search page and records the term in history; with isMore false the response
     * replaces list, and with isMore true it is appended.
     */
    private void iniSearch(String search, boolean isMore) {
        initType = 1;
        // The full-screen loading layer is used only when nothing is shown yet, so later pages
        // keep the current rows visible.
        if (list.size() == 0) {
            ss_content.setViewLayer(ContentLayout.LAYER_LOADING);
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The footer is removed before the result is checked, so it goes away on both
                    // success and error codes.
                    if (isMore) {
                        removeFooterMore();
                    }
                    if ("0".equals(data.getString("resultcode"))) {

                        ss_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraJson(data, search, isMore);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ss_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                ss_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                if (isMore) {
                    removeFooterMore();
                }
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_SITE_SEARCH);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("search", search);
        httpRequest.addJSONParams("page", page + "");
        httpRequest.start();

        //缓存 搜索记录
        String cache = search;
        List<String> cacheList = (List<String>) CacheDataManager.getInstance().getDataFile(CACHE_HISTORY);
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        boolean isAdd = true;
        // A term already in history is left where it is rather than being moved to the front.
        for (int i = 0; i < cacheList.size(); i++) {
            if (cache.equals(cacheList.get(i))) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            // History is capped at eight terms with the newest at index 0: with eight saved, the
            // last one is dropped and the new term is inserted at the front.
            if (cacheList.size() == 8) {
                cacheList.remove(cacheList.size() - 1);
            }
            cacheList.add(0, cache);
            CacheDataManager.getInstance().saveDataFile(CACHE_HISTORY, cacheList);
        }
    }

    /**
     * Turns each element of "data" into a SiteSearchInfo with Gson, then decides between the empty
     * layer, the result list and the history panel.
     */
    private void paraJson(JSONObject data, String search, boolean isMore) throws Exception {
        JSONArray searchInfoList = data.getJSONArray("data");
        // A new search replaces the rows; a load-more response is added to the end of them.
        if (!isMore) {
            list.clear();
        }
        Gson gson = new Gson();
        for (int i = 0; i < searchInfoList.length(); i++) {
            JSONObject object = searchInfoList.getJSONObject(i);
            SiteSearchInfo info = gson.fromJson(object.toString(), SiteSearchInfo.class);
            list.add(info);
        }
        // With no rows at all, the empty layer shows the current field text wrapped in a font tag.
        if (list.size() == 0) {
            ss_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            String emptyText = "抱歉，没有搜到关于“<font color='#1f93ff'>" + search_key.getText().toString() + "</font>”的相关结果。\n您可以去首页挑选一些吧";
            ss_content.setEmptyText(emptyText);
        }
        // If the field was cleared while the request was in flight, the result is thrown away and
        // the history panel comes back, so stale results are not shown.
        if (TextUtils.isEmpty(search_key.getText().toString())) {
            list.clear();
            siteSearchAdapter.notifyDataSetChanged();
            search_list_layout.setVisibility(View.GONE);
            history_recommend_layout.setVisibility(View.VISIBLE);
        } else {
            // Passing the term to the adapter along with the refresh lets it use the term when
            // drawing rows.
            siteSearchAdapter.setNotifyDataSetChanged(search);
            search_list_layout.setVisibility(View.VISIBLE);
            history_recommend_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Adds the loading footer and asks for the next page after 500 ms.
     */
    private void addFooterMore() {
        // The footer count works as an in-flight flag: while a footer is attached, more scroll
        // events do not start another page request.
        if (search_list.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading, null);
            search_list.addFooterView(footerView);
            siteSearchAdapter.notifyDataSetChanged();
            // Scrolls to the last position so the newly added footer can be seen.
            search_list.setSelection(siteSearchAdapter.getCount() - 1);//显示底部
            search_list.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // page is increased before the request, so the server receives the next page
                    // number and the same text.
                    page++;
                    iniSearch(search_key.getText().toString(), true);
                }
            }, 500);
        }
    }

    /**
     * Called from both iniSearch callbacks when isMore is true, which clears the footer count so
     * paging can fire again.
     */
    private void removeFooterMore() {
        search_list.removeFooterView(footerView);
        siteSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the history tags from the cache each time it is called, clearing the old views and
     * strings first so no entries are doubled.
     */
    private void initHistory() {
        historyList.clear();
        history_tags.removeAllViews();
        if (CacheDataManager.getInstance().getDataFile(CACHE_HISTORY) != null) {
            List<String> cacheList = (List<String>) CacheDataManager.getInstance().getDataFile(CACHE_HISTORY);
            historyList.addAll(cacheList);
        }
        for (int i = 0; i < historyList.size(); i++) {
            // The index is copied into a final local so each click listener reads its own term
            // from historyList.
            final int position = i;
            View view = LayoutInflater.from(SiteSearchActivity.this).inflate(R.layout.tags_textview_boder_site_search, null);
            TextView textView = view.findViewById(R.id.tags_text);
            textView.setBackgroundResource(R.drawable.line_tags_boder_gray);
            textView.setText(historyList.get(i));
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a tag fills the field and searches at once; setText also triggers
                    // the debounced watcher.
                    String search = historyList.get(position);
                    search_key.setText(search);
                    search_key.setSelection(search.length());
                    iniSearch(search, false);
                }
            });
            history_tags.addView(view);
        }
        // The history section is hidden when the cache has no terms.
        if (historyList.size() > 0) {
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one tag per entry of recommendList; paraJson clears recommend_tags before calling
     * this.
     */
    private void initRecommend() {
        Random random = new Random();
        for (int i = 0; i < recommendList.size(); i++) {
            final int position = i;
            View view = LayoutInflater.from(SiteSearchActivity.this).inflate(R.layout.tags_textview_boder_site_search, null);
            TextView textView = view.findViewById(R.id.tags_text);
            textView.setBackgroundResource(R.drawable.line_tags_boder_gray);
            textView.setText(recommendList.get(position));

            // The colour is chosen at random each time the tags are rebuilt, so it can change
            // between loads.
            textView.setTextColor(colorDrawable[random.nextInt(5)]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String search = recommendList.get(position);
                    search_key.setText(search);
                    search_key.setSelection(search.length());
                    iniSearch(search, false);
                }
            });
            recommend_tags.addView(view);
        }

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
        // Drops any pending debounced search so that no request starts after the activity is
        // destroyed.
        handler.removeMessages(SEARCH_DELAYED);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.site_search_delete:
                page = 1;
                // Setting empty text also runs the watcher's empty branch, which cancels the
                // pending search and reloads history; the steps here then reset the list and
                // layers too.
                search_key.setText("");
                list.clear();
                siteSearchAdapter.notifyDataSetChanged();
                history_recommend_layout.setVisibility(View.VISIBLE);
                ss_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                break;
            case R.id.history_layout_clear:
                // Deletes the cached history and hides its section; the next initHistory call then
                // finds no cache and shows none.
                CacheDataManager.getInstance().deleteDataFile(CACHE_HISTORY);
                history_layout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Starts the screen from any Context with no extras, since the screen loads all its data
     * itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SiteSearchActivity.class);
        context.startActivity(intent);
    }
}

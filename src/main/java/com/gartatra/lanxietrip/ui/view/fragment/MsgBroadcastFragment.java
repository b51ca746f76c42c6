/*
 * Shows a paged list of broadcast messages fetched with a POST request and opens a tapped entry's
 * URL in a web view screen. The first page loads when the view is first built, on a reload tap and
 * on update(). When scrolling stops at the last row with a network available, a loading footer is
 * added and the next page is requested 500 ms later. toPage is raised before a "more" request and
 * lowered again on failure. isEnd, set by a short page, stops further paging. Each response
 * switches the ContentLayout to the content, empty or failed layer depending on what the list
 * holds.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.MsgBroadcastInfo;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.MsgBroadcastAdapter;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgBroadcastFragment extends BaseTabFragment implements View.OnClickListener {

    private String TAG = "MsgBroadcastFragment";
    private View rootView;
    private ContentLayout clContent;

    private SwipeMenuListView mListView;
    private MsgBroadcastAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so every change must be followed by
     * notifyDataSetChanged().
     */
    private List<MsgBroadcastInfo> list = new ArrayList<>();
    private View footerView;

    /**
     * Page number sent with the next request; starts at 1 and is reset to 1 by reload and
     * update().
     */
    private int toPage = 1;

    /**
     * Set once a "more" page returns fewer than 10 items; blocks the scroll listener from loading
     * again until a reset.
     */
    private boolean isEnd = false;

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
    protected void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; on reuse it is detached from its old
        // parent first, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_broadcast, container, false);
            initView();
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        clContent = (ContentLayout) rootView.findViewById(R.id.broadcast_content);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Paging is reset before the reload so the first page replaces the list instead of
                // appending to it.
                toPage = 1;
                isEnd = false;
                loadData(true, false);
            }
        });

        mListView = (SwipeMenuListView) rootView.findViewById(R.id.broadcast_list);
        adapter = new MsgBroadcastAdapter(getActivity(), list);

        UIUtil.addFootView(mListView, footerView);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at index list.size(), so a tap on it has no matching entry
                // and is ignored.
                if (position >= list.size())
                    return;
                StarTravelWebViewActivity.start(getActivity(), list.get(position).getUrl(), "");
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Paging only starts when NetUtil reports a network type other than -1.
                        if (NetUtil.getNetType(getActivity()) != -1) {
                            // getCount() includes any footer, so this matches when the last row of
                            // the whole list is visible.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                if (!isEnd) {
                                    // 加载数据
                                    addFooterMore();
                                }
                            }
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        loadData(true, false);

    }

    private void addFooterMore() {
        // A footer that is still attached means a page load is in progress, so returning here
        // prevents duplicate requests.
        if (mListView.getFooterViewsCount() > 0)
            return;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
        mListView.addFooterView(footerView);
        adapter.notifyDataSetChanged();
        // Scrolls to the end so the loading footer is visible.
        mListView.setSelection(adapter.getCount() - 1);
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(false, true);
            }
        }, 500);
    }


    /**
     * isRefresh clears the list before new items are added; isMore moves to the next page and
     * removes the footer when the reply arrives. Example: with toPage 1, a "more" call sends page
     * 2, and if that fails toPage goes back to 1.
     */
    private void loadData(final boolean isRefresh, final boolean isMore) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The footer is removed before the result is checked, so it goes away on
                    // success and on error alike.
                    if (isMore)
                        removeFooterMore();
                    if ("0".equals(result.getString("resultcode"))) {
                        paraJson(result, isRefresh, isMore);
                    } else {
                        // A rejected "more" request undoes the page increment so the same page is
                        // asked for again next time.
                        if (isMore)
                            toPage--;
                        // With nothing to show, the failed layer (with its reload action) is used;
                        // otherwise the items already loaded stay visible.
                        if (list.size() <= 0)
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        else
                            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (list.size() <= 0)
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    else
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);

                }
            }

            @Override
            public void onFailure(String result) {
                if (isMore) {
                    removeFooterMore();
                    toPage--;
                }
                if (list.size() <= 0)
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                else
                    clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }

        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_MESSAGE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // Incremented before the params are built, so the request carries the new page number.
        if (isMore)
            toPage++;
        httpRequest.addJSONParams("page", "" + toPage);
        httpRequest.start();
    }

    private void removeFooterMore() {
        mListView.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each element of "data" is turned into a MsgBroadcastInfo with Gson and appended. Example: a
     * "more" page with 7 items sets isEnd, while one with 10 keeps paging open; refresh calls
     * never set isEnd.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        if (isRefresh)
            list.clear();
        for (int i = 0; i < array.length(); i++) {
            MsgBroadcastInfo msgBroadcastInfo = gson.fromJson(array.getJSONObject(i).toString(),
                    MsgBroadcastInfo.class);
            list.add(msgBroadcastInfo);
        }
        if (isMore && array.length() < 10)
            isEnd = true;
        // An empty list after parsing shows the empty layer with its own text instead of the
        // content.
        if (list.size() <= 0) {
            clContent.setEmptyText("暂时还没有内容，到其它页面逛逛吧~");
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public static MsgBroadcastFragment newInstance() {
        MsgBroadcastFragment fragment = new MsgBroadcastFragment();
        return fragment;
    }

    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Does the same reset and first-page load as the reload callback, for callers outside the
     * fragment.
     */
    public void update() {
        isEnd = false;
        toPage = 1;
        loadData(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

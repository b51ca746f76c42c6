/*
 * Lists the user's orders for one status filter, chosen by the type argument, with pull-to-refresh
 * and ten-row paging. The view is built lazily: onCreateView marks it prepared, and lazyLoad runs
 * init only when the inherited isVisible flag is also set and no page has loaded yet. init wires
 * the adapter, scroll listener and refresh layout, then fetches page 1; initData sends each
 * request and paraJson replaces or appends rows in list. onResume and onRefresh both restart from
 * page 1 and reset page and isEnd together.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.MyOrderInfo;
import com.gartatra.lanxietrip.ui.activity.MyOrderActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.MyOrderAdapter;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.willgu.canrefresh.CanRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener {

    /**
     * Set from the arguments in onCreate; initData maps it to the status filter sent to the
     * server.
     */
    private int type = 0;
    private View rootView;
    private CanRefreshLayout refresh;
    private ListView contentList;
    private View footerView;
    private ContentLayout clContent;
    /**
     * isPrepared is set once the view exists, and mHasLoadedOnce after the first successful parse;
     * lazyLoad needs the first and stops on the second.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    MyOrderAdapter orderAdapter;

    private List<MyOrderInfo> list = new ArrayList<>();

    /**
     * True from onRefresh until its reply is handled; onResume skips its own reload meanwhile.
     */
    private boolean isRefreshing = false;
    private int page = 1;
    private boolean isEnd = false;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which newInstance sets; without them getArguments returns null.
        type = getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myorder, container, false);
            isPrepared = true;
            lazyLoad();
        }
        // The cached view is always detached from any old parent before it is returned, since a
        // View cannot have two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen reloads page 1 when rows are already shown and no
        // pull-to-refresh is pending. isEnd is reset along with the page.
        if (list.size() > 0 && !isRefreshing) {
            page = 1;
            isEnd = false;
            initData(true, false);
        }
    }

    private void init() {
        clContent = (ContentLayout) findViewById(R.id.clContent);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // A reload after a failure fetches the current page number and appends the reply
                // to list.
                initData(false, false);
            }
        });

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        contentList = (ListView) findViewById(R.id.can_content_view);

        orderAdapter = new MyOrderAdapter(getActivity(), list);
        contentList.setAdapter(orderAdapter);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });

        initData(false, false);

        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only at rest with the last row visible, and only while the row count
                // is a whole number of 10-row pages: 20 rows asks for the next page, 25 rows does
                // not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    if (!isEnd && list.size() % 10 == 0) {
                        addFooterMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void addFooterMore() {
        // An attached footer means a load-more is pending, so no second one is queued.
        if (contentList.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
            contentList.addFooterView(footerView);
            orderAdapter.notifyDataSetChanged();
            contentList.setSelection((orderAdapter.getCount() - 1));

            contentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData(false, true);
                }
            }, 500);
        }
    }

    private void removeFooterMore() {
        contentList.removeFooterView(footerView);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        HttpRequest hr = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                try {
                    if (isMore) {
                        removeFooterMore();
                    }

                    // A resultcode of "0" returns after parsing; any other code, or an exception
                    // while parsing, falls through to the failure handling below.
                    if (("0").equals(result.getString("resultcode"))) {

                        paraJson(result, isRefresh, isMore);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed refresh keeps the old rows and only ends the pull animation with a
                // toast; other failures show the failure layer.
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                } else {
                    if (isMore) {
                        removeFooterMore();
                    }
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }

            }

            @Override
            public void onFailure(String msg) {

                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                }
                if (isMore) {
                    removeFooterMore();
                }
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

            }
        }, "POST");

        hr.addJSONParams("function", Function.FUNCTION_MY_ORDER);
        hr.addJSONParams("orderid", "");
        // A type of 0, or any value not matched below, sends an empty status; types 1 to 4 map to
        // the codes below.
        String status = "";
        if (type == 1) {
            status = "1";
        } else if (type == 2) {
            status = "3";
        } else if (type == 3) {
            status = "6";
        } else if (type == 4) {
            status = "8";
        }

        // The page is advanced before sending, so after pages 1 and 2 a load-more requests page 3.
        if (isMore) {
            page++;
        }

        hr.addJSONParams("status", status);
        hr.addJSONParams("page", "" + page);
        hr.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        hr.start();
    }

    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {

        JSONArray array = result.getJSONArray("data");
        // Layer 3 is chosen when this reply's data is empty and no earlier rows remain shown.
        if (array.length() == 0 && (isRefresh || list.isEmpty())) {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            String empty = "暂时还没有订单，去<font color='#1f93ff'>首页</font>挑选一些吧";
            clContent.setEmptyText(empty);
            //空白页点击事件
            clContent.setEmptyOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrderActivity) getActivity()).finish();
                    MainActivity.mainActivity.finish();
                    MainActivity.start(getActivity());
                }
            });
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }

        Gson gson = new Gson();
        // A refresh replaces the rows and ends the pull animation only after a successful reply.
        if (isRefresh) {
            list.clear();
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0; i < array.length(); i++) {
            Type type = new TypeToken<MyOrderInfo>() {
            }.getType();
            MyOrderInfo info = gson.fromJson(array.getJSONObject(i).toString(), type);
            list.add(info);
        }

        if (isMore) {
            //判断给到的数据是否小于需求的数据，如小于，则不再加载更多
            if (array.length() < 10) {
                isEnd = true;
            }
        }
        // Set on any successful parse, so later lazyLoad calls no longer run init.
        mHasLoadedOnce = true;
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        isEnd = false;
        page = 1;
        // The request starts 800 ms after the pull, with page and isEnd already reset.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(true, false);
            }
        }, 800);
    }

    @Override
    protected void lazyLoad() {
        // Until the first successful load, each call with both flags set runs init again; after
        // it, calls return at once.
        if (isPrepared && isVisible) {
            if (mHasLoadedOnce) {
                return;
            }
            init();
        }
    }

    /**
     * The type goes into the arguments Bundle, which onCreate reads back.
     */
    public static MyOrderFragment newInstance(int type) {
        MyOrderFragment myCardFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        myCardFragment.setArguments(bundle);
        return myCardFragment;
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}

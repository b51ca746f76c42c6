/*
 * Shows the current user's notifications in a swipe-menu list, fetched from the server ten rows
 * per page, with an edit mode for selecting and deleting rows. initData posts a page request, and
 * paraJson turns the reply into MsgNotificationInfo rows in list, which the adapter renders.
 * Scrolling to the bottom adds a loading footer and fetches the next page until a short page sets
 * isEnd. update, called from outside, either restarts paging or switches edit mode, which the
 * static isShow flag records. Taps in edit mode fill selectList, onClick joins its ids for
 * doDelete, and handlerMessage reports to the newInstance handler whether rows remain.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.MsgNotificationInfo;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.tabone.MsgFragment;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.MsgNotificationAdapter;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知
 */
public class MsgNotificationFragment extends BaseTabFragment implements View.OnClickListener{

    private String TAG = "MsgNotificationFragment";
    private ContentLayout clContent;
    private SwipeMenuListView mListView;
    private MsgNotificationAdapter adapter;
    private List<MsgNotificationInfo> list = new ArrayList<>();
    private View footerView;
    /**
     * Page number sent with each request; starts at 1, is incremented before a load-more request
     * and is reset to 1 by update("refresh_view").
     */
    private int toPage = 1;
    private Boolean isMore = true;
    private LinearLayout delete_ll;
    private TextView delete_tv;
    private MyLoadingDialog myLoadingDialog;
    /**
     * Rows ticked in edit mode; the click listener adds a row only if absent, so each row appears
     * once, and its size is shown on delete_tv.
     */
    private List<MsgNotificationInfo> selectList = new ArrayList<>();
    /**
     * Static, so edit mode is shared by every instance of this fragment and outlives the view;
     * initView reads it to decide whether delete_ll starts visible.
     */
    private static boolean isShow = false;
    /**
     * Static and set only by newInstance; handlerMessage sends to it, so newInstance must have run
     * before any load or delete finishes.
     */
    private static Handler msgHandler;
    private View rootView;
    /**
     * Becomes true when a load-more page returns fewer than 10 rows; the scroll listener then
     * stops adding the loading footer.
     */
    private boolean isEnd = false;
    /**
     * Set while a refresh started by update is in flight and cleared when its reply arrives.
     */
    private boolean isRefreshing = false;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls so the list keeps its state; when
        // reused it is first detached from its old parent, since a View that has a parent cannot
        // be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_notification, container, false);
            initView();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        clContent = (ContentLayout) rootView.findViewById(R.id.notification_content);
        // The reload button on the failure layer goes through update, so paging and selection are
        // reset as in any other refresh.
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                update("refresh_view", "");
            }
        });
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.notification_list);
        adapter = new MsgNotificationAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only toggle selection in edit mode and do nothing otherwise. The row's
                // selected flag and selectList are kept in step, and the label is redrawn with the
                // new count, e.g. a third selected row gives 删除(3).
                if (isShow) {
                    MsgNotificationInfo msgNotificationInfo = list.get(position);
                    if (msgNotificationInfo.isSelected()) {
                        msgNotificationInfo.setSelected(false);
                        selectList.remove(msgNotificationInfo);
                    } else {
                        msgNotificationInfo.setSelected(true);
                        if (!selectList.contains(msgNotificationInfo)) {
                            selectList.add(msgNotificationInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    delete_tv.setText("删除(" + selectList.size() + ")");
                }
            }
        });

        delete_ll = (LinearLayout) rootView.findViewById(R.id.delete_ll);
        delete_tv = (TextView) rootView.findViewById(R.id.delete_tv);
        delete_ll.setOnClickListener(this);
        // isShow is static and may already be true from an earlier view, so the delete bar's
        // visibility is restored from it.
        if (isShow) {
            delete_ll.setVisibility(View.VISIBLE);
        } else {
            delete_ll.setVisibility(View.GONE);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //如果是自动加载,可以在这里放置异步加载数据的代码
                        if (NetUtil.getNetType(getActivity()) != -1 && view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isEnd) {
                                addFooterMore();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The first load runs as a refresh, which also leaves edit mode.
        initData(true, false);
    }

    private void addFooterMore() {
        // The footer doubles as a guard: while one is attached no second load-more is scheduled,
        // so repeated idle scroll events start only one request.
        if (mListView.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
            mListView.addFooterView(footerView);
            adapter.notifyDataSetChanged();
            // Scrolls to the last adapter row so the loading footer comes into view; the fetch
            // itself starts 500 ms later.
            mListView.setSelection((adapter.getCount() - 1));

            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData(false, true);
                }
            }, 500);
        }
    }

    private void removeFooterMore() {
        // Called when the load-more reply arrives, on success or failure, which releases the
        // footer guard in addFooterMore for the next page.
        mListView.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        // Both callbacks run the same cleanup first: a refresh leaves edit mode and resets the
        // counter and bottom margin, and a load-more removes its footer.
        HttpRequest hr = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (isRefresh) {
                        isShow = false;
                        delete_ll.setVisibility(View.GONE);
                        delete_tv.setText("删除（0）");
                        Util.setMargins(mListView, 0, 0, 0, 0);
                    }
                    if (isMore) {
                        removeFooterMore();
                    }


                    // A resultcode of "0" means success. Any other code during a refresh only
                    // clears isRefreshing and keeps the current rows, while outside a refresh it
                    // shows the failure layer.
                    if (("0").equals(result.getString("resultcode"))) {
                        paraJson(result, isRefresh, isMore);
                        handlerMessage();
                    } else {
                        if (isRefresh) {
                            isRefreshing = false;
                        } else {
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isRefresh) {
                    isShow = false;
                    delete_ll.setVisibility(View.GONE);
                    delete_tv.setText("删除（0）");
                    Util.setMargins(mListView, 0, 0, 0, 0);
                    isRefreshing = false;
                }
                if (isMore) {
                    removeFooterMore();
                }
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);

            }
        }, "POST");


        hr.addJSONParams("function", Function.FUNCTION_NOTIFICATION);
        hr.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // The page number is advanced before the request, e.g. after pages 1 and 2 are shown the
        // next load-more asks for 3; a refresh sends the 1 that update reset it to.
        if (isMore) {
            toPage++;
        }
        hr.addJSONParams("page", "" + toPage);
        hr.start();
    }

    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {

        // A missing data array throws here, which the caller's catch absorbs, leaving the list
        // unchanged.
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();

        // A refresh replaces the list; other loads append to it.
        if (isRefresh) {
            list.clear();
            isRefreshing = false;

        }

        for (int i = 0; i < array.length(); i++) {
            MsgNotificationInfo msgNotificationInfo = gson.fromJson(array.getJSONObject(i).toString(), MsgNotificationInfo.class);
            // New rows take edit mode from whether the delete bar is currently shown, so pages
            // loaded while editing also show their selection controls.
            if (delete_ll.isShown()) {
                msgNotificationInfo.setShow(true);
            } else {
                msgNotificationInfo.setShow(false);
            }
            list.add(msgNotificationInfo);
        }

        // Only load-more replies can end paging, with ten rows assumed per page: 7 rows on page 3
        // sets isEnd, while a short first page does not.
        if (isMore) {
            //判断给到的数据是否小于需求的数据，如小于，则不再加载更多
            if (array.length() < 10) {
                isEnd = true;
            }
        }

        // The empty layer depends on the whole list, not on this page, so an empty load-more after
        // earlier rows still shows the content.
        if (list.size() == 0) {
            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            clContent.setEmptyText("暂时还没有内容，到其它页面逛逛吧~");
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_ll:

                // Nothing is sent when no row is selected.
                if (selectList.size() != 0) {
                    StringBuilder delete_ids = new StringBuilder();
                    for (MsgNotificationInfo msgNotificationInfo : selectList) {
                        delete_ids.append(msgNotificationInfo.getId());
                        // Commas go only between ids: selectList holds each row once, so indexOf
                        // gives the row's own position and the last id gets no comma, e.g. ids 5,
                        // 7 and 9 become "5,7,9".
                        int positon = selectList.indexOf(msgNotificationInfo);
                        if (positon != selectList.size() - 1) {
                            delete_ids.append(",");
                        }
                    }
                    doDelete(delete_ids.toString());
                }
                break;
        }
    }

    public void doDelete(String deleteIds) {
        // The dialog is created on first use and reused for later deletes.
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(getActivity());
        }
        myLoadingDialog.showLoadingDialog("正在删除,请稍候...", false);
        HttpRequest hr = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                myLoadingDialog.dismiss();
                try {
                    // On success the selection is cleared and the selected rows are removed from
                    // list locally, without reloading.
                    if (("0").equals(response.getString("resultcode"))) {

                        selectList.clear();
                        delete_tv.setText("删除(" + selectList.size() + ")");

                        remove();
                        adapter.notifyDataSetChanged();
                        // When the deleted rows were all that was loaded, the last page shows the
                        // empty layer, while otherwise a refresh fetches page 1 again.
                        if (list.size() == 0) {
                            //最后一页
                            if (isEnd) {
                                clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
                                clContent.setEmptyText("暂时还没有内容，到其它页面逛逛吧~");
                                delete_ll.setVisibility(View.GONE);
                                Util.setMargins(mListView, 0, 0, 0, 0);
                                handlerMessage();
                            } else {
                                update("refresh_view", "");
                            }
                        }

                        // This runs right after the branch above; the refresh there is
                        // asynchronous, so list is still empty here, and the empty layer and
                        // handler message apply until its reply arrives.
                        if (list.size() == 0) {
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
                            clContent.setEmptyText("暂时还没有内容，到其它页面逛逛吧~");
                            delete_ll.setVisibility(View.GONE);
                            handlerMessage();
                        }

                    } else {
                        ToastUtil.show("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("删除失败");
            }
        }, "POST");

        hr.addJSONParams("function", Function.FUNCTION_NOTIFICATION_DELETE);
        hr.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        hr.addJSONParams("id", deleteIds);
        hr.start();
    }

    public void remove() {
        // Removing through the iterator lets rows be dropped during iteration without a
        // ConcurrentModificationException.
        Iterator<MsgNotificationInfo> iterator = list.iterator();
        for (; iterator.hasNext(); ) {
            MsgNotificationInfo msgNotificationInfo = iterator.next();
            if (msgNotificationInfo.isSelected()) {
                iterator.remove();
            }
        }
    }

    /**
     * The handler goes into a static field, so the latest newInstance call sets the target for all
     * instances.
     */
    public static MsgNotificationFragment newInstance(Handler handler) {
        MsgNotificationFragment contentFragment = new MsgNotificationFragment();
        MsgNotificationFragment.msgHandler = handler;
        return contentFragment;
    }

    private void handlerMessage() {
        // Sent with the MsgFragment.KEY_EDIT_STATU code; obj carries "1" when rows remain and "0"
        // when the list is empty.
        Message message = new Message();
        message.what = MsgFragment.KEY_EDIT_STATU;
        if (list.size() > 0) {
            message.obj = "1";
        } else {
            message.obj = "0";
        }
        msgHandler.sendMessage(message);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * A tab_tag of "refresh_view" restarts paging from page 1 with an empty selection. An empty
     * tab_tag switches edit mode, with statu "0" turning it on and "1" off, and any other statu
     * only re-applies the current isShow to every row.
     */
    public void update(String tab_tag, String statu) {

        if ("refresh_view".equals(tab_tag)) {
            isRefreshing = true;
            isEnd = false;
            toPage = 1;

            selectList.clear();
            initData(true, false);
        } else if ("".equals(tab_tag)) {
            if ("0".equals(statu)) {
                isShow = true;
                delete_ll.setVisibility(View.VISIBLE);
                // The 50 dp bottom margin keeps the last rows from sitting under the delete bar.
                Util.setMargins(mListView, 0, 0, 0, dp2px(50));
            } else if ("1".equals(statu)) {
                isShow = false;
                delete_ll.setVisibility(View.GONE);
                Util.setMargins(mListView, 0, 0, 0, 0);
            }
            for (MsgNotificationInfo msgNotificationInfo : list
                    ) {
                msgNotificationInfo.setShow(isShow);
                // Leaving edit mode clears each row's selection, so rows do not come back ticked
                // the next time.
                if (!isShow) {
                    msgNotificationInfo.setSelected(false);
                    selectList.clear();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts density-independent pixels to pixels using the screen density and truncates the
     * result; at density 2.0, 50 dp gives 100.
     */
    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

}

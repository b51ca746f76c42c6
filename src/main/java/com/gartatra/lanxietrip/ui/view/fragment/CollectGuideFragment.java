/*
 * Shows a paged list of the user's collected guides (collection type "711") and lets the user
 * select some and delete them. On each onResume, page 1 is loaded through initData. paraJson
 * parses the response into list, which is shared with CollectGuideAdapter, and then switches the
 * ContentLayout layer. Scrolling to the bottom adds a loading footer that requests the next page.
 * The host activity turns edit mode on and off through update. The fragment reports back whether
 * it has rows by sending a message through the static handler that newInstance stores. list,
 * selectList, page and isEnd are shared by the load, selection and delete paths.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CollectInfo;
import com.gartatra.lanxietrip.ui.activity.CollectionActivity;
import com.gartatra.lanxietrip.ui.activity.GuideDetailActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CollectGuideAdapter;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectGuideFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {

    private String TAG = "CollectGuideFragment";

    private View rootView;
    private ContentLayout clContent;
    private CanRefreshLayout refresh;
    private ListView contentList;
    private View footerView;

    /**
     * Same list object the adapter renders. Code changes it in place and then calls
     * notifyDataSetChanged, never replacing it.
     */
    private List<CollectInfo> list = new ArrayList<>();
    private CollectGuideAdapter guideAdapter;

    private boolean isRefreshing = false;
    /**
     * Page number sent in the next request. Load-more raises it before sending and lowers it again
     * if that load fails.
     */
    private int page = 1;
    private boolean isEnd = false;
    private boolean is_edit = false;//是否是编辑状态 true 选择  false 不选择
    private LinearLayout delete_ll;
    /**
     * Entries currently ticked in edit mode. The item-click handler never adds the same entry
     * twice, and the delete path turns it into a comma-separated key string.
     */
    private List<CollectInfo> selectList = new ArrayList<>();
    private MyLoadingDialog myLoadingDialog;

    private TextView delete_tv;

    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    /**
     * Set once any response returns result code "0". update uses it to choose between the empty
     * view and the failed-load layer when there are no rows.
     */
    private boolean isLoadSucess = false;
    /**
     * 接收列表是否有数据的通知。
     */
    private static Handler collectHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myLoadingDialog = new MyLoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused. Because inflate uses attachToRoot false, a new
        // view has no parent. A reused one is detached from its old container, since a view can
        // belong to only one parent.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_collection_guide, container, false);
            initView();
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }


    private void initView() {

        clContent = (ContentLayout) findViewById(R.id.collect_guide_content);

        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Reload takes the first-load path (no refresh, no more), so another failure shows
                // the failed layer again.
                initData(false, false);
            }
        });
        initDeleteLayout();
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Pull-to-refresh is switched off here, so onRefresh runs only if refreshing is enabled
        // somewhere else.
        refresh.setRefreshEnabled(false);

        contentList = (ListView) findViewById(R.id.can_content_view);
        guideAdapter = new CollectGuideAdapter(getActivity(), list);
        contentList.setAdapter(guideAdapter);
        setListener();
    }


    /**
     * 初始化删除
     */
    private void initDeleteLayout() {
        delete_ll = (LinearLayout) findViewById(R.id.delete_ll);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        delete_ll.setOnClickListener(this);
    }

    /**
     * The handler goes into a static field, so it is shared by every instance and the last call
     * wins. It must be set before update runs or before a delete empties the list, because
     * handlerMessage sends through it.
     */
    public static CollectGuideFragment newInstance(Handler handler) {
        CollectGuideFragment fragment = new CollectGuideFragment();
        collectHandler = handler;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Each time the fragment resumes it reloads from page 1 as a refresh, so paraJson
            // clears the old rows and the selection before adding new ones.
            page = 1;
            isEnd = false;
            initData(true, false);
    }

    private void setListener() {
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer sits after the data rows, at position list.size(), so taps on
                // it are ignored here.
                if (position >= list.size()) {
                    return;
                }
                CollectInfo collectInfo = list.get(position);
                if (is_edit) {
                    if (collectInfo.isSelected()) {
                        collectInfo.setSelected(false);
                        selectList.remove(collectInfo);
                    } else {
                        collectInfo.setSelected(true);
                        if (!selectList.contains(collectInfo))
                            selectList.add(collectInfo);
                    }
                    guideAdapter.notifyDataSetChanged();
                    delete_tv.setText("删除(" + selectList.size() + ")");
                    //选择操作
                } else {//跳转详情
                    String guide_account = collectInfo.getKey();
                    if (!TextUtil.isEmpty(guide_account)) {
                        GuideDetailActivity.start(getActivity(), guide_account);
                    }
                }
            }
        });

        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The next page loads only when scrolling stops, a network is present
                        // (getNetType is not -1), the last row is visible and isEnd is false.
                        // getCount includes any footer.
                        if (NetUtil.getNetType(getActivity()) != -1) {
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                if (!isEnd) {
                                    addFooterMore();
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void addFooterMore() {
        // The footer also marks a load in progress: while it is attached, more idle scroll events
        // do not start another request.
        if (contentList.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
            contentList.addFooterView(footerView);
            guideAdapter.notifyDataSetChanged();
            // Scrolls so the new footer is in view. The request then starts 500 ms later.
            contentList.setSelection(guideAdapter.getCount() - 1);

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
        guideAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据或刷新数据
     *
     * @param isRefresh 是否为刷新请求
     * @param isMore    是否加载更多
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        // On success with load-more, the footer is removed before the result code is checked, so
        // it goes away whatever the result. A code other than "0", or an exception from paraJson,
        // falls through to the failure branches below.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if (isMore) {
                        removeFooterMore();
                    }
                    String resutlcode = object.getString("resultcode");
                    if ("0".equals(resutlcode)) {
                        isLoadSucess = true;
                        paraJson(object, isRefresh, isMore);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isRefresh) {
                    refresh.refreshComplete();
                    ToastUtil.show("刷新失败");
                } else if (isMore) {
                    // Undoes the increment made before sending. For example, page 1 becomes 2 for
                    // the request, and a failed load returns it to 1, so the next scroll asks for
                    // page 2 again.
                    page--;
                } else {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                // These checks are independent. A failed refresh (isRefresh true, isMore false)
                // both shows the toast and, through the else branch, shows the failed-load layer.
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                }
                if (isMore) {
                    removeFooterMore();
                    page--;
                } else {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_MY_COLLECT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // The increment happens before the page parameter is read, so a load-more request asks for
        // the next page.
        if (isMore) page++;
        httpRequest.addJSONParams("type", "711");
        httpRequest.addJSONParams("page", page + "");
        httpRequest.start();
    }

    private void paraJson(JSONObject object, boolean isRefresh, boolean isMore) throws Exception {
        JSONArray data = object.getJSONArray("data");
        Gson gson = new Gson();
        // A refresh removes old rows and ticked entries and resets the delete counter before the
        // new page is added.
        if (isRefresh) {
            list.clear();
            selectList.clear();
            delete_tv.setText("删除(" + selectList.size() + ")");
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0; i < data.length(); i++) {

            CollectInfo collectInfo = gson.fromJson(data.getJSONObject(i).toString(), CollectInfo.class);
            // New rows take the current edit mode, so rows loaded while editing show their
            // selection controls straight away.
            collectInfo.setShow(is_edit);
            list.add(collectInfo);
        }
        if (isMore) {
            // Only load-more pages can set isEnd. A page with fewer than 10 rows, for example 7,
            // counts as the last page.
            if (data.length() < 10) {
                isEnd = true;
            }
        }
        if (list.size() == 0) {
            showLayerLoadEmptyView();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        mHasLoadedOnce = true;
        guideAdapter.notifyDataSetChanged();

    }

    /**
     * 发送信息
     */
    private void handlerMessage() {
        // obj is "1" when rows exist and "0" when the list is empty, so the host can tell whether
        // editing still makes sense.
        Message message = new Message();
        message.what = CollectionActivity.KEY_EDIT_STATU;
        if (list.size() > 0) {
            message.obj = "1";
        } else {
            message.obj = "0";
        }
        collectHandler.sendMessage(message);
    }

    private void showLayerLoadEmptyView() {
        clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = clContent.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        isEnd = false;
        page = 1;
        // The data request is sent 800 ms after the refresh gesture, as a page-1 refresh.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(true, false);
            }
        }, 800);
    }

    /**
     * 切换编辑状态："0"进入编辑，"1"退出编辑
     */
    public void update(String statu) {
        delete_tv.setText("删除(0)");
        if (clContent != null) {
            // Layer choice waits 200 ms. Rows show the content, an empty successful load shows the
            // empty view, and anything else shows layer 2, the layer a failed first load uses.
            clContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (list.size() > 0) {
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else if (isLoadSucess) {
                        showLayerLoadEmptyView();
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                }
            }, 200);

        }
        // Entering edit mode shows the delete bar and adds a 50 dp bottom margin so the bar does
        // not cover the last rows. Any status other than "0" or "1" leaves is_edit as it was.
        if ("0".equals(statu)) {
            is_edit = true;
            delete_ll.setVisibility(View.VISIBLE);
            Util.setMargins(contentList, 0, 0, 0, Util.dipToPixel(50.0F));
        } else if ("1".equals(statu)) {
            is_edit = false;
            delete_ll.setVisibility(View.GONE);
            Util.setMargins(contentList, 0, 0, 0, 0);
        }
        for (CollectInfo collectInfo : list) {
            collectInfo.setShow(is_edit);
            // Leaving edit mode clears every row's selected flag as well as selectList, so no
            // ticks remain the next time editing starts.
            if (!is_edit) {
                collectInfo.setSelected(false);
                selectList.clear();
            }
        }
        guideAdapter.notifyDataSetChanged();
        // Tells the host whether the list has rows after each switch.
        handlerMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_ll:
                onClickDeleteBtn();
                break;
        }
    }

    private void onClickDeleteBtn() {
        if (selectList.size() == 0) {
            return;
        }
        // Keys are joined with commas and none follows the last one. For example, keys a, b and c
        // give "a,b,c". indexOf finds the right position because the click handler keeps
        // selectList free of equal entries.
        StringBuilder delete_ids = new StringBuilder();
        for (CollectInfo collectInfo : selectList) {
            delete_ids.append(collectInfo.getKey());
            int positon = selectList.indexOf(collectInfo);
            if (positon != selectList.size() - 1) {
                delete_ids.append(",");
            }
        }

        String acount = UserAccountManager.getInstance().getCurrentUserName();
        String action = "2";//2表示删除
        String type = "711";//类型
        String key = delete_ids.toString();
        CollectNet.CollectCompleteCallBack callBack = new CollectNet.CollectCompleteCallBack() {
            @Override
            public void collectScuess(boolean is_success, String action) {
                // selectList is cleared before removeSelectData runs. That still works because
                // removal follows the rows' selected flags, not selectList.
                selectList.clear();
                delete_tv.setText("删除(" + selectList.size() + ")");
                removeSelectData();
                guideAdapter.notifyDataSetChanged();
                // If deleting empties the list, the delete bar is hidden and the host is told
                // there are no rows left.
                if (list.size() == 0) {
                    showLayerLoadEmptyView();
                    delete_ll.setVisibility(View.GONE);
                    handlerMessage();
                }
                myLoadingDialog.dismiss();
            }

            @Override
            public void collectFail(String action) {
                ToastUtil.show( "删除失败");
                myLoadingDialog.dismiss();
            }
        };
        myLoadingDialog.showLoadingDialog("请稍候...", false);
        CollectNet.doLoadCollectData(acount, action, type, key, callBack);
    }

    /**
     * 删除选择的数据
     */
    public void removeSelectData() {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove would raise during iteration.
        Iterator<CollectInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            CollectInfo collectInfo = iterator.next();
            if (collectInfo.isSelected()) {
                iterator.remove();//使用迭代器的删除方法删除
            }
        }
    }

    /**
     * 空数据提示，点击“首页”返回首页。
     *
     * @return 带点击事件的提示文字
     */
    private SpannableString getMainClickableSpan() {
        // The span covers characters 9 up to 11, end exclusive, which is the two-character 首页 in
        // the message. It is drawn in blue without an underline.
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                getActivity().finish();
                MainActivity.start(getActivity(), 0);
            }
        }, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Unchecked generic cast, so the caller's type must match the view. It works only after
     * rootView has been inflated.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}

/*
 * Shows the current user's collected trip notes (request type 712) as a paged list and supports
 * multi-select deletion in an edit mode. initData posts a request, and paraJson parses the reply
 * into `list`, which the adapter shares, so every change to `list` is followed by
 * notifyDataSetChanged. Scrolling to the bottom adds a loading footer and fetches the next page.
 * The host activity switches edit mode through update(), and the fragment reports back through the
 * static handler that newInstance stores. Deleting sends the selected keys through CollectNet and
 * then drops the selected items from `list` locally.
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
import com.gartatra.lanxietrip.ui.activity.TripNoteDetailHtmlActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CollectTravelNoteAdapter;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectTripNoteFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener{

    private String TAG = "CollectTripNoteFragment";
    private View rootView;
    private ContentLayout clContent;
    private LinearLayout delete_ll;
    private com.willgu.canrefresh.CanRefreshLayout refresh;
    private android.widget.ListView contentList;

    private View footerView;

    private CollectTravelNoteAdapter travelNoteAdapter;
    /**
     * The adapter holds this same list object from initView, so it is cleared and appended to in
     * place and never reassigned. selectList holds the items ticked in edit mode, and each of
     * those also has its selected flag set to true.
     */
    private List<CollectInfo> list = new ArrayList<>();
    private List<CollectInfo> selectList = new ArrayList<>();
    private boolean isRefreshing = false, isPrepared, mHasLoadedOnce;
    /**
     * The page number is 1-based. A load-more increments it before sending and decrements it again
     * if the load fails, so the failed page is asked for again next time.
     */
    private int page = 1;
    /**
     * isEnd becomes true when a load-more returns fewer than 10 items, which stops further footer
     * loads until onResume or onRefresh resets it.
     */
    private boolean isEnd = false, is_edit = false;
    private TextView delete_tv;
    /**
     * Set by any reply with resultcode "0". When `list` is empty, update uses it to choose between
     * the empty layer and the failure layer.
     */
    private boolean isLoadSucess = false;
    private MyLoadingDialog myLoadingDialog;
    /**
     * This handler is static, so it is shared by every instance and the last newInstance call
     * wins. handlerMessage needs it set before update or a deletion that empties the list.
     */
    private static Handler collectHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myLoadingDialog = new MyLoadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and wired only once. The detach step
        // below lets the same view be returned again while it still belongs to an old container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_tirp_note, container, false);
            initView();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 as a refresh. The reply clears `list` and selectList, so
        // ticks made before leaving the screen are lost.
        isEnd = false;
        page = 1;
        initData(true, false);
    }

    private void initView() {
        initDeleteLayout();
        clContent = (ContentLayout) findViewById(R.id.collect_trip_note_content);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retrying from the failure layer passes neither refresh nor more, so the reply is
                // appended to `list` without clearing it first.
                initData(false, false);
            }
        });

        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // With pull refresh switched off, fresh data comes only from onResume, the reload callback
        // and the footer load.
        refresh.setRefreshEnabled(false);

        contentList = (ListView) findViewById(R.id.can_content_view);
        travelNoteAdapter = new CollectTravelNoteAdapter(getActivity(), list);
        contentList.setAdapter(travelNoteAdapter);
        setListener();
    }

    private void initDeleteLayout() {
        delete_ll = (LinearLayout) this.findViewById(R.id.delete_ll);
        delete_tv = (TextView) this.findViewById(R.id.delete_tv);
        delete_ll.setOnClickListener(this);
    }

    private void setListener() {
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView counts footer rows in positions, so tapping the loading footer gives an
                // index past the end of `list`.
                if (position >= list.size()) {
                    return;
                }
                CollectInfo info = list.get(position);
                // In edit mode a tap toggles the item, keeping its flag and selectList in step.
                // The label shows the count, for example 删除(3) with three items ticked.
                if (is_edit) {
                    if (info.isSelected()) {
                        info.setSelected(false);
                        selectList.remove(info);
                    } else {
                        info.setSelected(true);
                        if (!selectList.contains(info)) {
                            selectList.add(info);
                        }
                    }
                    travelNoteAdapter.notifyDataSetChanged();
                    delete_tv.setText("删除(" + selectList.size() + ")");
                } else {
                    //跳到详情
                    TripNoteDetailHtmlActivity.start(getActivity(), info.getKey());
                }
            }
        });
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Loading starts only when scrolling stops, NetUtil reports a network type
                        // other than -1, the final row is visible and isEnd is false. The row
                        // count includes any footer.
                        if (NetUtil.getNetType(getActivity()) != -1
                                && view.getLastVisiblePosition() == view.getCount() - 1
                                && !isEnd) {
                            addFooterMore();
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
        // The footer count acts as an in-flight guard: while the footer is attached, idle scroll
        // events add nothing. Both response paths remove the footer.
        if (contentList.getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_footer_loading, null);
            contentList.addFooterView(footerView);
            travelNoteAdapter.notifyDataSetChanged();
            // Jumping to the last row makes the footer spinner visible before the request starts
            // 500 ms later.
            contentList.setSelection(travelNoteAdapter.getCount() - 1);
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
        travelNoteAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A reply whose resultcode is not "0", or a parse exception, falls through to the
                // same failure handling as the code after this block.
                try {
                    if (isMore) {
                        // The footer is removed whatever the outcome, which reopens the guard in
                        // addFooterMore.
                        removeFooterMore();
                    }
                    if ("0".equals(result.getString("resultcode"))) {
                        isLoadSucess = true;
                        paraJson(result, isRefresh, isMore);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isMore) {
                    // For example, a failed request for page 2 sets page back to 1, so the next
                    // scroll to the bottom asks for page 2 again.
                    page--;
                }
                // A failed refresh only shows a toast and keeps the old rows. A failed plain load
                // shows the failure layer, and a failed load-more keeps the existing content.
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                } else if (!isMore) {
                    // 显示没有网络连接或者数据加载失败的layout
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A refresh is never also a load-more, so after a failed refresh the else branch
                // below shows the failure layer as well as the toast.
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                }
                if (isMore) {
                    removeFooterMore();
                    page--;
                } else {
                    // 显示没有网络连接或者数据加载失败的layout
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_MY_COLLECT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // Refreshes reset page to 1 beforehand in onResume or onRefresh, so only load-more moves
        // the page forward.
        if (isMore)
            page++;
        httpRequest.addJSONParams("type", "712");
        httpRequest.addJSONParams("page", "" + page);

        httpRequest.start();
    }


    /**
     * 数据解析
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        // The old rows stay visible until this reply arrives, and only then are `list` and the
        // selection cleared.
        if (isRefresh) {
            list.clear();
            selectList.clear();
            delete_tv.setText("删除(0)");
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0; i < array.length(); i++) {
            CollectInfo info = gson.fromJson(array.getJSONObject(i).toString(), CollectInfo.class);
            // New rows take the current edit state, so rows appended while in edit mode show their
            // selection controls.
            info.setShow(is_edit);
            list.add(info);
        }
        // The 10-item check applies only to load-more, so a first page shorter than 10 leaves
        // isEnd false and the next bottom scroll still requests page 2.
        if (isMore && array.length() < 10) {
            isEnd = true;
        }
        if (list.size() == 0) {
            showLayerLoadEmptyView();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }

        mHasLoadedOnce = true;
        travelNoteAdapter.notifyDataSetChanged();
    }

    private void handlerMessage() {
        // The message tells the host activity whether there is anything to edit: obj is "1" when
        // `list` has items and "0" when it is empty.
        Message message = new Message();
        message.what = CollectionActivity.KEY_EDIT_STATU;
        if (list.size() > 0){
            message.obj = "1";
        }else{
            message.obj = "0";
        }
        collectHandler.sendMessage(message);
    }

    /**
     * 显示空View
     */
    private void showLayerLoadEmptyView() {
        clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = clContent.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getMainClickableSpan() {
        String main = "暂时还没有内容，去首页看看吧";
        // The span covers characters 9 and 10 (the end index is exclusive), which are the two
        // characters 首页 in the message.
        final int flag_start = 9;
        final int flag_end = 11;
        SpannableString spanableInfo = new SpannableString(main);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // finish() only schedules the close, so getActivity still returns the activity for
                // the following start call.
                getActivity().finish();
                MainActivity.start(getActivity(), 0);
            }
        };
        spanableInfo.setSpan(clickableSpan, flag_start, flag_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;

    }


    @Override
    public void onRefresh() {
        // 刷新
        isRefreshing = true;
        // Paging is reset first, and the data is fetched 800 ms later as a refresh, which clears
        // the old rows only when the reply arrives.
        isEnd = false;
        page = 1;

        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(true, false);
            }
        }, 800);
    }

    /**
     * statu "0" enters edit mode and "1" leaves it. Any other value only resets the counter and
     * the content layer. The layer choice runs 200 ms later.
     */
    public void update(String statu) {
        delete_tv.setText("删除(0)");
        if (clContent != null) {
            clContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (list.size() > 0) {
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    }else {
                        if (isLoadSucess){
                            showLayerLoadEmptyView();
                        }else{
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                }
            },200);
        }
        if ("0".equals(statu)) {
            is_edit = true;
            delete_ll.setVisibility(View.VISIBLE);
            // The 50dp bottom margin stops the last rows from being hidden behind the delete bar.
            Util.setMargins(contentList, 0, 0, 0, Util.dipToPixel(50));
        } else if ("1".equals(statu)) {
            is_edit = false;
            delete_ll.setVisibility(View.GONE);
            // 注意要把 设置的 margins bottom 设为0
            Util.setMargins(contentList, 0, 0, 0, 0);
        }
        // Leaving edit mode unticks every item and empties selectList. If `list` is empty the loop
        // never runs, so selectList is left as it was.
        for (CollectInfo collectInfo : list) {
            collectInfo.setShow(is_edit);
            if (!is_edit) {
                collectInfo.setSelected(false);
                selectList.clear();
            }
        }
        travelNoteAdapter.notifyDataSetChanged();
        // This runs after every update call, so the host activity always learns whether `list`
        // still has items.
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

    // 删除
    private void onClickDeleteBtn() {
        // With nothing selected the tap does nothing, and no request or dialog appears.
        if (selectList.size() != 0) {
            // 组装要删除的字符串
            StringBuilder delete_ids = new StringBuilder();
            for (CollectInfo collectInfo : selectList) {
                delete_ids.append(collectInfo.getKey());
                // The item's position in selectList decides whether a comma follows, so three keys
                // are joined as "a,b,c" with no trailing comma.
                int positon = selectList.indexOf(collectInfo);
                if (positon != selectList.size() - 1) {
                    delete_ids.append(",");
                }
            }

            String account = UserAccountManager.getInstance().getCurrentUserName();
            String action = "2";
            // Uses the same type value that initData sends when loading the list.
            String type = "712";
            String key = delete_ids.toString();
            CollectNet.CollectCompleteCallBack collectCompleteCallBack = new CollectNet.CollectCompleteCallBack() {

                @Override
                public void collectScuess(boolean res, String action) {
                    // selectList is emptied before removeSelectData, which still works because it
                    // checks each item's selected flag rather than selectList.
                    selectList.clear();
                    delete_tv.setText("删除(" + selectList.size() + ")");

                    removeSelectData();
                    travelNoteAdapter.notifyDataSetChanged();
                    // When the last item has been deleted, the bar is hidden and the host activity
                    // is told there is nothing left to edit.
                    if (list.size() == 0) {
                        showLayerLoadEmptyView();
                        delete_ll.setVisibility(View.GONE);
                        handlerMessage();
                    }
                    myLoadingDialog.dismiss();
                }

                @Override
                public void collectFail(String action) {
                    ToastUtil.show("删除失败");
                    myLoadingDialog.dismiss();
                }
            };
            // The dialog is dismissed in both the success and failure callbacks.
            myLoadingDialog.showLoadingDialog("请稍候...", false);
            CollectNet.doLoadCollectData(account, action, type, key, collectCompleteCallBack);
        }
    }

    //删除数据
    public void removeSelectData() {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw.
        Iterator<CollectInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            CollectInfo collectInfo = iterator.next();
            if (collectInfo.isSelected()) {
                iterator.remove();
            }
        }
    }

    public <T extends View> T findViewById(int id) {
        // This is an unchecked cast in which the caller's target type decides T. It works only
        // once rootView has been inflated.
        return (T) rootView.findViewById(id);
    }

    /**
     * The handler is kept in the static field rather than in the fragment's arguments, so it is
     * not restored if the system recreates the fragment.
     */
    public static CollectTripNoteFragment newInstance(Handler handler){
        CollectTripNoteFragment fragment = new CollectTripNoteFragment();
        collectHandler = handler;
        return fragment;
    }

}

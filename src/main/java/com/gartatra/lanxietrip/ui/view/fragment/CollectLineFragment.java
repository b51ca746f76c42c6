/*
 * Shows the user's collected entries as a paged list loaded by a POST request, and lets them
 * select entries and delete them in an edit mode. Loads go through initData, which either replaces
 * the shared list (reload, resume, refresh) or appends the next page when the user scrolls to the
 * bottom. The host turns edit mode on and off through update, and the delete bar sends the
 * selected keys through CollectNet. After each successful load or mode change, the fragment posts
 * whether the list has items to the static handler supplied by newInstance. That handler must be
 * set before any load finishes.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.gartatra.lanxietrip.ui.activity.ConversationActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CollectLineAdapter;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏详情
 */

public class CollectLineFragment extends Fragment implements View.OnClickListener,CanRefreshLayout.OnRefreshListener {
    /**
     * Static, so it is shared by every instance, and the latest newInstance call decides which
     * handler receives the edit-status messages.
     */
    private static Handler collectHandler;
    private String TAG = "CollectLineFragment";
    /**
     * Backs the adapter by reference, so the list is changed in place and then
     * notifyDataSetChanged is called rather than being reassigned.
     */
    private List<CollectInfo> list=new ArrayList<>();
    private CollectLineAdapter lineAdapter;
    /**
     * The subset of list marked selected in edit mode. Its size is what the delete label shows.
     */
    private List<CollectInfo> selectList=new ArrayList<>();
    private View footerView;
    private boolean isRefreshing=false;//正在刷新或加载
    /**
     * One-based page number sent with each request. It is reset to 1 on reload, resume and
     * refresh, and incremented just before each load-more request.
     */
    private int page=1;
    /**
     * Set once a load-more page returns fewer than 10 entries. It stops the scroll listener from
     * requesting further pages.
     */
    private boolean isEnd=false;
    private CanRefreshLayout refresh;
    private ListView contentList;
    private View rootView;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private boolean is_edit=false;
    private ContentLayout clContent;
    private LinearLayout delete_ll;
    private TextView delete_tv;
    /**
     * Set on the first response with resultcode "0" and never cleared here. update uses it to
     * choose between the empty layer and the failed layer.
     */
    private boolean isLoadSucess=false;
    private MyLoadingDialog myLoadingDialog;

    public CollectLineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the dialog already exists when a delete is started.
        myLoadingDialog =new MyLoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated view is cached and wired up only once, so the list, adapter and
            // listeners survive when the fragment's view is recreated.
            if(rootView==null){
                rootView = inflater.inflate(R.layout.fragment_collection_line,container,false);
                initView();
            }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        return rootView;
    }

    /**
     * Finds the views under the cached rootView and wires them up. It must run after rootView is
     * inflated, because findViewById reads from it.
     */
    private void initView() {
        clContent= findViewById(R.id.collect_line_content);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retrying after a failure starts again from the first page and replaces the list.
                page=1;
                isEnd=false;
                initData(true,false);
            }
        });
        initDeleteLayout();
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // The pull gesture is turned off here, so fresh data arrives through onResume and the
        // reload callback.
        refresh.setRefreshEnabled(false);
        contentList = findViewById(R.id.can_content_view);
        lineAdapter=new CollectLineAdapter(getActivity(),list);
        contentList.setAdapter(lineAdapter);
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
            // Every resume reloads page 1 with isRefresh set, which clears and replaces the
            // current list and selection.
            page=1;
            isEnd=false;
            initData(true,false);
    }


    private void setListener() {
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past list.size() belong to the loading footer, not to data, so
                // they are ignored.
                if(position>=list.size()){
                    return;
                }
                CollectInfo collectInfo=list.get(position);
                // In edit mode a tap toggles selection instead of opening details. For example,
                // tapping an already selected item with three selected drops the label from 删除(3)
                // to 删除(2).
                if(is_edit){
                    if(collectInfo.isSelected()){
                        collectInfo.setSelected(false);
                        selectList.remove(collectInfo);
                    }else {
                        collectInfo.setSelected(true);
                        // The contains check keeps an item from being added to selectList twice.
                        if(!selectList.contains(collectInfo)){
                            selectList.add(collectInfo);
                        }
                    }
                    lineAdapter.notifyDataSetChanged();
                    delete_tv.setText("删除("+ selectList.size()+")");
                    return;
                }
                LineDetailActivity.start(getActivity(),collectInfo.getKey());
            }
        });
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState)
                {
                    case SCROLL_STATE_IDLE:
                        // Loads more only when NetUtil reports a type other than -1, the list is
                        // scrolled to its last row and the end has not been reached.
                        if(NetUtil.getNetType(getActivity())!=-1){
                            // 判断滚动到底部
                            if (view.getLastVisiblePosition() == (view.getCount() - 1)&&!isEnd) {
                                addFooterMore();
                            }
                        }
                        break;

                }//end switch
            }//end onScrollStateChanged

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    private void initDeleteLayout() {
        delete_ll=findViewById(R.id.delete_ll);
        delete_tv=findViewById(R.id.delete_tv);
        delete_ll.setOnClickListener(this);
    }

    private void addFooterMore(){
        // The footer count doubles as an in-flight guard: the footer is removed only when a
        // response arrives, so a second load-more cannot start while one is pending.
        if(contentList.getFooterViewsCount()<=0){
            footerView= LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading,null);
            contentList.addFooterView(footerView);
            lineAdapter.notifyDataSetChanged();
            // Scrolls to the last row so the newly added loading footer is visible.
            contentList.setSelection(lineAdapter.getCount()-1);
            contentList.postDelayed(new Runnable() {
                public void run() {
                    initData(false,true);
                }
            }, 500);
        }
    }

    private void removeFooterMore(){
        contentList.removeFooterView(footerView);
        lineAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one flag is true at every call site. isRefresh replaces the list from page 1, and
     * isMore appends the next page.
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if(isMore){
                        // The footer is removed before the result code is checked, so it
                        // disappears on any response.
                        removeFooterMore();
                    }
                    String message_response = result.getString("resultcode");
                    // Only resultcode "0" counts as success. Any other code, or an exception while
                    // parsing, falls through to the failure handling below.
                    if ("0".equals(message_response)) {
                        isLoadSucess=true;
                        paraJson(result,isRefresh,isMore);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed refresh shows a toast and keeps the current content, while a failed
                // page load switches to the failed layer.
                if(isRefresh){
                    refresh.refreshComplete();
                    isRefreshing=false;
                    ToastUtil.show("刷新失败");
                }else {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isRefresh){
                    refresh.refreshComplete();
                    isRefreshing=false;
                    ToastUtil.show("刷新失败");
                }
                if(isMore){
                    removeFooterMore();
                }
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUCTION_MY_COLLECT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        // The page number is incremented before it is sent. For example, after page 1 loads, the
        // first load-more sends "2".
        if(isMore){
            page++;
        }
        httpRequest.addJSONParams("type", "710");
        httpRequest.addJSONParams("page", page+"");
        httpRequest.start();
    }


    /**
     * Parses the data array into CollectInfo objects with Gson, merges them into list, then picks
     * the layer to show and notifies the host.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception{
        JSONArray array = result.getJSONArray("data");
        Gson gson=new Gson();
        if(isRefresh){
            list.clear();
            selectList.clear();
            delete_tv.setText("删除("+ selectList.size()+")");
            refresh.refreshComplete();
            isRefreshing=false;
        }
        for (int i = 0; i < array.length(); i++) {
            CollectInfo info=gson.fromJson(array.getJSONObject(i).toString(),CollectInfo.class);
            // New rows take on the current edit mode so they show selection controls when editing.
            info.setShow(is_edit);
            list.add(info);
        }
        if(isMore){
            // A page with fewer than 10 entries is treated as the last one. For example, 7 entries
            // on page 3 sets isEnd.
            if(array.length()<10){
                isEnd=true;
            }
        }
        // If nothing is left after the merge, the empty layer with its clickable prompt is shown.
        if(list.size()==0){
            showLayerLoadEmptyView();
        }else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        lineAdapter.notifyDataSetChanged();
        handlerMessage();
    }

    /**
     * Sends KEY_EDIT_STATU with obj "1" when the list has items and "0" when it is empty.
     */
    private void handlerMessage() {
        Message message=new Message();
        message.what=CollectionActivity.KEY_EDIT_STATU;
        if(list.size()>0){
            message.obj="1";
        }else {
            message.obj="0";
        }
        collectHandler.sendMessage(message);
    }

    private void showLayerLoadEmptyView() {
        clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = clContent.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        // LinkMovementMethod is needed for the ClickableSpan in the empty text to receive taps.
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onRefresh() {
        isRefreshing=true;
        isEnd=false;
        page=1;
        // The reload is delayed 800 ms before page 1 is requested again.
        refresh.postDelayed(new Runnable() {
            public void run() {
                initData(true,false);
            }
        }, 800);
    }

    /**
     * statu "0" turns edit mode on and "1" turns it off. Any other value keeps the mode but still
     * resets the label and redraws the rows. The layer is chosen again after a 200 ms delay.
     */
    public void update(String statu) {
        delete_tv.setText("删除(0)");
        if(clContent!=null){
            clContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(list.size()>0){
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    }else {
                        if(isLoadSucess){//在加载成功的前提下才展示空布局
                            showLayerLoadEmptyView();
                        }else{//若网络请求未成功，就显示请求失败布局
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                }
            },200);
        }
        if("0".equals(statu)){
            is_edit=true;
            delete_ll.setVisibility(View.VISIBLE);
            // A 50 dp bottom margin keeps the delete bar from covering the last row.
            Util.setMargins(contentList,0,0,0,Util.dipToPixel(50));
        }else  if("1".equals(statu)){
            is_edit=false;
            delete_ll.setVisibility(View.GONE);
            Util.setMargins(contentList,0,0,0,0);
        }
        for(CollectInfo item:list){
            item.setShow(is_edit);
            // Selections are dropped only while ConversationActivity.isShow is false. Otherwise
            // item flags and selectList are kept.
            if(!ConversationActivity.isShow){
                item.setSelected(false);
                selectList.clear();
            }
        }
        lineAdapter.notifyDataSetChanged();
        handlerMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete_ll:
                onClickDeleteBtn();
                break;
        }
    }

    /**
     * Joins the selected keys with commas and sends them with action "2" and type "710". For
     * example, keys a, b and c become "a,b,c". Nothing happens when there is no selection.
     */
    private void onClickDeleteBtn() {
        if(selectList.size()==0){
            return;
        }
        StringBuilder delete_ids=new StringBuilder();
        for(CollectInfo item:selectList){
            delete_ids.append(item.getKey());
            // Finds the item's position so that no comma is added after the last key.
            int positon=selectList.indexOf(item);
            if(positon!=selectList.size()-1){
                delete_ids.append(",");
            }
        }
        String account = UserAccountManager.getInstance().getCurrentUserName();
        String action = "2";
        String type = "710";
        String key = delete_ids.toString();
        CollectNet.CollectCompleteCallBack collectCompleteCallBack=new CollectNet.CollectCompleteCallBack() {
            @Override
            public void collectScuess(boolean isScuess, String action) {
                selectList.clear();
                delete_tv.setText("删除("+ selectList.size()+")");
                // Removal relies on each item's isSelected flag, not on selectList, which was
                // cleared just above.
                removeSelectData();
                lineAdapter.notifyDataSetChanged();
                // When deleting empties the list, the delete bar is hidden and the host is told
                // there is nothing left to edit.
                if(list.size()==0){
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
        // The dialog is shown before the request and dismissed in both the success and the failure
        // callback.
        myLoadingDialog.showLoadingDialog("请稍候...", false);
        CollectNet.doLoadCollectData(account, action, type, key, collectCompleteCallBack);
    }

    public void removeSelectData() {
        // Removing through the iterator allows deletion while traversing without a
        // ConcurrentModificationException.
        Iterator<CollectInfo> iterator=list.iterator();
        while (iterator.hasNext()){
            CollectInfo item=iterator.next();
            if(item.isSelected()){
                iterator.remove();
            }
        }
    }

    /**
     * 返回带可点击部分的空布局提示文字
     */
    private SpannableString getMainClickableSpan() {
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去首页看看吧");
        ClickableSpan mainClick = new ClickableSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false); // 去掉下划线
            }
            @Override
            public void onClick(View widget) {
                // Finishes the hosting activity, then opens MainActivity with 0.
                getActivity().finish();
                MainActivity.start(getActivity(),0);
            }
        };
        // The span covers character offsets 9 and 10; the end offset 11 is exclusive.
        spanableInfo.setSpan(mainClick, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Stores the handler in the static field rather than in the instance's arguments, so it is
     * replaced by each later call.
     */
    public static CollectLineFragment newInstance(Handler handler) {
        CollectLineFragment fragment=new CollectLineFragment();
        collectHandler=handler;
        return fragment;
    }
}

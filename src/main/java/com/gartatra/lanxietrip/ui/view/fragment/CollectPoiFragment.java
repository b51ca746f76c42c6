/*
 * Shows the current user's saved places of one type, taken from the "type" argument, as a list
 * loaded page by page from the my-collect request. It supports scroll-to-bottom paging and an edit
 * mode for deleting several rows at once. onResume and onRefresh reset to page 1 and call
 * initData. Its callback hands a successful response to paraJson, which rebuilds or extends list
 * and switches the ContentLayout between its content, empty and failed layers. The host calls
 * update with "0" or "1" to toggle edit mode, where taps fill selectList and the delete bar sends
 * the selected keys through CollectNet. Whether there is anything to edit is reported back through
 * a static Handler that newInstance stores.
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
import com.gartatra.lanxietrip.ui.activity.CommonDetailActivity;
import com.gartatra.lanxietrip.ui.activity.ConversationActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CollectionPoiAdapter;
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

public class CollectPoiFragment extends Fragment implements View.OnClickListener,CanRefreshLayout.OnRefreshListener {

    private String TAG = "CollectPoiFragment";
    private ListView contentList;
    private CollectionPoiAdapter poiAdapter;
    /**
     * Same instance the adapter was built with, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CollectInfo> list = new ArrayList<>();
    private View rootView;
    private CanRefreshLayout refresh;
    /**
     * Rows picked in edit mode; the contains check on add keeps each row in it at most once.
     */
    private List<CollectInfo> selectList = new ArrayList<CollectInfo>();
    private boolean isRefreshing = false;
    private boolean mHasLoadedOnce;
    /**
     * Page number sent with the next request; initData increments it before sending when
     * appending.
     */
    private int page = 1;
    private View footerView;
    private boolean isPrepared;
    /**
     * Set once an appended page comes back short; blocks further footer loads until a reset to
     * page 1.
     */
    private boolean isEnd = false;
    private boolean is_edit = false;
    private LinearLayout delete_ll;
    private TextView delete_tv;
    private int poi_type = 0;
    private ContentLayout clContent;
    private MyLoadingDialog myLoadingDialog;
    /**
     * Becomes true after the first response with resultcode "0" and is never reset; update uses it
     * to choose between the empty and failed layers.
     */
    private boolean isLoadSucess = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the Bundle set by newInstance; without arguments getArguments returns null and
        // this line throws.
        poi_type = getArguments().getInt("type", 0);
        myLoadingDialog = new MyLoadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused when the fragment's view is recreated, so the list,
        // adapter and listeners keep their state.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_collection_poi,container,false);
            initView();
        }
        // A reused view may still be attached to its old container, and adding a view that has a
        // parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {

        clContent = findViewById(R.id.collect_poi_content);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // Retry from the failed layer starts over at page 1 and, with both flags false,
                // replaces the list.
                isEnd = false;
                page = 1;
                initData(false,false);
            }
        });

        initDeleteLayout();

        refresh = (CanRefreshLayout)  findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1,1);
        // The pull gesture is switched off here, though the fragment stays registered as the
        // refresh listener.
        refresh.setRefreshEnabled(false);
        contentList = (ListView)findViewById(R.id.can_content_view);

        poiAdapter = new CollectionPoiAdapter(getActivity(),list);
        contentList.setAdapter(poiAdapter);

        setListener();
    }

    private void initDeleteLayout() {

        delete_ll = findViewById(R.id.delete_ll);
        delete_tv = findViewById(R.id.delete_tv);

        delete_ll.setOnClickListener(this);
    }


    private void setListener() {
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the loading footer reports position list.size(), which has no data row
                // behind it.
                if (position >= list.size()){
                    return;
                }
                CollectInfo collectInfo = list.get(position);
                // In edit mode a tap toggles the row's selection flag and keeps selectList in step
                // with it.
                if (is_edit){

                    //添加之前先判断一次是否在list中
                    if (collectInfo.isSelected()){
                        collectInfo.setSelected(false);
                        selectList.remove(collectInfo);
                    } else {
                        collectInfo.setSelected(true);
                        if (!selectList.contains(collectInfo)){
                            selectList.add(collectInfo);
                        }
                    }
                    poiAdapter.notifyDataSetChanged();

                    // Label carries the selection count, e.g. three picked rows give "删除(3)".
                    delete_tv.setText("删除(" + selectList.size() + ")");

                } else {
                    // Outside edit mode, rows with an empty type are ignored; others open the
                    // detail screen with a bean holding only the key.
                    if (!TextUtil.isEmpty(collectInfo.getType())){
                        CommonPoiBean.DataBean dataBean = new CommonPoiBean.DataBean();
                        dataBean.setKey(collectInfo.getKey());
                        CommonDetailActivity.start(getActivity(),collectInfo.getType(),collectInfo.getCity(),"1",dataBean);
                    }
                }
            }
        });

        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_IDLE:
                        // A net type of -1 stops paging, so no footer or request is added while it
                        // is reported.
                        if (NetUtil.getNetType(getActivity()) == -1){
                            return;
                        }
                        // getCount includes header and footer rows, so with 10 rows and no footer
                        // the bottom is reached when the last visible position is 9.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isEnd){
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

        // Only one footer at a time, so repeated idle events while a page is loading do not start
        // a second request.
        if (contentList.getFooterViewsCount() > 0){
            return;
        }

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading,null);
        contentList.addFooterView(footerView);
        poiAdapter.notifyDataSetChanged();
        // Scrolls to the new last row so the loading footer is visible.
        contentList.setSelection(poiAdapter.getCount() - 1);

        contentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next page is requested 500 ms after the footer appears.
                initData(false,true);
            }
        },500);

    }

    private void removeFooterMore() {
        contentList.removeFooterView(footerView);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and replaces the list, so returning from a detail screen
        // shows the current saved places.
        isEnd = false;
        page = 1;
        initData(true,false);
    }

    /**
     * isRefresh replaces the list on success, and isMore appends the next page. With neither flag,
     * as in reload, results also replace the current list.
     */
    private void initData(final boolean isRefresh, final boolean isMore) {

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

                try {

                    // The footer is removed before the result is checked, so it goes away on both
                    // good and bad result codes.
                    if (isMore){
                        removeFooterMore();
                    }

                    // Only resultcode "0" reaches paraJson; the return skips the failure handling
                    // below, while any exception, including one from parsing, falls through to it.
                    if ("0".equals(result.getString("resultcode"))) {
                        isLoadSucess = true;
                        paraJson(result, isRefresh, isMore);
                        return;
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

                // A refresh that fails keeps the current rows and shows a toast; a first load or
                // an appended page switches to the failed layer.
                if (isRefresh){
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                } else {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {

                // Unlike onSuccess, a refresh that fails here also ends on the failed layer after
                // its toast.
                if (isRefresh){
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                }

                if (isMore){
                    removeFooterMore();
                }

                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUCTION_MY_COLLECT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());

        // Incremented before sending, so the first append after a reset asks for page 2.
        if (isMore){
            page++;
        }

        httpRequest.addJSONParams("type",""+poi_type);
        httpRequest.addJSONParams("page",""+page);
        httpRequest.start();
    }

    /**
     * Each element of "data" is mapped to CollectInfo with Gson and tagged with the current edit
     * mode, so new rows show their checkboxes if editing is on.
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception{
        JSONArray array = result.getJSONArray("data");
        CollectInfo collectInfo;
        Gson gson = new Gson();
        // Appending keeps existing rows; refresh and reload start from an empty list.
        if (!isMore){
            list.clear();
        }
        // A refresh replaces every row object, so the old selection is dropped and the label reset
        // to zero.
        if (isRefresh){
            selectList.clear();
            delete_tv.setText("删除(" + selectList.size() + ")");
            refresh.refreshComplete();
            isRefreshing = false;
        }

        for (int i = 0;i < array.length();i++){
            JSONObject jsonObject = array.getJSONObject(i);
            collectInfo = gson.fromJson(jsonObject.toString(),CollectInfo.class);
            collectInfo.setShow(is_edit);
            list.add(collectInfo);
        }

        // A full page is taken to be 10 rows: an appended page of 7 sets isEnd, one of 10 does
        // not. The first page never sets it.
        if (isMore && array.length() < 10){
            isEnd = true;
        }

        // An empty result shows the empty layer with its home link; otherwise the content layer.
        if (list.size() == 0){
            showLayerLoadEmptyView();
        } else {
            clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
        }

        mHasLoadedOnce = true;
        poiAdapter.notifyDataSetChanged();
    }

    /**
     * Sends KEY_EDIT_STATU to the host with "1" when there are rows to edit and "0" when the list
     * is empty.
     */
    private void handlerMessage(){

        Message message = new Message();
        message.what = CollectionActivity.KEY_EDIT_STATU;
        if (list.size() > 0) {
            message.obj = "1";
        } else {
            message.obj = "0";
        }

        collectHandler.sendMessage(message);
    }

    /**
     * Static, so it is shared by every instance and holds whichever handler the latest newInstance
     * call passed.
     */
    private static Handler collectHandler;

    @Override
    public void onRefresh() {

        // Resets paging before the delayed reload so the request asks for page 1.
        isRefreshing = true;
        isEnd = false;
        page = 1;


        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 800 ms after the refresh starts; success or failure ends the refresh
                // indicator in initData's callback or paraJson.
                initData(true,false);
            }
        },800);
    }

    public void update(final String statu){
        // Reset immediately, though selectList itself is only cleared in the loop below.
        delete_tv.setText("删除(0)");
        if (clContent != null){
            // After 200 ms the layer is chosen again: content when rows exist, empty if a load has
            // ever succeeded, otherwise failed.
            clContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (list.size() > 0){
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        if (isLoadSucess){
                            showLayerLoadEmptyView();
                        } else {
                            clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                        }
                    }
                }
            },200);
        }
        // "0" enters edit mode and shows the delete bar; "1" leaves it. Any other value keeps the
        // mode but still refreshes the rows below.
        if("0".equals(statu)){
            is_edit = true;
            delete_ll.setVisibility(View.VISIBLE);
            // The 50 dp bottom margin keeps the delete bar from covering the last row.
            Util.setMargins(contentList,0,0,0, Util.dipToPixel(50F));
        } else if ("1".equals(statu)){
            is_edit = false;
            delete_ll.setVisibility(View.GONE);
            Util.setMargins(contentList,0,0,0,0);
        }

        for (CollectInfo collectInfo : list){
            collectInfo.setShow(is_edit);
            // Selections are cleared only while ConversationActivity.isShow is false; otherwise
            // they survive the mode change.
            if (!ConversationActivity.isShow){
                collectInfo.setSelected(false);
                selectList.clear();
            }
         }

        poiAdapter.notifyDataSetChanged();

        handlerMessage();
    }

    private void showLayerLoadEmptyView() {
        clContent.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        // LinkMovementMethod is what lets the ClickableSpan in the empty text receive taps.
        TextView empty_tv = clContent.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_ll:
                onClickDeleteBtn();
                break;
        }
    }

    private void onClickDeleteBtn() {

        // Nothing is sent when no rows are selected.
        if (selectList.size() == 0 ){
            return;
        }

        //拼接需要删除的id
        StringBuilder delete_ids = new StringBuilder();

        // Keys are joined with commas and no trailing comma, e.g. keys a, b, c give "a,b,c";
        // indexOf finds the loop position because selectList holds no duplicates.
        for (CollectInfo collectInfo : selectList){
            delete_ids.append(collectInfo.getKey());
            int positon = selectList.indexOf(collectInfo);
            if (positon != selectList.size() - 1){
                delete_ids.append(",");
            }
        }
        String mUserName = UserAccountManager.getInstance().getCurrentUserName();
        // The delete button sends operate code "2" with the type and joined keys to CollectNet.
        String mOperate = "2";
        String mType = "" + poi_type;
        String mKey = delete_ids.toString();

        CollectNet.CollectCompleteCallBack collectCompleteCallBack = new CollectNet.CollectCompleteCallBack() {
            @Override
            public void collectScuess(boolean res, String operate) {
                //清空选择列表
                selectList.clear();
                delete_tv.setText("删除(" + selectList.size() + ")");

                // Removal goes by each row's isSelected flag, not selectList, so clearing
                // selectList first does not affect it.
                removeSelectData();
                poiAdapter.notifyDataSetChanged();
                // When the last rows are deleted, the empty layer and home link are shown, the bar
                // is hidden and the host is told there is nothing left to edit.
                if (list.size() == 0){
                    //刷新main数据
                    showLayerLoadEmptyView();
                    delete_ll.setVisibility(View.GONE);
                    handlerMessage();
                }
                myLoadingDialog.dismiss();
            }

            @Override
            public void collectFail(String opertate) {
                ToastUtil.show("删除失败");
                myLoadingDialog.dismiss();
            }
        };
        // The dialog is shown as not cancelable and is dismissed in both callbacks.
        myLoadingDialog.showLoadingDialog("请稍候...",false);
        CollectNet.doLoadCollectData(mUserName,mOperate,mType,mKey,collectCompleteCallBack);
    }

    public void removeSelectData(){
        //从list中移除选中数据
        Iterator<CollectInfo> iterator = list.iterator();
        // Iterator.remove is used because removing through the list inside a for-each would throw
        // ConcurrentModificationException.
        while (iterator.hasNext()){
            CollectInfo collectInfo = iterator.next();
            if (collectInfo.isSelected()){
                iterator.remove();
            }
        }
    }

    private SpannableString getMainClickableSpan() {
        String msg = "暂时还没有内容，去首页看看吧";
        SpannableString spanableInfo = new SpannableString(msg);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The link closes the current activity and opens MainActivity with 0.
                getActivity().finish();
                MainActivity.start(getActivity(),0);
            }

        };
        // Indices 9 to 11, end exclusive, cover the two characters for "home page" in the message,
        // and only they are tappable.
        spanableInfo.setSpan(clickableSpan, 9, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  spanableInfo;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong type throws
     * ClassCastException there. Only valid after rootView is inflated.
     */
    public <T> T findViewById(int id){
        return (T) rootView.findViewById(id);
    }

    /**
     * The type goes into the arguments read in onCreate, and the handler goes into the static
     * field, replacing any earlier one.
     */
    public static CollectPoiFragment newInstance(int type, Handler handler){
        CollectPoiFragment fragment = new CollectPoiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        collectHandler = handler;
        return fragment;
    }
}

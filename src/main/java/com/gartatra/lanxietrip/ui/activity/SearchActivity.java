/*
 * Implements a keyword search over destination scenery and shows the results in a paged pull list.
 * A search-button tap resets paging and clears the shared result list, then posts the first
 * request. Scrolling to the bottom posts further pages while more may follow. Both request paths
 * append parsed items to the same list the adapter renders, and a footer view shows the paging
 * state. Collection and add toggles from the adapter change list items in place. Leaving the
 * screen returns the comma-joined keys of collected items as the activity result.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.CommonPoiListAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.CommonPoiBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.tabtwo.util.CommonPoiListUtil;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.pullableview.PullableListView;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonPoiListAdapter.CollectCallBack, CollectNet.CollectCompleteCallBack {

    private String TAG = this.getClass().getSimpleName().toString();
    private TextView searchButton;
    private ImageView cleanButton;
    private EditText search_input;
    /**
     * enterType is compared against "1" (entered from nearby) and "2" (entered from the map) in
     * onActivityResult to decide which flag a returning detail page updates.
     */
    private String destination, type, enterType;
    private RippleView backRippleView;
    private MyLoadingDialog myLoadingDialog;
    private String searchKey;
    private String account;
    private PullableListView mListView;
    /**
     * Page number sent to the server; starts at 1, is incremented before each load-more request
     * and decremented again when that request fails or when refreshView finds the end of the data.
     */
    private int toPage = 1;
    private FindListFooterView footView;
    /**
     * The adapter is built with this same list instance, so clearing or appending here followed by
     * notifyDataSetChanged is how the screen is updated; it is never replaced.
     */
    private ArrayList<CommonPoiBean.DataBean> scenicSpotList = new ArrayList<CommonPoiBean.DataBean>();
    /**
     * Gates the load-more scroll trigger; initData sets it false while a page request is in flight
     * so repeated bottom scrolls don't stack requests, and the callbacks set it again.
     */
    private Boolean isMore = true;
    private CommonPoiBean commonPoiBean;
    private CommonPoiListAdapter commonPoiListAdapter;
    /**
     * Item whose collect request is pending; collectScuess writes the confirmed state into it, so
     * a second collect tap before the first answer arrives redirects that update to the newer
     * item.
     */
    private CommonPoiBean.DataBean dataBean = null;
    private ContentLayout cl_content;

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Shows the loading layer and registers a reload callback that re-sends the current toPage
     * with the keyword passed here, then sends the first request immediately.
     */
    public void LoadData(String searchKey) {
        cl_content.setVisibility(View.VISIBLE);
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadData(String.valueOf(toPage), searchKey);
            }
        });
        doLoadData(String.valueOf(toPage), searchKey);
    }

    /**
     * First-page request; the parameter searchKey shadows the field, while doMoreLoadData reads
     * the field set in onClick.
     */
    private void doLoadData(String page, String searchKey) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws when "resultcode" is absent, which lands in the catch
                    // below.
                    String result_code = response.getString("resultcode");
                    // Any other result code shows the error layer and adds nothing to
                    // the list.
                    if ("0".equals(result_code)) {
                        commonPoiBean = GsonImpl.get().toObject(response.toString(), CommonPoiBean.class);
                        handleLoadData();
                    } else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_SCENERY_SEARCH);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.addJSONParams("search", searchKey);
        httpRequest.start();
    }

    /**
     * Fewer than 10 items on the first page ends paging: 7 results set isMore false and the footer
     * to NO_DATA, while exactly 10 leave isMore true so the next bottom scroll asks for page 2.
     */
    private void handleLoadData() {
        if (commonPoiBean != null) {
            int size = commonPoiBean.getData().size();
            if (size > 0) {
                // Non-empty results are handed with enterType to CommonPoiListUtil, which receives
                // the shared list to fill.
                CommonPoiListUtil.setScenicSpotList(enterType, commonPoiBean, scenicSpotList);
                cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            } else {
                showLayerLoadEmptyView();
            }
            if (size >= 0 && size < 10) {
                this.isMore = false;
                footView.refreshView(LoadingPager.PagerState.NO_DATA);
            }
            // Runs in both the empty and non-empty branches so the list view is bound or refreshed
            // either way.
            initSceniSpotAdapter();
        } else {
            cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
        }
    }

    /**
     * Creates the adapter once, passing this activity as its collect/add callback; later calls
     * only notify, which relies on scenicSpotList being the same instance the adapter holds.
     */
    private void initSceniSpotAdapter() {
        if (commonPoiListAdapter == null) {
            commonPoiListAdapter = new CommonPoiListAdapter(scenicSpotList, this, enterType, this);
            mListView.setAdapter(commonPoiListAdapter);
        } else {
            commonPoiListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.activity_search);
        setTitleBarViewVisibility(false);
        // Dialog reused by collect and dismissed in collectScuess or collectFail.
        myLoadingDialog = new MyLoadingDialog(this);
        Intent intent = getIntent();
        // Account captured at open; collect reads it again before each request.
        account = UserAccountManager.getInstance().getCurrentUserName();
        //默认城市
        destination = intent.getStringExtra("destination");
        type = intent.getStringExtra("type");
        //从附近或者地图历史标记进入
        enterType = intent.getStringExtra("enterType");
        searchButton = (TextView) findViewById(R.id.search_go_btn);
        cleanButton = (ImageView) findViewById(R.id.clear_btn);
        backRippleView = (RippleView) findViewById(R.id.searchBackRippleView);
        search_input = (EditText) findViewById(R.id.search_input);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        // Hidden until the first search, when LoadData makes it visible.
        cl_content.setVisibility(View.GONE);
        // Opens the soft keyboard on the input as the screen appears.
        Util.showInputMethodManagerKeyStore(this, search_input);
        mListView = (PullableListView) findViewById(R.id.search_pullable_lv);
    }

    @Override
    protected void setListener(RelativeLayout centerViewLayout) {
        searchButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                backResult();
            }
        });
        // Only toggles the clear button: visible when the input holds text, gone when it is empty.
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputText = search_input.getText().toString();
                if (inputText.length() > 0)
                    cleanButton.setVisibility(View.VISIBLE);
                else
                    cleanButton.setVisibility(View.GONE);
            }
        });
        //底部布局 和加载更多数据
        if (footView == null) {
            footView = new FindListFooterView(this);

            // The error and no-network footers both retry the current page through initData, but
            // only when NetUtil reports a network type other than -1.
            footView.getErrorView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(SearchActivity.this) == -1)
                        ToastUtil.show("请检查网络连接!");
                    else
                        initData();
                }
            });
            footView.getNotNetWorkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetType(SearchActivity.this) == -1)
                        ToastUtil.show("请检查网络连接!");
                    else
                        initData();
                }
            });
            // Footer row height is 30dp converted to pixels.
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dipToPixel(30.0F)));
            mListView.addFooterView(footView);
        }

        footView.refreshView(LoadingPager.PagerState.LOADING);
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() { // 监听翻页事件
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling stops with the last row visible; getCount includes the
                // footer, so the footer itself must be on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 列表滚动到底部

                    // 判断当前是否有网络
                    if (NetUtil.getNetType(SearchActivity.this) == -1) {
                        ToastUtil.show("请检查网络连接!");
                        // Without a network the footer switches to its no-network view, whose tap
                        // handler retries.
                        footView.refreshView(LoadingPager.PagerState.NOT_NET_WORK);
                    } else {
                        if (isMore) {
                            // The page advances before the request; the failure paths in
                            // doMoreLoadData subtract one so a retry asks for the same page.
                            ++toPage;
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }

        });
    }

    /**
     * Shared by the scroll trigger and both footer retry taps; it does not change toPage itself.
     */
    public void initData() {
        Log.i(TAG, "initData");
        isMore = false;
        footView.refreshView(LoadingPager.PagerState.LOADING);
        doMoreLoadData(String.valueOf(toPage));
    }

    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("collect_poi_list", getCollectSpotList());
        // Result code 4099 answers the request code 4098 used in start.
        setResult(4099, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // backResult already calls finish, and super.onBackPressed follows it.
        backResult();
        super.onBackPressed();
    }

    /**
     * 计算收藏后的景点集合
     *
     * @return
     */
    private String getCollectSpotList() {
        // Joins keys of items whose is_collection is "1": collected keys a and b give "a,b", and
        // no collected items give an empty string.
        StringBuilder collect_poi = new StringBuilder();
        for (CommonPoiBean.DataBean dataBean : scenicSpotList) {
            String is_collect = dataBean.getIs_collection();
            if ("1".equals(is_collect)) {
                collect_poi.append(dataBean.getKey());
                collect_poi.append(",");
            }
        }
        int length = collect_poi.length();
        // Strips the trailing comma left by the loop.
        return length > 0 ? collect_poi.toString().substring(0, length - 1) : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_go_btn:
                Util.hideInputMethodManagerKeyStore(SearchActivity.this); // 隐藏键盘
                if (null != scenicSpotList) {
                    // The list is cleared and paging reset before the keyword is checked, so an
                    // empty keyword or missing network still empties the previous results.
                    scenicSpotList.clear();
                    initSceniSpotAdapter();
                    toPage = 1;
                    isMore = true;
                    searchKey = search_input.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else if (!NetUtil.isNetworkAvailable(this)) {
                        ToastUtil.show("网络未连接");
                    } else {
                        LoadData(searchKey);
                    }
                }
                break;
            case R.id.clear_btn:
                search_input.setText("");
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or beyond the list size belong to the footer row and are ignored.
        if (position >= scenicSpotList.size()) return;
        CommonPoiBean.DataBean dataBean = scenicSpotList.get(position);
        // The position is passed as a string and returns as "collect_position" in onActivityResult
        // to locate the same item.
        CommonDetailActivity.start(SearchActivity.this, dataBean.getType(), destination, enterType, String.valueOf(position), "", "", dataBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从详情页成功返回之后
        if (requestCode == TravelConstants.CollectionActivity.COLLECT_REQUSTCODE && resultCode == TravelConstants.CollectionActivity.COLLECT_RESULTCODE) {
            boolean isCollect = data.getBooleanExtra("isCollect", false);
            int isAdd = data.getIntExtra("isAdd", 0);
            String position = data.getStringExtra("collect_position");//收藏的position
            // Parses the returned position and indexes scenicSpotList with it, so the list must
            // still hold that item.
            CommonPoiBean.DataBean refresh_dataBean = scenicSpotList.get(Integer.parseInt(position));
            //从附近跳转过来
            if ("1".equals(enterType)) {
                // Nearby entry syncs the collection flag and notifies only when it actually
                // changed.
                if (isCollect) {
                    if (refresh_dataBean.getIs_collection().equals("0")) {
                        refresh_dataBean.setIs_collection("1");
                        commonPoiListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (refresh_dataBean.getIs_collection().equals("1")) {
                        refresh_dataBean.setIs_collection("0");
                        commonPoiListAdapter.notifyDataSetChanged();
                    }
                }
                //从地图跳转过来
            } else if ("2".equals(enterType)) {
                //如果返回数据为1，则为添加，为0则为删除
                refresh_dataBean.setIs_add(isAdd);
                commonPoiListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load-more request with the same parameters as doLoadData, but the response is parsed without
     * checking resultcode.
     */
    private void doMoreLoadData(String page) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                commonPoiBean = GsonImpl.get().toObject(response.toString(), CommonPoiBean.class);
                // A failed parse rolls the page back and re-enables paging so a footer tap can
                // retry.
                if (commonPoiBean == null) {
                    toPage -= 1;
                    isMore = true;
                    footView.refreshView(LoadingPager.PagerState.ERROR);
                } else {
                    int dataSize = commonPoiBean.getData().size();
                    // Exactly 10 items means more pages may follow, so isMore is set back to true.
                    if (dataSize == 10) {
                        CommonPoiListUtil.setScenicSpotList(enterType, commonPoiBean, scenicSpotList);
                        isMore = true;
                    } else if (dataSize < 10 && dataSize > 0) {
                        CommonPoiListUtil.setScenicSpotList(enterType, commonPoiBean, scenicSpotList);
                        isMore = false;
                    } else if (dataSize <= 0) {
                        isMore = false;
                    }
                    refreshView();
                }
            }

            @Override
            public void onFailure(String msg) {
                toPage -= 1;
                isMore = true;
                footView.refreshView(LoadingPager.PagerState.ERROR);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_SCENERY_SEARCH);
        httpRequest.addJSONParams("username", account);
        httpRequest.addJSONParams("type", type);
        httpRequest.addJSONParams("destination", destination);
        httpRequest.addJSONParams("page", page);
        httpRequest.addJSONParams("search", searchKey);
        httpRequest.start();
    }

    // 刷新listView
    private void refreshView() {
        footView.refreshView(LoadingPager.PagerState.SUCCESS);
        if (isMore == false) {
            toPage -= 1;
            footView.refreshView(LoadingPager.PagerState.NO_DATA);
        }
        initSceniSpotAdapter();
    }

    /**
     * Opens the target activity with request code 4098; the screen answers with 4099 from
     * backResult.
     */
    public static void start(Activity context, Class<?> to, String type, String destination, String enterType) {
        Intent intent = new Intent(context, to);
        intent.putExtra("type", type);
        intent.putExtra("destination", destination);
        //从附近页面点击搜索进入
        intent.putExtra("enterType", enterType);
        context.startActivityForResult(intent, 4098);
    }


    /**
     * Adapter callback for the collect toggle; is_collection "0" sends action "1" to collect and
     * "1" sends action "2" to cancel, and the answer arrives in collectScuess or collectFail.
     */
    @Override
    public void collect(int collectPosition) {
        myLoadingDialog.show();
        dataBean = scenicSpotList.get(collectPosition);
        // the user may have logged in from this screen since it opened
        account = UserAccountManager.getInstance().getCurrentUserName();
        if (dataBean.getIs_collection().equals("0")) {
            //收藏
            myLoadingDialog.showLoadingDialog("收藏中...", false);
            CollectNet.doLoadCollectData(account, "1", dataBean.getType(), dataBean.getKey(), this);
        } else if (dataBean.getIs_collection().equals("1")) {
            //取消收藏
            myLoadingDialog.showLoadingDialog("取消收藏中...", false);
            CollectNet.doLoadCollectData(account, "2", dataBean.getType(), dataBean.getKey(), this);
        }
    }

    /**
     * Adapter callback for the add toggle; it flips is_add between 0 and 1 locally and mirrors the
     * change through CommonPoiListUtil.addPoi or removePoi, with no network request.
     */
    @Override
    public void add(int addPosition) {
        dataBean = scenicSpotList.get(addPosition);
        if (dataBean.getIs_add() == 0) {
            dataBean.setIs_add(1);
            CommonPoiListUtil.addPoi(dataBean);
        } else if (dataBean.getIs_add() == 1) {
            dataBean.setIs_add(0);
            CommonPoiListUtil.removePoi(dataBean);
        }
        commonPoiListAdapter.notifyDataSetChanged();
    }


    /**
     * A false res is routed to collectFail; on success action "1" marks the pending item collected
     * and "2" uncollected, then the list is redrawn.
     */
    @Override
    public void collectScuess(boolean res, String action) {
        if (!res) {
            collectFail(action);
            return;
        }
        myLoadingDialog.dismiss();
        if (dataBean != null) {
            if ("1".equals(action)) {
                dataBean.setIs_collection("1");
                ToastUtil.show("收藏成功！");
            } else if ("2".equals(action)) {
                dataBean.setIs_collection("0");
                ToastUtil.show("删除收藏成功！");
            }
            commonPoiListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void collectFail(String action) {
        if ("1".equals(action))
            ToastUtil.show("收藏失败！");
        else if ("2".equals(action))
            ToastUtil.show("删除收藏失败！");
        myLoadingDialog.dismiss();
    }

    /**
     * Shows the empty layer with a message whose home-page words are tappable. LinkMovementMethod
     * is needed for the ClickableSpan to receive taps.
     */
    private void showLayerLoadEmptyView() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getMainClickableSpan() {
        // The keyword is read again from the input, not from the field sent with the request.
        String search_key = search_input.getText().toString().trim();
        SpannableString spanableInfo = new SpannableString("抱歉，没搜索到关于“" + search_key + "”的相关结果。你也可以去首页挑选一些吧");
        // The fixed prefix before the keyword is 10 characters, so 10 to 11 + length colors the
        // keyword and its closing quote; for the one-character keyword 湖 that is 10 to 12.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F93FF")), 10, 11 + search_key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable range starts 12 characters after the keyword's end and spans 2 characters,
        // covering 首页; for a one-character keyword it is 23 to 25.
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the same blue as the keyword.
                ds.setColor(Color.parseColor("#1F93FF"));
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(View widget) {
                // Tapping the link opens MainActivity through its start helper with argument 0.
                MainActivity.start(SearchActivity.this, 0);
            }
        }, 11 + search_key.length() + 11, 11 + search_key.length() + 11 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}

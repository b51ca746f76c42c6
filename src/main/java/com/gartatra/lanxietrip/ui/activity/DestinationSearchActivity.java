/*
 * Searches destinations by keyword and shows matching cities in a grid; tapping one opens
 * DestinationChannelActivity with that city's Chinese name. The Enter key or the reload callback
 * calls search(), which checks the keyword, drops old results and calls doSearch. doSearch tags
 * each request with a sequence number so only the latest reply updates the screen, and paraJson
 * fills the shared result list and binds a new adapter. An empty result shows a message with the
 * keyword highlighted and a tappable link to the home screen.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.DestineBean;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestineCityAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//目的地搜索
public class DestinationSearchActivity extends Activity {

    private String TAG = "DestinationSearchActivity";

    private TextView back;
    private NoSrcollGridView destination_search_gridview;
    private DestineCityAdapter resultAdapter;
    private EditText search_et;
    private ContentLayout cl_content;
    private List<DestineBean.DataBeanXX.DataBeanX.DataBean> resultDatas = new ArrayList<>();
    /**
     * Incremented for each request; callbacks compare it with their captured copy, so if search 1
     * replies after search 2 has started, 1 differs from 2 and the reply is dropped.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_search);
        initView();
    }
    private void initView() {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        search_et = (EditText) findViewById(R.id.search_et);
        // On Enter release the keyboard is hidden and a search runs; every Enter event, down or
        // up, is consumed so the EditText does not act on it itself.
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //隐藏键盘
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        destination_search_gridview = (NoSrcollGridView) findViewById(R.id.destination_search_gridview);
        destination_search_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes resultDatas, the same list given to the adapter in paraJson.
                DestinationChannelActivity.start(DestinationSearchActivity.this, resultDatas.get(position).getName_cn());
            }
        });

        // After 30 ms the layout switches to the content layer, showing an empty grid until the
        // first search.
        cl_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        },30);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                search();
            }
        });
    }

    /**
     * The keyword is trimmed; an empty one only shows a toast and leaves earlier results
     * untouched.
     */
    private void search() {
        String search = search_et.getText().toString().trim();
        if(TextUtils.isEmpty(search)){
            ToastUtil.show("请输入搜索关键字");
            return;
        }
        Util.hideInputMethodManagerKeyStore(this);
        // Old results are dropped before the new request; the grid is rebuilt only when paraJson
        // installs a new adapter.
        resultDatas.clear();
        doSearch(search);
    }

    private void doSearch(String search) {
        cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
        // Captured as a final copy so each request's callbacks can tell whether a newer search has
        // started.
        final int seq = ++searchSeq;
        HttpRequest httpReqest = new HttpRequest("", new HCallback<JSONObject>() {


            @Override
            public void onSuccess(JSONObject response) {
                if (seq != searchSeq) {
                    return;
                }
                try {
                    // Any result code other than "0", or a parse exception, shows the failure
                    // layer, whose reload repeats the search with the current text.
                    if (response.getString("resultcode").equals("0")) {
                        paraJson(response);
                    }else {
                        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (seq != searchSeq) {
                    return;
                }
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");

        httpReqest.addJSONParams("function", Function.FUNCTION_FIND_DESTINE_SEARCH);
        httpReqest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpReqest.addJSONParams("search", search);
        httpReqest.start();
    }

    /**
     * Appends the parsed entries to resultDatas and binds a fresh adapter each time, then picks
     * the content or empty layer by the result count.
     */
    private void paraJson(JSONObject result) throws Exception {
        cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);

        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++){
            DestineBean.DataBeanXX.DataBeanX.DataBean info = gson.fromJson(array.getJSONObject(i).toString(), DestineBean.DataBeanXX.DataBeanX.DataBean.class);
            resultDatas.add(info);
        }

        resultAdapter = new DestineCityAdapter(this, resultDatas);
        destination_search_gridview.setAdapter(resultAdapter);
        if(resultDatas.size() > 0){
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        }else {
            showLayerLoadEmptyView();
        }
    }

    /**
     * The empty layer's text is replaced with the spannable message; LinkMovementMethod is needed
     * for its ClickableSpan to receive taps.
     */
    private void showLayerLoadEmptyView() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 无搜索结果时的提示文字，关键字高亮，“首页”可点击
     * @return
     */
    private SpannableString getMainClickableSpan(){
        // Reads the current text again, so it differs from the searched keyword if the field was
        // edited since.
        String search_key = search_et.getText().toString().trim();
        SpannableString spanableInfo = new SpannableString("抱歉，没搜索到关于“" + search_key + "”的相关结果。你也可以去首页挑选一些吧");
        // The fixed prefix is 10 characters, so the keyword starts at index 10 and the end len+11
        // also takes in the closing quote; for "abc" the blue span covers 10 to 14.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F93FF")), 10, search_key.length() + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the two characters "首页" at len+22 to len+24, e.g. 25 to 27 for
        // "abc".
        spanableInfo.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // set Color font
                        ds.setColor(
                                Color.parseColor("#1F93FF"));
                        //set clickable font not underline
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        // Opens MainActivity with 0 as its second argument; this screen itself is
                        // not finished.
                        MainActivity.start(DestinationSearchActivity.this, 0);

                    }

                }, search_key.length() + 22, search_key.length() + 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    public static void start(Context context){
        Intent intent = new Intent(context, DestinationSearchActivity.class);
        context.startActivity(intent);
    }
}

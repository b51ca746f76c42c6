/*
 * Shows the list of user reviews for one route, loaded from the server through pull-to-refresh.
 * newInstance stores link_key and type in the arguments, and onCreate reads them back. The first
 * onCreateView inflates the layout and runs init, which wires the refresh layout and starts an
 * automatic refresh. Each refresh calls initData, which posts the request. A successful reply goes
 * to paraJson, which refills commentInfoList in place and notifies the adapter. A failure shows
 * the retry message in the empty-state layout.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.LineCommentInfo;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.view.adapter.LineCommentAdapter;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线路详情中的评价列表
 */
public class LineDetailEvaluateListFragment extends Fragment implements CanRefreshLayout.OnRefreshListener{

    private static String TAG = "LineDetailEvaluateFragment";
    private View rootView;
    private String link_key;
    private String type;
    //下拉刷新
    private CanRefreshLayout refresh;
    //评论数据
    private LinearLayout line_comment_not_data_layout;
    private TextView line_comment_not_data;
    private ListView can_content_view;
    LineCommentAdapter commentAdapter;
    /**
     * The adapter holds this same list instance, so paraJson must clear and refill it rather than
     * assign a new list, or the adapter would stop seeing updates.
     */
    List<LineCommentInfo> commentInfoList = new ArrayList<LineCommentInfo>();





    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built by newInstance or given a Bundle
        // some other way, and this line would then throw.
        link_key = getArguments().getString("link_key");
        type = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the fragment's lifetime, so init, its listeners and the first
        // auto-refresh run only once even when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_line_detail_evaluate_list, container, false);
            init();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init(){
        refresh = findViewById(R.id.refresh);
        //刷新回调
        refresh.setOnRefreshListener(this);
        //刷新高度
        refresh.setMaxFooterHeight(300);
        //刷新样式  设置刷新和加载更多样式
        refresh.setStyle(1, 1);

        //是否开启自动刷新  为了实现一开始就出现loading
        refresh.autoRefresh();


        LineCommentInfo commentInfo = new LineCommentInfo();
        line_comment_not_data_layout = findViewById(R.id.line_comment_not_data_layout);
        line_comment_not_data = findViewById(R.id.line_comment_not_data);

        can_content_view = findViewById(R.id.can_content_view);
        commentAdapter = new LineCommentAdapter(getActivity(), commentInfoList,null);
        can_content_view.setAdapter(commentAdapter);
        commentAdapter.setShowAll(true);
    }


    private void initData(){
        // Both callbacks call refreshComplete first, so the spinner stops whether the request
        // succeeds, returns an error code or fails outright.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // 关闭刷新
                refresh.refreshComplete();
                try{
                    // Only resultcode "0" is treated as success. Any other code, a missing key, or
                    // an exception thrown inside paraJson falls through to the retry message
                    // below.
                    if("0".equals(result.getString("resultcode"))){
                        paraJson(result);
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The list is cleared only in paraJson, so on failure the previously loaded
                // reviews stay visible under the error text.
                line_comment_not_data_layout.setVisibility(View.VISIBLE);
                line_comment_not_data.setText("请求数据失败，下拉重试！");

            }

            @Override
            public void onFailure(String msg) {
                // 关闭刷新
                refresh.refreshComplete();
                line_comment_not_data_layout.setVisibility(View.VISIBLE);
                line_comment_not_data.setText("请求数据失败，下拉重试！");
            }
        },"POST");

        httpRequest.addJSONParams("function",Function.FUNCTION_LINE_COMMENT_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("link_key",link_key);
        httpRequest.addJSONParams("type",type);
        httpRequest.start();
    }

    /**
     * Each element of "data" is turned back into JSON text and mapped by Gson onto
     * LineCommentInfo. For example, an array of three objects yields three list entries and hides
     * the empty layout. getJSONArray throws if "data" is absent, and onSuccess catches that.
     */
    private void paraJson(JSONObject result) throws Exception{
        Gson gson = new Gson();
        JSONArray data = result.getJSONArray("data");
        //评论信息处理
        commentInfoList.clear();
        for (int i = 0; i < data.length(); i++) {
            LineCommentInfo commentInfo = gson.fromJson(data.getJSONObject(i).toString(), LineCommentInfo.class);
            commentInfoList.add(commentInfo);
        }
        if(commentInfoList.size()>0){
            line_comment_not_data_layout.setVisibility(View.GONE);
        }else{
            line_comment_not_data_layout.setVisibility(View.VISIBLE);
            String text = "暂时还没有评价，去<font color='#1f93ff'>线路</font>看看吧";
            line_comment_not_data.setText(Html.fromHtml(text));
            // Tapping the empty-state hint closes the host activity. The cast assumes the host is
            // LineDetailActivity.
            line_comment_not_data_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LineDetailActivity)getActivity()).finish();
                }
            });
        }
        commentAdapter.notifyDataSetChanged();
    }








    /**
     * Called both by the user's pull-down and by autoRefresh in init.
     */
    @Override
    public void onRefresh() {
        initData();
    }



    public static LineDetailEvaluateListFragment newInstance(String type,String link_key) {
        LineDetailEvaluateListFragment fragment = new LineDetailEvaluateListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("link_key",link_key);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The unchecked cast takes its type from the assignment target, so a wrong type fails with
     * ClassCastException at the caller. It works only after rootView has been inflated.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }
}

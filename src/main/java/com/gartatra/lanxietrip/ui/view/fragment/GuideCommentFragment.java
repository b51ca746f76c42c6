/*
 * Shows the comments of one guide from a JSON string passed in through the fragment's arguments;
 * no request is made. newInstance stores the string under "guide_detail_json", onCreateView reads
 * it on first inflation, and initView parses its "comments" array with Gson into CommentInfo items
 * for a CommentAdapter. A placeholder whose link leads back to MainActivity is made visible when
 * that array is empty.
 */
package com.gartatra.lanxietrip.ui.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.model.CommentInfo;
import com.gartatra.lanxietrip.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.adapter.CommentAdapter;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideCommentFragment extends BaseTabFragment implements View.OnClickListener {

    private static final String TAG = "GuideCommentFragment";

    private View rootView;
    private NoSrcollListView comment_list_view ;
    private CommentAdapter commentAdapter ;
    private TextView empty_tv ;
    /**
     * Empty by default, which makes initView skip parsing when no arguments were set.
     */
    private String guide_detail_json = "" ;
    private RelativeLayout empty_ll ;
    /**
     * Filled only in initView, which runs once per cached rootView, so comments are not added
     * twice.
     */
    private List<CommentInfo> list = new ArrayList<CommentInfo>() ;

    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public GuideCommentFragment() {
        // Required empty public constructor
    }

    @Override
    protected void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_comment, container,false);
            // Arguments are read only on first inflation, before initView needs guide_detail_json.
            if (getArguments() != null) {
                guide_detail_json = getArguments().getString("guide_detail_json");
            }
            initView();
        } else {
            // A cached rootView is detached from its old parent so the framework can attach it to
            // the new container.
            ViewGroup viewGroup = (ViewGroup)rootView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView(){
        empty_ll = (RelativeLayout)rootView.findViewById(R.id.empty_ll);
        empty_tv = (TextView)rootView.findViewById(R.id.content_tv);
        // The link text is set up front; the visibility of empty_ll decides whether it is seen.
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
        comment_list_view = (NoSrcollListView) rootView.findViewById(R.id.comment_list_view);
        JSONArray commentArray = null ;
        try {
            // A null or empty string skips parsing entirely, leaving the list without an adapter
            // and empty_ll at its layout visibility.
            if (!TextUtil.isEmpty(guide_detail_json)) {
                JSONObject jsonObject = new JSONObject(guide_detail_json);
                // getJSONArray throws JSONException when "comments" is missing or not an array;
                // the catch then leaves the list without an adapter.
                commentArray = jsonObject.getJSONArray("comments");
                Gson gson = new Gson();
                for (int i = 0 ; i < commentArray.length(); i ++) {
                    JSONObject josonObject = commentArray.getJSONObject(i);
                    // Each element is turned back into a JSON string and mapped by Gson onto
                    // CommentInfo.
                    CommentInfo commentInfo = gson.fromJson(josonObject.toString(),CommentInfo.class) ;
                    list.add(commentInfo);
                }
                if (commentAdapter == null) {
                    commentAdapter = new CommentAdapter(getActivity(), list);
                }
                comment_list_view.setAdapter(commentAdapter);
                // Only a present but empty comments array shows the placeholder.
                if (list.size() <= 0 ) {
                    empty_ll.setVisibility(View.VISIBLE);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private SpannableString getMainClickableSpan(){
        SpannableString spanableInfo = new SpannableString("暂时还没有评价，去首页看看吧");
        // Characters 9 and 10 form the link; tapping it finishes the hosting activity and starts
        // MainActivity with index 0.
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
                MainActivity.start(getActivity(),0);
            }
        }, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    public <T> T findViewById(int resId){
        return (T) rootView.findViewById(resId);
    }


    /**
     * Stores the raw guide JSON in the arguments bundle, where onCreateView reads it on first
     * inflation.
     */
    public static GuideCommentFragment newInstance(String guide_detail_json) {
        GuideCommentFragment fragment = new GuideCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guide_detail_json", guide_detail_json);
        fragment.setArguments(bundle);
        return fragment;
    }

}

/*
 * Shows the paged comment list for one trip note, identified by the "link_key" extra that start()
 * puts in the Intent, and lets a logged-in user post a top-level comment or reply to a listed one.
 * Page loads go through initData, which posts a request and hands a good reply to paraJson; that
 * method fills the shared list and picks which ContentLayout layer to show. Three triggers reuse
 * initData with different flags: refresh (page 1, list replaced), the reload callback (page 1,
 * list emptied first) and scroll-to-bottom (next page, appended through a temporary footer).
 * toPage, isEnd and list are shared by all three and must be reset together before any page-1
 * load. A successful post refreshes the list again.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.TripNoteCommentInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.TripNoteCommentAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.willgu.canrefresh.CanRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripNoteCommentActivity extends Activity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {
    private String TAG = "TripNoteCommentActivity";
    private ImageButton back_ib;
    private ContentLayout cl_content;//正常显示、重新加载的view
    private CanRefreshLayout refresh;
    private ListView comment_listview;
    /**
     * The adapter is built on this same list instance, so every change here only appears after
     * notifyDataSetChanged.
     */
    private List<TripNoteCommentInfo> list = new ArrayList<>();
    private TripNoteCommentAdapter commentAdapter;
    /**
     * Page number last requested; a load-more request increments it before sending, so from 1 the
     * next one asks for page 2.
     */
    private int toPage = 1;//当前所在页
    /**
     * Set only by paraJson when a load-more page returns fewer than 10 rows; while true, scrolling
     * to the bottom adds no footer and sends no request.
     */
    private boolean isEnd = false;//是否到了最后一页
    private View footerView;
    private LinearLayout comment_ll;//评论
    private MyLoadingDialog myLoadingDialog;
    private String link_key = "";//交流内容的标识
    private boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_note_comment);
        myLoadingDialog = new MyLoadingDialog(TripNoteCommentActivity.this);
        link_key = getIntent().getStringExtra("link_key");
        // initView must run first, because setListener attaches listeners to the list view it
        // looks up.
        initView();
        setListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(this);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);
        cl_content = (ContentLayout) findViewById(R.id.cl_content);
        cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                // A reload sends neither flag. It starts again from page 1 on an emptied list.
                toPage = 1;
                isEnd = false;
                list.clear();
                commentAdapter.notifyDataSetChanged();
                initData(false, false);
            }
        });
        //下拉刷新
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setMaxFooterHeight(300);
        refresh.setStyle(1, 1);
        // Apart from the reload callback and scrolling, this is the only call in the class that
        // can lead to the first page load.
        refresh.autoRefresh();
        refresh.setRefreshEnabled(false);

        comment_listview = (ListView) findViewById(R.id.can_content_view);
        // Created after autoRefresh, but the adapter is only touched from delayed or later
        // callbacks such as onReload.
        commentAdapter = new TripNoteCommentAdapter(TripNoteCommentActivity.this, list);
        comment_listview.setAdapter(commentAdapter);
    }

    private void setListener() {
        comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a footer shown, its row sits at index list.size(), so a tap on it is
                // ignored instead of reading past the list.
                if (position >= list.size()) {
                    return;
                }
                if (UserAccountManager.getInstance().isLogin()) {
                    TripNoteCommentInfo commentInfo = list.get(position);
                    // The nickname is used both in the hint and as the subtitle sent by doReply,
                    // which marks the post as a reply.
                    showCommentPopupWindow("回复" + commentInfo.getNickname() + ":", commentInfo.getNickname());
                } else {
                    LoginActivity.start(TripNoteCommentActivity.this, -1);
                }
            }
        });
        comment_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // A network type of -1 is treated as no connection, and then neither a
                        // toast-free check nor a load-more is done.
                        if (NetUtil.getNetType(TripNoteCommentActivity.this) == -1) {
                            ToastUtil.show("请检查网络连接");
                            return;
                        }
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // 加载更多功能的代码
                            if (!isEnd) {
                                addFooterMore();
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * 获取数据
     */
    private void initData(final boolean isRefresh, final boolean isMore) {
        // The URL argument is empty, so where the request goes is left to HttpRequest.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The footer is removed before the result code is checked, so it disappears
                    // whether or not the page parses.
                    if (isMore) {
                        removeFooterMore();
                    }
                    if ("0".equals(result.getString("resultcode"))) {
                        // Any exception thrown by paraJson is caught below and ends in the same
                        // failure handling as a non-zero resultcode.
                        paraJson(result, isRefresh, isMore);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isRefresh) {
                    refresh.refreshComplete();
                    isRefreshing = false;
                    ToastUtil.show("刷新失败");
                } else {
                    // For a first load or a load-more that fails, the failed layer with its reload
                    // option replaces the list.
                    cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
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
                // Runs for every failure kind, including refresh and load-more, after the refresh
                // spinner and footer are cleared.
                cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_TRIP_NOTE_COMMENT_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        if (isMore) {
            // Incremented here rather than after success, so the page number sent already points
            // at the page being asked for.
            ++toPage;
        }
        httpRequest.addJSONParams("link_key", link_key);
        httpRequest.addJSONParams("page", toPage + "");
        httpRequest.start();
    }

    /**
     * 解析请求回来的json
     */
    private void paraJson(JSONObject result, boolean isRefresh, boolean isMore) throws Exception {
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        // Only a refresh replaces the old rows; a load-more appends, and the reload path has
        // cleared the list itself.
        if (isRefresh) {
            list.clear();
            refresh.refreshComplete();
            isRefreshing = false;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each row is converted back to a string and mapped by Gson onto TripNoteCommentInfo
            // fields.
            TripNoteCommentInfo commentInfo = gson.fromJson(array.getJSONObject(i).toString(), TripNoteCommentInfo.class);
            list.add(commentInfo);
        }
        // A page size of 10 is assumed, e.g. 7 rows on page 3 mark the end; a short first page
        // from refresh does not set isEnd.
        if (isMore && array.length() < 10) {//不够一页数据，说明这是最后一页
            isEnd = true;
        }
        // The empty view is chosen from the whole list, so a load-more with zero rows on a
        // non-empty list keeps the content layer.
        if (list.size() == 0) {
            showLayerLoadEmptyView();
        } else {
            cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void addFooterMore() {
        // The footer count works as a lock: while one footer is shown no second footer or request
        // is added.
        if (comment_listview.getFooterViewsCount() <= 0) {
            // A new footer view is inflated each time and kept in the field so removeFooterMore
            // can remove that exact view.
            footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading, null);
            comment_listview.addFooterView(footerView);
            commentAdapter.notifyDataSetChanged();
            // Scrolls to the last adapter row so the loading footer is visible while the delayed
            // request waits.
            comment_listview.setSelection(commentAdapter.getCount() - 1);
            comment_listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Load-more passes isMore true, which makes initData increment toPage and
                    // remove this footer when the reply comes.
                    initData(false, true);
                }
            }, 500);
        }

    }

    private void removeFooterMore() {
        comment_listview.removeFooterView(footerView);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
            case R.id.comment_ll:
                //评论
                if (UserAccountManager.getInstance().isLogin()) {
                    // An empty subtitle marks a comment on the note itself, as opposed to a reply
                    // to a listed comment.
                    showCommentPopupWindow("评论", "");
                } else {
                    // Not logged in: the login screen opens and no dialog is shown; the -1
                    // argument is passed as is.
                    LoginActivity.start(TripNoteCommentActivity.this, -1);
                }
                break;
        }
    }

    private void showCommentPopupWindow(String hint, final String subtitle) {
        // A new dialog is built on every call, so the text typed in an earlier one is not kept.
        final AlertDialog commentDialog = new android.app.AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_trip_note_comment, null);
        final ContainsEmojiEditText comment_edittext = (ContainsEmojiEditText) view.findViewById(R.id.comment_edittext);
        TextView comment_cancel = (TextView) view.findViewById(R.id.comment_cancel);
        TextView comment_sure = (TextView) view.findViewById(R.id.comment_sure);
        comment_edittext.setHint(hint);
        final Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        commentDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        // show() comes before setContentView and the attribute changes, so the content and size
        // are applied to the window after it exists.
        commentDialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;//始终弹出软键盘
        // Assigning flags replaces the window's flags with this one; with dimAmount 0 the dim
        // behind the dialog is not visible.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });
        comment_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before both checks, so whitespace alone counts as empty and is
                // not counted toward the 400 limit.
                String comment = comment_edittext.getText().toString().trim();
                if (TextUtil.isEmpty(comment)) {
                    ToastUtil.show("请输入评论内容");
                    return;
                } else if (comment.length() > 400) {
                    ToastUtil.show("最多400字以内");
                    return;
                }
                // The dialog closes only after the text passes both checks.
                commentDialog.dismiss();
                //回复
                doReply(subtitle, comment);
            }
        });
    }

    /**
     * 回复
     *
     * @param comment
     */
    private void doReply(String subtitle, String comment) {
        // Shown before the request and dismissed in both callbacks, so it covers the whole post
        // round trip.
        myLoadingDialog.showLoadingDialog("请稍候...", false);
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject Response) {
                myLoadingDialog.dismiss();
                try {
                    if ("0".equals(Response.getString("resultcode"))) {
                        ToastUtil.show("评论成功");
                        // On success the whole list is reloaded from page 1. A non-zero resultcode
                        // or a malformed reply shows the failure message.
                        refresh.autoRefresh();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("评论失败");
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("评论失败");
            }
        }, "POST");
        // Sends the comment text with link_key; title and remark are always empty and subtitle
        // carries the replied-to nickname or nothing.
        httpRequest.addJSONParams("function", Function.FUNCTION_FIND_TRIP_NOTE_COMMENT);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("link_key", link_key);
        httpRequest.addJSONParams("title", "");
        httpRequest.addJSONParams("subtitle", subtitle);
        httpRequest.addJSONParams("comment", comment);
        httpRequest.addJSONParams("remark", "");
        httpRequest.start();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // toPage and isEnd are reset here, before the delayed load, so a scroll during the 800 ms
        // wait still sees page 1 and no end.
        isRefreshing = true;
        isEnd = false;
        toPage = 1;
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isRefresh true makes paraJson clear the list and stop the spinner only after a
                // good reply arrives.
                initData(true, false);
            }
        }, 800);
    }

    private void showLayerLoadEmptyView() {
        cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
        // The empty text view is given a clickable span and LinkMovementMethod, which is needed
        // for the span to receive taps.
        TextView empty_tv = cl_content.getEmptyTextView();
        empty_tv.setText(getMainClickableSpan());
        empty_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getMainClickableSpan() {
        final String clickPart = "首页";
        // The prefix "暂时还没有内容，去" has 9 characters, so the span from 9 to 9 + 2 = 11 covers exactly
        // the clickable part.
        SpannableString spanableInfo = new SpannableString("暂时还没有内容，去" + clickPart + "看看吧");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override// 重写父类点击事件
            public void onClick(View v) {
                // Opens the main screen with 0 as its argument.
                MainActivity.start(TripNoteCommentActivity.this, 0);
            }

            @Override // 重写父类updateDrawState方法 我们可以给点击的文字设置一些样式效果

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1F93FF"));//设置可点击文件的颜色
                ds.setUnderlineText(false);// 去掉下划线

            }
        }, 9, 9 + clickPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Callers must pass link_key here; onCreate reads it back and every request sends it to name
     * the note whose comments are shown.
     */
    public static void start(Context context, String link_key) {
        Intent intent = new Intent(context, TripNoteCommentActivity.class);
        intent.putExtra("link_key", link_key);
        context.startActivity(intent);
    }
}

/*
 * Shows the user's coupons fetched from the server, either as a browse-only "my coupons" list when
 * no category is passed, or as a picker that hands a chosen coupon back to the caller. start()
 * launches it for a result with the category, price and currently selected coupon code. initView
 * reads those extras, wires the views and schedules initData, which posts a list request and
 * passes a successful reply to paraJson to refill the shared list the adapter renders. Row taps
 * come back from the adapter through the handler, which returns the picked coupon, while the
 * exchange box redeems a typed code and then reloads the list.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.CouponInfo;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.adapter.CouponListAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "CouponListActivity";

    /**
     * Message "what" value the adapter sends through the handler when a coupon is tapped; in
     * picker mode the handler returns a result only for this value.
     */
    public static int SELECT_RESULT = 1000;

    /**
     * Passed in by start() and reused as the result code in setResult, so the caller gets the same
     * number as both its request code and its result code.
     */
    private int requestCode;//activity/fragment的requestCode

    private ImageView back;
    private TextView coupon_list_title;
    private TextView coupon_list_usege;
    private ContentLayout coupon_content;
    private LinearLayout coupon_code_ll;
    private ContainsEmojiEditText coupon_code;
    private TextView coupon_exchange;
    private NoSrcollListView coupon_list;
    private TextView coupon_no_use;
    /**
     * Created once in initView over the same list instance that paraJson clears and refills, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    CouponListAdapter listAdapter = null;
    List<CouponInfo> list = new ArrayList<>();
    /**
     * Usage instructions from the last successful list response, shown by the usage button; it
     * stays empty until a load succeeds.
     */
    private String usage = "";

    private String category = "";//分类，为空时为“我的优惠券”
    private String price = "";//价格
    /**
     * Coupon code the caller already chose; paraJson marks the matching entry as selected.
     */
    private String select = "";//已选中的优惠券

    /**
     * Only one dialog is kept; showOneBtnConfirmDialog dismisses a showing one before replacing
     * this reference.
     */
    MyDialog mOwnDialog;
    /**
     * Receives messages from CouponListAdapter, which is given this handler in initView. In "my
     * coupons" mode (empty or null category) any message finishes the running MainActivity through
     * its static reference, starts a fresh one and closes this screen, so nothing is returned. In
     * picker mode a SELECT_RESULT message uses arg1 as the list position and packs that CouponInfo
     * into the result.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(TextUtils.isEmpty(category)){
                MainActivity.mainActivity.finish();
                MainActivity.start(CouponListActivity.this);
                finish();
                return;
            }
            if(msg.what == SELECT_RESULT){
                // arg1 must still be a valid index into list as it stood when the adapter drew the
                // row.
                CouponInfo couponInfo = list.get(msg.arg1);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponInfo", couponInfo);
                data.putExtras(bundle);
                setResult(requestCode, data);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking keyed by TAG, paired with onPageEnd and onPause in onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initView() {
        // Extras written by start(); a missing extra comes back as null, which TextUtils.isEmpty
        // treats the same as empty.
        select = getIntent().getStringExtra("select");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        category = getIntent().getStringExtra("category");
        price = getIntent().getStringExtra("price");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        coupon_list_title = (TextView) findViewById(R.id.coupon_list_title);
        // An empty category means "my coupons" mode; otherwise the user is choosing a coupon for
        // an order.
        if(TextUtils.isEmpty(category)){
            coupon_list_title.setText("我的优惠券");
        }else {
            coupon_list_title.setText("选择优惠券");
        }

        coupon_list_usege = (TextView) findViewById(R.id.coupon_list_usege);
        coupon_list_usege.setOnClickListener(this);

        coupon_content = (ContentLayout) findViewById(R.id.coupon_content);
        // Reload from the failure layer repeats the whole list request.
        coupon_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                initData();
            }
        });

        coupon_code_ll = (LinearLayout) findViewById(R.id.coupon_code_ll);
        // The redeem-code row stays hidden until the first list request returns, whether it
        // succeeds or fails.
        coupon_code_ll.setVisibility(View.GONE);
        coupon_code = (ContainsEmojiEditText) findViewById(R.id.coupon_code);

        coupon_exchange = (TextView) findViewById(R.id.coupon_exchange);
        coupon_exchange.setOnClickListener(this);
        coupon_no_use = (TextView) findViewById(R.id.coupon_no_use);
        coupon_no_use.setOnClickListener(this);
        coupon_list = (NoSrcollListView) findViewById(R.id.coupon_list);
        listAdapter = new CouponListAdapter(this, list, handler);
        coupon_list.setAdapter(listAdapter);
        // The first load runs 20 ms later through the content layout's message queue rather than
        // directly inside onCreate.
        coupon_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 20);
    }

    /**
     * Shows the loading layer, then posts the list request with the user name, category and price.
     * Result code "0" switches to content and parses the reply; any other code, a JSON exception
     * or a request failure ends on the failure layer.
     */
    private void initData(){
        coupon_content.setViewLayer(ContentLayout.LAYER_LOADING);
        // Without a network no request is made and the failure layer is shown, so the reload
        // callback can retry later.
        if(!NetUtil.isNetworkAvailable(this)){
            ToastUtil.show("请检查网络连接");
            coupon_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            return;
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                coupon_code_ll.setVisibility(View.VISIBLE);
                try {
                    if("0".equals(result.getString("resultcode"))){
                        coupon_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        // paraJson may still switch this to the empty layer when no coupons come
                        // back.
                        paraJson(result);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                coupon_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }

            @Override
            public void onFailure(String msg) {
                coupon_code_ll.setVisibility(View.VISIBLE);
                coupon_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_COUPON_LIST);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("category", category);
        httpRequest.addJSONParams("price", price);
        httpRequest.start();
    }

    /**
     * Reads the usage text and rebuilds list in place from the "data" array. Each coupon is first
     * marked unselected, then selected only if its code equals select; with select "A1" and codes
     * A1 and B2, only A1 ends up selected.
     */
    private void paraJson(JSONObject result) throws Exception{
        usage = result.getString("usage");
        JSONArray array = result.getJSONArray("data");
        Gson gson = new Gson();
        list.clear();
        for(int i = 0; i < array.length(); i++){
            CouponInfo couponInfo = gson.fromJson(array.getJSONObject(i).toString(), CouponInfo.class);
            couponInfo.setSelect(false);
            if(!TextUtils.isEmpty(select) && select.equals(couponInfo.getCoupon())){
                couponInfo.setSelect(true);
            }
            list.add(couponInfo);
        }

        // No coupons shows the empty layer with the coupon icon and "no usable coupons" text, and
        // hides the "don't use" button.
        if(list.size() == 0){
            coupon_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
            coupon_content.setEmptyImage(R.mipmap.coupon_no_icon);
            coupon_content.setEmptyText("暂无可使用的优惠券");

            coupon_no_use.setVisibility(View.GONE);
        }else {
            // The "don't use a coupon" button is offered only in picker mode.
            if(!TextUtils.isEmpty(category)) {
                coupon_no_use.setVisibility(View.VISIBLE);
            }else {
                coupon_no_use.setVisibility(View.GONE);
            }
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.coupon_list_usege:
                // usage may still be empty here if no list load has succeeded.
                showOneBtnConfirmDialog(this, "使用说明", usage, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOwnDialog.dismiss();
                    }
                });
                break;
            case R.id.coupon_exchange:
                couponExchange();
                break;
            // Returns a result whose couponInfo extra is null, letting the caller drop its chosen
            // coupon; the result code is again the request code.
            case R.id.coupon_no_use:
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("couponInfo", null);
                data.putExtras(bundle);
                setResult(requestCode, data);
                finish();
                break;
        }
    }

    /**
     * Redeems the typed code with a POST carrying the user name and code. Result code "0" clears
     * the input, reloads the list and, in picker mode, explains where the coupon applies when it
     * does not fit the current category. Result code "1" shows the server's msg, and any other
     * code, exception or request failure shows a generic failure toast.
     */
    private void couponExchange() {
        String coupon = coupon_code.getText().toString();
        if(TextUtils.isEmpty(coupon)){
            ToastUtil.show("优惠券劵码不能为空");
            return;
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if("0".equals(result.getString("resultcode"))){
                        coupon_code.setText("");
                        ToastUtil.show("兑换成功");
                        // The reload starts before the rest of the reply is read, so it still runs
                        // if reading "data" below throws.
                        initData();
                        JSONObject object = result.getJSONObject("data");
                        String use_channel = object.getString("use_channel");
                        // use_channel is matched as text: with category "2" and use_channel "13",
                        // the check fails and the explanation dialog is shown.
                        if(!TextUtils.isEmpty(category)
                                && !use_channel.contains(category)){
                            StringBuffer content = new StringBuffer();
                            content.append("您已成功兑换");
                            // Type "1" adds the word for cash and "2" the word for discount; any
                            // other type leaves the word out.
                            if("1".equals(object.getString("type"))){
                                content.append("现金");
                            }else if("2".equals(object.getString("type"))){
                                content.append("折扣");
                            }
                            content.append("券，该券适用于");
                            // Each channel digit found in use_channel appends its service name
                            // plus an enumeration comma, e.g. "13" gives "包车、接送机、".
                            String ca = "";
                            if(use_channel.contains("1")){
                                ca += "包车、";
                            }
                            if(use_channel.contains("2")){
                                ca += "玩法线路、";
                            }
                            if(use_channel.contains("3")){
                                ca += "接送机、";
                            }
                            if(use_channel.contains("4")){
                                ca += "徒步服务、";
                            }
                            if(use_channel.contains("5")){
                                ca += "单次接送、";
                            }

                            // Drops the trailing comma, turning "包车、接送机、" into "包车、接送机".
                            ca = ca.substring(0, ca.length() - 1);
                            content.append(ca);
                            content.append("下单时使用，稍后可在''个人中心-我的优惠券''中查看");
                            showOneBtnConfirmDialog(CouponListActivity.this, "兑换提示", content.toString(), "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOwnDialog.dismiss();
                                }
                            });
                        }
                        return;
                    }else if("1".equals(result.getString("resultcode"))){
                        ToastUtil.show(result.getString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("兑换失败！");
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("兑换失败！");
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_COUPON_EXCHANGE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("coupon", coupon);
        httpRequest.start();
    }

    /**
     * Builds a one-button dialog with left-aligned content, replacing any dialog already showing.
     * The width is the default display width minus 100 px (1080 px gives 980), and tapping outside
     * closes it.
     */
    protected void showOneBtnConfirmDialog(Context context, String title, String content,
                                           String btnText, View.OnClickListener lis) {

        if (mOwnDialog != null && mOwnDialog.isShowing()) {
            mOwnDialog.dismiss();
        }

        mOwnDialog = new MyDialog(context);
        mOwnDialog.setTitleText(title, null).setContentText(content)
                .setContentTextGravity(Gravity.LEFT).setMiddle(btnText, lis);

        Window dialogWindow = mOwnDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) context
                .getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int screenWidth = width - 100;
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);
        mOwnDialog.show();
        mOwnDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 去优惠券列表
     * @param context
     * @param category
     * @param price
     */
    public static void start(Context context, int requestCode, String category, String price, String select){
        // The context is cast to Activity below, so it must be one; the same requestCode goes into
        // the extras and into startActivityForResult.
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("category", category);
        intent.putExtra("price", price);
        intent.putExtra("select", select);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
}

/*
 * Shows one order's detail screen. It first fetches the order from the server, then fetches a list
 * of suggested lines for the same country and city. Only after both requests succeed does it fill
 * the contact block, inflate one order card chosen by category and refresh the suggestion grid.
 * The two requests run strictly one after the other, and loaddingType records which one was last
 * started so the content layout's reload callback retries that same stage. myOrderInfo is replaced
 * by the server copy and is then read by the click handlers, goPay, goAgain and every card
 * builder. Card buttons come back to onClick by view id and lead to payment, passport entry,
 * rebooking, reviews or chat.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.BookedItemInfo;
import com.gartatra.lanxietrip.model.MyOrderInfo;
import com.gartatra.lanxietrip.model.PassPortInfo;
import com.gartatra.lanxietrip.model.PayInfo;
import com.gartatra.lanxietrip.model.StrokeLineInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.index.CharteredActivity;
import com.gartatra.lanxietrip.ui.activity.index.GuideServicesActivity;
import com.gartatra.lanxietrip.ui.activity.index.LineDetailActivity;
import com.gartatra.lanxietrip.ui.activity.index.SingleShuttleActivity;
import com.gartatra.lanxietrip.ui.activity.index.StrokeLineActivity;
import com.gartatra.lanxietrip.ui.activity.index.TransferMachineActivity;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.IndexLineGridAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.PassPortViewAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.listview.NoSrcollListView;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */

public class OrderPayActivity extends Activity implements View.OnClickListener {

    /**
     * Passed as the page name to MobUtils in both onResume and onPause, so the page start and page
     * end calls are paired under the same name.
     */
    private final String TAG = "OrderPayActivity";

    /**
     * Holds the single order card that setOrderLayout inflates; it is emptied before each add, so
     * re-rendering replaces the card.
     */
    private LinearLayout order_detail_layout;
    private NoSrcollGridView order_detail_gridview;
    private TextView contact_name;
    private TextView contact_phone;
    private TextView contact_phone2;
    private TextView contact_email;
    private TextView contact_wx;
    private TextView contact_remark;
    /**
     * Switches between the loading, failed and content layers; the content layer is shown only
     * after the second request succeeds.
     */
    private ContentLayout order_content;
    /**
     * Shown while customerService waits for the chat connection; whether it is still showing also
     * decides if the delayed retry runs.
     */
    private MyLoadingDialog myLoadingDialog;
    private TextView customer_service_call;
    /**
     * Starts as the order passed in the intent and is replaced in paraJson by the parsed server
     * response, so the first detail request uses the intent copy's order id. Later readers (goPay,
     * goAgain, onClick and the card builders) all see the server copy.
     */
    private MyOrderInfo myOrderInfo;

    /**
     * Besides closing the screen, this view's handler runs the 5000 ms retries posted from
     * customerService.
     */
    private ImageView back;

    /**
     * Static reference to the live instance. onCreate sets it, and onDestroy clears it only while
     * it still points at this instance, so destroying an older screen does not clear a newer one.
     */
    public static OrderPayActivity activity = null;
    private TextView order_state;

    /**
     * Suggestion items backing lineGridAdapter. paraYouLikeJson appends to this same list instance
     * and then notifies the adapter, so the field must not be reassigned to a new list.
     */
    List<StrokeLineInfo> lineInfoList = new ArrayList<>();
    IndexLineGridAdapter lineGridAdapter;

    /**
     * Passports parsed from the order's passport JSON in setLine; the same list is handed to
     * PassPortActivity when the user adds or edits passports.
     */
    List<PassPortInfo> passPortList = new ArrayList<>();
    /**
     * loaddingOrder and loaddingLines are the two values loaddingType takes. initData stores the
     * first and initYouLike the second before sending, so a reload re-sends the request that was
     * last started.
     */
    private int loaddingOrder = 1;
    private int loaddingLines = 2;
    private int loaddingType = loaddingOrder;
    /**
     * Set from the isShowPay extra; when true, payment opens automatically once the order has
     * rendered. paraYouLikeJson clears it before calling goPay, so it fires at most once per
     * screen.
     */
    private boolean isShowPay = false;
    /**
     * Set from the isListEnter extra; when false, the back button opens MyOrderActivity before
     * finishing.
     */
    private boolean isListEnter = false;
    private final int FILL_PASSPORT_RESULT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        //状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // The intent must carry a MyOrderInfo under the key myOrderInfo, as start puts it; on the
        // first load only its order id is used.
        myOrderInfo = (MyOrderInfo) getIntent().getSerializableExtra("myOrderInfo");
        activity = this;
        myLoadingDialog = new MyLoadingDialog(this);
        // FinishActivity is called on the application object before AddActivity registers this
        // instance, so the new screen is added only after that call returns.
        StarTravelApplication.getApplication().FinishActivity();
        StarTravelApplication.getApplication().AddActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Both flags are read before any request starts, because paraYouLikeJson checks isShowPay
        // as soon as the order has loaded.
        isShowPay = getIntent().getBooleanExtra("isShowPay", false);
        isListEnter = getIntent().getBooleanExtra("isListEnter", isListEnter);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        customer_service_call = (TextView) findViewById(R.id.customer_service_call);
        customer_service_call.setOnClickListener(this);

        order_content = (ContentLayout) findViewById(R.id.order_content);
        // A reload re-sends whichever request loaddingType names. initData refetches the order
        // detail; initYouLike refetches only the suggestions and reuses the myOrderInfo already
        // parsed.
        order_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                if (loaddingType == loaddingOrder) {
                    initData();
                } else if (loaddingType == loaddingLines) {
                    initYouLike();
                }
            }
        });
        // The loading layer stays up until initYouLike's success handler switches to content, or
        // until either request switches to the failed layer.
        order_content.setViewLayer(ContentLayout.LAYER_LOADING);
        order_state = (TextView) findViewById(R.id.order_state);

        order_detail_layout = (LinearLayout) findViewById(R.id.order_detail_layout);
        contact_name = (TextView) findViewById(R.id.contact_name);
        contact_phone = (TextView) findViewById(R.id.contact_phone);
        contact_phone2 = (TextView) findViewById(R.id.contact_phone2);
        contact_email = (TextView) findViewById(R.id.contact_email);
        contact_wx = (TextView) findViewById(R.id.contact_wx);
        contact_remark = (TextView) findViewById(R.id.contact_remark);
        order_detail_gridview = (NoSrcollGridView) findViewById(R.id.order_detail_gridview);
        // The adapter holds lineInfoList itself, so items appended later appear once
        // notifyDataSetChanged is called.
        lineGridAdapter = new IndexLineGridAdapter(this, lineInfoList);
        order_detail_gridview.setAdapter(lineGridAdapter);
        order_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lineInfoList directly, the same list the adapter displays, and
                // its link_key opens the line detail screen.
                String link_key = lineInfoList.get(position).getLink_key();
                LineDetailActivity.start(OrderPayActivity.this, link_key);
            }
        });

        // Loading starts only after every view field is bound, because the callbacks write into
        // these views.
        initData();
    }

    /**
     * Sends the order detail request. A resultcode of "0" hands the whole response to paraJson.
     * Any other code, a thrown parse exception or a transport failure shows the failed layer with
     * its reload option.
     */
    private void initData() {
        loaddingType = loaddingOrder;
        //订单状态
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // resultcode is compared as a string. getString throws if the key is missing,
                    // which lands in the catch below and shows the failed layer.
                    if ("0".equals(jsonObject.getString("resultcode"))) {
                        paraJson(jsonObject);
                    } else {
                        order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // Request body is the function selector, the current user name and the order id taken from
        // myOrderInfo.
        httpRequest.addJSONParams("function", Function.FUNCTION_MY_ORDER_DETAIL);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("orderid", myOrderInfo.getOrderid());
        httpRequest.start();
    }

    /**
     * Parses the full response with Gson into a new MyOrderInfo, then copies passport_info
     * separately into passport_infos. org.json's getString also returns the text of a JSON array,
     * and setLine later parses that text with new JSONArray. A missing passport_info key throws,
     * so the caller shows the failed layer. On success it chains straight to initYouLike, so the
     * suggestion request always follows a parsed order.
     */
    private void paraJson(JSONObject jsonObject) throws Exception {
        Gson gson = new Gson();
        myOrderInfo = gson.fromJson(jsonObject.toString(), MyOrderInfo.class);
        // An empty passport_info is stored as an empty string, which setLine treats as having no
        // passports and answers by showing the add button.
        if (TextUtils.isEmpty(jsonObject.getString("passport_info"))) {
            myOrderInfo.setPassport_infos("");
        } else {
            myOrderInfo.setPassport_infos(jsonObject.getString("passport_info"));
        }
        initYouLike();
    }

    /**
     * Sends the suggestion request with the order id, country and city of the freshly parsed
     * order. It holds the only switch to the content layer, so if the suggestions fail to load the
     * order is not displayed either.
     */
    private void initYouLike() {
        loaddingType = loaddingLines;
        //猜你喜欢
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if ("0".equals(jsonObject.getString("resultcode"))) {
                        // The content layer is shown before parsing; if paraYouLikeJson then
                        // throws, the catch switches back to the failed layer.
                        order_content.setViewLayer(ContentLayout.LAYER_CONTENT);
                        paraYouLikeJson(jsonObject);
                    } else {
                        order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                order_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_GUESS_YOU_LIKE);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("orderid", myOrderInfo.getOrderid());
        httpRequest.addJSONParams("country", myOrderInfo.getCountry());
        httpRequest.addJSONParams("city", myOrderInfo.getCity());
        httpRequest.start();
    }

    /**
     * Converts each element of data into a StrokeLineInfo and appends it to lineInfoList, then
     * fills the contact block and the order card. A missing data array or a non-object element
     * throws before any order view is filled. An empty array still renders the order, with an
     * empty grid.
     */
    private void paraYouLikeJson(JSONObject jsonObject) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemObject = jsonArray.getJSONObject(i);
            StrokeLineInfo strokeLineInfo = gson.fromJson(itemObject.toString(), StrokeLineInfo.class);
            lineInfoList.add(strokeLineInfo);
        }

        // Contact and card are filled here rather than in paraJson, so the order's views are
        // populated only once both requests have succeeded.
        setContact();
        setOrderLayout();
        lineGridAdapter.notifyDataSetChanged();

        // The flag is cleared before goPay, so a later reload that runs this method again does not
        // reopen payment.
        if (isShowPay) {
            isShowPay = false;
            goPay();
        }
    }

    /**
     * Fills the status header from getState and the contact fields from myOrderInfo. Because the
     * header already shows the status, each card hides its own state label.
     */
    private void setContact() {
        order_state.setText("订单状态：" + getState(myOrderInfo));

        contact_name.setText("" + myOrderInfo.getContact_name1());
        contact_phone.setText("" + myOrderInfo.getContact_phone1());
        contact_phone2.setText("" + myOrderInfo.getContact_phone2());
        contact_email.setText("" + myOrderInfo.getEmail());
        contact_wx.setText("" + myOrderInfo.getWx_account());
        contact_remark.setText("" + myOrderInfo.getRemark());
    }

    /**
     * Picks the card layout, holder and filler by numeric category: 1 chartered, 2 line, 3
     * transfer machine, 4 guide services, 5 single shuttle. The category string must parse as an
     * int. i stays 0 and only ends up in button tags.
     */
    private void setOrderLayout() {
        View orderLayout = null;
        int i = 0;
        if (Integer.parseInt(myOrderInfo.getCategory()) == 1) {
            orderLayout = LayoutInflater.from(this).inflate(R.layout.item_myorder_list_chartered, null);
            HolderViewChartered viewHolder = new HolderViewChartered(orderLayout);
            setChartered(i, viewHolder, myOrderInfo);
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 3) {
            orderLayout = LayoutInflater.from(this).inflate(R.layout.item_myorder_list_transfer_machine, null);
            HolderViewTransferMachine viewHolder = new HolderViewTransferMachine(orderLayout);
            setTransferMachine(i, viewHolder, myOrderInfo);
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 2) {
            orderLayout = LayoutInflater.from(this).inflate(R.layout.item_myorder_list_line, null);
            HolderViewLine viewHolder = new HolderViewLine(orderLayout);
            setLine(i, viewHolder, myOrderInfo);
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 4) {
            orderLayout = LayoutInflater.from(this).inflate(R.layout.item_myorder_list_guide_services, null);
            HolderViewGuideServices viewHolder = new HolderViewGuideServices(orderLayout);
            setGuideServices(i, viewHolder, myOrderInfo);
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 5) {
            orderLayout = LayoutInflater.from(this).inflate(R.layout.item_myorder_list_single_shuttle, null);
            HolderViewSingleShuttle viewHolder = new HolderViewSingleShuttle(orderLayout);
            setSingleShuttle(i, viewHolder, myOrderInfo);
        }

        // The existing card is removed first, so when onActivityResult calls this again the new
        // card replaces the old one instead of stacking below it.
        if (order_detail_layout.getChildCount() > 0) {
            order_detail_layout.removeAllViews();
        }
        order_detail_layout.addView(orderLayout);
    }

    /**
     * Dispatches every click on view id. Card buttons reach this method because each card builder
     * sets this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        // Computed on every click, including back, so persons and children must both parse as
        // ints. For example, persons "2" and children "1" give 3, which is passed to
        // PassPortActivity as the traveller count.
        int allNum = Integer.parseInt(myOrderInfo.getPersons()) + Integer.parseInt(myOrderInfo.getChildren());
        switch (v.getId()) {
            case R.id.back:
                // When isListEnter is false the screen was not opened from the order list, so the
                // list is opened before this screen finishes.
                if (!isListEnter) {
                    MyOrderActivity.start(this);
                }
                finish();
                break;
            case R.id.customer_service_call:
                CallPhoneView callPhoneView = new CallPhoneView();
                callPhoneView.initView(this);
                break;
            case R.id.my_order_btn_passport:
                // Passes request code 20, the traveller count, the order id and the shared
                // passPortList; onActivityResult handles the reply when the result code is 20.
                PassPortActivity.start(this, 20, allNum, myOrderInfo.getOrderid(), passPortList);
                break;
            case R.id.my_order_btn_again:
                goAgain(myOrderInfo);
                break;
            case R.id.my_order_btn_service:
                customerService();
                break;
            case R.id.my_order_btn_guide:
                // Opens a private chat with the assigned guide, using the guide account as the
                // target and the nickname as the title; nothing happens when RongIM has no
                // instance.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, myOrderInfo.getGuide_account(), myOrderInfo.getGuide_nickname());
                }
                break;
            case R.id.my_order_btn_comment:
                // Opens the review screen with this order's id and title; the comment button is
                // made visible only for status 6.
                OrderEvaluationActivity.start(this, myOrderInfo.getOrderid(), myOrderInfo.getTitle());
                break;
            case R.id.my_order_btn_pay:
                goPay();
                break;
            case R.id.my_order_passport_update:
                // Editing passports is allowed only for status 1 through 5; setLine uses the same
                // range to decide whether to attach this listener.
                if (Integer.parseInt(myOrderInfo.getStatus()) >= 1 && Integer.parseInt(myOrderInfo.getStatus()) < 6) {
                    PassPortActivity.start(this, 20, allNum, myOrderInfo.getOrderid(), passPortList);
                }
                break;

        }
    }

    /**
     * Opens the booking screen for the order's category so the same service can be booked again.
     * Most screens get the guide account plus the country and city, or the guide nickname for
     * category 4. Category 2 opens the line list with two empty arguments, and any other category
     * does nothing.
     */
    private void goAgain(MyOrderInfo order) {
        if (Integer.parseInt(order.getCategory()) == 1) {
            CharteredActivity.start(this, order.getGuide_account(), order.getCountry(), order.getCity());
        } else if (Integer.parseInt(order.getCategory()) == 3) {
            TransferMachineActivity.start(this, order.getGuide_account(), order.getCountry(), order.getCity());
        } else if (Integer.parseInt(order.getCategory()) == 2) {
            StrokeLineActivity.start(this, "", "");
        } else if (Integer.parseInt(order.getCategory()) == 4) {
            GuideServicesActivity.start(this, order.getGuide_account(), order.getGuide_nickname());
        } else if (Integer.parseInt(order.getCategory()) == 5) {
            SingleShuttleActivity.start(this, order.getGuide_account(), order.getCountry(), order.getCity());
        }
    }

    /**
     * Builds a PayInfo for the current order and opens PayActivity. The title is a fixed prefix
     * plus text chosen by category, and a category outside 1 to 5 leaves the title unset.
     */
    private void goPay() {
        PayInfo payInfo = new PayInfo();
        if (Integer.parseInt(myOrderInfo.getCategory()) == 1) {
            payInfo.setTitle("蓝蟹旅行-" + myOrderInfo.getTitle());
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 3) {
            // For category 3 the pickup title is chosen, as setTransferMachine does, when the
            // order's title contains 接机.
            if (myOrderInfo.getTitle().contains("接机")) {
                payInfo.setTitle("蓝蟹旅行-" + "接机服务");
            } else {
                payInfo.setTitle("蓝蟹旅行-" + "送机服务");
            }
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 2) {
            payInfo.setTitle("蓝蟹旅行-" + "玩法线路");
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 4) {
            payInfo.setTitle("蓝蟹旅行-" + myOrderInfo.getTitle());
        } else if (Integer.parseInt(myOrderInfo.getCategory()) == 5) {
            payInfo.setTitle("蓝蟹旅行-" + myOrderInfo.getTitle());
        }
        payInfo.setOrderid(myOrderInfo.getOrderid());
        // The total is parsed as a double, multiplied by 100 and turned into text with Java's
        // double formatting, so a total_amount of "12.5" is sent as "1250.0".
        payInfo.setTotal_price((Double.parseDouble(myOrderInfo.getTotal_amount()) * 100) + "");
        PayActivity.start(this, payInfo, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is matched on resultCode 20. The returned intent carries the edited passport
        // JSON under passPort; it replaces passport_infos, and the card is re-rendered so setLine
        // parses it again.
        if (resultCode == 20) {
            String passPort = data.getStringExtra("passPort");
            myOrderInfo.setPassport_infos(passPort);
            setOrderLayout();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the customer service chat once the user is logged in and connected. Without a login it
     * shows a toast and opens LoginActivity. Without a stored chat token it fetches one, saves it,
     * connects and retries after 5000 ms. With a token but no current chat user id it connects and
     * retries the same way. Each retry re-enters this method from the top, so the checks repeat
     * until a chat user id is present or the wait is cancelled.
     */
    private void customerService() {
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后重试");
            LoginActivity.start(this, -1);
        } else {
            String rcToken = UserAccountManager.getInstance().getUserInfo().getToken();
            // An empty current user id sends the flow into the connect-and-retry branch instead of
            // opening the chat.
            String conversationId = RongIM.getInstance().getCurrentUserId();
            if (TextUtils.isEmpty(rcToken)) {
                myLoadingDialog.showLoadingDialog("客服连接中请稍候");
                // The fetched token is written back into the stored UserInfo before connecting. On
                // the retry the token check therefore passes, and only the connection check
                // remains.
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        userInfo.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(userInfo);
                        StarTravelApplication.getApplication().connectRongIM(token);
                        // The retry is posted on the back view's handler with a 5000 ms delay, and
                        // the loading dialog stays up for the whole wait.
                        back.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops once the screen is gone or the user has cancelled the wait.
                                if (isDestroyed() || !myLoadingDialog.isShowing()) {
                                    return;
                                }
                                myLoadingDialog.dismiss();
                                customerService();
                            }
                        }, 5000);
                    }

                    @Override
                    public void getFial(String cause) {
                        // A failed token fetch ends the attempt with a toast; nothing retries
                        // automatically.
                        myLoadingDialog.dismiss();
                        ToastUtil.show("初始化失败，请稍候在试！");
                    }
                });
                // Returns here so the chat is not opened before a token exists; the posted retry
                // takes over from here.
                return;
            } else if (TextUtils.isEmpty(conversationId)) {
                myLoadingDialog.showLoadingDialog("客服连接中请稍候");
                StarTravelApplication.getApplication().connectRongIM(rcToken);
                // Same delayed re-entry as the token branch, but it connects with the token
                // already stored for the user.
                back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed() || !myLoadingDialog.isShowing()) {
                            return;
                        }
                        myLoadingDialog.dismiss();
                        customerService();
                    }
                }, 5000);
                return;
            }
            // Reached only with both a token and a current chat user id; it opens the customer
            // service conversation with a fixed service id and title.
            if (RongIM.getInstance() != null) {
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                        .nickName("融云")
                        .build();
                RongIM.getInstance().startCustomerServiceChat(this, "KEFU_SERVICE_ID", "在线客服", csInfo);
            }
        }
    }

    /**
     * Fills the chartered card. Each entry of order.getDetail() becomes one bullet line, the date
     * line comes from the first and last entries, and the flight block appears only when the first
     * day involves an airport pickup and a flight number exists. It then wires the card buttons to
     * onClick and sets their visibility by status.
     */
    private void setChartered(int position, final HolderViewChartered viewChartered, MyOrderInfo order) {
        viewChartered.item_number.setText("订单编号:    " + order.getOrderid() + "\n下单时间:    " + order.getIndate() + "\n");
        viewChartered.item_title.setText(order.getTitle());
        viewChartered.item_state.setText(getState(order));
        viewChartered.item_state.setVisibility(View.GONE);
        viewChartered.item_product_type.setText("产品类型:    " + order.getSubtitle());
        viewChartered.item_people.setText("出行人数:    " + order.getPersons() + "成人、" + order.getChildren() + "儿童");
        // An empty start address is replaced by a fixed placeholder naming the first day's pickup
        // point.
        viewChartered.item_start_addr.setText("上车地点:    " + (TextUtils.isEmpty(order.getStart_address()) ? "第一天行程的上车地点" : order.getStart_address()));
        viewChartered.item_car_type.setText("已选车型:    " + order.getCar_title() + " | " + order.getCar_luggage());
        String stroke = "";
        List<BookedItemInfo> stroke_list = order.getDetail();
        boolean isHaveFlight = false;
        for (int i = 0; i < stroke_list.size(); i++) {
            BookedItemInfo strokeInfo = stroke_list.get(i);
            String date = strokeInfo.getPdate();
            // pdate must have three dash-separated parts; the second and third parts are used as
            // month and day text. For example, "A-05-03" prints "• 05月03日 ", keeping the leading
            // zeros.
            String[] dateSplit = date.split("-");
            String month = dateSplit[1];
            String day = dateSplit[2];
            stroke = stroke + "• " + month + "月" + day + "日 ";
            if (i == 0) {
                // 只接机 is tested before 接机 because it contains 接机, and the first match wins. Only
                // the first day is checked, and either airport case sets isHaveFlight.
                if (strokeInfo.getTitle().contains("只接机")) {
                    isHaveFlight = true;
                    stroke = stroke + order.getAirport() + "出发，" + strokeInfo.getRemark() + "结束行程 " + strokeInfo.getTitle();
                } else if (strokeInfo.getTitle().contains("接机") || strokeInfo.getTitle().contains("接送机")) {
                    isHaveFlight = true;
                    stroke = stroke + order.getAirport() + "出发，" + strokeInfo.getFrom_city() + "市内半日游";
                } else {
                    stroke = stroke + strokeInfo.getTitle();
                }
            } else {
                stroke = stroke + strokeInfo.getTitle();
            }
            // Newlines are inserted only between entries, so the text has no trailing line break.
            if (i < stroke_list.size() - 1) {
                stroke = stroke + "\n";
            }
        }
        String stroke_date = "";
        // With one entry the date line is that day's pdate; with more it is first ~ last. The
        // detail list needs at least one entry, because both branches read get(0).
        if (stroke_list.size() > 1) {
            stroke_date = stroke_list.get(0).getPdate() + " ~ " + stroke_list.get(stroke_list.size() - 1).getPdate();
        } else {
            stroke_date = stroke_list.get(0).getPdate();
        }
        viewChartered.item_date.setText(stroke_date);
        viewChartered.item_stroke.setText(stroke);
        viewChartered.item_price.setText("¥" + order.getTotal_amount());
        viewChartered.item_price_all_ll.setVisibility(View.VISIBLE);
        viewChartered.item_price_all.setText("¥" + order.getOrignal_amount());
        viewChartered.item_price_coupon_ll.setVisibility(View.VISIBLE);
        viewChartered.item_price_coupon.setText("¥" + order.getDisamount());
        // Both conditions must hold; otherwise the flight block keeps whatever visibility the
        // layout was inflated with.
        if (!TextUtils.isEmpty(order.getFlight()) && isHaveFlight) {
            viewChartered.item_isfight_ll.setVisibility(View.VISIBLE);
            StringBuffer isFight = new StringBuffer();
            isFight.append("航班号:" + order.getFlight());
            isFight.append("\n到达机场:" + order.getAirport());
            isFight.append("\n出发时间:" + order.getTakeoff_time());
            isFight.append("\n到达时间:" + order.getArrived_time());
            viewChartered.item_isfight.setText(isFight.toString());
        }
        // The passport button only gets the listener here; its visibility is not changed for this
        // category.
        viewChartered.item_btn_passport.setOnClickListener(this);
        viewChartered.item_btn_show.setOnClickListener(this);
        // Each tag holds the position, which setOrderLayout always passes as 0. onClick dispatches
        // by id and never reads these tags.
        viewChartered.item_btn_show.setTag(Integer.valueOf(position));
        viewChartered.item_btn_service.setOnClickListener(this);
        viewChartered.item_btn_service.setTag(Integer.valueOf(position));
        viewChartered.item_btn_again.setOnClickListener(this);
        viewChartered.item_btn_again.setTag(Integer.valueOf(position));
        viewChartered.item_btn_guide.setOnClickListener(this);
        viewChartered.item_btn_guide.setTag(Integer.valueOf(position));
        viewChartered.item_btn_comment.setOnClickListener(this);
        viewChartered.item_btn_comment.setTag(Integer.valueOf(position));
        viewChartered.item_btn_pay.setOnClickListener(this);
        viewChartered.item_btn_pay.setTag(Integer.valueOf(position));
        // Status drives the action buttons. Status 1 shows pay and service, 2 shows service only,
        // and 3 shows either the guide chat or service. Status 6 shows rebooking and review, 7
        // shows rebooking only, and 8 or 10 show service and rebooking. Any other status leaves
        // the buttons as inflated.
        if ("1".equals(order.getStatus())) {
            //待支付
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_service.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.getStatus())) {
            //已支付
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_service.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(order.getStatus())) {
            //待出行
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
            // When a guide account exists, the guide chat button takes the place of the service
            // button.
            if (!TextUtils.isEmpty(order.getGuide_account())) {
                viewChartered.item_btn_service.setVisibility(View.GONE);
                viewChartered.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewChartered.item_btn_service.setVisibility(View.VISIBLE);
                viewChartered.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(order.getStatus())) {
            //已完成
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_service.setVisibility(View.GONE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.VISIBLE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(order.getStatus())) {
            //已完成
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_service.setVisibility(View.GONE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(order.getStatus()) || "10".equals(order.getStatus())) {
            //已取消、已退款
            viewChartered.item_btn_show.setVisibility(View.VISIBLE);
            viewChartered.item_btn_service.setVisibility(View.VISIBLE);
            viewChartered.item_btn_again.setVisibility(View.VISIBLE);
            viewChartered.item_btn_guide.setVisibility(View.GONE);
            viewChartered.item_btn_comment.setVisibility(View.GONE);
            viewChartered.item_btn_pay.setVisibility(View.GONE);
        }

        // Whatever the status branches set, the show button ends up hidden; every card builder
        // ends the same way.
        viewChartered.item_btn_show.setVisibility(View.GONE);
    }

    /**
     * Fills the transfer card. 接机 in the title selects the pickup labels, the free-wait note after
     * the flight number and the placard line when isplacards is "1"; any other title gets the
     * drop-off labels with just the flight number.
     */
    private void setTransferMachine(int position, HolderViewTransferMachine viewTransferMachine, MyOrderInfo order) {
        viewTransferMachine.item_number.setText("订单编号:    " + order.getOrderid() + "\n下单时间:    " + order.getIndate() + "\n");
        viewTransferMachine.item_title.setText(order.getTitle());
        viewTransferMachine.item_state.setVisibility(View.GONE);

        String flightNumber = order.getFlight();
        if (order.getTitle().contains("接机")) {
            viewTransferMachine.item_lines_lb.setText("接机线路:");
            viewTransferMachine.item_lines.setText(order.getSubtitle() + "");
            viewTransferMachine.item_flight.setText(flightNumber + " （航班抵达后免费等待90分钟）");
            viewTransferMachine.item_flight_ll.setVisibility(View.VISIBLE);
            if ("1".equals(order.getIsplacards())) {
                viewTransferMachine.item_other_service.setText("其他服务:    举牌接机等待");
                viewTransferMachine.item_other_service.setVisibility(View.VISIBLE);
            } else {
                viewTransferMachine.item_other_service.setVisibility(View.GONE);
            }
        } else {
            viewTransferMachine.item_lines_lb.setText("送机线路:");
            viewTransferMachine.item_lines.setText(order.getSubtitle() + "");
            viewTransferMachine.item_flight.setText(flightNumber);
            viewTransferMachine.item_flight_ll.setVisibility(View.VISIBLE);
            viewTransferMachine.item_other_service.setVisibility(View.GONE);
        }
        // start_time must be a date and a time separated by a space, with the date in three
        // dash-separated parts. For example, "A-07-09 14:30" prints as 07月09日, then the weekday
        // from DateUtils, then 14:30.
        String week = DateUtils.parseFullDateWeekTime(order.getStart_time());
        String[] startSplit = order.getStart_time().split(" ");
        String date = startSplit[0];
        String time = startSplit[1];
        String[] dateSplit = date.split("-");
        String month = dateSplit[1];
        String day = dateSplit[2];
        viewTransferMachine.item_date.setText("出行日期:    当地时间" + month + "月" + day + "日 " + week + " " + time);
        viewTransferMachine.item_car_type.setText("已选车型:    " + order.getCar_title() + " | " + order.getCar_luggage());
        viewTransferMachine.item_price.setText("¥" + order.getTotal_amount());
        viewTransferMachine.item_price_all_ll.setVisibility(View.VISIBLE);
        viewTransferMachine.item_price_all.setText("¥" + order.getOrignal_amount());
        viewTransferMachine.item_price_coupon_ll.setVisibility(View.VISIBLE);
        viewTransferMachine.item_price_coupon.setText("¥" + order.getDisamount());
        // The listener wiring and the status-to-button rules below match the chartered card,
        // including the final hiding of the show button.
        viewTransferMachine.item_btn_passport.setOnClickListener(this);
        viewTransferMachine.item_btn_show.setOnClickListener(this);
        viewTransferMachine.item_btn_show.setTag(Integer.valueOf(position));
        viewTransferMachine.item_btn_service.setOnClickListener(this);
        viewTransferMachine.item_btn_service.setTag(Integer.valueOf(position));
        viewTransferMachine.item_btn_again.setOnClickListener(this);
        viewTransferMachine.item_btn_again.setTag(Integer.valueOf(position));
        viewTransferMachine.item_btn_guide.setOnClickListener(this);
        viewTransferMachine.item_btn_guide.setTag(Integer.valueOf(position));
        viewTransferMachine.item_btn_comment.setOnClickListener(this);
        viewTransferMachine.item_btn_comment.setTag(Integer.valueOf(position));
        viewTransferMachine.item_btn_pay.setOnClickListener(this);
        viewTransferMachine.item_btn_pay.setTag(Integer.valueOf(position));
        if ("1".equals(order.getStatus())) {
            //待支付
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.getStatus())) {
            //已支付
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(order.getStatus())) {
            //待出行
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.getGuide_account())) {
                viewTransferMachine.item_btn_service.setVisibility(View.GONE);
                viewTransferMachine.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
                viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(order.getStatus())) {
            //已完成
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_service.setVisibility(View.GONE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(order.getStatus())) {
            //已完成
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_service.setVisibility(View.GONE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(order.getStatus()) || "10".equals(order.getStatus())) {
            //已取消、已退款
            viewTransferMachine.item_btn_show.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_service.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_again.setVisibility(View.VISIBLE);
            viewTransferMachine.item_btn_guide.setVisibility(View.GONE);
            viewTransferMachine.item_btn_comment.setVisibility(View.GONE);
            viewTransferMachine.item_btn_pay.setVisibility(View.GONE);
        }
        viewTransferMachine.item_btn_show.setVisibility(View.GONE);
    }

    /**
     * Fills the line card, including its passport section. An empty passport_infos shows the add
     * button and hides the list; otherwise the JSON array is parsed into passPortList and
     * displayed.
     */
    private void setLine(int position, HolderViewLine viewLine, MyOrderInfo order) {
        viewLine.item_number.setText("订单编号:    " + order.getOrderid() + "\n下单时间:    " + order.getIndate() + "\n");
        viewLine.item_title.setText(order.getTitle());
        viewLine.item_state.setVisibility(View.GONE);
        viewLine.item_date.setText("出行日期:    " + order.getStart_date());
        viewLine.item_line_type.setText("线路类型:    " + order.getSubtitle());
        viewLine.item_people.setText("出行人数:    " + order.getPersons() + "成人、" + order.getChildren() + "儿童");
        viewLine.item_price.setText("¥" + order.getTotal_amount());
        viewLine.item_price_all_ll.setVisibility(View.VISIBLE);
        viewLine.item_price_all.setText("¥" + order.getOrignal_amount());
        viewLine.item_price_coupon_ll.setVisibility(View.VISIBLE);
        viewLine.item_price_coupon.setText("¥" + order.getDisamount());
        if (TextUtils.isEmpty(order.getPassport_infos())) {
            viewLine.item_btn_passport.setVisibility(View.VISIBLE);
            viewLine.item_passport_layout.setVisibility(View.GONE);
        } else {
            viewLine.item_btn_passport.setVisibility(View.GONE);
            viewLine.item_passport_layout.setVisibility(View.VISIBLE);
            // Reads the status from the myOrderInfo field rather than the order parameter;
            // setOrderLayout passes that same object. Outside status 1 to 5 the update link gets
            // no listener and is greyed out.
            if (Integer.parseInt(myOrderInfo.getStatus()) >= 1 && Integer.parseInt(myOrderInfo.getStatus()) < 6) {
                viewLine.item_passport_update.setOnClickListener(this);
            } else {
                viewLine.item_passport_update.setTextColor(Color.parseColor("#A9A9A9"));
            }
            try {
                JSONArray jsonArray = new JSONArray(order.getPassport_infos());
                Gson gson = new Gson();
                // The list is cleared before parsing so the shared list reflects only the current
                // passport JSON. On a JSONException the entries parsed so far remain, and the
                // adapter is still built.
                passPortList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    PassPortInfo passPortInfo = gson.fromJson(itemObject.toString(), PassPortInfo.class);
                    passPortList.add(passPortInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is created on each render, over the same shared passPortList that
            // onClick hands to PassPortActivity.
            PassPortViewAdapter passPortViewAdapter = new PassPortViewAdapter(this, passPortList);
            viewLine.item_passport_list.setAdapter(passPortViewAdapter);
        }

        // The add-passport button gets the listener in both branches, even when it is hidden.
        viewLine.item_btn_passport.setOnClickListener(this);
        viewLine.item_btn_show.setOnClickListener(this);
        viewLine.item_btn_show.setTag(Integer.valueOf(position));
        viewLine.item_btn_service.setOnClickListener(this);
        viewLine.item_btn_service.setTag(Integer.valueOf(position));
        viewLine.item_btn_again.setOnClickListener(this);
        viewLine.item_btn_again.setTag(Integer.valueOf(position));
        viewLine.item_btn_guide.setOnClickListener(this);
        viewLine.item_btn_guide.setTag(Integer.valueOf(position));
        viewLine.item_btn_comment.setOnClickListener(this);
        viewLine.item_btn_comment.setTag(Integer.valueOf(position));
        viewLine.item_btn_pay.setOnClickListener(this);
        viewLine.item_btn_pay.setTag(Integer.valueOf(position));
        // The status-to-button rules are the same as on the chartered card.
        if ("1".equals(order.getStatus())) {
            //待支付
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_service.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.getStatus())) {
            //已支付
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_service.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(order.getStatus())) {
            //待出行
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.getGuide_account())) {
                viewLine.item_btn_service.setVisibility(View.GONE);
                viewLine.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewLine.item_btn_service.setVisibility(View.VISIBLE);
                viewLine.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(order.getStatus())) {
            //已完成
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_service.setVisibility(View.GONE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.VISIBLE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(order.getStatus())) {
            //已完成
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_service.setVisibility(View.GONE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(order.getStatus()) || "10".equals(order.getStatus())) {
            //已取消、已退款
            viewLine.item_btn_show.setVisibility(View.VISIBLE);
            viewLine.item_btn_service.setVisibility(View.VISIBLE);
            viewLine.item_btn_again.setVisibility(View.VISIBLE);
            viewLine.item_btn_guide.setVisibility(View.GONE);
            viewLine.item_btn_comment.setVisibility(View.GONE);
            viewLine.item_btn_pay.setVisibility(View.GONE);
        }
        viewLine.item_btn_show.setVisibility(View.GONE);
    }

    /**
     * Fills the guide-services card. Dates have their dashes swapped for dots, so "A-05-03"
     * becomes "A.05.03", and the service span reads start_date - end_date.
     */
    private void setGuideServices(int position, HolderViewGuideServices viewGuideServices, MyOrderInfo order) {
        viewGuideServices.item_number.setText("订单编号:    " + order.getOrderid() + "\n下单时间:    " + order.getIndate() + "\n");
        viewGuideServices.item_title.setText(order.getTitle());
        viewGuideServices.item_state.setVisibility(View.GONE);
        viewGuideServices.item_service_type.setText("服务类型:    " + order.getSubtitle());
        viewGuideServices.item_service_citys.setText(order.getCity());
        viewGuideServices.item_service_date.setText("服务时间:    " + order.getStart_date().replace("-", ".") + " - " + order.getEnd_date().replace("-", "."));
        viewGuideServices.item_select_guide.setText("选定私导:    " + order.getGuide_nickname());
        viewGuideServices.item_people.setText("出行人数:    " + order.getPersons() + "成人、" + order.getChildren() + "儿童");
        viewGuideServices.item_price.setText("¥" + order.getTotal_amount());
        viewGuideServices.item_price_all_ll.setVisibility(View.VISIBLE);
        viewGuideServices.item_price_all.setText("¥" + order.getOrignal_amount());
        viewGuideServices.item_price_coupon_ll.setVisibility(View.VISIBLE);
        viewGuideServices.item_price_coupon.setText("¥" + order.getDisamount());

        // The buttons are wired and shown by status exactly as on the other cards; the show button
        // is hidden at the end.
        viewGuideServices.item_btn_passport.setOnClickListener(this);
        viewGuideServices.item_btn_show.setOnClickListener(this);
        viewGuideServices.item_btn_show.setTag(Integer.valueOf(position));
        viewGuideServices.item_btn_service.setOnClickListener(this);
        viewGuideServices.item_btn_service.setTag(Integer.valueOf(position));
        viewGuideServices.item_btn_again.setOnClickListener(this);
        viewGuideServices.item_btn_again.setTag(Integer.valueOf(position));
        viewGuideServices.item_btn_guide.setOnClickListener(this);
        viewGuideServices.item_btn_guide.setTag(Integer.valueOf(position));
        viewGuideServices.item_btn_comment.setOnClickListener(this);
        viewGuideServices.item_btn_comment.setTag(Integer.valueOf(position));
        viewGuideServices.item_btn_pay.setOnClickListener(this);
        viewGuideServices.item_btn_pay.setTag(Integer.valueOf(position));
        if ("1".equals(order.getStatus())) {
            //待支付
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.getStatus())) {
            //已支付
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(order.getStatus())) {
            //待出行
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.getGuide_account())) {
                viewGuideServices.item_btn_service.setVisibility(View.GONE);
                viewGuideServices.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
                viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(order.getStatus())) {
            //已完成
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_service.setVisibility(View.GONE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(order.getStatus())) {
            //已完成
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_service.setVisibility(View.GONE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(order.getStatus()) || "10".equals(order.getStatus())) {
            //已取消、已退款
            viewGuideServices.item_btn_show.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_service.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_again.setVisibility(View.VISIBLE);
            viewGuideServices.item_btn_guide.setVisibility(View.GONE);
            viewGuideServices.item_btn_comment.setVisibility(View.GONE);
            viewGuideServices.item_btn_pay.setVisibility(View.GONE);
        }
        viewGuideServices.item_btn_show.setVisibility(View.GONE);
    }

    /**
     * Fills the single-shuttle card with the city, service span, start and end addresses, car and
     * party size, formatting the dates the same way as the guide-services card.
     */
    private void setSingleShuttle(int position, HolderViewSingleShuttle viewSingleShuttle, MyOrderInfo order) {
        viewSingleShuttle.item_number.setText("订单编号:    " + order.getOrderid() + "\n下单时间:    " + order.getIndate() + "\n");
        viewSingleShuttle.item_title.setText(order.getTitle());
        viewSingleShuttle.item_state.setVisibility(View.GONE);
        viewSingleShuttle.item_service_city.setText("服务城市:    " + order.getCity());
        viewSingleShuttle.item_service_date.setText("服务时间:    " + order.getStart_date().replace("-", ".") + " - " + order.getEnd_date().replace("-", "."));
        viewSingleShuttle.item_start_address.setText("上车地点:    " + order.getStart_address());
        viewSingleShuttle.item_end_address.setText("送达地点:    " + order.getEnd_address());
        viewSingleShuttle.item_car_type.setText("已选车型:    " + order.getCar_title() + " | " + order.getCar_luggage());
        viewSingleShuttle.item_people.setText("出行人数:    " + order.getPersons() + "成人、" + order.getChildren() + "儿童");
        viewSingleShuttle.item_price.setText("¥" + order.getTotal_amount());
        viewSingleShuttle.item_price_all_ll.setVisibility(View.VISIBLE);
        viewSingleShuttle.item_price_all.setText("¥" + order.getOrignal_amount());
        viewSingleShuttle.item_price_coupon_ll.setVisibility(View.VISIBLE);
        viewSingleShuttle.item_price_coupon.setText("¥" + order.getDisamount());

        // The button wiring and status rules follow the other cards.
        viewSingleShuttle.item_btn_passport.setOnClickListener(this);
        viewSingleShuttle.item_btn_show.setOnClickListener(this);
        viewSingleShuttle.item_btn_show.setTag(Integer.valueOf(position));
        viewSingleShuttle.item_btn_service.setOnClickListener(this);
        viewSingleShuttle.item_btn_service.setTag(Integer.valueOf(position));
        viewSingleShuttle.item_btn_again.setOnClickListener(this);
        viewSingleShuttle.item_btn_again.setTag(Integer.valueOf(position));
        viewSingleShuttle.item_btn_guide.setOnClickListener(this);
        viewSingleShuttle.item_btn_guide.setTag(Integer.valueOf(position));
        viewSingleShuttle.item_btn_comment.setOnClickListener(this);
        viewSingleShuttle.item_btn_comment.setTag(Integer.valueOf(position));
        viewSingleShuttle.item_btn_pay.setOnClickListener(this);
        viewSingleShuttle.item_btn_pay.setTag(Integer.valueOf(position));
        if ("1".equals(order.getStatus())) {
            //待支付
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.getStatus())) {
            //已支付
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("3".equals(order.getStatus())) {
            //待出行
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order.getGuide_account())) {
                viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
                viewSingleShuttle.item_btn_guide.setVisibility(View.VISIBLE);
            } else {
                viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
                viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            }
        } else if ("6".equals(order.getStatus())) {
            //已完成
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("7".equals(order.getStatus())) {
            //已完成
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_service.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        } else if ("8".equals(order.getStatus()) || "10".equals(order.getStatus())) {
            //已取消、已退款
            viewSingleShuttle.item_btn_show.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_service.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_again.setVisibility(View.VISIBLE);
            viewSingleShuttle.item_btn_guide.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_comment.setVisibility(View.GONE);
            viewSingleShuttle.item_btn_pay.setVisibility(View.GONE);
        }
        viewSingleShuttle.item_btn_show.setVisibility(View.GONE);
    }

    /**
     * Maps status codes to label text. Codes 6 and 7 both read as completed, and a null or
     * unlisted status falls through to the pending-payment label.
     */
    private String getState(MyOrderInfo order) {
        if ("1".equals(order.getStatus())) {
            return "待支付";
        } else if ("2".equals(order.getStatus())) {
            return "已支付";
        } else if ("3".equals(order.getStatus())) {
            return "待出行";
        } else if ("6".equals(order.getStatus())) {
            return "已完成";
        } else if ("7".equals(order.getStatus())) {
            return "已完成";
        } else if ("8".equals(order.getStatus())) {
            return "已取消";
        } else if ("10".equals(order.getStatus())) {
            return "已退款";
        }
        return "待支付";
    }

    /**
     * Launches this screen. The extra keys must match those read in onCreate and initView.
     * MyOrderInfo travels as a Serializable extra; isShowPay opens payment once the order loads,
     * and isListEnter marks entry from the order list.
     */
    public static void start(Context context, MyOrderInfo myOrderInfo, boolean isShowPay, boolean isListEnter) {
        Intent starter = new Intent(context, OrderPayActivity.class);
        starter.putExtra("myOrderInfo", myOrderInfo);
        starter.putExtra("isShowPay", isShowPay);
        starter.putExtra("isListEnter", isListEnter);
        context.startActivity(starter);
    }

    /**
     * Holds the views of the chartered card layout. The constructor looks them up once and stores
     * the holder as the root view's tag.
     */
    class HolderViewChartered {

        View item_layout_line;
        TextView item_title;
        TextView item_number;
        TextView item_state;
        TextView item_delete;

        TextView item_date;
        TextView item_product_type;
        TextView item_people;
        TextView item_start_addr;
        TextView item_car_type;
        TextView item_stroke;
        LinearLayout item_price_all_ll;
        TextView item_price_all;
        LinearLayout item_price_coupon_ll;
        TextView item_price_coupon;
        TextView item_price;

        LinearLayout item_isfight_ll;
        TextView item_isfight;

        TextView item_btn_passport;
        TextView item_btn_show;
        TextView item_btn_service;
        TextView item_btn_again;
        TextView item_btn_guide;
        TextView item_btn_comment;
        TextView item_btn_pay;

        public HolderViewChartered(View convertView) {

            // The layout must contain my_order_layout_line and my_order_delete, since both are
            // hidden right after lookup; this screen shows neither the divider nor the delete
            // action.
            item_layout_line = (View) convertView.findViewById(R.id.my_order_layout_line);
            item_layout_line.setVisibility(View.GONE);
            item_title = (TextView) convertView.findViewById(R.id.my_order_title);
            item_number = (TextView) convertView.findViewById(R.id.my_order_number);
            item_state = (TextView) convertView.findViewById(R.id.my_order_state);
            item_delete = (TextView) convertView.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) convertView.findViewById(R.id.my_order_date);
            item_product_type = (TextView) convertView.findViewById(R.id.my_order_product_type);
            item_people = (TextView) convertView.findViewById(R.id.my_order_people);
            item_start_addr = (TextView) convertView.findViewById(R.id.my_order_start_address);
            item_car_type = (TextView) convertView.findViewById(R.id.my_order_car_type);
            item_stroke = (TextView) convertView.findViewById(R.id.my_order_stroke);
            item_price_all_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_all_ll);
            item_price_all = (TextView) convertView.findViewById(R.id.my_order_price_all);
            item_price_coupon_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_coupon_ll);
            item_price_coupon = (TextView) convertView.findViewById(R.id.my_order_price_coupon);
            item_price = (TextView) convertView.findViewById(R.id.my_order_price);

            item_isfight_ll = (LinearLayout) convertView.findViewById(R.id.my_order_isfight_ll);
            item_isfight = (TextView) convertView.findViewById(R.id.my_order_isfight);

            item_btn_passport = (TextView) convertView.findViewById(R.id.my_order_btn_passport);
            item_btn_show = (TextView) convertView.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) convertView.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) convertView.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) convertView.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) convertView.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) convertView.findViewById(R.id.my_order_btn_pay);
            convertView.setTag(this);
        }
    }

    /**
     * Holder for the transfer card layout. Like the other holders, it hides the divider and delete
     * views and tags the root view with itself.
     */
    class HolderViewTransferMachine {

        View item_layout_line;
        TextView item_title;
        TextView item_number;
        TextView item_state;
        TextView item_delete;

        TextView item_date;
        TextView item_lines;
        TextView item_lines_lb;
        TextView item_flight;
        LinearLayout item_flight_ll;
        TextView item_car_type;
        TextView item_other_service;
        LinearLayout item_price_all_ll;
        TextView item_price_all;
        LinearLayout item_price_coupon_ll;
        TextView item_price_coupon;
        TextView item_price;

        TextView item_btn_passport;
        TextView item_btn_show;
        TextView item_btn_service;
        TextView item_btn_again;
        TextView item_btn_guide;
        TextView item_btn_comment;
        TextView item_btn_pay;

        public HolderViewTransferMachine(View convertView) {

            item_layout_line = (View) convertView.findViewById(R.id.my_order_layout_line);
            item_layout_line.setVisibility(View.GONE);
            item_title = (TextView) convertView.findViewById(R.id.my_order_title);
            item_number = (TextView) convertView.findViewById(R.id.my_order_number);
            item_state = (TextView) convertView.findViewById(R.id.my_order_state);
            item_delete = (TextView) convertView.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) convertView.findViewById(R.id.my_order_date);
            item_lines = (TextView) convertView.findViewById(R.id.my_order_lines);
            item_lines_lb = (TextView) convertView.findViewById(R.id.my_order_lines_lb);
            item_flight = (TextView) convertView.findViewById(R.id.my_order_flight);
            item_flight_ll = (LinearLayout) convertView.findViewById(R.id.my_order_flight_ll);
            item_car_type = (TextView) convertView.findViewById(R.id.my_order_car_type);
            item_other_service = (TextView) convertView.findViewById(R.id.my_order_other_service);
            item_price_all_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_all_ll);
            item_price_all = (TextView) convertView.findViewById(R.id.my_order_price_all);
            item_price_coupon_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_coupon_ll);
            item_price_coupon = (TextView) convertView.findViewById(R.id.my_order_price_coupon);
            item_price = (TextView) convertView.findViewById(R.id.my_order_price);

            item_btn_passport = (TextView) convertView.findViewById(R.id.my_order_btn_passport);
            item_btn_show = (TextView) convertView.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) convertView.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) convertView.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) convertView.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) convertView.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) convertView.findViewById(R.id.my_order_btn_pay);
            convertView.setTag(this);
        }
    }

    /**
     * Holder for the line card layout, which alone adds the passport section that setLine fills.
     */
    class HolderViewLine {

        View item_layout_line;
        TextView item_title;
        TextView item_number;
        TextView item_state;
        TextView item_delete;

        TextView item_date;
        TextView item_line_type;
        TextView item_people;
        LinearLayout item_price_all_ll;
        TextView item_price_all;
        LinearLayout item_price_coupon_ll;
        TextView item_price_coupon;
        TextView item_price;

        //护照列表
        LinearLayout item_passport_layout;
        /**
         * The update link gets a listener only while the status is 1 to 5; otherwise setLine greys
         * it out.
         */
        TextView item_passport_update;
        /**
         * Filled by setLine with a PassPortViewAdapter over passPortList.
         */
        NoSrcollListView item_passport_list;

        TextView item_btn_passport;
        TextView item_btn_show;
        TextView item_btn_service;
        TextView item_btn_again;
        TextView item_btn_guide;
        TextView item_btn_comment;
        TextView item_btn_pay;

        public HolderViewLine(View convertView) {

            item_layout_line = (View) convertView.findViewById(R.id.my_order_layout_line);
            item_layout_line.setVisibility(View.GONE);
            item_title = (TextView) convertView.findViewById(R.id.my_order_title);
            item_number = (TextView) convertView.findViewById(R.id.my_order_number);
            item_state = (TextView) convertView.findViewById(R.id.my_order_state);
            item_delete = (TextView) convertView.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_date = (TextView) convertView.findViewById(R.id.my_order_date);
            item_line_type = (TextView) convertView.findViewById(R.id.my_order_line_type);
            item_people = (TextView) convertView.findViewById(R.id.my_order_people);

            item_price_all_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_all_ll);
            item_price_all = (TextView) convertView.findViewById(R.id.my_order_price_all);
            item_price_coupon_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_coupon_ll);
            item_price_coupon = (TextView) convertView.findViewById(R.id.my_order_price_coupon);
            item_price = (TextView) convertView.findViewById(R.id.my_order_price);

            item_passport_layout = (LinearLayout) convertView.findViewById(R.id.my_order_passport_layout);
            item_passport_update = (TextView) convertView.findViewById(R.id.my_order_passport_update);
            item_passport_list = (NoSrcollListView) convertView.findViewById(R.id.my_order_passport_list);

            item_btn_passport = (TextView) convertView.findViewById(R.id.my_order_btn_passport);
            item_btn_show = (TextView) convertView.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) convertView.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) convertView.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) convertView.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) convertView.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) convertView.findViewById(R.id.my_order_btn_pay);
            convertView.setTag(this);
        }
    }

    /**
     * Holder for the guide-services card layout, with service type, cities, service date and
     * chosen guide in place of car details.
     */
    class HolderViewGuideServices {

        View item_layout_line;
        TextView item_title;
        TextView item_number;
        TextView item_state;
        TextView item_delete;

        TextView item_service_type;
        TextView item_service_citys;
        TextView item_service_date;
        TextView item_select_guide;
        TextView item_people;
        LinearLayout item_price_all_ll;
        TextView item_price_all;
        LinearLayout item_price_coupon_ll;
        TextView item_price_coupon;
        TextView item_price;

        TextView item_btn_passport;
        TextView item_btn_show;
        TextView item_btn_service;
        TextView item_btn_again;
        TextView item_btn_guide;
        TextView item_btn_comment;
        TextView item_btn_pay;

        public HolderViewGuideServices(View convertView) {

            item_layout_line = (View) convertView.findViewById(R.id.my_order_layout_line);
            item_layout_line.setVisibility(View.GONE);
            item_title = (TextView) convertView.findViewById(R.id.my_order_title);
            item_number = (TextView) convertView.findViewById(R.id.my_order_number);
            item_state = (TextView) convertView.findViewById(R.id.my_order_state);
            item_delete = (TextView) convertView.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_service_type = (TextView) convertView.findViewById(R.id.my_order_service_type);
            item_service_citys = (TextView) convertView.findViewById(R.id.my_order_citys);
            item_service_date = (TextView) convertView.findViewById(R.id.my_order_service_date);
            item_select_guide = (TextView) convertView.findViewById(R.id.my_order_select_guide);

            item_people = (TextView) convertView.findViewById(R.id.my_order_people);
            item_price_all_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_all_ll);
            item_price_all = (TextView) convertView.findViewById(R.id.my_order_price_all);
            item_price_coupon_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_coupon_ll);
            item_price_coupon = (TextView) convertView.findViewById(R.id.my_order_price_coupon);
            item_price = (TextView) convertView.findViewById(R.id.my_order_price);

            item_btn_passport = (TextView) convertView.findViewById(R.id.my_order_btn_passport);
            item_btn_show = (TextView) convertView.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) convertView.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) convertView.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) convertView.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) convertView.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) convertView.findViewById(R.id.my_order_btn_pay);
            convertView.setTag(this);
        }
    }

    /**
     * Holder for the single-shuttle card layout, with the start and end addresses and the car
     * type.
     */
    class HolderViewSingleShuttle {

        View item_layout_line;
        TextView item_title;
        TextView item_number;
        TextView item_state;
        TextView item_delete;

        TextView item_service_city;
        TextView item_service_date;
        TextView item_start_address;
        TextView item_end_address;
        TextView item_car_type;
        TextView item_people;
        LinearLayout item_price_all_ll;
        TextView item_price_all;
        LinearLayout item_price_coupon_ll;
        TextView item_price_coupon;
        TextView item_price;

        TextView item_btn_passport;
        TextView item_btn_show;
        TextView item_btn_service;
        TextView item_btn_again;
        TextView item_btn_guide;
        TextView item_btn_comment;
        TextView item_btn_pay;

        public HolderViewSingleShuttle(View convertView) {

            item_layout_line = (View) convertView.findViewById(R.id.my_order_layout_line);
            item_layout_line.setVisibility(View.GONE);
            item_title = (TextView) convertView.findViewById(R.id.my_order_title);
            item_number = (TextView) convertView.findViewById(R.id.my_order_number);
            item_state = (TextView) convertView.findViewById(R.id.my_order_state);
            item_delete = (TextView) convertView.findViewById(R.id.my_order_delete);
            item_delete.setVisibility(View.GONE);
            item_service_city = (TextView) convertView.findViewById(R.id.my_order_service_city);
            item_service_date = (TextView) convertView.findViewById(R.id.my_order_service_date);
            item_start_address = (TextView) convertView.findViewById(R.id.my_order_start_address);
            item_end_address = (TextView) convertView.findViewById(R.id.my_order_end_address);
            item_car_type = (TextView) convertView.findViewById(R.id.my_order_car_type);

            item_people = (TextView) convertView.findViewById(R.id.my_order_people);
            item_price_all_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_all_ll);
            item_price_all = (TextView) convertView.findViewById(R.id.my_order_price_all);
            item_price_coupon_ll = (LinearLayout) convertView.findViewById(R.id.my_order_price_coupon_ll);
            item_price_coupon = (TextView) convertView.findViewById(R.id.my_order_price_coupon);
            item_price = (TextView) convertView.findViewById(R.id.my_order_price);

            item_btn_passport = (TextView) convertView.findViewById(R.id.my_order_btn_passport);
            item_btn_show = (TextView) convertView.findViewById(R.id.my_order_btn_show);
            item_btn_service = (TextView) convertView.findViewById(R.id.my_order_btn_service);
            item_btn_again = (TextView) convertView.findViewById(R.id.my_order_btn_again);
            item_btn_guide = (TextView) convertView.findViewById(R.id.my_order_btn_guide);
            item_btn_comment = (TextView) convertView.findViewById(R.id.my_order_btn_comment);
            item_btn_pay = (TextView) convertView.findViewById(R.id.my_order_btn_pay);
            convertView.setTag(this);
        }
    }
}

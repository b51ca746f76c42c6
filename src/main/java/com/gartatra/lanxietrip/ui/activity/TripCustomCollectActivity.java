/*
 * Collects a custom trip request (destination cities, travel dates, budget, adult and child
 * counts, contact details) and posts it as one JSON request. Destinations come back from a
 * city-picker activity as a code,name list. Dates arrive as a Handler message from a date popup,
 * and the budget comes from a bottom input dialog. submit checks the fields in a fixed order and
 * copies them into string fields, which collectTripData then sends. A resultcode of "0" swaps the
 * form for a success panel with a tappable link to the home screen. A separate path opens an
 * in-app customer-service chat, logging in, fetching a chat token and connecting first when
 * needed, and retrying every five seconds until connected.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.activity.index.SelectDatePopup;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONObject;

/**
 * 国内游、出境游计划定制收集
 */
public class TripCustomCollectActivity extends Activity implements View.OnClickListener {

    /**
     * Simple class name, passed as the page name to the paired MobUtils page start and end calls
     * in onResume and onPause.
     */
    private String TAG = TripCustomCollectActivity.this.getClass().getSimpleName();
    private ImageButton back_ib;
    private LinearLayout budget_ll;
    private LinearLayout date_ll;
    private RelativeLayout address_ll;
    private TextView call_service_tv;
    private TextView select_budget;
    private TextView select_date;
    private TextView select_address;
    private TextView sucess_text;
    private ScrollView content_view;
    private TextView submit_tv;//下一步

    /**
     * Success panel; it stays hidden until the server accepts the submission, when it replaces
     * content_view.
     */
    private LinearLayout sucess_view_ll;

    //出游人数
    private TextView line_adult_num;
    private TextView line_child_num;

    private ImageView line_adult_less;
    private ImageView line_adult_plus;

    private ImageView line_child_less;
    private ImageView line_child_plus;

    //最末尾 提交内容
    private ContainsEmojiEditText contact_name;//联系人姓名
    private ContainsEmojiEditText contact_mobile;//联系人电话
    private ContainsEmojiEditText wx_account;
    private ContainsEmojiEditText remark;//备注

    /**
     * These underscored strings are filled by submit from the views just before collectTripData
     * reads them, so they carry nothing useful before the first submit; destination_ is only
     * checked, and the request sends select_city_result instead.
     */
    private String destination_ = "";//目的地
    private String trip_period_ = "";//行程时间
    private String budget_ = "";//预算
    private String contact_ = "";//联系人名
    private String contact_mobile_ = "";//联系人电话
    private String wx_account_ = "";//wx账户信息
    private String remark_ = "";//备注
    private String person_ = "";//成人
    private String children_ = "";//儿童

    private MyLoadingDialog myLoadingDialog;

    /**
     * Read from the launching intent and sent unchanged as custom_division; getStringExtra returns
     * null when the extra is absent.
     */
    private String customDivision = "";//业务类型

    /**
     * Message code given to the date popup and matched in handleMessage, so both sides must use
     * this same value.
     */
    private int SELECTED_DATE = 0x17;//选择区域日期；

    /**
     * Created on the first tap of the date row and reused for later taps.
     */
    SelectDatePopup popup;
    /**
     * Set only by handleMessage; select_date shows them but submit reads the displayed text, not
     * these fields.
     */
    String startDate = "", endDate = "";

    /**
     * Built during activity construction on the main thread, so popup messages are handled on the
     * UI thread where select_date may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SELECTED_DATE) {
                String date_string = msg.obj.toString();
                // Expects obj in the form "start#end": the part before the first '#' becomes
                // startDate, the next part endDate, and the row then reads "start ~ end".
                String date[] = date_string.split("#");
                startDate = date[0];
                endDate = date[1];

                select_date.setText(startDate + " ~ " + endDate);
            }
        }
    };

    //如果有回传的城市信息要传进去
    String select_city_result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_custom_collect);
        // initView and setListener below rely on this layout being set first, since both look up
        // views from it.
        customDivision = getIntent().getStringExtra("customDivision");
        myLoadingDialog = new MyLoadingDialog(this);
        initView();
        // Must follow initView, because it registers this activity on the views initView looked
        // up.
        setListener();
    }


    private void initView() {

        back_ib = (ImageButton) findViewById(R.id.back_ib);
        call_service_tv = (TextView) findViewById(R.id.call_service_tv);

        budget_ll = (LinearLayout) findViewById(R.id.budget_ll);
        select_budget = (TextView) findViewById(R.id.select_budget);

        date_ll = (LinearLayout) findViewById(R.id.date_ll);
        select_date = (TextView) findViewById(R.id.select_date);

        address_ll = (RelativeLayout) findViewById(R.id.address_ll);
        select_address = (TextView) findViewById(R.id.select_address);
        // Raw picker string in the form code,name;code,name; it is kept for the destination
        // request parameter, shown as names via setSelectAddressTv, and handed back to the picker
        // when the address row is tapped.
        select_city_result = getIntent().getStringExtra("select_city_result");
        setSelectAddressTv(select_city_result);

        content_view = (ScrollView) findViewById(R.id.content_view);

        submit_tv = (TextView) findViewById(R.id.submit_tv);

        line_adult_num = (TextView) findViewById(R.id.line_adult_num);
        line_child_num = (TextView) findViewById(R.id.line_child_num);

        line_adult_less = (ImageView) findViewById(R.id.line_adult_less);
        line_adult_plus = (ImageView) findViewById(R.id.line_adult_plus);
        line_child_less = (ImageView) findViewById(R.id.line_child_less);
        line_child_plus = (ImageView) findViewById(R.id.line_child_plus);

        contact_name = (ContainsEmojiEditText) findViewById(R.id.contact_name);
        contact_mobile = (ContainsEmojiEditText) findViewById(R.id.contact_mobile);
        wx_account = (ContainsEmojiEditText) findViewById(R.id.wx_account);
        remark = (ContainsEmojiEditText) findViewById(R.id.remark);

        sucess_view_ll = (LinearLayout) findViewById(R.id.sucess_view_ll);
        sucess_text = (TextView) findViewById(R.id.sucess_text);
        // LinkMovementMethod lets the ClickableSpan inside the text receive taps; without it the
        // link would be coloured but inert.
        sucess_text.setText(getToMainClickableSpan());
        sucess_text.setMovementMethod(LinkMovementMethod.getInstance());
    }



    //只创建一次
    private void setListener() {
        back_ib.setOnClickListener(this);
        call_service_tv.setOnClickListener(this);

        budget_ll.setOnClickListener(this);
        date_ll.setOnClickListener(this);
        address_ll.setOnClickListener(this);

        line_adult_less.setOnClickListener(this);
        line_adult_plus.setOnClickListener(this);
        line_child_less.setOnClickListener(this);
        line_child_plus.setOnClickListener(this);

        submit_tv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start here is matched by a page end with the same TAG in onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in setListener routes here by id; ids not listed fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;

            case R.id.line_adult_less:
                adultNum(false);
                break;

            case R.id.line_adult_plus:
                adultNum(true);
                break;

            case R.id.line_child_less:
                childNum(false);
                break;

            case R.id.line_child_plus:
                childNum(true);
                break;

            case R.id.call_service_tv:
                customerService();
                break;

            //选择城市
            case R.id.address_ll:
                // Opens the city picker for a result with this request code and the current
                // selection; the answer arrives in onActivityResult.
                GlobalCityMultipleActivity.start(this, TRIP_COLLECT_SELECT_CITY_REQUESTCODE, select_city_result);
                break;

            //选择日期
            case R.id.date_ll:
                if (popup == null) {
                    popup = new SelectDatePopup(this, handler);
                }
                // Passing SELECTED_DATE lets handleMessage recognise the popup's reply.
                popup.show(date_ll, SELECTED_DATE);
                break;
            case R.id.budget_ll:
                showBudgetDailog("大概预算", "");
                break;

            case R.id.submit_tv:
                submit();
                break;

            default:
                break;
        }
    }

    //提交私人定制属性
    private void submit() {
        // The analytics event is logged on every tap, even when validation below stops the
        // submission.
        MobUtils.onEvent(this, "2-07-02", "私人定制-提交");

        // Checks stop at the first missing field with a toast, in this order: destination, dates,
        // budget, a nonzero adult count, contact name, contact phone. Children may be 0, and the
        // WeChat account and remark may be empty.
        destination_ = select_address.getText().toString().trim();

        // Both the shown names and the raw picker string must be non-empty, since the raw string
        // is what gets sent.
        if (TextUtil.isEmpty(destination_) ||
                TextUtil.isEmpty(select_city_result)) {
            ToastUtil.show("请选择意向目的地");

        } else {
            trip_period_ = select_date.getText().toString().trim();
            if (TextUtil.isEmpty(trip_period_)) {
                ToastUtil.show("请选择计划出行时间");

            } else {
                budget_ = select_budget.getText().toString().trim();
                if (TextUtil.isEmpty(budget_)) {
                    ToastUtil.show("请填写大概预算");
                    return;
                }
                // The dialog stores the budget as "input 元  ". For input 5000, trim gives "5000 元"
                // and the first space-separated token, "5000", is what gets sent.
                String[] budgetTemp = budget_.split(" ");
                budget_ = budgetTemp[0];

                person_ = line_adult_num.getText().toString().trim();
                // Only the exact text "0" is rejected; the counter buttons never let the value
                // drop below 0.
                if (person_.equals("0")) {
                    ToastUtil.show("成人不能为0");
                } else {
                    children_ = line_child_num.getText().toString().trim();
                    contact_ = contact_name.getText().toString().trim();

                    if (TextUtil.isEmpty(contact_)) {
                        ToastUtil.show("请填写联系人");
                    } else {
                        contact_mobile_ = contact_mobile.getText().toString().trim();
                        if (TextUtil.isEmpty(contact_mobile_)) {
                            ToastUtil.show("请填写联系电话");
                        } else {
                            wx_account_ = wx_account.getText().toString().trim();
                            remark_ = remark.getText().toString().trim();
                            // Runs only after every field above has been read, since
                            // collectTripData sends the fields as they stand.
                            collectTripData();
                        }
                    }
                }
            }
        }
    }

    //收集 私人定制 表单信息
    public void collectTripData() {
        // Shown before the request; each callback path below dismisses it.
        myLoadingDialog.showLoadingDialog("请稍候...", false);

        HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                myLoadingDialog.dismiss();

                try {
                    // Only resultcode "0" counts as success. Any other value, or a response
                    // without that key (getString then throws JSONException), shows the failure
                    // toast and leaves the form visible.
                    if ("0".equals(jsonObject.getString("resultcode"))) {
                        sucess_view_ll.setVisibility(View.VISIBLE);
                        content_view.setVisibility(View.GONE);

                    } else {
                        ToastUtil.show("提交失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("提交失败");
                }
            }

            @Override
            public void onFailure(String s) {
                myLoadingDialog.dismiss();
                ToastUtil.show("提交失败");
            }

        }, "POST");

        // Each call adds one key to the JSON body; "function" names the server operation through a
        // shared constant.
        request.addJSONParams("function", Function.FUNCTION_FIND_TRIP_CUSTOM_COLLECT);

        request.addJSONParams("custom_division", customDivision);
        // Sends the raw code,name string, not the comma-joined names shown in select_address.
        request.addJSONParams("destination", select_city_result);
        request.addJSONParams("trip_period", trip_period_);
        request.addJSONParams("budget", budget_);
        request.addJSONParams("contact", contact_);
        request.addJSONParams("contact_mobile", contact_mobile_);
        request.addJSONParams("wx_account", wx_account_);
        request.addJSONParams("remark", remark_);
        request.addJSONParams("person", person_);
        request.addJSONParams("children", children_);

        request.start();
    }


    //成人数量操作  true -- 增加;false -- 相反
    private synchronized void adultNum(boolean number) {
        // The count lives only in the TextView and is parsed back on each tap. For example, "2"
        // with plus becomes "3", and "0" with minus stays "0"; there is no upper limit.
        int oldNum = Integer.parseInt(line_adult_num.getText().toString());
        if (number) {
            line_adult_num.setText("" + (oldNum + 1));

        } else {
            if (oldNum > 0) {
                line_adult_num.setText("" + (oldNum - 1));
            }
        }
    }

    //儿童数量操作  true -- 增加;false -- 相反
    private synchronized void childNum(boolean num) {
        // Same rules as adultNum, applied to the child counter: the count is floored at 0 with no
        // upper limit.
        int oldNum = Integer.parseInt(line_child_num.getText().toString());
        if (num) {
            line_child_num.setText("" + (oldNum + 1));

        } else {
            if (oldNum > 0) {
                line_child_num.setText("" + (oldNum - 1));
            }
        }
    }

    private void showBudgetDailog(String title, String text) {
        // Builds a bottom-anchored input dialog; confirming writes the budget into select_budget
        // for submit to parse.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = View.inflate(this, R.layout.popup_bottom_layout, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setText(title);

        final ContainsEmojiEditText input_et = (ContainsEmojiEditText) view.findViewById(R.id.input_et);

        //设置弹框在底部
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);//点击弹框外，框消失
        // The dialog is shown before setContentView so the window's content is replaced by the
        // bottom popup layout after the AlertDialog sets itself up.
        dialog.show();

        window.setContentView(view);

        // The attributes make the dialog full width and content height, show the keyboard on open,
        // and dim the screen behind by half. Assigning flags replaces any existing window flags
        // with FLAG_DIM_BEHIND alone.
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;

        window.setAttributes(params);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView sure = (TextView) view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast. Otherwise, for example, "5000"
                // is shown as "5000 元  ", the format submit later splits on spaces.
                String budget = input_et.getText().toString();
                if (TextUtil.isEmpty(budget)) {
                    ToastUtil.show("请输入预算");
                } else {
                    select_budget.setText(budget + " 元  ");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Used both when launching the city picker and when matching its reply in onActivityResult.
     */
    public static int TRIP_COLLECT_SELECT_CITY_REQUESTCODE = 0x22000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a reply from this picker carrying its select-city result code is used. Any other
        // reply, and a null intent, leave the current selection unchanged.
        if (requestCode == TRIP_COLLECT_SELECT_CITY_REQUESTCODE && resultCode == GlobalCityMultipleActivity.SELECT_CITY_RESULT_CODE) {

            if (data == null) {
                return;
            }
            select_city_result = data.getStringExtra("select_city_result");

            // The raw string and the shown names are updated together, so submit's two destination
            // checks agree.
            setSelectAddressTv(select_city_result);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //arrayResultString 数据格式 cityCode1,cityName1;cityCode2,cityName2;cityCode3,cityName3...
    private void setSelectAddressTv(String arrayResultString) {

        // For "11,CityA;22,CityB", splitting on ';' gives two entries; splitting each on ',' gives
        // the name at index 1, so the result is "CityA,CityB". A comma goes between names but not
        // after the last, and empty input leaves the text blank.
        StringBuilder selectCitySB = new StringBuilder();
        if (!TextUtil.isEmpty(arrayResultString)) {
            String[] country_city = arrayResultString.split(";");
            int countryCityLength = country_city.length;

            for (int i = 0; i < countryCityLength; i++) {
                String[] nameSplit = country_city[i].split(",");

                selectCitySB.append(nameSplit[1]);

                if (i != countryCityLength - 1) {
                    selectCitySB.append(",");
                }
            }
        }

        select_address.setText(selectCitySB.toString());
    }


    public void customerService() {
        // Works in stages and re-enters itself: login if needed, then a chat token, then a
        // connection, then the chat itself.
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后重试");
            LoginActivity.start(this, -1);
        } else {
            String token = UserAccountManager.getInstance().getUserInfo().getToken();
            String isCurrentUserId = RongIM.getInstance().getCurrentUserId();

            // With no saved token, one is fetched, stored on the user info, and used to connect.
            // Five seconds later this method runs again and takes one of the later branches.
            if (TextUtils.isEmpty(token)) {
                myLoadingDialog.showLoadingDialog("客服连接中请稍候");

                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        userInfo.setToken(token);

                        UserAccountManager.getInstance().setUserInfo(userInfo);

                        StarTravelApplication.getApplication().connectRongIM(token);

                        // The five-second delay gives the connection time to come up. The retry
                        // repeats until getCurrentUserId is non-empty or the wait is abandoned.
                        call_service_tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops once the screen is gone or the user has cancelled the wait.
                                if (isDestroyed() || !myLoadingDialog.isShowing()) {
                                    return;
                                }
                                myLoadingDialog.dismiss();
                                customerService();

                            }
                        }, 1000 * 5);
                    }

                    @Override
                    public void getFial(String s) {
                        // Token fetch failed: the loading dialog closes and no retry is scheduled.
                        myLoadingDialog.dismiss();
                        ToastUtil.show("初始化失败，请稍候在试！");

                    }
                });
            } else {
                // With a saved token but no current chat user id, the client is not yet connected,
                // so it connects and retries after five seconds.
                if (TextUtils.isEmpty(isCurrentUserId)) {
                    myLoadingDialog.showLoadingDialog("客服连接中请稍候");
                    StarTravelApplication.getApplication().connectRongIM(token);

                    call_service_tv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same guard as in the token branch: a destroyed activity or a
                            // dismissed loading dialog ends the retry loop.
                            if (isDestroyed() || !myLoadingDialog.isShowing()) {
                                return;
                            }
                            myLoadingDialog.dismiss();
                            customerService();
                        }
                    }, 1000 * 5);

                } else {
                    // Once connected, this opens the customer-service chat with a fixed service id
                    // and title.
                    if (RongIM.getInstance() != null) {
                        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().
                                nickName("融云").build();
                        RongIM.getInstance().startCustomerServiceChat(TripCustomCollectActivity.this,
                                "KEFU_ID_PLACEHOLDER", "在线客服", csInfo);
                    }
                }
            }
        }
    }

    /*只做一件事，跳转到首页*/
    private SpannableString getToMainClickableSpan() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(TripCustomCollectActivity.this, 0);
            }
        };
        String hits = "定制信息已提交，行程定制师会在24小时内联系您。您也可以去  首页  看看";

        SpannableString spanableInfo = new SpannableString(hits);
        // start is the index of the first "首页" in hits and end is start plus 2, so both spans
        // cover exactly those two characters.
        int start = hits.indexOf("首页");
        int end = start + "首页".length();

        // The click span and the colour span share the same range; EXCLUSIVE_EXCLUSIVE keeps text
        // added at either edge out of the span.
        spanableInfo.setSpan(new Clickable(listener),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1F93FF")),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Wraps a plain View.OnClickListener as a span, so a tap on the spanned text is forwarded to
     * it.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in the paint's link colour and removes the underline a ClickableSpan
            // would otherwise draw.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); // 去除超链接的下划线
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    //参数customDivision // 业务类型(封装到外面)
    public static void start(Context context, String customDivision, String select_city_result) {
        // Both extras are read back in onCreate and initView; select_city_result should be empty
        // or in the code,name;code,name form that setSelectAddressTv splits.
        Intent intent = new Intent(context, TripCustomCollectActivity.class);
        intent.putExtra("customDivision", customDivision);
        intent.putExtra("select_city_result", select_city_result);
        context.startActivity(intent);
    }

}

/*
 * Runs the login screen: a phone plus SMS-code tab, an account plus password tab, and QQ, WeChat
 * and Weibo sign-in. The phone and account tabs, QQ and Weibo all send a POST with
 * FUNCTION_USER_LOGIN. A response taken as a login is parsed by Gson into UserInfo and stored in
 * UserAccountManager. setWhereToGo then opens the screen named by the whereToGo extra, connects
 * RongIM with the returned token and closes this screen. Weibo results pass through handler into
 * handleMessage, QQ results through getQQInfoListener, and both build a UserInfo that
 * uploadLoginInfo sends; a second Handler runs the 60-second countdown on the code button.
 */
package com.gartatra.lanxietrip.ui.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.QQUserInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.ChatListActivity;
import com.gartatra.lanxietrip.ui.activity.CollectionActivity;
import com.gartatra.lanxietrip.ui.activity.CouponListActivity;
import com.gartatra.lanxietrip.ui.activity.FeedBackActivity;
import com.gartatra.lanxietrip.ui.activity.MessageActivity;
import com.gartatra.lanxietrip.ui.activity.MyOrderActivity;
import com.gartatra.lanxietrip.ui.activity.account.authlogin.qq.GetQQInfoListener;
import com.gartatra.lanxietrip.ui.activity.account.authlogin.qq.QQAuthManager;
import com.gartatra.lanxietrip.ui.activity.stroke.SelectDestinationActivity;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;
import com.gartatra.lanxietrip.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private static  final String TAG = "LoginActivity";
    private final  int verification = 1000;
    /**
     * Message codes that the Weibo listener callbacks post to handler and that handleMessage
     * switches on; the countdown uses its own Handler, so its second-count codes never reach
     * handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Sent as the "type" parameter of the verification-code request in getVerificationCode.
     */
    private int type = 3;

    private EditText login_account;
    private ImageView account_input_clear;
    private TextView cancen_tv;
    private TextView user_register;
    private EditText login_phone;
    private EditText login_pwd;
    private TextView login_btn;
    private TextView forget_pwd;
    private EditText login_code;
    private TextView verification_code;
    private TextView phone_tab;
    private TextView account_tab;
    private LinearLayout phone_layout, account_layout;
    private ImageView login_input_clear, login_input_pwd;
    /**
     * Target code read from the "whereToGo" extra in initData, -1 when the extra is absent;
     * setWhereToGo compares it against the TravelConstants.GoToActivity values, and a value that
     * matches none starts no screen.
     */
    private int whereToGo=-1;

    private ImageView login_qq;
    private ImageView login_wechat;
    private ImageView login_sina;

    /**
     * Created in onCreate with this activity as its Callback, so messages posted to it are handled
     * by handleMessage on the thread that created it.
     */
    private Handler handler;

    /**
     * Points at the live instance: set in onCreate and cleared in onDestroy only while it still
     * refers to that instance; setWhereToGo closes the screen through it and handleMessage uses it
     * as the toast context.
     */
    public static LoginActivity activity = null;

    private MyLoadingDialog loadingDialog;
    /**
     * True while the password is shown in plain text; starts false, so the first tap on the eye
     * icon reveals it.
     */
    private boolean isPwdShow = false;

    /**
     * QQ login singleton; initData must call init with this activity before loginQQ uses it.
     */
    private QQAuthManager qqAuthManager = QQAuthManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built here, before any platform listener can post to it, so onComplete, onError and
        // onCancel always have a handler to send to.
        handler = new Handler(this);
        activity = this;
        StatusBarUtils.setWindowStatusBarColor(LoginActivity.this, R.color.Black);
        LoginActivity.activity = this;
        // Views are bound before initData runs, and the cached phone number is filled in during
        // initView.
        initView();
        initData();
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
        Util.hideInputMethodManagerKeyStore(this);
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }

    private void initData() {
        whereToGo = getIntent().getIntExtra("whereToGo", -1);
        // Prepares the QQ manager with this activity so a later LoginQQ call can start
        // authorization.
        qqAuthManager.init(LoginActivity.this);
    }

    private void initView() {
        loadingDialog = new MyLoadingDialog(this);

        phone_tab = findViewById(R.id.phone_tab);
        phone_tab.setOnClickListener(this);
        phone_layout = findViewById(R.id.phone_layout);
        account_tab = findViewById(R.id.account_tab);
        account_tab.setOnClickListener(this);
        account_layout = findViewById(R.id.account_layout);

        login_code  = findViewById(R.id.reg_code);
        verification_code  = findViewById(R.id.verification_code);
        verification_code.setOnClickListener(this);
        login_account = findViewById(R.id.login_account);
        account_input_clear = findViewById(R.id.account_input_clear);
        account_input_clear.setOnClickListener(this);
        // Shows the clear icon only while the account field has text, and hides it again once the
        // field is emptied.
        login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    account_input_clear.setVisibility(View.VISIBLE);
                } else {
                    account_input_clear.setVisibility(View.GONE);
                }
            }
        });
        cancen_tv = findViewById(R.id.cancen_tv);
        cancen_tv.setOnClickListener(this);
        user_register = findViewById(R.id.user_register);
        String str = "没有账号？立即注册";
        SpannableString introSpnnableInfo = new SpannableString(str);
        // The string has nine characters: "没有账号？" takes indexes 0–4, so the span 5 to 9 (end
        // exclusive) colors only the four characters "立即注册".
        introSpnnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1f93ff")), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        user_register.setText(introSpnnableInfo);
        user_register.setOnClickListener(this);
        login_phone = findViewById(R.id.login_phone);
        // Prefills the phone field with the username saved by the last login attempt; phoneLogin
        // writes this key for both tabs, so an account name can appear here too.
        String account = CacheDataManager.getInstance().getData("CACHE_USERNAME_PHONE");
        if(!TextUtil.isEmpty(account)){
            login_phone.setText(account);
        }
        login_pwd = findViewById(R.id.login_pwd);

        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        forget_pwd = findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);

        login_input_clear = findViewById(R.id.login_input_clear);
        login_input_clear.setOnClickListener(this);
        login_input_pwd = findViewById(R.id.login_input_pwd);
        login_input_pwd.setOnClickListener(this);

        login_qq = findViewById(R.id.login_qq);
        login_qq.setOnClickListener(this);
        login_wechat = findViewById(R.id.login_wechat);
        login_wechat.setOnClickListener(this);
        login_sina = findViewById(R.id.login_sina);
        login_sina.setOnClickListener(this);
        // Same clear-icon toggle as the account field, applied to the phone field.
        login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    login_input_clear.setVisibility(View.VISIBLE);
                } else {
                    login_input_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every clickable view; each view registered itself with
        // setOnClickListener(this) in initView.
        switch (v.getId()) {
            case R.id.user_register:
                RegisterActivity.start(this, 1);
                break;
            case R.id.forget_pwd:
                RegisterActivity.start(this, 2);
                break;
            case R.id.cancen_tv:
                finish();
                break;
            case R.id.phone_tab:

                // Highlights the phone tab, dims the account tab and shows only the phone layout;
                // the login button later reads which layout is visible.
                phone_tab.setTextColor(Color.parseColor("#ff5d1e"));
                account_tab.setTextColor(Color.parseColor("#666666"));
                phone_tab.setBackgroundResource(R.mipmap.tab_indicator_icon);
                account_tab.setBackgroundResource(R.color.login_background);
                phone_layout.setVisibility(View.VISIBLE);
                account_layout.setVisibility(View.GONE);

                break;
            case R.id.account_tab:

                account_tab.setTextColor(Color.parseColor("#ff5d1e"));
                phone_tab.setTextColor(Color.parseColor("#666666"));
                account_tab.setBackgroundResource(R.mipmap.tab_indicator_icon);
                phone_tab.setBackgroundResource(R.color.login_background);
                phone_layout.setVisibility(View.GONE);
                account_layout.setVisibility(View.VISIBLE);

                break;
            case R.id.login_input_clear:
                login_phone.setText("");
                break;
            case R.id.verification_code:
                getVerificationCode();
                break;
            case R.id.account_input_clear:
                login_account.setText("");
                break;
            case R.id.login_input_pwd:
                setPwdShow();
                break;
            // The visible layout picks the login type: "5" for phone plus code, "1" for account
            // plus password; isShown is true only when the layout and all its parents are visible.
            case R.id.login_btn:
                String login_type = "";
                if(phone_layout.isShown()){
                    login_type = "5";
                }else if(account_layout.isShown()){
                    login_type = "1";
                }
                phoneLogin(login_type);
                break;
            case R.id.login_qq:
                loginQQ();
                break;
            case R.id.login_wechat:
                loginWechat();
                break;
            case R.id.login_sina:
                loginSina();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The number is checked first for emptiness, then with Util.isMobileNO, and only a number
        // that passes both is sent.
        final String phone = login_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtil.show("请输入手机号码");
        }else if(!Util.isMobileNO(phone)){
            ToastUtil.show("请输入正确的手机号");
        }else {
            loadingDialog.showLoadingDialog("获取中...");
            // The callback dismisses the loading dialog on both success and failure, and any
            // parsing exception ends in the same failure toast as a network failure.
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingDialog.dismiss();
                    try {
                        handleVerificationCode(result);
                    } catch (Exception e) {
                        DLog.e(TAG, e);
                        e.printStackTrace();
                        ToastUtil.show("验证码获取失败");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.show("验证码获取失败");
                    loadingDialog.dismiss();
                }
            }, "POST");
            httpRequest.addJSONParams("function", Function.FUNCTION_USER_GET_VERIFICATION_CODE);
            httpRequest.addJSONParams("username", phone);
            httpRequest.addJSONParams("type", type +"");
            httpRequest.start();
        }

    }

    /**
     * 处理验证码
     * @param result
     * @throws Exception
     */
    private void handleVerificationCode(JSONObject result) throws Exception {
        // Only resultcode "0" counts as sent; any other code shows the server's "msg" text.
        if ("0".equals(result.getString("resultcode").toString())) {
            ToastUtil.show("验证码已发送，请查收短信");
            // 开启倒计时
            verification_code.setEnabled(false);
            verification_code.setText(60 + "s");
            // Starts the countdown: the message code carries the seconds left, so the button reads
            // "60s" now and the handler shows "59s" one second later.
            verificationCode.sendEmptyMessageDelayed(60, 1000);
            verification_code.setBackgroundResource(R.mipmap.register_get_coding);

        } else {
            loadingDialog.dismiss();
            ToastUtil.show(result.getString("msg"));
        }
    }

    /* 验证倒计时 **/
    Handler verificationCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int countTimer = msg.what - 1;
            verification_code.setText(countTimer + "s");
            if (countTimer >= 1) {
                verificationCode.sendEmptyMessageDelayed(countTimer, 1000);
            } else {
                verification_code.setText("重新获取");
                verification_code.setBackgroundResource(R.mipmap.register_get_code);
                verification_code.setEnabled(true);
            }
        }
    };

    /**
     * 设置密码是否显示
     */
    private void setPwdShow() {
        // Switches the eye icon, the flag and the input type together; the hidden state uses the
        // text class with the password variation, and the shown state uses the visible-password
        // variation.
        if(isPwdShow){
            login_input_pwd.setImageResource(R.mipmap.editext_input_pwd);
            isPwdShow = false;
            login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }else {
            login_input_pwd.setImageResource(R.mipmap.editext_input_pwd_show);
            isPwdShow = true;
            login_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * 手机登录
     */
    private void phoneLogin(final String  login_type) {
        // The same request carries all three fields: the account tab leaves code empty and the
        // phone tab leaves password empty.
        String username = "";
        String password = "";
        String code = "";
        if(login_type.equals("1")){
            username = login_account.getText().toString();
            password = login_pwd.getText().toString();
            // Each missing field shows its own toast and returns before anything is cached or
            // sent.
            if(TextUtil.isEmpty(username)){
                ToastUtil.show("请输入登录账号");
                return;
            }
            if(TextUtil.isEmpty(password)){
                ToastUtil.show("请输入登录密码");
                return;
            }
        }else if(login_type.equals("5")){
            username = login_phone.getText().toString();
            code = login_code.getText().toString();
            if(TextUtil.isEmpty(username)){
                ToastUtil.show("请输入手机号");
                return;
            }
            if(TextUtil.isEmpty(code)){
                ToastUtil.show("请输入验证码");
                return;
            }
        }

        // Cached before the request, so the name is prefilled next time whether or not this login
        // succeeds.
        CacheDataManager.getInstance().saveData("CACHE_USERNAME_PHONE", username);
        loadingDialog.showLoadingDialog("登录中...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                try {
                    // Only resultcode "0" logs in; other codes show the server message and leave
                    // the screen open.
                    if("0".equals(result.getString("resultcode"))){
                        paraLoginJson(result);
                        // Runs after paraLoginJson, which has already asked the screen to finish;
                        // finish does not stop this call, so the login type is still stored.
                        saveLoginType(login_type);
                    }else {
                        ToastUtil.show(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG, e);
                    ToastUtil.show("登录失败，请重新登录");
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("登录失败，请重新登录");
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_LOGIN);
        httpRequest.addJSONParams("username", username);
        httpRequest.addJSONParams("password", password);
        httpRequest.addJSONParams("login_type", login_type);
        httpRequest.addJSONParams("code", code);
        httpRequest.start();


    }

    /**
     * 解析登录数据
     * @param result
     * @throws Exception
     */
    private void paraLoginJson(JSONObject result) throws Exception {
        Gson gson = new Gson();
        // The whole response object is mapped onto UserInfo, so the user fields are read from the
        // top level of the JSON.
        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
        if (userInfo != null) {
            UserAccountManager.getInstance().setUserInfo(userInfo);
        }
        // Navigation and the RongIM connection run only after the user info has been stored,
        // because setWhereToGo reads the token back from UserAccountManager.
        setWhereToGo();
    }

    /**
     * 微博授权登录
     */
    private void loginSina() {
        // ShareSDK returns the Weibo platform object; authorize starts the flow and results come
        // back through this activity's PlatformActionListener methods.
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorize(sina);
    }

    /**
     * 授权操作，获取授权信息
     *
     * @param plat 平台对象
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // An existing valid authorization is removed first, so each tap asks for authorization
        // again.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        // Requests the authorized user's profile; a finished request arrives in onComplete with
        // ACTION_USER_INFOR, which carries the profile to handleMessage.
        plat.showUser(null);
    }

    /**
     * Checks the network, registers the app id with the WeChat SDK and checks that WeChat is
     * installed; only when all three pass does it open WXEntryActivity, and a failed check only
     * shows a toast.
     */
    private void loginWechat() {
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(LoginActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
        } else {
            // The API object is created with the application context and registered before
            // isWXAppInstalled is queried.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(StarTravelApplication.getApplication(), AccConstants.APP_ID);
            wxApi.registerApp(AccConstants.APP_ID);
            if (!wxApi.isWXAppInstalled()) {
                ToastUtil.show("您没有安装微信，请先下载并安装！");
            }else {
                WXEntryActivity.start(this);
            }
        }
    }

    /**
     * Shared finish step for every login path: it opens at most one target screen for whereToGo,
     * then connects chat and closes the login screen.
     */
    private void setWhereToGo(){
        if (whereToGo == TravelConstants.GoToActivity.GotoSelectDestinationActivity) {
            SelectDestinationActivity.start(this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoFeedBackActivity){
            FeedBackActivity.start(this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoMessageActivity){
            MessageActivity.start(this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoCollectionActivity){
            CollectionActivity.start(LoginActivity.this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoMyOrderActivity){
            MyOrderActivity.start(LoginActivity.this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoChatListActivity){
            ChatListActivity.start(LoginActivity.this);
        }else if(whereToGo == TravelConstants.GoToActivity.GotoCouponListActivity){
            // The coupon list is opened with 0 and three empty strings as its arguments.
            CouponListActivity.start(LoginActivity.this, 0, "", "", "");
        }
        // The token comes from the user info just stored; an empty token skips the RongIM
        // connection, but the screen still closes.
        String mToken = UserAccountManager.getInstance().getUserInfo().getToken();
        if(!TextUtils.isEmpty(mToken)){
            StarTravelApplication.getApplication().connectRongIM(mToken);
        }
        // Closes through the static reference, which onCreate set to this instance.
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler does not update the code button after
        // the screen is destroyed.
        verificationCode.removeCallbacksAndMessages(null);
        // Clears the static reference only when it still points to this instance, so a newer
        // instance's reference is left in place.
        if (activity == this) {
            activity = null;
        }
    }

    private void loginQQ() {
        DLog.i(TAG, "QQ=login=start");
        // Starts QQ authorization; the profile comes back through getQQInfoListener.
        qqAuthManager.LoginQQ(getQQInfoListener);
    }

    private GetQQInfoListener getQQInfoListener = new GetQQInfoListener() {
        @Override
        public void getInfoSuccess(QQUserInfo qqUserInfo) {
            if (loadingDialog != null) {
                loadingDialog.showLoadingDialog("正在登录……");
            }
            // Builds a login record from the QQ profile: the QQ open id is used as both openid and
            // username, the large avatar URL becomes headimgurl, and country and unionid are sent
            // empty.
            UserInfo userInfo = new UserInfo();
            userInfo.setOpenid(qqUserInfo.getQq_open_id());
            userInfo.setUsername(qqUserInfo.getQq_open_id());
            userInfo.setNickname(qqUserInfo.getNickname());
            userInfo.setLogin_type(AccConstants.LoginType.QQ);
            userInfo.setSex(qqUserInfo.getGender());
            userInfo.setCity(qqUserInfo.getCity());
            userInfo.setHeadimgurl(qqUserInfo.getFigureurl_qq_2());
            userInfo.setProvince(qqUserInfo.getProvince());
            userInfo.setCountry("");
            userInfo.setUnionid("");
            uploadLoginInfo(userInfo);
        }

        @Override
        public void getInfoFail(int code) {

        }
    };

    /**
     * Sends a third-party login with FUNCTION_USER_LOGIN, taking every field from the given
     * UserInfo; Weibo and QQ both come through here.
     */
    private void uploadLoginInfo(final UserInfo userInfo) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    loadingDialog.dismiss();
                    // The dialog is dismissed before parsing, so a parsing exception shows only
                    // the failure toast.
                    paraJSON(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("登录失败，请重新登录！");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show("登录失败，请重新登录！");
                loadingDialog.dismiss();
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_LOGIN);
        httpRequest.addJSONParams("username", userInfo.getUsername());
        // Third-party logins send an empty password; the login_type field tells the server which
        // platform the username came from.
        httpRequest.addJSONParams("password", "");
        httpRequest.addJSONParams("nickname", userInfo.getNickname());
        httpRequest.addJSONParams("sex", userInfo.getSex());
        httpRequest.addJSONParams("city", userInfo.getCity());
        httpRequest.addJSONParams("province", userInfo.getProvince());
        httpRequest.addJSONParams("country", userInfo.getCountry());
        httpRequest.addJSONParams("headimgurl", userInfo.getHeadimgurl());
        httpRequest.addJSONParams("unionid", userInfo.getUnionid());
        httpRequest.addJSONParams("login_type", userInfo.getLogin_type());
        httpRequest.start();
    }

    private void paraJSON(JSONObject result) throws Exception {
        Gson gson = new Gson();
        // Same steps as paraLoginJson: the Gson mapping of the whole response, storing the user,
        // then setWhereToGo.
        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
        if (userInfo != null) {
            UserAccountManager.getInstance().setUserInfo(userInfo);
        }
        setWhereToGo();
    }

    public static void start(Context context, int whereToGo) {
        // The only launch path that sets the "whereToGo" extra; pass a
        // TravelConstants.GoToActivity value to choose where to go after login.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("whereToGo",whereToGo);
        context.startActivity(intent);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only results of the user-info request are forwarded; the platform object rides in
        // msg.obj so handleMessage can read its stored user data.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = platform;
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Errors from other actions are only printed; user-info errors become an MSG_AUTH_ERROR
        // toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Like onComplete and onError, only a cancelled user-info request is reported to the user.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * 保存用户登录方式
     * @param login_type
     */
    private void saveLoginType(String login_type) {
        // Stores the login type string ("1" or "5" from the login button) under the shared
        // login-type cache key.
        CacheDataManager.getInstance().saveData(TravelConstants.KEY_LOGIN_TYPE_CACHE, login_type);
    }


    /**
     * Handles the three Weibo result codes on the handler's thread; a completed authorization
     * shows the loading dialog and turns the platform's stored profile into a UserInfo for
     * uploadLoginInfo.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(activity, "授权操作已取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(activity, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.showLoadingDialog("正在登录……");
                }
                Platform plat = (Platform) msg.obj;
                UserInfo userInfo = new UserInfo();
                // Gender "m" maps to sex "0"; any other value, for example "f", maps to "1".
                if(plat.getDb().getUserGender().equals("m")){
                    userInfo.setSex("0");
                }else {
                    userInfo.setSex("1");
                }
                userInfo.setUsername(plat.getDb().getUserId());
                userInfo.setNickname(plat.getDb().getUserName());
                // The platform's stored token is used as the openid, while the platform user id
                // becomes the username.
                userInfo.setOpenid(plat.getDb().getToken());
                userInfo.setLogin_type(AccConstants.LoginType.SINA);
                userInfo.setHeadimgurl(plat.getDb().getUserIcon());
                userInfo.setCity("");
                userInfo.setProvince("");
                userInfo.setCountry("");
                userInfo.setUnionid("");
                uploadLoginInfo(userInfo);
            }
            break;
            default:
                break;
        }
        // Returning false reports the message as unhandled.
        return false;
    }


}

/*
 * Drives one screen that serves both new-user sign-up and password reset, chosen by an integer
 * extra passed through start. The user enters a phone number and requests an SMS code, which
 * starts a 60-second countdown on the code button, driven by a Handler. The user then submits
 * phone, password and code. A successful submit chains straight into a login request with the same
 * phone and password. A successful login stores the parsed user, opens the profile-completion
 * screen only for sign-up, and closes both the login screen and this one. One loading dialog is
 * shared across these chained requests, so each ending branch dismisses it.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick. The mode in type decides the title, the button text and
 * which server function the submit calls.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    /**
     * Intent extra key under which start stores the mode; initView reads it back with a default of
     * 1.
     */
    private static final String TYPE = "REGISTER_FORGETPASSWORD";

    private ImageView back;
    private TextView register_title;
    private EditText reg_phone;
    private EditText reg_pwd;
    private EditText reg_code;
    private ImageView reg_input_clear;
    private ImageView reg_input_pwd;
    private TextView verification_code;
    private final int verification = 1000;
    private TextView reg_btn;
    private TextView go_login;

    /**
     * Tracks whether the password field currently shows plain text; setPwdShow flips it together
     * with the icon and the input type.
     */
    private boolean isPwdShow = false;

    /**
     * Mode from the intent: 1 is sign-up, 2 is password reset. On submit, any value other than 1
     * goes to the reset function, but only 1 and 2 set titles.
     */
    private int type;

    /**
     * One dialog reused by the code request, the submit and the follow-up login; each show
     * replaces its message text.
     */
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);

        loadingDialog = new MyLoadingDialog(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown message so handleMessage never runs to update views of a
        // destroyed activity.
        verificationCode.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        // A missing extra falls back to 1, so a plain launch opens sign-up mode.
        type = getIntent().getIntExtra(TYPE, 1);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        register_title = (TextView) findViewById(R.id.register_title);
        reg_phone = (EditText) findViewById(R.id.reg_phone);
        reg_pwd = (EditText) findViewById(R.id.reg_pwd);
        reg_code = (EditText) findViewById(R.id.reg_code);
        verification_code = (TextView) findViewById(R.id.verification_code);
        verification_code.setOnClickListener(this);
        reg_input_clear = (ImageView) findViewById(R.id.reg_input_clear);
        reg_input_clear.setOnClickListener(this);
        reg_input_pwd = (ImageView) findViewById(R.id.reg_input_pwd);
        reg_input_pwd.setOnClickListener(this);
        reg_btn = (TextView) findViewById(R.id.reg_btn);
        reg_btn.setOnClickListener(this);
        go_login = (TextView) findViewById(R.id.go_login);
        go_login.setOnClickListener(this);

        SpannableString introSpnnableInfo = new SpannableString("点击“立即注册”表示你已阅读并同意星途出行《用户协议》");
        // Index 21 is the opening bracket before the agreement title, so only the bracketed
        // agreement name, up to the end of the string, gets the blue color.
        introSpnnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#1f93ff")), 21, introSpnnableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        go_login.setText(introSpnnableInfo);

        // Types other than 1 or 2 keep the layout's own title and button text, and leave the
        // notice's visibility as it is.
        if (type == 1) {
            register_title.setText("新用户注册");
            reg_btn.setText("立即注册");
            go_login.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            register_title.setText("忘记密码");
            reg_btn.setText("修改");
            go_login.setVisibility(View.GONE);
        }

        // Shows the clear button only while the phone field holds text. Clearing through that
        // button also fires this watcher and hides the button again.
        reg_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    reg_input_clear.setVisibility(View.VISIBLE);
                } else {
                    reg_input_clear.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.verification_code://获取验证码
                getVerificationCode();
                break;

            case R.id.reg_input_clear:
                reg_phone.setText("");
                break;

            case R.id.reg_input_pwd:
                setPwdShow();
                break;

            case R.id.reg_btn:
                clickRegister();
                break;

            // Despite its id, this view carries the agreement notice, and clicking it opens the
            // user agreement page in a web view.
            case R.id.go_login:
                StarTravelWebViewActivity.start(this, "http://m.travelapp.example/agreement/tipsUseragreement", "用户协议", false);
                break;
        }
    }

    /**
     * 设置密码是否显示
     */
    private void setPwdShow() {
        if (isPwdShow) {
            reg_input_pwd.setImageResource(R.mipmap.editext_input_pwd);
            isPwdShow = false;
            // The text class plus the password variation masks the characters again.
            reg_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            reg_input_pwd.setImageResource(R.mipmap.editext_input_pwd_show);
            isPwdShow = true;
            reg_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Unlike clickRegister, this does not trim the number, so surrounding spaces reach
        // Util.isMobileNO as typed.
        String phone = reg_phone.getText().toString();
        if (TextUtils.isEmpty(phone))
            ToastUtil.show("请输入手机号码");
        else if (!Util.isMobileNO(phone)) {
            ToastUtil.show("请输入正确的手机号");
        } else {
            loadingDialog.showLoadingDialog("获取中...");
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingDialog.dismiss();
                    // A missing resultcode makes getString throw, and the catch reports it as a
                    // failed code request.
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
            // The mode is sent as text so the server can tell whether the code is for sign-up or
            // for reset.
            httpRequest.addJSONParams("type", "" + type);
            httpRequest.start();

        }
    }

    // 倒计时：msg.what 为剩余秒数，每秒递减一次
    Handler verificationCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int countTimer;
            // Example: the first message carries 60, so the button shows 59s and queues 59. The
            // message carrying 1 yields 0, which ends the loop and restores the button about 60
            // seconds after the code was sent.
            countTimer = msg.what - 1;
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

    private void handleVerificationCode(JSONObject result) throws Exception {
        // Only resultcode "0" starts the countdown. The button is disabled so it cannot request
        // another code until the handler re-enables it.
        if ("0".equals(result.getString("resultcode").toString())) {
            ToastUtil.show("验证码已发送，请查收短信");
            verification_code.setEnabled(false);
            verification_code.setText("60s");
            // The first tick is delayed a second because 60s is already on screen.
            verificationCode.sendEmptyMessageDelayed(60, 1000);
            verification_code.setBackgroundResource(R.mipmap.register_get_coding);
        } else {
            loadingDialog.dismiss();
            ToastUtil.show(result.getString("msg"));
        }
    }


    /**
     * 注册
     */
    private void clickRegister() {
        // Checks run in the order phone, format, password, length, then code. The first one that
        // fails shows its message and stops, and nothing is sent until all pass.
        final String phone = reg_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone))
            ToastUtil.show("请输入手机号码");
        else if (!Util.isMobileNO(phone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else {
            String password = reg_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(password))
                ToastUtil.show("请输入密码");
            else if (password.length() < 6)
                ToastUtil.show("密码长度必须大于等于6位");
            else {
                String code = reg_code.getText().toString().trim();
                if (TextUtils.isEmpty(code))
                    ToastUtil.show("请输入验证码");
                else {
                    if (type == 1)
                        loadingDialog.showLoadingDialog("注册中...");
                    else
                        loadingDialog.showLoadingDialog("修改中...");
                    HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                // The phone is cached before the result is checked, so it is
                                // stored even when the server rejects the request.
                                CacheDataManager.getInstance().saveData("CACHE_USERNAME_PHONE", phone);
                                paraJson(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                if (type == 1) {
                                    ToastUtil.show("注册失败");
                                } else {
                                    ToastUtil.show("修改失败");
                                }
                            }

                        }

                        @Override
                        public void onFailure(String msg) {
                            loadingDialog.dismiss();
                            if (type == 1) {
                                ToastUtil.show("注册失败");
                            } else {
                                ToastUtil.show("修改失败");
                            }
                        }
                    }, "POST");
                    // Both modes send the same username, password and code fields; only the
                    // function name differs.
                    if (type == 1) {
                        httpRequest.addJSONParams("function", Function.FUNCTION_USER_REGISTER);
                    } else {
                        httpRequest.addJSONParams("function", Function.FUNCTION_USER_FORGET_PWD);
                    }
                    httpRequest.addJSONParams("username", phone);
                    httpRequest.addJSONParams("password", password);
                    httpRequest.addJSONParams("code", code);
                    httpRequest.start();
                }
            }
        }
    }

    private void paraJson(JSONObject result) throws Exception {
        String resultcode = result.getString("resultcode");
        // On "0" the dialog stays up because userLogin reuses it with a new message; every other
        // branch dismisses it here.
        if ("0".equals(resultcode)) {
            userLogin();
        } else if ("1".equals(resultcode)) {
            loadingDialog.dismiss();
            ToastUtil.show("验证码错误");
        } else if ("2".equals(resultcode)) {
            loadingDialog.dismiss();
            ToastUtil.show("帐号已注册");
        } else {
            loadingDialog.dismiss();
            if (type == 1) {
                ToastUtil.show("注册失败:" + resultcode);
            } else {
                ToastUtil.show("修改失败:" + resultcode);
            }
        }
    }

    private void userLogin() {
        // Phone and password are read again from the fields rather than passed in, so they equal
        // the submitted values only while the fields are unchanged.
        final String phone = reg_phone.getText().toString().trim();
        String password = reg_pwd.getText().toString().trim();
        loadingDialog.showLoadingDialog("登录中...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                try {
                    if ("0".equals(result.getString("resultcode"))) {
                        paraLoginJson(result);
                    } else {
                        ToastUtil.show("登录失败，请登录");
                        // Every login failure path closes this screen after its toast, because the
                        // account was already created or updated by then.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.e(TAG, e);
                    ToastUtil.show("登录失败，请登录");
                    finish();
                }

            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("登录失败，请登录");
                finish();
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_LOGIN);
        httpRequest.addJSONParams("username", phone);
        httpRequest.addJSONParams("password", password);
        // login_type is fixed at "1" for this password login.
        httpRequest.addJSONParams("login_type", "1");
        httpRequest.start();
    }

    private void paraLoginJson(JSONObject result) throws Exception {

        Gson gson = new Gson();
        // Gson maps the whole response object onto UserInfo, so the user's fields come from the
        // response's top-level keys.
        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);

        if (userInfo != null) {
            UserAccountManager.getInstance().setUserInfo(userInfo);
        }

        // Only sign-up continues to CompleteInfoActivity; a password reset just closes.
        if (type == 1) {
            CompleteInfoActivity.start(this, true);
        }
        // Closes the login screen through its static activity reference, then this one, so neither
        // stays in the back stack.
        LoginActivity.activity.finish();
        finish();
    }


    /**
     * Callers pass 1 for sign-up or 2 for password reset; initView reads the value back.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

}

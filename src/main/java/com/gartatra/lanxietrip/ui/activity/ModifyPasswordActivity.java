/*
 * Changes the signed-in user's password. clickSure checks that the old, new and confirm fields are
 * non-empty and that new and confirm match, then shows a loading dialog and calls doModifyPassw.
 * doModifyPassw posts the old and new passwords with the username from the UserInfo read in
 * onCreate. Both the success and the failure callbacks end in handleSend, which dismisses that
 * dialog, reports the outcome, and finishes the screen only on resultcode 0.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.ResultInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.view.DialogUtil;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.utils.DLog;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import org.json.JSONObject;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private EditText historyPassw_et;
    private EditText passw_et;
    private EditText sure_passw_et;
    private TextView sure_tv;
    private MyLoadingDialog loadingDialog;
    private Dialog dialog;
    private UserInfo userInfo;
    private String TAG ="ModifyPasswordActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        loadingDialog = new MyLoadingDialog(ModifyPasswordActivity.this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // Read once here; doModifyPassw uses its username, so it must be non-null by the time the
        // user confirms.
        userInfo = UserAccountManager.getInstance().getUserInfo();
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        historyPassw_et = (EditText) findViewById(R.id.history_password_et);
        passw_et = (EditText) findViewById(R.id.password_et);
        sure_passw_et = (EditText) findViewById(R.id.sure_password_et);
        sure_tv = (TextView) findViewById(R.id.tv_sure);
        sure_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sure:
                clickSure();
                break;
        }
    }

    private void clickSure() {
        // All three fields are trimmed, so input of only spaces counts as empty, and leading or
        // trailing spaces are stripped before sending.
        String histroy_passw = historyPassw_et.getText().toString().trim();
        if(TextUtils.isEmpty(histroy_passw)){
            ToastUtil.show("请输入旧密码");
            return;
        }
        String new_passw = passw_et.getText().toString().trim();
        if (TextUtils.isEmpty(new_passw)) {
            ToastUtil.show("请输入新密码");
            return;
        }
        String sure_passw =sure_passw_et.getText().toString().trim();
        if(TextUtils.isEmpty(sure_passw)){
            ToastUtil.show("请输入确认新密码");
            return;
        }
        // Only the new and confirm values are compared; the old password is sent as entered
        // without any local check.
        if (!new_passw.equals(sure_passw)) {
            ToastUtil.show("密码设置不一致");
            return;
        }
        // A new dialog is created for each attempt and kept in the field so handleSend dismisses
        // the one shown here.
        dialog=DialogUtil.createLoadingDialog(ModifyPasswordActivity.this);
        dialog.show();
        doModifyPassw(histroy_passw, new_passw);

    }
    private void doModifyPassw(String source_password,String reset_password) {
        HttpRequest httpRequest = new HttpRequest("",new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ResultInfo<String> resultInfo = new ResultInfo<>();
                    // A missing resultcode or msg, or a non-integer code, throws and is handled
                    // like a network failure through handleSend(null).
                    resultInfo.setResultcode(result.getInt("resultcode"));
                    resultInfo.setMsg(result.getString("msg"));
                    handleSend(resultInfo);
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    handleSend(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                handleSend(null);
            }
        }, "POST");
        //修改密码
        httpRequest.addJSONParams("function", Function.FUNCTION_USER_FORGET_PWD);
        httpRequest.addJSONParams("username", userInfo.getUsername());
        httpRequest.addJSONParams("source_password", source_password);
        httpRequest.addJSONParams("password", reset_password);
        httpRequest.start();
    }
    /**
     * null means the request failed or its response could not be read; any nonzero code shows the
     * returned msg and keeps the screen open for another try.
     */
    private void handleSend(ResultInfo<String> result) {
        dialog.dismiss();
        if (result == null) {
            ToastUtil.show("网络连接错误，请重试");
        }else {
            if (result.getResultcode() == 0) {
                ToastUtil.show("密码修改成功");
                finish();
            } else {
                ToastUtil.show("修改失败：" + result.getMsg());
            }
        }
    }

}

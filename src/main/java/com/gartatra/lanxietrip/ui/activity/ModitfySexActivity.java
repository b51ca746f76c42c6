/*
 * Shows three radio choices for the user's sex and submits each change as soon as it is made. The
 * incoming "sex" extra may be a code ("0", "1", "-1") or a character (男 or 女); initView turns it
 * into a code and checks the matching button. The checked-change listener maps the chosen button
 * to its code and calls submit, which posts the code with the current username. When the result
 * code is "0", the code is stored in the cached UserInfo and the screen closes.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.utils.ToastUtil;

import org.json.JSONObject;

/**
 *
 * 修改性别页面
 *
 */
public class ModitfySexActivity extends Activity{
    private ImageButton back_ib;
    private RadioGroup sex_rg;
    private RadioButton man_rb, woman_rb, secret_rb;

    private MyLoadingDialog loadingDialog;
    /**
     * Current sex code, set from the intent and then turned into a code in initView. A null or
     * unknown extra becomes "2".
     */
    String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moditfy_sex);
        loadingDialog = new MyLoadingDialog(this);
        sex = getIntent().getStringExtra("sex");

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back_ib = (ImageButton) findViewById(R.id.back_ib);
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sex_rg = (RadioGroup) findViewById(R.id.sex_rg);
        man_rb = (RadioButton) findViewById(R.id.man_rb);
        woman_rb = (RadioButton) findViewById(R.id.woman_rb);
        secret_rb = (RadioButton) findViewById(R.id.secret_rb);

        // Examples: "男" checks the man button and becomes "0"; "-1" checks the secret button and
        // stays as it is; null matches no branch, becomes "2", and leaves every button unchecked.
        if ("0".equals(sex) || "男".equals(sex)) {
            // The button is checked before the listener is registered below, so setting the
            // starting state does not fire a submit.
            man_rb.setChecked(true);
            sex = "0";
        } else if ("1".equals(sex) || "女".equals(sex)) {
            woman_rb.setChecked(true);
            sex = "1";
        } else if ("-1".equals(sex)) {
            secret_rb.setChecked(true);
        } else {
            sex = "2";
        }

        sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button; each of the three ids maps to its own
                // code.
                if (man_rb.getId() == i) {
                    sex = "0";
                }
                if (woman_rb.getId() == i) {
                    sex = "1";
                }
                if (secret_rb.getId() == i) {
                    sex = "-1";
                }

                // There is no confirm step: every change of selection sends a request at once.
                submit(sex);
            }
        });
    }

    /**
     * The parameter hides the field, so the callback stores the value that was sent, even if the
     * field changes while the request is in flight.
     */
    private void submit(final String sex) {
        loadingDialog.showLoadingDialog("提交中...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        ToastUtil.show("提交成功");
                        Gson gson = new Gson();

                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            // The cache keeps the code, not the displayed character.
                            userInfo.setSex(sex);

                            UserAccountManager.getInstance().setUserInfo(userInfo);
                        }
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("提交失败：" + e);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("提交失败：" + msg);
            }
        }, "POST");

        httpRequest.addJSONParams("function", Function.FUNCTION_USER_COMPLETE_INFO);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("sex", sex);

        httpRequest.start();
    }

    /**
     * The extra may be a code or 男/女, because initView accepts both forms.
     */
    public static void start(Context context, String sex) {
        Intent intent = new Intent(context, ModitfySexActivity.class);
        intent.putExtra("sex", sex);        //修改前的性别
        context.startActivity(intent);
    }
}

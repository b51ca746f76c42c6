/*
 * Lets the user edit one text field of their profile, the nickname when the "enter_type" extra is
 * "1" or the name when it is "2", starting from the value passed to start. The confirm button
 * checks the input, closes without a request when the text is unchanged, and otherwise calls
 * submit, which posts the new value together with the current username. When the server answers
 * with result code "0", the same field is written into the UserInfo cached by UserAccountManager
 * and the screen closes. A transport failure or an exception shows a toast and keeps the screen
 * open, and any other result code only dismisses the loading dialog.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;

import org.json.JSONObject;

/**
 *
 * 修改昵称/修改姓名页面
 *
 */
public class ModitfyNickNameActivity extends Activity{

    private TextView cancel_tv, sure_tv;
    private TextView title_tv;
    private ContainsEmojiEditText common_et;

    private MyLoadingDialog loadingDialog;
    /**
     * Holds the value from before the edit. It is used both to prefill the field and to detect
     * that nothing changed; if the extra is absent it is null, input.equals(null) is false, and
     * the input is always submitted.
     */
    private String nickname = "";
    private String enter_type = "";//1为昵称，2为姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moditfy_nick_name);
        loadingDialog = new MyLoadingDialog(this);
        nickname = getIntent().getStringExtra("nickname");
        enter_type = getIntent().getStringExtra("enter_type");

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_tv = (TextView) findViewById(R.id.title_tv);

        common_et = (ContainsEmojiEditText) findViewById(R.id.common_et);
        common_et.setText(nickname);

        // For any other enter_type, the title and hint keep their layout values, and submit sends
        // only the function and username.
        if ("1".equals(enter_type)) {
            title_tv.setText("昵称");
            common_et.setHint("    请输入你的昵称");
        } else if ("2".equals(enter_type)) {
            title_tv.setText("姓名");
            common_et.setHint("    请输入你的姓名");
        }

        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 保存并提交
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = common_et.getText().toString();
                // Empty input is rejected only when enter_type is "1" or "2", and the check runs
                // before the unchanged-value test.
                if (TextUtil.isEmpty(input) && "1".equals(enter_type)) {
                    ToastUtil.show("请输入你的昵称");
                } else if (TextUtil.isEmpty(input) && "2".equals(enter_type)) {
                    ToastUtil.show("请输入你的姓名");
                } else if (input.equals(nickname)) {
                    // 保持不变
                    finish();
                } else {
                    // 提交开始保存
                    submit(input);
                }
            }
        });
    }

    /**
     * The enter_type passed here decides both the labels and which server field is written, so
     * callers must pass "1" or "2".
     */
    public static void start(Context context, String nickname, String enter_type) {
        Intent intent = new Intent(context, ModitfyNickNameActivity.class);
        intent.putExtra("nickname", nickname);      //当前修改前的昵称
        intent.putExtra("enter_type", enter_type);
        context.startActivity(intent);
    }

    private void submit(final String input) {
        loadingDialog.showLoadingDialog("提交中...");
        // The outcome arrives through the callback: onSuccess receives the parsed JSON body and
        // onFailure receives a message; both dismiss the loading dialog opened just above.
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                loadingDialog.dismiss();
                try {
                    // getString throws if "resultcode" is missing; the catch below turns that into
                    // a failure toast.
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        ToastUtil.show("保存成功");

                        // Updating the cached object keeps later reads from UserAccountManager in
                        // line with the server without fetching again.
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            if ("1".equals(enter_type))
                                userInfo.setNickname(input);
                            else if ("2".equals(enter_type)) {
                                userInfo.setChi_name(input);
                            }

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
        // The JSON key is chosen by the same enter_type test as in onSuccess, so the value sent
        // and the cache field updated always match.
        if ("1".equals(enter_type))
            httpRequest.addJSONParams("nickname", input);
        else if ("2".equals(enter_type)) {
            httpRequest.addJSONParams("chi_name", input);
        }

        httpRequest.start();
    }
}

/*
 * Edits one piece of text for a caller and returns it. start stores the request code in a static
 * field and launches this screen for a result, passing a title and optional prefilled content.
 * initView shows them, builds the hint from the title and puts the cursor at the end. saveResult
 * returns the trimmed text under "title" with the stored code, then finishes.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

public class InputActivity extends Activity implements View.OnClickListener {
    
    private final String TAG = "InputActivity";
    private ImageView back;
    private TextView save;
    private EditText edit_remark;
    private TextView input_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobUtils.onPageStart("InputActivity");

        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("InputActivity");
        MobUtils.onPause(this);
    }
    
    private void initView() {
        String str_input_title = getIntent().getStringExtra("input_title");
        String content = getIntent().getStringExtra("content");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        // Prefills only non-empty content; otherwise the hint built from the title is shown.
        if (!TextUtils.isEmpty(content)) {
            edit_remark.setText(content);
        }
        input_title = (TextView) findViewById(R.id.input_title);
        input_title.setText(str_input_title);
        edit_remark.setHint(" 点击输入你的"+ str_input_title);
        // Moves the cursor after the prefilled text so typing continues from its end.
        if (!TextUtils.isEmpty(edit_remark.getText().toString())) {
            edit_remark.setSelection(edit_remark.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                saveResult();
                break;
        }
    }

    private void saveResult() {
        String title = edit_remark.getText().toString().trim();
        // Empty or all-space input sets no result, so the caller receives the default canceled
        // result when the screen finishes.
        if (!TextUtils.isEmpty(title)) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            // resultCode is the static value from the most recent start call, the same number used
            // there as the request code.
            setResult(resultCode, intent);
        }
        finish();
    }

    /**
     * Static, so it lives for the whole process and is overwritten by each start call.
     */
    private static int resultCode;
    public static void start(Activity context, int result_code, String input_title, String content) {
        resultCode = result_code;
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("input_title", input_title);
        intent.putExtra("content",content);
        context.startActivityForResult(intent, result_code);
    }

}

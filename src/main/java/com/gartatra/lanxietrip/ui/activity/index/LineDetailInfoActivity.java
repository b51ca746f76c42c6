/*
 * Displays a title and a block of text that start() passes in as intent extras, with a back button
 * that closes the screen. The same title fills both the heading and the sub-heading views. Page
 * views are reported to MobUtils between onResume and onPause.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

public class LineDetailInfoActivity extends Activity implements View.OnClickListener {

	private final String TAG = LineDetailInfoActivity.class.getSimpleName();
	private String title = "";
	private String content = "";

	private ImageView back;
	private TextView l_info_title;  // 标题
	private TextView l_info_info;  // 下方标题
	private TextView l_info_content;  // 内容
	private int imageID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_detail_info);
		StatusBarUtils.setWindowStatusBarColor(LineDetailInfoActivity.this, R.color.Black);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobUtils.onPageStart(TAG);
		MobUtils.onResume(LineDetailInfoActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobUtils.onPageEnd(TAG);
		MobUtils.onPause(LineDetailInfoActivity.this);
	}

	private void initView() {
		// The extra keys must match the ones written in start(); a missing extra gives null, which
		// TextView shows as empty text.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		l_info_title = (TextView) findViewById(R.id.l_info_title);
		l_info_title.setText(title);

		l_info_info = (TextView)findViewById(R.id.l_info_info);
		// The sub-heading repeats the title rather than showing a separate value.
		l_info_info.setText(title);
		l_info_content = (TextView) findViewById(R.id.l_info_content);
		l_info_content.setText(content);
	}

	/**
	 * 退出当前界面，转回到原先界面，关闭此界面
	 */
	@Override
	public void onClick(View v) {
		// Only the back icon is handled; any other view falls to the default branch and does
		// nothing.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	public static void start(Context context, String title, String content) {
		Intent intent = new Intent(context, LineDetailInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}
}

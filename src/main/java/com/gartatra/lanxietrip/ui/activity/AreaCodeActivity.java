/*
 * Shows country area codes from the cache as a list sorted by country pinyin, with a letter
 * sidebar, and returns the picked code to the caller. initView loads the list once, assigns sort
 * letters in filledData, sorts it with ComparatorAreaCode and binds an AreaCodeAdapter that gets
 * the activity's handler. The handler treats a message with what == 1 as the picked AreaCodeInfo,
 * returns its code and finishes.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
import com.gartatra.lanxietrip.model.AreaCodeInfo;
import com.gartatra.lanxietrip.ui.view.adapter.AreaCodeAdapter;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorAreaCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaCodeActivity extends Activity implements View.OnClickListener {
	private final String TAG = "AreaCodeActivity";
	private ImageView back;// 返回控件
	private ListView area_code_list;
	private SideBar sideBar;
	private TextView dialog;

	List<AreaCodeInfo> list = new ArrayList<>();

	AreaCodeAdapter adapter;

	ComparatorAreaCode comparatorAreaCode;

	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_code);

		Intent intent = getIntent();
		requestCode = intent.getIntExtra("requestCode", 0);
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

	private void initView() {
		comparatorAreaCode = new ComparatorAreaCode();
		// The cached object is cast unchecked to a list of AreaCodeInfo, so this screen only works
		// once CacheDataManager holds data under "AREA_CODE_TAG".
		List<AreaCodeInfo> areaCodeList = (List<AreaCodeInfo>) CacheDataManager.getInstance().getDataFile(
				"AREA_CODE_TAG");
		list = filledData(areaCodeList);
		Collections.sort(list, comparatorAreaCode);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		area_code_list = (ListView) findViewById(R.id.area_code_list);
		sideBar = (SideBar) findViewById(R.id.area_code_sidrbar);
		dialog = (TextView) findViewById(R.id.area_code_dialog);
		sideBar.setTextView(dialog);
		adapter = new AreaCodeAdapter(this, list, handler);
		area_code_list.setAdapter(adapter);
		area_code_list.setDividerHeight(0);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A letter with no matching row returns -1 and leaves the scroll position
				// unchanged.
				if (position != -1) {
					area_code_list.setSelection(position);
				}
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the area code string is returned, under the "area_code" extra, with the
			// intent's request code used as the result code.
			if (msg.what == 1) {
				AreaCodeInfo areaCodeInfo = (AreaCodeInfo) msg.obj;
				Intent data = new Intent();
				data.putExtra("area_code", areaCodeInfo.getArea_code());
				setResult(requestCode, data);
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sort letter is the upper-cased first character of the country pinyin: "zhongguo" gives "Z",
	 * and anything outside A–Z gives "#".
	 */
	private List<AreaCodeInfo> filledData(List<AreaCodeInfo> list) {
		List<AreaCodeInfo> sortList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			AreaCodeInfo info = list.get(i);
			String sortString = info.getCountry_py().substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				info.setSortLetters(sortString.toUpperCase());
			} else {
				info.setSortLetters("#");
			}
			sortList.add(info);
		}
		return sortList;
	}

	/**
	 *
	 * @param context
	 * @param requestCode
	 *            请求码
	 */
	public static void start(Context context, int requestCode) {
		// The context must be an Activity. The request code is sent both as an extra and to
		// startActivityForResult, so the returned result code equals it.
		Intent intent = new Intent(context, AreaCodeActivity.class);
		intent.putExtra("requestCode", requestCode);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}

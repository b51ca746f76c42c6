/*
 * Shows a letter-indexed list of cities fetched from the server and returns the city the user
 * picks to the caller. onCreate reads the launch extras and calls initView, which wires the reload
 * callback and the side bar and then posts the request in initData. A successful reply goes
 * through paraJson, which tags each city in filledData, sorts the list and binds it to a new
 * GlobalCityAdapter. The adapters share one handler, and a message with what 1 carries the chosen
 * GlobalCityInfo: it is moved to the front of historyList and sent back as city and country extras
 * before the activity finishes.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GlobalCityInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.CityHeadHistoryAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.CityHeadHotAdapter;
import com.gartatra.lanxietrip.ui.view.adapter.GlobalCityAdapter;
import com.gartatra.lanxietrip.ui.view.gridview.NoSrcollGridView;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorGlobalCityCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearCityActivity extends Activity implements View.OnClickListener {
	private final String TAG = "GlobalCityActivity";
	/**
	 * Upper bound on historyList kept by the handler: with 8 entries already stored, the last one
	 * is dropped before the new pick is inserted at the front.
	 */
	private final int head_size = 8;
	/**
	 * Read from the launch intent with a default of 0, and passed to setResult as the result code,
	 * so the caller gets the same number as both request and result code.
	 */
	private int requestCode;

	private ListView global_city_list;

	private SideBar sideBar;
	private TextView dialog;
	private ImageView back;

	private ContentLayout global_city_content;

	private View view;

	private NoSrcollGridView head_hot_city;
	private TextView head_history_clear;
	private NoSrcollGridView head_hot_history;

	/**
	 * Full city list for the main adapter; paraJson replaces it with the tagged, sorted copy on
	 * each successful load.
	 */
	List<GlobalCityInfo> list = new ArrayList<GlobalCityInfo>();
	List<GlobalCityInfo> hotList = new ArrayList<GlobalCityInfo>();
	List<GlobalCityInfo> historyList = new ArrayList<GlobalCityInfo>();

	CityHeadHotAdapter hotAdapter;
	CityHeadHistoryAdapter historyAdapter;

	GlobalCityAdapter adapter;
	ComparatorGlobalCityCode comparatorGlobalCityCode;

	private String chartered_link_key = "";
	private String guide_account ="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_city);
		requestCode = getIntent().getIntExtra("requestCode", 0);
		// These two values are sent unchanged as request parameters; they are null when the
		// activity is launched without these extras.
		chartered_link_key = getIntent().getStringExtra("chartered_link_key");
		guide_account = getIntent().getStringExtra("guide_account");
		initView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls use the same TAG as onPause, so the page is tracked only while
		// it is in the foreground.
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
		comparatorGlobalCityCode = new ComparatorGlobalCityCode();

		global_city_content = (ContentLayout) findViewById(R.id.global_city_content);
		// A retry from the failure layer posts the same request again with the same parameters.
		global_city_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {

			@Override
			public void onReload() {
				initData(true);
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		global_city_list = (ListView) findViewById(R.id.global_city_list);

		sideBar = (SideBar) findViewById(R.id.global_city_sidebar);
		dialog = (TextView) findViewById(R.id.global_city_dialog);
		sideBar.setTextView(dialog);

		global_city_list.setDividerHeight(0);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The escaped label jumps to the top of the list; any other label is looked up by
				// its first character, and a position of -1 leaves the list where it is.
				if ("\u70ed\u95e8".equals(s)) {
					global_city_list.setSelection(0);
				} else if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// No header view is added, so ListView positions match adapter positions.
						global_city_list.setSelection(position);
					}
				}
			}
		});
		initData(true);

	}

	private void initHead() {
		view = LayoutInflater.from(this).inflate(R.layout.item_global_city_head, null);

		head_hot_city = (NoSrcollGridView) view.findViewById(R.id.head_hot_city);
		hotAdapter = new CityHeadHotAdapter(this, hotList, handler);
		head_hot_city.setAdapter(hotAdapter);

		head_history_clear = (TextView) view.findViewById(R.id.head_history_clear);
		head_history_clear.setOnClickListener(this);

		head_hot_history = (NoSrcollGridView) view.findViewById(R.id.head_hot_history);
		historyAdapter = new CityHeadHistoryAdapter(this, historyList, handler);
		head_hot_history.setAdapter(historyAdapter);

		if (historyList.size() > 0) {
			head_hot_history.setVisibility(View.VISIBLE);
		} else {
			head_hot_history.setVisibility(View.GONE);
		}

		global_city_list.addHeaderView(view);
	}

	/**
	 * The isFirst argument is not read, so every call posts the same request.
	 */
	private void initData(boolean isFirst) {
		HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					if ("0".equals(result.getString("resultcode"))) {
						global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
						paraJson(result);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when resultcode is not "0" or when parsing throws, including an
				// exception from paraJson after the content layer was already set.
				global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}

			@Override
			public void onFailure(String msg) {
				global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		request.addJSONParams("function", Function.FUNCTION_GLOBAL_SEAR_CITY);
		request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		request.addJSONParams("chartered_link_key", chartered_link_key);
		request.addJSONParams("guide_account", guide_account);
		request.start();
	}

	/**
	 * Each element of data is read with Gson, tagged by filledData and sorted before a fresh
	 * adapter is set, so the previous adapter is replaced, not refreshed; an empty array gives an
	 * empty list.
	 */
	private void paraJson(JSONObject result) throws Exception {
		JSONArray array = result.getJSONArray("data");
		list.clear();
		Gson gson = new Gson();
		GlobalCityInfo cityInfo;
		List<GlobalCityInfo> datalist = new ArrayList<GlobalCityInfo>();
		for (int i = 0; i < array.length(); i++) {
			cityInfo = gson.fromJson(array.getJSONObject(i).toString(), GlobalCityInfo.class);
			datalist.add(cityInfo);
		}

		list = filledData(datalist);

		Collections.sort(list, comparatorGlobalCityCode);

		adapter = new GlobalCityAdapter(this, list, handler);
		global_city_list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.head_history_clear:
			clearHistory();

			break;
		default:
			break;
		}
	}

	private void clearHistory() {
		historyList.clear();
		head_hot_history.setVisibility(View.GONE);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<GlobalCityInfo> filledData(List<GlobalCityInfo> list) {
		List<GlobalCityInfo> mSortList = new ArrayList<GlobalCityInfo>();

		for (int i = 0; i < list.size(); i++) {
			GlobalCityInfo mGlobalCityInfo = list.get(i);
			// 取拼音首字母
			String pinyin = mGlobalCityInfo.getCity_py();
			// Only the first character of city_py is used, upper-cased: "beijing" gives "B", while
			// a digit or other non-letter falls to "#"; an empty or null city_py throws, which
			// onSuccess catches and turns into the load-failed layer.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mGlobalCityInfo.setSortLetters(sortString.toUpperCase());
			} else {
				mGlobalCityInfo.setSortLetters("#");
			}

			mSortList.add(mGlobalCityInfo);
		}
		return mSortList;

	}

	/**
	 * Receives the selections passed in by the adapters; only what 1 is handled, and its obj must
	 * be the chosen GlobalCityInfo.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GlobalCityInfo areaCodeInfo = (GlobalCityInfo) msg.obj;
				if (historyList == null) {
					historyList = new ArrayList<GlobalCityInfo>();
				}
				// Duplicates are matched by city_cn alone, and the first match is removed so the
				// city appears once, at the front; for example history [A, B, C] with B picked
				// becomes [B, A, C].
				for (int i = 0; i < historyList.size(); i++) {
					if (areaCodeInfo.getCity_cn().equals(historyList.get(i).getCity_cn())) {
						historyList.remove(i);
						break;
					}
				}

				// After removing a duplicate the list holds at most 8; at exactly 8 the entry at
				// index 7 is dropped, so adding at index 0 keeps the size at 8.
				if (historyList.size() == head_size) {
					historyList.remove(head_size - 1);
				}
				historyList.add(0, areaCodeInfo);
				Intent intent = new Intent();
				intent.putExtra("city", areaCodeInfo.getCity_cn());
				intent.putExtra("country", areaCodeInfo.getCountry());
				// Only city_cn and country are returned to the caller.
				setResult(requestCode, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * context must be an Activity because the result comes back through startActivityForResult;
	 * any other Context fails the cast.
	 */
	public static void start(Context context, int requestCode,String chartered_link_key ,String guide_account) {
		Intent intent = new Intent(context, GlobalSearCityActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("chartered_link_key", chartered_link_key);
		intent.putExtra("guide_account", guide_account);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}

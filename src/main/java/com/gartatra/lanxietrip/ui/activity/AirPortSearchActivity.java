/*
 * Lets the user search airports by keyword and returns the chosen one to the calling screen. Each
 * edit of the search box cancels the pending SEARCH_DELAYED message and posts a new one, so only a
 * pause in typing reaches initSearch. initSearch POSTs the keyword, and a response with resultcode
 * "0" goes to paraJson. paraJson gives each airport a sort letter from its city pinyin, sorts the
 * list, binds AirPortAdapter and can narrow the rows to the city passed in the intent. The adapter
 * gets the same handler, which treats what == 1 as a picked AirPortInfo, and searchSeq drops
 * responses from superseded searches.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.gartatra.lanxietrip.model.AirPortInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.AirPortAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorAirPortCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirPortSearchActivity extends Activity implements View.OnClickListener {
	private final String TAG = "AirPortSearchActivity";
	private ImageView back;// 返回控件
	private ContainsEmojiEditText search_key;// 搜索框
	private ImageView airport_search_delete;
	private ListView airport_list;
	private SideBar sideBar;
	private TextView airport_dialog;
	private ContentLayout airport_content;

	AirPortAdapter adapter;
	ComparatorAirPortCode comparatorAirPortCode;

	List<AirPortInfo> list = new ArrayList<>();

	private String city = "";
	private String guide = "";

	private int requestCode;

	/**
	 * Used as the Message what code for debounced searches, not as a delay; the delay is the 1000
	 * ms in afterTextChanged. It must differ from 1, which the handler reserves for a picked
	 * airport.
	 */
	private static int SEARCH_DELAYED = 100000;

	/**
	 * Keyword of the last search whose response parsed successfully. Clearing the box reloads the
	 * unfiltered list only when this is non-empty.
	 */
	private String historyInput = "";
	/**
	 * Incremented by every initSearch. Each callback compares the value it captured with this
	 * field, so only the newest request may change the UI.
	 */
	private int searchSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airport_search);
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

	@Override
	protected void onDestroy() {
		// Drops a queued debounced search so initSearch is not run on a destroyed activity.
		handler.removeMessages(SEARCH_DELAYED);
		super.onDestroy();
	}

	private void initView() {
		// guide keeps its "" default when the extra is absent; city may end up null, which
		// filterAirport treats the same as empty through TextUtils.isEmpty.
		if (getIntent().getStringExtra("guide") != null) {
			guide = getIntent().getStringExtra("guide");
		}
		city = getIntent().getStringExtra("city");

		comparatorAirPortCode = new ComparatorAirPortCode();
		airport_content = (ContentLayout) findViewById(R.id.airport_content);
		airport_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {

			@Override
			public void onReload() {
				// After a failure, reload repeats the search with whatever text is in the box now.
				initSearch(search_key.getText().toString());
			}
		});
		// About 10 ms after creation the content layer is shown, holding an empty list, because no
		// search runs until the user types or reloads.
		airport_content.postDelayed(new Runnable() {

			@Override
			public void run() {
				airport_content.setViewLayer(ContentLayout.LAYER_CONTENT);
			}
		}, 10);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search_key = (ContainsEmojiEditText) findViewById(R.id.search_key);
		airport_search_delete = (ImageView) findViewById(R.id.airport_search_delete);
		airport_search_delete.setOnClickListener(this);
		airport_list = (ListView) findViewById(R.id.airport_list);
		sideBar = (SideBar) findViewById(R.id.airport_sidebar);
		airport_dialog = (TextView) findViewById(R.id.airport_dialog);
		sideBar.setTextView(airport_dialog);
		// Stays hidden until paraJson has at least one row to index.
		sideBar.setVisibility(View.GONE);
		airport_list.setDividerHeight(0);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row starts with the touched letter, and
				// the list is then left where it is.
				if (position != -1) {
					airport_list.setSelection(position);
				}
			}
		});
		search_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String search = s.toString();
				// Clearing the box cancels any queued search. If the last successful keyword was,
				// say, "bei", initSearch("") runs after 500 ms to restore the full list; if it was
				// already "", nothing is requested.
				if (TextUtils.isEmpty(search)) {
					handler.removeMessages(SEARCH_DELAYED);
					if (!historyInput.equals(search)) {
						search_key.postDelayed(new Runnable() {
							@Override
							public void run() {
								initSearch("");
							}
						}, 500);
					}
					return;
				}

				// Debounce: typing "a", "b", "c" within a second leaves only one message, so a
				// single search for "abc" runs 1000 ms after the last key.
				handler.removeMessages(SEARCH_DELAYED);
				Message message = new Message();
				message.what = SEARCH_DELAYED;
				message.obj = search;
				// The edit text sets isEmoji for an emoji edit, and that change starts no search;
				// the flag is reset so the next change is searched normally.
				if (!search_key.isEmoji) {
					handler.sendMessageDelayed(message, 1000);
				}
				search_key.isEmoji = false;
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A picked airport is returned as a Serializable extra under "airPortInfo", with the
			// request code read from the intent used as the result code.
			if (msg.what == 1) {
				AirPortInfo airPortInfo = (AirPortInfo) msg.obj;
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("airPortInfo", airPortInfo);
				data.putExtras(bundle);

				setResult(requestCode, data);
				finish();
			} else if (msg.what == SEARCH_DELAYED) {
				initSearch(msg.obj.toString());
			}
		}
	};

	private void initSearch(final String keyword) {
		// The loading layer stays up until a callback replaces it or the response is discarded as
		// stale.
		airport_content.setViewLayer(ContentLayout.LAYER_LOADING);
		final int seq = ++searchSeq;
		final HttpRequest httpRequest = new HttpRequest("", new HCallback<org.json.JSONObject>() {

			@Override
			public void onSuccess(org.json.JSONObject data) {
				if (seq != searchSeq) {
					return;
				}
				try {
					// Only resultcode "0" counts as success; any other code, or an exception
					// thrown while parsing, falls through to the failed layer. historyInput is
					// updated only after paraJson finishes.
					if ("0".equals(data.getString("resultcode"))) {
						paraJson(data);

						historyInput = keyword;

						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				airport_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}

			@Override
			public void onFailure(String error) {
				if (seq != searchSeq) {
					return;
				}
				String msg = "" + error;
				airport_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		// The request body carries the function name, the current username and the raw keyword,
		// which may be "".
		httpRequest.addJSONParams("function", Function.FUNCTION_AIRPORT);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.addJSONParams("keyword", keyword);
		httpRequest.start();
	}

	private void paraJson(JSONObject data) throws Exception {
		Gson gson = new Gson();
		JSONArray array = data.getJSONArray("data");
		// A new adapter is built on each response, so old rows and old positions are never reused.
		list.clear();
		List<AirPortInfo> datalist = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			AirPortInfo info = gson.fromJson(object.toString(), AirPortInfo.class);
			datalist.add(info);
		}

		list = filledData(datalist);
		Collections.sort(list, comparatorAirPortCode);
		adapter = new AirPortAdapter(this, list, handler);
		airport_list.setAdapter(adapter);
		// The city filter runs before the emptiness check, so a filter that removes every row also
		// shows the empty view.
		filterAirport();
		if (list.size() == 0) {
			airport_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
			// The empty message embeds the current box text inside an HTML font tag, so it is
			// shown as markup with the keyword highlighted.
			String emptyText = "抱歉，没有搜到关于“<font color='#1f93ff'>" + search_key.getText().toString() + "</font>”的相关结果";

			airport_content.setEmptyText(emptyText);
			sideBar.setVisibility(View.GONE);
		} else {
			// With results, the content layer and sidebar are shown after 200 ms.
			airport_content.postDelayed(new Runnable() {

				@Override
				public void run() {
					airport_content.setViewLayer(ContentLayout.LAYER_CONTENT);
					sideBar.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}

	private void filterAirport() {
		// With a city given, only rows whose getCity equals it exactly are kept. list is changed
		// in place and the adapter is told to redraw.
		if (!TextUtils.isEmpty(city)) {
			List<AirPortInfo> datalist = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				AirPortInfo info = list.get(i);
				if (city.equals(info.getCity())) {
					datalist.add(info);
				}
			}
			list.clear();
			list.addAll(datalist);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.airport_search_delete:
			search_key.setText("");
			break;
		}
	}

	/**
	 * Sort letter is the upper-cased first character of the city pinyin: "beijing" becomes "B",
	 * while a leading digit or other non-Latin character becomes "#".
	 */
	private List<AirPortInfo> filledData(List<AirPortInfo> list) {
		List<AirPortInfo> sortList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			AirPortInfo info = list.get(i);
			String sortString = info.getCity_py().substring(0, 1).toUpperCase();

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
		// The caller must be an Activity because of the cast. The request code goes both into the
		// extra and to startActivityForResult, so the result code equals it.
		Intent intent = new Intent(context, AirPortSearchActivity.class);
		intent.putExtra("requestCode", requestCode);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}

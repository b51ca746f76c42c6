/*
 * Lets the user search points of interest in a city and hands the chosen one back to the calling
 * screen. start() launches it for a result, passing city, iata, request code and hint. initView
 * reads those extras, wires the list and fires an empty search at once. Every text edit restarts
 * at page 1 and posts a request. Scrolling to the bottom adds a loading footer and fetches the
 * next page. A reply is dropped unless its search text still matches the input, so late answers
 * for older text never overwrite the list.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.PoiInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestinationPoiSearchAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationPoiSearchActivity extends Activity implements
		View.OnClickListener {
	private final String TAG = "DestinationPoiSearchActivity";
	private ImageView back;
	private EditText search_input;
	private ContentLayout cl_content;
	private LinearLayout search_not_layout;
	private TextView search_not_content;
	private ImageView clear_btn;
	private TextView search_go_btn;
	private ListView poi_list;

	List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	DestinationPoiSearchAdapter adapter;
	private View footerView;

	/**
	 * One-based page number sent with each request: reset to 1 on every text change and raised by
	 * the load-more footer before its request.
	 */
	private int page = 1;
	private int requestCode;
	private String city = "";
	private String iata = "";
	private String hint = "";
	/**
	 * Stays empty until the first successful reply in iata mode fills it; from then on it is sent
	 * as "city" in place of the city extra.
	 */
	private String destination = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_poi);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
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
		city = getIntent().getStringExtra("city");
		iata = getIntent().getStringExtra("iata");
		requestCode = getIntent().getIntExtra("requestCode", 0);
		hint = getIntent().getStringExtra("hint");
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		cl_content = (ContentLayout) this.findViewById(R.id.cl_content);
		search_not_layout = (LinearLayout) this
				.findViewById(R.id.search_not_layout);
		search_not_content = (TextView) this
				.findViewById(R.id.search_not_content);
		search_input = (EditText) this.findViewById(R.id.search_input);

		// The hint extra is optional; without it the layout's own hint stays.
		if (!TextUtils.isEmpty(hint))
			search_input.setHint(hint);

		clear_btn = (ImageView) this.findViewById(R.id.clear_btn);
		clear_btn.setOnClickListener(this);
		search_go_btn = (TextView) this.findViewById(R.id.search_go_btn);
		search_go_btn.setOnClickListener(this);
		poi_list = (ListView) this.findViewById(R.id.poi_list);
		adapter = new DestinationPoiSearchAdapter(this, poiList);
		poi_list.setAdapter(adapter);
		poi_list.setDividerHeight(1);

		search_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every edit, so each typed character sends a request; clearing the field
				// only empties the list locally, with no request.
				String search = s.toString();
				if (!TextUtils.isEmpty(search)) {
					clear_btn.setVisibility(View.VISIBLE);
					page = 1;
					Search(search, false);
				} else {
					clear_btn.setVisibility(View.GONE);
					poiList.clear();
					adapter.notifyDataSetChanged();
					page = 1;
				}
			}
		});
		
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the loading footer is shown it sits at position poiList.size(), so this
				// guard makes tapping it do nothing.
				if (position < poiList.size())
					resultBack(poiList.get(position));
			}
		});

		poi_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Acts only once scrolling stops with the last row, footer included, in view.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 到底了
						// A size that is a multiple of ten is taken as possibly having more: 20
						// rows load the next page, while 17 rows stop paging.
						if (poiList.size() % 10 == 0) {
							addFooterMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		Search("", false);

	}

	private void addFooterMore() {
		// Only one footer at a time, so repeated scroll stops cannot stack footers or send a
		// second page request while one is pending; the callback removes it.
		if (poi_list.getFooterViewsCount() <= 0) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.item_footer_loading, null);
			poi_list.addFooterView(footerView);
			adapter.notifyDataSetChanged();
			// Scrolls to the new last row so the loading footer is visible.
			poi_list.setSelection(adapter.getCount() - 1);

			// After 500 ms the page is advanced and the input text is read at that moment, not
			// when the footer was added.
			poi_list.postDelayed(new Runnable() {

				@Override
				public void run() {
					page++;
					Search(search_input.getText().toString(), true);
				}
			}, 500);
		}
	}

	private void removeFooterMore() {
		poi_list.removeFooterView(footerView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The result code equals the request code. The "city" extra holds the Chinese name, or the
	 * English name when the Chinese one is empty.
	 */
	private void resultBack(PoiInfo destination) {
		Intent data = new Intent();
		data.putExtra("requestCode", requestCode);
		data.putExtra(
				"city",
				TextUtils.isEmpty(destination.getName_cn()) ? destination
						.getName_en() : destination.getName_cn());
		data.putExtra("poi_city", destination.getCity());
		data.putExtra("lat", destination.getLat());
		data.putExtra("lng", destination.getLng());

		this.setResult(requestCode, data);
		finish();
	}

	/**
	 * With isMore false, the full loading layer is shown and the results replace the list. With
	 * isMore true, the list is kept and the results are appended. Each callback undoes whichever
	 * loading state was set.
	 */
	private void Search(final String search, final boolean isMore) {
		if (!isMore)
			cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
		HttpRequest httpRequest = new HttpRequest("",
				new HCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (isMore)
								removeFooterMore();
							else
								cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
							// Drops the reply if the input has changed since it was sent, e.g. a
							// slow answer for "be" arriving after the user typed "bei".
							if ("0".equals(result.getString("resultcode"))
									&& search.equals(search_input.getText().toString())) {
								paraSearchJson(result, search, isMore);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String msg) {
						if (isMore)
							removeFooterMore();
						else
							cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
					}
				}, "POST");
		// With an iata code, the TM search function is used and the code is sent; otherwise
		// scenery search is used.
		if (!TextUtils.isEmpty(iata)) {
			httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_TM_SEARCH);
			httpRequest.addJSONParams("iata", iata);
		} else
			httpRequest.addJSONParams("function", Function.FUNCTION_DESTINATION_SCENERY_SEARCH);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance()
				.getCurrentUserName());
		httpRequest.addJSONParams("type", "");
		httpRequest.addJSONParams("page", "" + page);
		// Once a destination has been learned from a reply, it replaces the city extra for all
		// later requests.
		if (!TextUtils.isEmpty(destination))
			httpRequest.addJSONParams("city", destination);
		else
			httpRequest.addJSONParams("city", city);
		httpRequest.addJSONParams("search", search);
		httpRequest.start();

	}

	private void paraSearchJson(JSONObject result, String search,
			boolean isMore) throws Exception {
		// Load-more pages append to the current rows rather than replacing them.
		if (!isMore)
			poiList.clear();
		JSONArray dataArr = result.getJSONArray("data");
		Gson gson = new Gson();
		// Taken only from the first reply in iata mode, since the field is non-empty afterwards.
		if (!TextUtils.isEmpty(iata) && TextUtils.isEmpty(destination))
			destination = result.getString("destination");
		for (int i = 0; i < dataArr.length(); i++) {
			PoiInfo info = gson.fromJson(dataArr.getJSONObject(i).toString(),
					PoiInfo.class);
			poiList.add(info);
		}
		// The query is HTML-escaped before being placed in markup for Html.fromHtml, so input such
		// as "<b>" shows literally inside the highlighted text.
		if (poiList.size() == 0) {
			search_not_layout.setVisibility(View.VISIBLE);
			String html = "抱歉，没有找到“<font color=\"#1dc9fb\">" + TextUtils.htmlEncode(search)
					+ "</font>”的相关结果";
			search_not_content.setText(Html.fromHtml(html));
		} else
			search_not_layout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_go_btn:
			String search = search_input.getText().toString();
			// An empty field shows a toast instead of searching.
			if (TextUtils.isEmpty(search))
				ToastUtil.show("请输入城市");
			else
				Search(search, false);
			break;
		case R.id.clear_btn:
			// Setting empty text triggers afterTextChanged, which hides this button, clears the
			// list and resets the page.
			search_input.setText("");
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * The request code is both the startActivityForResult code and an extra, so resultBack can
	 * echo it back as the result code.
	 */
	public static void start(Activity context, int requestCode, String city,
			String iata, String hint) {
		Intent intent = new Intent(context, DestinationPoiSearchActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("iata", iata);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("hint", hint);
		context.startActivityForResult(intent, requestCode);
	}
}

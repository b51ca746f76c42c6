/*
 * Loads the end addresses for a single shuttle in a given city and returns the tapped one to the
 * caller. start() launches it for a result. initView reads the city and request code, then asks
 * the server once, with no query text or paging. A successful reply replaces the list and shows
 * the empty layer when no rows came back. Tapping a row sends its address and link key back and
 * closes the screen.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.DestinationSingleInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.DestinationSingleAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DestinationSingleActivity extends Activity implements View.OnClickListener {
	private final String TAG = "DestinationSingleActivity";
	private ImageView back;
	private ContentLayout cl_content;
	private ListView poi_list;

	List<DestinationSingleInfo> poiList = new ArrayList<DestinationSingleInfo>();
	DestinationSingleAdapter adapter;

	private int page = 1;
	private int requestCode;
	private String city = "";
	private String hint = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_single);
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
		requestCode = getIntent().getIntExtra("requestCode", 0);
		hint = getIntent().getStringExtra("hint");
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		cl_content = (ContentLayout) this.findViewById(R.id.cl_content);
		poi_list = (ListView) this.findViewById(R.id.poi_list);
		adapter = new DestinationSingleAdapter(this, poiList);
		poi_list.setAdapter(adapter);
		poi_list.setDividerHeight(1);
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No footer is ever added here, so every position maps directly to an entry in
				// poiList.
				resultBack(poiList.get(position));
			}
		});

		Search("");

	}

	/**
	 * The result code equals the request code, which is also echoed as an extra beside the address
	 * and link key.
	 */
	private void resultBack(DestinationSingleInfo destination) {
		Intent data = new Intent();
		data.putExtra("requestCode", requestCode);
		data.putExtra(
				"address",
				TextUtils.isEmpty(destination.getAddress()) ? destination
						.getAddress() : destination.getAddress());
		data.putExtra("link_key", destination.getLink_key());
		
		this.setResult(requestCode, data);
		finish();
	}

	/**
	 * Shows the loading layer for the whole request; the request carries only function, user name
	 * and city.
	 */
	private void Search(final String search) {
		cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
		HttpRequest httpRequest = new HttpRequest("",
				new HCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							// The content layer is restored before parsing, so a non-zero
							// resultcode or a parse error still leaves the spinner hidden.
							cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
							if ("0".equals(result.getString("resultcode"))) {
								paraSearchJson(result, search);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String msg) {
						cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
						// On failure, the server message is shown in a toast after the loading
						// layer is cleared.
						ToastUtil.show("msg:" + msg);
					}
				}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_SINGLE_SHUTTLE_END_ADDRESS);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance()
				.getCurrentUserName());
		httpRequest.addJSONParams("city", city);
		httpRequest.start();
	}

	private void paraSearchJson(JSONObject result, String search)
			throws Exception {
		// Each reply fully replaces the rows.
		poiList.clear();
		JSONArray dataArr = result.getJSONArray("data");
		Gson gson = new Gson();
		for (int i = 0; i < dataArr.length(); i++) {
			DestinationSingleInfo info = gson.fromJson(dataArr
					.getJSONObject(i).toString(), DestinationSingleInfo.class);
			poiList.add(info);
		}

		adapter.notifyDataSetChanged();
		// Runs after onSuccess has set the content layer, so an empty reply switches the view to
		// the empty layer instead of a blank list.
		if (poiList.size() == 0)
			cl_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Launches for a result, passing the request code both as the startActivityForResult code and
	 * as an extra.
	 */
	public static void start(Activity context, int requestCode, String city , String hint) {
		Intent intent = new Intent(context, DestinationSingleActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("hint", hint);
		context.startActivityForResult(intent, requestCode);
	}
}

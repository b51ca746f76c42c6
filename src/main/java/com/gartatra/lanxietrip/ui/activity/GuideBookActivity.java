/*
 * Loads the guide book entries for the country and city given at launch and shows them in a list.
 * onCreate reads the extras, builds the views with an adapter bound to guideBookList and calls
 * doLoadData. A reply with resultcode "0" is parsed by pararsJson into that same list, which is
 * then refreshed. Any other outcome shows the load-failed layer, whose reload callback requests
 * again.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.GuideBookInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GuideBookAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 导览手册
 */
public class GuideBookActivity extends Activity {

	private ImageButton back_ib;
	private GuideBookAdapter guideBookAdpater;
	private ContentLayout cl_content;
	private ListView mListView;

	/**
	 * Passed to the adapter in initView and refilled in place by pararsJson, so one list object
	 * serves the whole life of the activity.
	 */
	private List<GuideBookInfo> guideBookList = new ArrayList<>();
	private String country = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_book);
		// Both values are sent as request parameters; they are null when the extras are absent.
		country = getIntent().getStringExtra("country");
		city = getIntent().getStringExtra("city");
		initView();
		doLoadData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		back_ib = (ImageButton) findViewById(R.id.back_ib);
		back_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cl_content = (ContentLayout) findViewById(R.id.cl_content);
		cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {

			@Override
			public void onReload() {
				doLoadData();
			}
		});
		mListView = (ListView) findViewById(R.id.guide_book_list_view);
		guideBookAdpater = new GuideBookAdapter(this, guideBookList);
		mListView.setAdapter(guideBookAdpater);

	}

	/**
	 * 获取导览列表
	 */
	private void doLoadData() {
		// The loading layer is shown on every call, including a retry from the failure layer.
		cl_content.setViewLayer(ContentLayout.LAYER_LOADING);
		HttpRequest request = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A missing resultcode, or a missing data field inside pararsJson, throws
					// JSONException, which ends in the same failure layer as a non-zero code.
					if (response.getString("resultcode").equals("0")) {
						pararsJson(response);
					} else {
						cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
				}
			}

			@Override
			public void onFailure(String msg) {
				cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		request.addJSONParams("function", Function.FUNCTION_FIND_GUIDE_BOOK);
		request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		request.addJSONParams("country", country);
		request.addJSONParams("city", city);
		request.start();
	}

	/**
	 * 解析导览列表并刷新
	 */
	private void pararsJson(JSONObject response) throws JSONException {
		// The content layer is set before parsing, so a later parse error replaces it with the
		// failure layer through the caller's catch.
		cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
		guideBookList.clear();
		Gson gson = new Gson();
		JSONArray array = response.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			GuideBookInfo guideBookInfo = gson.fromJson(array.getJSONObject(i).toString(), GuideBookInfo.class);
			guideBookList.add(guideBookInfo);
		}
		if (guideBookAdpater == null) {
			guideBookAdpater = new GuideBookAdapter(this, guideBookList);
		}
		guideBookAdpater.notifyDataSetChanged();
	}

	/**
	 * Packs country and city as the extras onCreate reads; no result is expected back from this
	 * activity.
	 */
	public static void start(Context context, String country, String city) {
		Intent intent = new Intent(context, GuideBookActivity.class);
		intent.putExtra("country", country);
		intent.putExtra("city", city);
		context.startActivity(intent);
	}
}

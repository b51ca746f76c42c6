/*
 * Shows a city picker: an alphabetical city list fetched from the server, a header with hot cities
 * and up to eight recently picked cities, and a letter sidebar for jumping through the list. When
 * no guide account is given, the list is cached to disk and shown at once on later visits while a
 * silent refresh runs; with a guide, the search box and header are left out, nothing is cached,
 * and the guide account is sent with the request. A city picked from an adapter arrives at the
 * handler as message 1, is moved to the front of the stored history, and its Chinese name and
 * country are returned to the caller. A city chosen on the search screen comes back through
 * onActivityResult and is returned the same way, without touching the history.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.CacheDataManager;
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

public class GlobalCityActivity extends Activity implements View.OnClickListener{
	private final String TAG = "GlobalCityActivity";
	/**
	 * Keys combine the class tag with a fixed suffix, so changing either stops entries saved under
	 * the old keys from being read.
	 */
	private final String CACHE_GLOBAL_CITY = TAG + "_CACHE_GLOBAL_CITY" + "3.0";
	private final String CACHE_GLOBAL_CITY_HISTORY = TAG + "_CACHE_GLOBAL_CITY_HISTORY" + "3.0";
	private ContentLayout global_city_content;
	private RelativeLayout global_city_search;
	private ImageView back;
	private TextView title_global;
	private ListView global_city_list;
	private NoSrcollGridView head_hot_city;
	private NoSrcollGridView head_hot_history;
	private TextView head_history_clear;
	private LinearLayout head_history_clear_ll;
	/**
	 * Maximum number of history entries; once the stored list reaches this size, the handler drops
	 * its last entry before prepending the new one.
	 */
	private final int head_size = 8;
	
	/**
	 * The caller's request code, used as the result code in every setResult and as the code
	 * matched in onActivityResult.
	 */
	private int requestCode;
	CityHeadHotAdapter hotAdapter;
	CityHeadHistoryAdapter historyAdapter;
	GlobalCityAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	ComparatorGlobalCityCode comparatorGlobalCityCode;
	/**
	 * Replaced rather than mutated on each load, which is why the main adapter is rebuilt each
	 * time.
	 */
	List<GlobalCityInfo> list = new ArrayList<GlobalCityInfo>();
	/**
	 * Filled in place because hotAdapter holds this same list instance.
	 */
	List<GlobalCityInfo> hotList = new ArrayList<GlobalCityInfo>();
	/**
	 * Shared with historyAdapter, and clearHistory empties it in place for the same reason.
	 */
	List<GlobalCityInfo> historyList = new ArrayList<GlobalCityInfo>();
	private View view;
	private String guide = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_city);
		requestCode = getIntent().getIntExtra("requestCode", 0);
		// Null when the extra is absent; TextUtils.isEmpty treats null as empty, so every guide
		// check below reads null as no guide.
		guide = getIntent().getStringExtra("guide");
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
	
	private void initView(){
		comparatorGlobalCityCode = new ComparatorGlobalCityCode();
		global_city_content = (ContentLayout) findViewById(R.id.global_city_content);
		global_city_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
			
			@Override
			public void onReload() {
				// Reload passes isFirst=true, so a repeated failure shows the error layer again.
				initData(true);
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		global_city_search = (RelativeLayout) findViewById(R.id.global_city_search);
		global_city_search.setOnClickListener(this);
		if(!TextUtils.isEmpty(guide)){
			global_city_search.setVisibility(View.GONE);
		}
		title_global = (TextView) findViewById(R.id.title_global);
		title_global.setText(getIntent().getStringExtra("title"));
		global_city_list = (ListView) findViewById(R.id.global_city_list);
		sideBar = (SideBar) findViewById(R.id.global_city_sidebar);
		dialog = (TextView) findViewById(R.id.global_city_dialog);
		sideBar.setTextView(dialog);
		global_city_list.setDividerHeight(0);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// The sidebar's fixed top label jumps to position 0, which is the header when
				// attached, or the first city otherwise.
				if("热门".equals(s)){
					global_city_list.setSelection(0);
				}else{
					// When attached, the header view sits at list position 0, so adapter positions
					// are shifted by the header count when selecting.
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						global_city_list.setSelection(position + global_city_list.getHeaderViewsCount());
					}
				}
			}
		});
		// With a cached list and no guide, the cache is shown immediately and refreshed with
		// isFirst=false, so a failed refresh keeps the cached content on screen instead of the
		// error layer.
		if(CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY) != null && TextUtils.isEmpty(guide)){
			list.clear();
			list = (List<GlobalCityInfo>) CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY);
			adapter = new GlobalCityAdapter(this,list,handler);
			global_city_list.setAdapter(adapter);
			global_city_content.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
					initData(false);
				}
			}, 100);
		}else{
			initData(true);
		}
		initHead();
	}
	
	private void initHead(){
		view = LayoutInflater.from(this).inflate(R.layout.item_global_city_head, null);
		head_hot_city = (NoSrcollGridView) view.findViewById(R.id.head_hot_city);
		hotAdapter = new CityHeadHotAdapter(this, hotList, handler);
		head_hot_city.setAdapter(hotAdapter);
		head_history_clear_ll = (LinearLayout) view.findViewById(R.id.head_history_clear_ll);
		head_history_clear = (TextView) view.findViewById(R.id.head_history_clear);
		head_history_clear.setOnClickListener(this);
		head_hot_history = (NoSrcollGridView) view.findViewById(R.id.head_hot_history);
		
		// History is read from disk only here; later picks are written to disk by the handler,
		// which then finishes the activity, so this list is never updated in memory.
		List<GlobalCityInfo> cache = (List<GlobalCityInfo>) CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY_HISTORY);
		if(cache != null){
			historyList.addAll(cache);
		}
		historyAdapter = new CityHeadHistoryAdapter(this, historyList, handler);
		head_hot_history.setAdapter(historyAdapter);
		//没数据时无须显示
		if(historyList.size() > 0){
			head_history_clear_ll.setVisibility(View.VISIBLE);
			head_hot_history.setVisibility(View.VISIBLE);
		}else{
			head_hot_history.setVisibility(View.GONE);
			head_history_clear_ll.setVisibility(View.GONE);
		}
		// In guide mode the header is inflated but never attached, so getHeaderViewsCount returns
		// 0 and sidebar jumps are not offset.
		if(TextUtils.isEmpty(guide)){
			global_city_list.addHeaderView(view);
		}
		
	}
	
	/**
	 * isFirst only decides the layers: true means the loading layer is up and any failure shows
	 * the error layer, while false is a silent refresh whose failures are ignored.
	 */
	private void initData(final boolean isFirst){
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Any resultcode other than "0", or an exception while parsing, falls through
					// to the failure handling below.
					if ("0".equals(result.getString("resultcode"))) {
						paraJson(result);
						if(isFirst){
							global_city_content.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
								}
							}, 100);
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(isFirst){
					global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
				}
			}

			@Override
			public void onFailure(String msg) {
				if(isFirst){
					global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
				}
			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_GLOBAL_CITY);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		if(!TextUtils.isEmpty(guide)){
			httpRequest.addJSONParams("guide_account", guide);
		}
		httpRequest.start();
	}
	
	
	/**
	 * A missing "data" or "hot_city" key throws before any state changes, and onSuccess then
	 * treats the reply as a failure.
	 */
	private void paraJson(JSONObject result)throws Exception{
		JSONArray array = result.getJSONArray("data");
		Gson gson = new Gson();
		List<GlobalCityInfo> datalist = new ArrayList<GlobalCityInfo>();
		for(int i=0;i<array.length();i++){
			GlobalCityInfo info = gson.fromJson(array.getJSONObject(i).toString(), GlobalCityInfo.class);
			datalist.add(info);
		}
		JSONArray hot_city = result.getJSONArray("hot_city");
		hotList.clear();
		for(int i=0;i<hot_city.length();i++){
			GlobalCityInfo info = gson.fromJson(hot_city.getJSONObject(i).toString(), GlobalCityInfo.class);
			hotList.add(info);
		}
		hotAdapter.notifyDataSetChanged();
		// Sort letters are set on every item before sorting, so the comparator always sees them
		// assigned.
		list = filledData(datalist);
		Collections.sort(list, comparatorGlobalCityCode);
		adapter = new GlobalCityAdapter(GlobalCityActivity.this, list,handler);
		// Only the non-guide list is cached, matching initView, which reads the cache only when
		// there is no guide.
		if(TextUtils.isEmpty(guide)){
			CacheDataManager.getInstance().saveDataFile(CACHE_GLOBAL_CITY, list);
		}
		global_city_list.setAdapter(adapter);
	}
	
	/**
	 * The result code is the caller's request code rather than RESULT_OK, so the caller sees its
	 * own request code as resultCode.
	 */
	private void setResults(GlobalCityInfo areaCodeInfo){
		Intent data = new Intent();
		data.putExtra("city", areaCodeInfo.getCity_cn());
		data.putExtra("country", areaCodeInfo.getCountry());
		setResult(requestCode, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.global_city_search:
			// The search screen receives the request code but not the guide account.
			GlobalCitySearchActivity.start(this, requestCode);
			break;
		case R.id.head_history_clear:
			clearHistory();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen sets this same request code as its result code when a city was picked
		// there.
		if(resultCode == this.requestCode){
			GlobalCityInfo areaCodeInfo = (GlobalCityInfo) data.getExtras().getSerializable("areaCodeInfo");
			setResults(areaCodeInfo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Message 1 carries the picked GlobalCityInfo in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GlobalCityInfo areaCodeInfo = (GlobalCityInfo) msg.obj;
				List<GlobalCityInfo> historyList = (List<GlobalCityInfo>) CacheDataManager.getInstance().getDataFile(CACHE_GLOBAL_CITY_HISTORY);
				if(historyList == null){
					historyList = new ArrayList<GlobalCityInfo>();
				}
				for(int i = 0;i<historyList.size();i++){
					// Duplicates are matched by Chinese city name only; the loop stops at the
					// first match because lists built this way hold each name at most once.
					if(areaCodeInfo.getCity_cn().equals(historyList.get(i).getCity_cn())){
						historyList.remove(i);
						break;
					}
				}
				if(historyList.size() == head_size){
					historyList.remove(head_size - 1);
				}
				historyList.add(0,areaCodeInfo);
				CacheDataManager.getInstance().saveDataFile(CACHE_GLOBAL_CITY_HISTORY, historyList);
				setResults(areaCodeInfo);
				break;

			default:
				break;
			}
		};
	};
	
	private void clearHistory(){
		// The file is deleted and the shared list is cleared, so historyAdapter redraws empty and
		// the header rows are hidden.
		CacheDataManager.getInstance().deleteDataFile(CACHE_GLOBAL_CITY_HISTORY);
		historyList.clear();
		head_hot_history.setVisibility(View.GONE);
		head_history_clear_ll.setVisibility(View.GONE);
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Tags each city with the uppercase first letter of city_py, or "#" when that letter is not
	 * A–Z (for example "beijing" becomes "B" and "1abc" becomes "#"). Items are changed in place
	 * and the returned list holds the same objects. Each city_py must be non-null and non-empty,
	 * because its first character is taken.
	 */
	private List<GlobalCityInfo> filledData(List<GlobalCityInfo> list) {
		List<GlobalCityInfo> list2 = new ArrayList<GlobalCityInfo>();
		for (int i = 0; i < list.size(); i++) {
			GlobalCityInfo globalCityInfo = list.get(i);
			// 取拼音首字母
			String sortString = globalCityInfo.getCity_py().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				globalCityInfo.setSortLetters(sortString.toUpperCase());
			} else {
				globalCityInfo.setSortLetters("#");
			}
			list2.add(globalCityInfo);
		}
		return list2;
	}
	
	/**
	 * The context must be an Activity because of the cast; the title extra becomes the screen
	 * title.
	 */
	public static void start(Context context,int requestCode,String guide,String title){
		Intent intent = new Intent(context, GlobalCityActivity.class);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("guide", guide);
		intent.putExtra("title", title);
		((Activity)context).startActivityForResult(intent,requestCode);
	}
}

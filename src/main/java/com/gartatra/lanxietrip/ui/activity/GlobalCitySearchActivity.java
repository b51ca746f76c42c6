/*
 * Searches cities by keyword. Typing is debounced for one second through a handler message, then
 * the keyword goes to the same city function as a "search" parameter, and the results are tagged
 * with sort letters, sorted and shown with a letter sidebar. Each request takes a sequence number,
 * and replies to older requests are dropped, so only the latest query updates the screen. Tapping
 * a result arrives as message 1 and returns the whole GlobalCityInfo as a serializable extra,
 * using the request code as the result code. Emptying the box runs an empty-keyword search after
 * 500 ms, unless the last completed search was already empty.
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
import com.gartatra.lanxietrip.model.GlobalCityInfo;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.adapter.GlobalCityAdapter;
import com.gartatra.lanxietrip.ui.view.edittext.ContainsEmojiEditText;
import com.gartatra.lanxietrip.ui.view.sortview.ComparatorGlobalCityCode;
import com.gartatra.lanxietrip.ui.view.sortview.SideBar;
import com.gartatra.lanxietrip.utils.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalCitySearchActivity extends Activity implements View.OnClickListener{
	private final String TAG = "GlobalCitySearchActivity";
	private ContentLayout global_city_content;
	private ImageView back;
	private ListView global_city_list;
	
	/**
	 * Used only as the Message what code for the pending debounced search, distinct from 1, which
	 * is used for selection.
	 */
	private static int SEARCH_DELAYED = 100000;
	private int requestCode;
	GlobalCityAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	ComparatorGlobalCityCode comparatorGlobalCityCode;
	List<GlobalCityInfo> list = new ArrayList<GlobalCityInfo>();
	private View view;
	private ContainsEmojiEditText search_key;
	private ImageView city_search_delete;
	private String guide = "";
	/**
	 * Keyword of the last search that succeeded. Because it starts as "", emptying the box before
	 * any search schedules nothing.
	 */
	private String historyInput = "";
	/**
	 * Raised by each initSearch call; a reply is applied only if its captured value still equals
	 * this field.
	 */
	private int searchSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_city_search);
		requestCode = getIntent().getIntExtra("requestCode", 0);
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

	@Override
	protected void onDestroy() {
		// Drops a pending debounced search so it cannot start after the screen is destroyed.
		handler.removeMessages(SEARCH_DELAYED);
		super.onDestroy();
	}
	
	private void initView(){
		comparatorGlobalCityCode = new ComparatorGlobalCityCode();
		global_city_content = (ContentLayout) findViewById(R.id.global_city_content);
		global_city_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
			
			@Override
			public void onReload() {
				// Repeats the search with the box's current text, untrimmed.
				initSearch(search_key.getText().toString());
			}
		});
		global_city_content.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Only the content layer is shown at start; no search runs until text is typed.
				global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
			}
		}, 10);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		search_key = (ContainsEmojiEditText) findViewById(R.id.search_key);
		city_search_delete = (ImageView) findViewById(R.id.city_search_delete);
		city_search_delete.setOnClickListener(this);
		global_city_list = (ListView) findViewById(R.id.global_city_list);
		sideBar = (SideBar) findViewById(R.id.global_city_sidebar);
		dialog = (TextView) findViewById(R.id.global_city_dialog);
		sideBar.setTextView(dialog);
		// Hidden until a search returns at least one city.
		sideBar.setVisibility(View.GONE);
		global_city_list.setDividerHeight(0);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if("热门".equals(s)){
					global_city_list.setSelection(0);
				}else{
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						// This list has no header, so adapter positions are used as they are.
						global_city_list.setSelection(position);
					}
				}
			}
		});
		search_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String search = s.toString().trim();
				if(!TextUtils.isEmpty(search)){
					// Each change cancels the pending search. Example: typing "be" and then "bei"
					// within a second searches only "bei", one second after the last keystroke.
					handler.removeMessages(SEARCH_DELAYED);
					Message message = new Message();
					message.what = SEARCH_DELAYED;
					message.obj = search;
					// When the box flags the change as emoji input, no search is scheduled and the
					// flag is reset for the next change.
					if(!search_key.isEmoji){
						handler.sendMessageDelayed(message, 1000);
					}
					search_key.isEmoji = false;
				}else{
					handler.removeMessages(SEARCH_DELAYED);
					// The empty-keyword search runs only if the last successful search used a
					// non-empty keyword.
					if(!historyInput.equals(search)){
						search_key.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								initSearch("");
							}
						}, 500);
					}
				}
			}
		});
	}
	
	private boolean MatchStr(String txt) {
		boolean flag = false;
		Pattern p = Pattern.compile("[0-9]*"); // 验证是否为数字
		Matcher m = p.matcher(txt);
		if (m.matches())
			flag = true;
		else {
			Pattern p2 = Pattern.compile("[a-zA-Z]"); // 验证是否为字母
			Matcher m2 = p2.matcher(txt);
			if (m2.matches())
				flag = true;
			else {
				Pattern p3 = Pattern.compile("[\u4E00-\u9FA5]"); // 验证是否为汉字
				Matcher m3 = p3.matcher(txt);
				if (m3.matches())
					flag = true;
			}
		}
		return flag;
	}
	
	private void initSearch(final String keyword){
		// The loading layer is shown first, and the request is stamped with a fresh sequence
		// number.
		global_city_content.setViewLayer(ContentLayout.LAYER_LOADING);
		final int seq = ++searchSeq;
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				// A reply to an older request is ignored, so a slow earlier reply cannot overwrite
				// newer results or layers.
				if (seq != searchSeq) {
					return;
				}
				try {
					// An empty "data" array is accepted even with a non-zero resultcode, so it
					// shows the empty layer rather than the failure layer. historyInput is updated
					// only on this path.
					if ("0".equals(result.getString("resultcode"))||result.getJSONArray("data").toString().equals("[]")) {
						paraJson(result);
						historyInput = keyword;
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}

			@Override
			public void onFailure(String msg) {
				if (seq != searchSeq) {
					return;
				}
				global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_GLOBAL_CITY);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.addJSONParams("search", keyword);
		httpRequest.start();
	}
	
	private void paraJson(JSONObject result)throws Exception{
		JSONArray array = result.getJSONArray("data");
		list.clear();
		Gson gson = new Gson();
		List<GlobalCityInfo> datalist = new ArrayList<GlobalCityInfo>();
		for(int i=0;i<array.length();i++){
			GlobalCityInfo info = gson.fromJson(array.getJSONObject(i).toString(), GlobalCityInfo.class);
			datalist.add(info);
		}
		list = filledData(datalist);
		Collections.sort(list, comparatorGlobalCityCode);
		adapter = new GlobalCityAdapter(GlobalCitySearchActivity.this, list,handler);
		global_city_list.setAdapter(adapter);
		// The empty message embeds the box's current text, which may differ from the keyword that
		// was searched, in a coloured HTML font span.
		if(list.size() == 0){
			global_city_content.setViewLayer(ContentLayout.LAYER_LOAD_EMPTY);
			String emptyText = "抱歉，没有搜到关于“<font color='#1f93ff'>"+search_key.getText().toString()+"</font>”的相关结果";
			global_city_content.setEmptyText(emptyText);
			sideBar.setVisibility(View.GONE);
		}else{
			// Content and the sidebar appear 200 ms after the new adapter is set.
			global_city_content.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					global_city_content.setViewLayer(ContentLayout.LAYER_CONTENT);
					sideBar.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.city_search_delete:
			search_key.setText("");
			break;
		}
	}
	
	/**
	 * Message 1 returns the pick under "areaCodeInfo", which GlobalCityActivity.onActivityResult
	 * reads; the SEARCH_DELAYED message runs the debounced search with obj as the keyword.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				GlobalCityInfo areaCodeInfo = (GlobalCityInfo) msg.obj;
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("areaCodeInfo", areaCodeInfo);
				data.putExtras(bundle);
				setResult(requestCode, data);
				finish();
			} else if (msg.what == SEARCH_DELAYED) {
				initSearch(msg.obj.toString());
			}
		};
	};
	
	/**
	 * Same sort-letter rule as the city list screen: the uppercase first letter of city_py if it
	 * is A–Z, otherwise "#", and city_py must be non-empty.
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
	 * The context must be an Activity because of the cast; no guide extra is passed.
	 */
	public static void start(Context context,int requestCode){
		Intent intent = new Intent(context, GlobalCitySearchActivity.class);
		intent.putExtra("requestCode", requestCode);
		((Activity)context).startActivityForResult(intent,requestCode);
	}
}

/*
 * Lets the user pick a city from a fixed, letter-grouped list built from two string-array
 * resources, and returns the choice to the caller through setResult. getData interleaves one
 * header row per tag with a hard-coded number of cities per tag, keeping list and provinceList
 * aligned index for index. The first group holds a single entry: the located city, the passed-in
 * city or a placeholder. Tapping a row only marks it, and the city_edit view confirms by returning
 * the marked city and province. The side letter bar scrolls using getScrollPosition, which
 * recomputes header indexes from the same counts.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.AMapLocationControl;
import com.gartatra.lanxietrip.ui.view.MyLetterListView;
import com.gartatra.lanxietrip.ui.view.adapter.CityListAdapter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {
	private static final String TAG = "CityListActivity";

	/**
	 * Result code sent by click(); callers must compare against this value rather than RESULT_OK.
	 */
	public static int CHOOSE_CITY_OK = 200;
	public static String CHOOSE_CITY = "CHOOSE_CITY";
	public static String CHOOSE_PROVINCE = "CHOOSE_PROVINCE";
	public static String CHOOSE_TYPE = "CHOOSE_TYPE";
	public static int CHOOSE_CITY_CENSUS = 201;
	public static int CHOOSE_CITY_CURRENT = 202;

	ImageView back;
	TextView city_edit;
	TextView city_title;

	private List<String> list = new ArrayList<>();
	private List<String> provinceList = new ArrayList<>();
	private List<String> listTag = new ArrayList<>();

	private String currentCity = "";
	private String currentProvince = "";
	private String cityNull = "空";

	ListView listView;
	 private CityListAdapter adapter;

	MyLetterListView myLetterListView;

	private boolean autoLoacation = false;//用来控制是否自动设置当前城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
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
		currentCity = getIntent().getStringExtra(CHOOSE_CITY);
		currentProvince = getIntent().getStringExtra(CHOOSE_PROVINCE);
		// Extras written by startForResult; if city or province is absent they are null, and
		// getData then shows the placeholder entry.
		autoLoacation = getIntent().getBooleanExtra("autoLoacation",false);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		city_title = (TextView) findViewById(R.id.city_title);

		city_edit = (TextView) findViewById(R.id.city_edit);
		city_edit.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.city_list_listview);
		myLetterListView = (MyLetterListView) findViewById(R.id.city_list_myLetterListView);

		// getData must run before the adapter is built, and only once per instance, because it
		// turns listsize into running totals in place.
		getData(this);
		adapter = new CityListAdapter(this, list, listTag);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		myLetterListView.setOnTouchingLetterChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.city_edit:
				click();
				break;
		}

	}

	private void click() {
		Intent data = new Intent();
		data.putExtra(CHOOSE_CITY, currentCity);
		data.putExtra(CHOOSE_PROVINCE, currentProvince);
		setResult(CHOOSE_CITY_OK, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		String city = list.get(position);
		// The placeholder row has nothing to pick, so tapping it leaves the current selection
		// unchanged.
		if (city.equals(cityNull)) {
			return;
		}
		currentCity = list.get(position);
		// provinceList is aligned index for index with list, so the same position yields the
		// matching province.
		currentProvince = provinceList.get(position);
		if (currentProvince == null)
			currentProvince = "";
		adapter.setCurrentPosition(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = getScrollPosition(s);
		// Row 0 is the first header and -1 means an unknown letter; in both cases the list stays
		// where it is.
		if (position > 0) {
			listView.setSelection(position);
		}
	}

	 /**
	  * Header labels in display order; cityTag[k] heads group k, and there are 23 groups.
	  */
	 String[] cityTag = { "当前城市", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z" };

     /**
      * getScrollPosition needs the per-group counts intact, but getData overwrites listsize with
      * running totals, so this separate copy is kept. Entry 0 is a zero pad, so index k+1 holds
      * the size of group k: 1 for the first group, 12 for A.
      */
     int [] listsize2 =  {0,1,12,19,20,14,3,7,11,35,21,5,28,6,12,7,13,2,30,17,15,22,25,21};//只有数量没有city
     int [] listsize =  {0,1,12,19,20,14,3,7,11,35,21,5,28,6,12,7,13,2,30,17,15,22,25,21};//只有数量没有city

	 /**
	  * 只有number
	  * @param s
	  * @return
	  */
     private int getScrollPosition(String s) {
		// Returns -1 for an empty or unknown letter; "#" maps to row 1, the single first-group
		// entry.
		int tagPosition = -1;
		if (TextUtils.isEmpty(s)) {
			return tagPosition;
		}
		if ("#".equals(s)) {
			return 1;
		}
		 for(int i=0;i<listTag.size();i++)
		 {
			 if(listTag.get(i).equals(s))
				 tagPosition=i;
		 }
		if (tagPosition < 0)
			return tagPosition;
		 // A header's row index is the number of headers before it plus the number of cities
		 // before it. For A, tagPosition 1 gives 1+0+1 = 2. For B, 2+0+1+12 = 15, which is right
		 // after A's header at 2 and its 12 cities at rows 3 to 14.
		 int itemPosition = tagPosition;
		 for(int i=0;i<=tagPosition;i++)
		 {
			 itemPosition+=listsize2[i];
		 }
		return itemPosition;
	}

	public void getData(Context context) {
		String[] citys = context.getResources().getStringArray(R.array.city_description_list);
		String[] provinces = context.getResources().getStringArray(R.array.city_provinces_list);
		List<String> city_name_list = new ArrayList<>();
		List<String> province_name_list = new ArrayList<>();

		int posit = -1;
		// Only checked when auto-location is requested and a located city name exists; every
		// resource city contained in that name is tested, and the last match wins.
		if (autoLoacation && AMapLocationControl.lastAMapLocation != null
				&& !TextUtils.isEmpty(AMapLocationControl.lastAMapLocation.getCity())) {
			for (int pos = 0; pos < citys.length; pos++) {
				if (AMapLocationControl.lastAMapLocation.getCity().contains(citys[pos])) {
					posit = pos;
				}
			}
		}

		// Priority for the first-group entry: located city, then the passed-in city, then the
		// placeholder with an empty province.
		if (posit >= 0) {
			city_name_list.add(citys[posit]);
			province_name_list.add(provinces[posit]);

		} else {
			if (TextUtils.isEmpty(currentCity)) {
				city_name_list.add(cityNull);
				province_name_list.add("");
			} else {
				city_name_list.add(currentCity);
				province_name_list.add(currentProvince);
			}
		}

		if (citys != null && citys.length > 0) {
			for (String s : citys) {
				city_name_list.add(s);
			}
		}
		if (provinces != null && provinces.length > 0) {
			for (String s : provinces) {
				province_name_list.add(s);
			}
		}
		// Each pass adds a tag to all three lists, turns listsize[i] into a running total, then
		// adds cities j from listsize[i-1] up to listsize[i]. For example, i=1 sets listsize[1]=1
		// and adds entry 0; i=2 sets listsize[2]=13 and adds entries 1 to 12 under A. The counts
		// total 346, so each resource array needs at least 345 entries in tag order.
		for (int i = 1; i < listsize.length; i++) {
			list.add(cityTag[i - 1]);
			provinceList.add(cityTag[i - 1]);
			listTag.add(cityTag[i - 1]);
			listsize[i]+=listsize[i-1];
			for(int j=listsize[i-1];j<listsize[i];j++)
			{
				list.add(city_name_list.get(j));
				provinceList.add(province_name_list.get(j));
			}
		}

	}

	/**
	 * The context is cast to Activity and the request code is 0; the choice comes back through
	 * onActivityResult with CHOOSE_CITY_OK.
	 */
	public static void startForResult(Context context, String city, String province,boolean autoLoacation) {
		Intent intent = new Intent(context, CityListActivity.class);
		intent.putExtra(CHOOSE_CITY, city);
		intent.putExtra(CHOOSE_PROVINCE, province);
		intent.putExtra("autoLoacation",autoLoacation);
		((Activity) context).startActivityForResult(intent, 0);
	}
}

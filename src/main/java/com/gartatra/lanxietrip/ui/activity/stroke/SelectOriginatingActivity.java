/*
 * Edits a trip's departure date and departure city, starting from values passed in by the caller.
 * The date comes from a DatePickerDialog that rejects days before today, and the city comes from
 * CityListActivity via onActivityResult, which rejects the arrival city. Accepted picks are kept
 * in change_time, change_city and province until save packs them into the result for
 * CreateStrokeActivity. The page start and end calls in onResume and onPause bracket each visible
 * period with the same TAG.
 */
package com.gartatra.lanxietrip.ui.activity.stroke;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.activity.CityListActivity;
import com.gartatra.lanxietrip.utils.DateUtils;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

public class SelectOriginatingActivity extends Activity implements
		View.OnClickListener {
	private ImageView back;

	private TextView change_save;

	// 出发时间
	private TextView change_date;

	/**
	 * time, city and province hold the caller's values; time must be a dash-separated
	 * year-month-day string for setDate to parse.
	 */
	private String time;
	private String city;
	private String province;

	private TextView change_originating;

	/**
	 * Stay null until the user makes an accepted pick in this session.
	 */
	private String change_city;
	private String change_time;

	private final String TAG = "SelectOriginatingActivity";

	/**
	 * Used only to reject a departure city equal to the arrival city.
	 */
	private String destinationCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_originating_change);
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
		time = getIntent().getStringExtra("time");
		city = getIntent().getStringExtra("city");
		province = getIntent().getStringExtra("province");
		destinationCity = getIntent().getStringExtra("destinationCity");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		change_save = (TextView) findViewById(R.id.change_save);
		change_save.setOnClickListener(this);

		// 出发时间
		change_date = (TextView) findViewById(R.id.change_date);
		change_date.setOnClickListener(this);
		change_date.setText(time);

		change_originating = (TextView) findViewById(R.id.change_originating);
		change_originating.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.change_save:
			changeSave();
			break;
		case R.id.change_date:
			setDate();
			break;
		case R.id.change_originating:
			// The choice comes back through onActivityResult with CHOOSE_CITY_OK.
			CityListActivity.startForResult(this, city, province, true);
			break;
		default:
			break;
		}
	}

	private void changeSave() {
		// The result carries whatever change_time and change_city hold, so a field the user did
		// not pick is still null, plus the province from the latest accepted city.
		if (!time.equals(change_time) || !city.equals(change_city)) {
			Intent data = new Intent();
			data.putExtra("change_time", change_time);
			data.putExtra("change_city", change_city);
			data.putExtra("change_province", province);
			setResult(CreateStrokeActivity.ORIGINATING_CHANGE_RESULT, data);
		}
		finish();
	}

	/** 设置出发日期 */
	private void setDate() {
		// Parses the current time string, not the last pick, so the dialog always opens on the
		// original date.
		String[] times = time.split("-");
		int year = Integer.parseInt(times[0]);
		// DatePickerDialog months count from zero, so month "03" becomes index 2, and onDateSet
		// adds one back.
		int month = Integer.parseInt(times[1]) - 1;
		int day = Integer.parseInt(times[2]);
		DatePickerDialog d = new DatePickerDialog(
				SelectOriginatingActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int month = monthOfYear + 1;
						// Padding to two digits, for example 7 to "07", keeps the digit string
						// fixed width so the numeric compare orders dates correctly.
						String ymd = year
								+ "-"
								+ (month > 9 ? month : ("0" + month))
								+ "-"
								+ (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));
						// Dropping the dashes turns both dates into yyyyMMdd integers that can be
						// compared with less-than.
						int ymdInt = Integer.parseInt(ymd.replaceAll("-", ""));
						int todyInt = Integer.parseInt(DateUtils.getToday()
								.replaceAll("-", ""));
						// A date before today only shows a toast, leaving the shown date and
						// change_time unchanged.
						if (ymdInt < todyInt) {
							ToastUtil.show("出发日期不能选择今天之前");
						} else {
							change_date.setText(ymd);
							change_time = ymd;

						}
					}
				}, year, month, day);
		d.setTitle("出发日期");
		d.show();

		// After half a second, hides any soft keyboard left open behind the dialog; peekDecorView
		// can be null before the window exists, hence the check.
		change_date.postDelayed(new Runnable() {
			@Override
			public void run() {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			}
		}, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes, including a cancelled pick, leave the current city unchanged.
		if (resultCode == CityListActivity.CHOOSE_CITY_OK) {
			String city = data.getStringExtra(CityListActivity.CHOOSE_CITY);
			// Returning here keeps both the previous city and the previous province.
			if (destinationCity.equals(city)) {
				ToastUtil.show("出发城市不能和到达城市一致！");
				return;
			}
			String province = data
					.getStringExtra(CityListActivity.CHOOSE_PROVINCE);
			// The province is replaced only together with an accepted city, so the pair sent by
			// save stays matched.
			this.province = province;
			change_city = city;
			change_originating.setText(city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void start(Context context, String time, String city,
			String province, String destinationCity) {
		// The context must be an Activity for the cast; the result is delivered under request code
		// ORIGINATING_CHANGE_RESULT.
		Intent intent = new Intent(context, SelectOriginatingActivity.class);
		intent.putExtra("time", time);
		intent.putExtra("city", city);
		intent.putExtra("province", province);
		intent.putExtra("destinationCity", destinationCity);
		((Activity) context).startActivityForResult(intent,
				CreateStrokeActivity.ORIGINATING_CHANGE_RESULT);
	}
}

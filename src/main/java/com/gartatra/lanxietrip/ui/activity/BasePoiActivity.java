/*
 * Base for POI list screens, sharing one layout and one set of intent extras. onCreate reads type,
 * destination, poi_type and entryType from the intent, takes the current username and the
 * StrokeManager instance, then inflates the layout. It binds the views, calls the setListener hook
 * and then the abstract processLogic, so both hooks can use the protected views. The static start
 * packs the same extras and launches for a result only when entryType is "2".
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.StrokeManager;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyDialog;
import com.gartatra.lanxietrip.ui.view.pullableview.PullableListView;
import com.gartatra.lanxietrip.utils.ActivityUtils;
import com.gartatra.lanxietrip.utils.UIUtil;

/**
 * 简化版列表Activity
 */
public abstract class BasePoiActivity extends Activity {
	
	/** 进入的类型 */
	protected String type;
	/** 目的地名称 */
	protected String destination;
	/** 源账号 */
	protected String account;
	
	/**
	 * Falls back to 0 when the "COUNTRY_TRAVEL_POI_TYPE" extra is absent.
	 */
	protected int poi_type;

	protected String entryType;
	
	/** 国外目的地类型 */
	protected String country_type;
	/** 国外目的地名称 */
	protected String country_name;
	
	/** 涟漪控件-左上角返回按钮 */
	protected RippleView backRippleView;
	/** 页面标题内容 */
	protected TextView city_name_tv;
	/** 获取网络布局 */
	protected ContentLayout clContent;
	
	protected View search_view;
	/** 搜索地址 */
	protected TextView search_input_tv;
	/** 上拉加载下拉刷新控件 */
	protected PullableListView commonPoiListView;
	/** 没有网络提示 */
	protected MyDialog noNetWorkDialog;
    /** 流程管理 */
    protected StrokeManager strokeManager;
    
    protected FindListFooterView footView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		destination = intent.getStringExtra("destination");
		account = UserAccountManager.getInstance().getCurrentUserName();
		poi_type = intent.getIntExtra("COUNTRY_TRAVEL_POI_TYPE", 0);
		entryType = intent.getStringExtra("entryType");

		// The country fields start out holding the same values as type and destination.
		country_type = type;
		country_name = destination;

		strokeManager = StrokeManager.getInstance();
		initLayout(savedInstanceState);
	}

	private void initLayout(Bundle savedInstanceState) {
		// Inflating the layout must come before initView, since every view field is found in it.
		setContentView(R.layout.activity_common_poi);
		
		initView();
		setListener();
		processLogic(savedInstanceState);
	}

	private void initView() {
		clContent = (ContentLayout) findViewById(R.id.cl_content);
	    // The no-network dialog is attached to clContent, so clContent has to be found first.
	    noNetWorkDialog = UIUtil.createNoNetWorkDialog(this, clContent);

		backRippleView = (RippleView) findViewById(R.id.back_rippleview);
		city_name_tv = (TextView) findViewById(R.id.title_tv);
		search_view = findViewById(R.id.search_layout);
		search_input_tv = (TextView) findViewById(R.id.search_input_tv);

		commonPoiListView = (PullableListView) findViewById(R.id.common_poi_pullable_lv);
	}

	/**
	 * Empty hook, run after the views are bound and before processLogic.
	 */
	protected void setListener(){
		
	}
	
	/**
	 * 填充逻辑处理部分
	 */
	protected abstract void processLogic(Bundle savedInstanceState);
	
	 /**
     * 标题目的地旁设置下拉图标
     */
	public void setTitleDrawableLeft(boolean isVisiable) {

		Drawable drawable = getResources().getDrawable(
				R.mipmap.down);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());

		// true puts the down arrow on the right of the title without changing visibility; false
		// makes the title visible and removes every compound drawable.
		if (isVisiable) {
			city_name_tv.setCompoundDrawables(null, null, drawable, null);
		}else {
			city_name_tv.setVisibility(View.VISIBLE);
			city_name_tv.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 路由
	 * @param from
	 * @param to
	 * @param intent
	 * @param requestCode
	 * @param hasResult
	 */
	protected static void startActivity(Activity from, Class<?> to, Intent intent, int requestCode, boolean hasResult) {
		// hasResult picks between ActivityUtils.startActivityForResult with the given request code
		// and a plain ActivityUtils.startActivity.
		if (hasResult) {
			ActivityUtils.startActivityForResult(from, to, intent, requestCode);
		} else {
			ActivityUtils.startActivity(from, to, intent);
		}
	}
	
	public static void start(Context context,Class<?> to ,String type, String destination, int poi_type, String entryType) {
		Intent intent = new Intent(context, to);
		intent.putExtra("type", type);
		intent.putExtra("destination", destination);
		intent.putExtra("COUNTRY_TRAVEL_POI_TYPE", poi_type);
		intent.putExtra("entryType", entryType);
		// entryType "2" launches with TravelConstants.STROKE_ADD_POIS_RESULT as the request code
		// and needs an Activity context; any other value, including null, starts the screen
		// without waiting for a result.
		if (String.valueOf("2").equals(entryType)) {
			startActivity((Activity) context,to,intent,TravelConstants.STROKE_ADD_POIS_RESULT,true);
		}else {
			context.startActivity(intent);
		}
	}
}

/*
 * Shows one guide's detail page. It takes a guide account from the launching Intent and posts a
 * single JSON request. When the result code is "0", it fills the header views and builds three tab
 * fragments from the same response text. A ContentLayout switches between the loading, content and
 * failure layers, and its reload callback sends the request again. The collect flag and the scroll
 * flag are shared by header parsing, the collect callbacks and the scroll handlers, which use both
 * to choose gray or white icons. Leaving the page returns the collect flag and the list position
 * as an activity result.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.ImageLoaderManager;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.main.MainActivity;
import com.gartatra.lanxietrip.ui.tabtwo.util.CollectNet;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.fragment.GuideCommentFragment;
import com.gartatra.lanxietrip.ui.view.fragment.GuideIntroduceFragment;
import com.gartatra.lanxietrip.ui.view.fragment.GuideReserveFragment;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.ui.view.scrollview.GradationScrollView;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.Util;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDetailActivity extends FragmentActivity implements View.OnClickListener,
		GradationScrollView.ScrollViewListener,CollectNet.CollectCompleteCallBack{

	//个人收藏 列表点击收藏 请求码、返回码
	public static final int GUIDESERVICE_COLLECT_EQUEST_CODE = 0x1235;

	/**
	 * Used as the page name for the MobUtils page start and end calls in onResume and onPause.
	 */
	private String TAG = "GuideDetailActivity";

	MyLoadingDialog myLoadingDialog;

	//控件定义
	private ImageButton backImageButton;
	private TextView guide_introduce_tv;
	private TextView guide_comment_tv;
	private TextView guide_reserve_tv;
	private LinearLayout guide_detail_reserve;

	/**
	 * Introduce, comment and reserve fragments, in the same order as tabsID. The array stays null
	 * until a load succeeds and initView runs.
	 */
	public Fragment[] fragments;
	/**
	 * Index into fragments of the tab being shown. It starts at 0, so the first successful load
	 * shows the introduce tab. The tab handlers update it only after changePage has run.
	 */
	public int currentTab;
	private FragmentManager mFragmentManager;

	/**
	 * Sent with every detail load and with every collect or uncollect request. It is null if the
	 * launching Intent lacks the extra.
	 */
	private String guide_account = null;

	private GradationScrollView gradationScrollView;
	private RelativeLayout title_layout;
	private View divder;

	//顶部嵌入内容的控件
	private ImageButton share_ib;
	private ImageButton collect_ib;
	private LinearLayout guide_detail_service_call;
	private LinearLayout guide_detail_customer_service;
	private TextView guide_name_tv;

	//标题栏渐变的滑动距离
	private int height = 0;

	/**
	 * Returned unchanged as "item_position" when the page closes.
	 */
	private int position = -1;

	//数据加载失败界面
	private ContentLayout clContent;

	//标题文本控件
	private TextView title_tv;

	//banner图片控件
	private ImageView title_image_bg;

	//已接订单文本控件
	private TextView order_count_tv;

	//评论总数文本控件
	private TextView comment_tv;

	//评分文本控件
	private TextView score_tv;

	//所在城市文本控件
	private TextView address_tv;

	//昵称
	private String nickname = "";

	//分享对话框
	private GoldInvitePopupWindow shareWindow;

	//分享Url
	private String share_url = "";

	//banner图片url
	private String image = "";

	//收藏标志位
	private String iscollected = "";

	//该司导状态标志位
	private String status = "";

	//分享文本信息
	private String share_content = "";

	//是否已滑动的标志位
	private boolean is_scorll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_detail);

		// The default of -1 applies when the caller did not put "position"; start() below never
		// puts it.
		position =  getIntent().getIntExtra("position",-1);
		myLoadingDialog = new MyLoadingDialog(this);

		guide_account = getIntent().getStringExtra("guide_account");

		backImageButton = (ImageButton) findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(this);

		clContent = (ContentLayout) findViewById(R.id.cl_content);

		// A reload reruns the whole request, and on success parserJson and initView run again.
		clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
			@Override
			public void onReload() {
				loadNetData();
			}
		});

		loadNetData();

	}

	public void loadNetData() {
		// The loading layer is shown first, so a reload from the failure layer shows progress.
		clContent.setViewLayer(ContentLayout.LAYER_LOADING);
		HttpRequest request = new HttpRequest("",
				new HCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						try {
							// Only resultcode "0" moves to the content layer. Any other code
							// shows the failure layer.
							if ("0".equals(data.getString("resultcode"))) {
								clContent.setViewLayer(ContentLayout.LAYER_CONTENT);

								// The content layer is set before parsing. If parsing throws, the
								// catch below switches back to the failure layer.
								parserJson(data);
							} else {
								clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
							}

						} catch (Exception e) {
							e.printStackTrace();
							clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
						}
					}

					@Override
					public void onFailure(String reason) {
						clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
					}
				}, "POST");
		request.addJSONParams("function", Function.FUCTION_GUIDE_HOME);
		request.addJSONParams("guide_account", guide_account);
		request.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		request.start();
	}

	/**
	 * Each getString or getJSONArray throws JSONException on a missing key, so one absent field
	 * stops parsing before initView and the caller shows the failure layer. Views are looked up
	 * here, so they stay null until the first successful load.
	 */
	private void parserJson(JSONObject data) throws JSONException {
		share_url = data.getString("share_url");
		image = data.getString("image");
		status = data.getString("status");
		share_content = data.getString("introduce");

		title_image_bg = (ImageView)findViewById(R.id.title_image_bg);
		RelativeLayout.LayoutParams linearParams =
				(RelativeLayout.LayoutParams) title_image_bg.getLayoutParams();
		// The banner is as wide as the screen with a 750:420 aspect. For example, width 1080 gives
		// 1080*420/750 = 604 after integer division.
		linearParams.width = Util.getScreenPiexWidth(this);
		linearParams.height = linearParams.width*420/750;
		title_image_bg.setLayoutParams(linearParams);
		ImageLoaderManager.getInstance().displayImage(image, title_image_bg);

		order_count_tv = (TextView)findViewById(R.id.order_count_tv);
		String service_count = data.getString("service_count");
		order_count_tv.setText("已接"+service_count + "单");

		collect_ib = (ImageButton)findViewById(R.id.collect_ib);
		iscollected = data.getString("iscollected");
		// "0" means not collected; any other value counts as collected. is_scorll chooses between
		// the white and gray icon sets. It is false on the first load, which gives a gray icon.
		if("0".equals(iscollected)){
			if(is_scorll){
				collect_ib.setImageResource(R.mipmap.destination_channel_collect);
			}else{
				collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
			}
		}else{
			if(is_scorll){
				collect_ib.setImageResource(R.mipmap.destination_channel_collected);
			}else{
				collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
			}
		}

		comment_tv = (TextView)findViewById(R.id.comment_tv);
		// The count is the length of the comments array in this response.
		int comments = data.getJSONArray("comments").length();
		comment_tv.setText(comments + "评价");

		score_tv = (TextView)findViewById(R.id.score_tv);
		String star = data.getString("star");
		score_tv.setText(star + "分");

		// Every comma is removed, so "a,b" is shown as "ab".
		String current_city = data.getString("current_city").replace(",", "");
		address_tv = (TextView)findViewById(R.id.address_tv);
		address_tv.setText(current_city);

		nickname = data.getString("nickname");
		guide_name_tv = (TextView)findViewById(R.id.guide_name_tv);
		guide_name_tv.setText(nickname);

		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(nickname);

		// Each fragment receives the whole response as a string.
		initView(data.toString());
	}

	private void initView(String core){

		gradationScrollView = (GradationScrollView) findViewById(R.id.gradationscorllview);
		title_layout = (RelativeLayout)findViewById(R.id.title_layout);
		divder = findViewById(R.id.divder);

		share_ib = (ImageButton)findViewById(R.id.share_ib);

		guide_detail_service_call = (LinearLayout)findViewById(R.id.guide_detail_service_call);
		guide_detail_customer_service = (LinearLayout)findViewById(R.id.guide_detail_customer_service);
		guide_detail_reserve = (LinearLayout)findViewById(R.id.guide_detail_reserve);

		// Only status "0" makes the bottom reserve button clickable. Any other status greys it and
		// gives it no listener, but the reserve tab text still opens the reserve tab.
		if(!status.equals("0")){
			guide_detail_reserve.setBackgroundColor(Color.parseColor("#d4d4d4"));
		}else {
			guide_detail_reserve.setOnClickListener(this);
		}

		setScorllListeners();

		mFragmentManager = getSupportFragmentManager();

		// New fragment instances are made each time initView runs.
		fragments = new Fragment[3];
		fragments[0] = GuideIntroduceFragment.newInstance(core);
		fragments[1] = GuideCommentFragment.newInstance(core);
		fragments[2] = GuideReserveFragment.newInstance(core);

		guide_introduce_tv = (TextView)findViewById(tabsID[0]);
		guide_introduce_tv.setOnClickListener(this);
		guide_comment_tv = (TextView)findViewById(tabsID[1]);
		guide_comment_tv.setOnClickListener(this);
		guide_reserve_tv = (TextView)findViewById(tabsID[2]);
		guide_reserve_tv.setOnClickListener(this);

		// On the first load currentTab is 0. The tab colours stay as laid out, because
		// onClickIntroduceBtn is not called.
		changePage(fragments[currentTab]);
	}

	private Fragment currentFragment;
	private static final int[] tabsID = {R.id.guide_introduce_tv,
			R.id.guide_comment_tv,
			R.id.guide_reserve_tv};
	/**
	 * A fragment not yet added is added to guideDetialLayout and has start() called once. This
	 * cast requires every fragment passed in to implement MainActivity.StartToLoadData. An added
	 * but hidden fragment is only shown. An added, visible fragment is left alone. Commits allow
	 * state loss, so they do not throw after the state is saved.
	 */
	public synchronized void changePage(Fragment nowFragment){
		if(!nowFragment.isAdded()){
			mFragmentManager
					.beginTransaction()
					.add(R.id.guideDetialLayout, nowFragment)
					.commitAllowingStateLoss();

			MainActivity.StartToLoadData startToLoadData = (MainActivity.StartToLoadData) nowFragment;
			startToLoadData.start();
			// The previous fragment is hidden only after the new one is added or shown.
			setNowFragment(nowFragment);

		}else if(nowFragment.isHidden()){
			mFragmentManager
					.beginTransaction()
					.show(nowFragment)
					.commitAllowingStateLoss();
			setNowFragment(nowFragment);
		}
	}

	/**
	 * Hides the fragment that was current, if any, and then records the new one. changePage calls
	 * it only when the page actually changes.
	 */
	private void setNowFragment(Fragment fragment){
		if(currentFragment != null){
			mFragmentManager.beginTransaction().hide(currentFragment)
					.commitAllowingStateLoss();
		}
		currentFragment = fragment;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_ib:
				// The caller gets the collect flag as it stands now, including any toggles made on
				// this screen.
				Intent data = new Intent();
				data.putExtra("iscollected",iscollected);
				data.putExtra("item_position",position);
				setResult(GUIDESERVICE_COLLECT_EQUEST_CODE, data);
				finish();
				break;
			case R.id.collect_ib:
				MobUtils.onEvent(this,"2-08-02","司导详情页-收藏");
				onClickCollectBtn();
				break;
			case R.id.share_ib:
				MobUtils.onEvent(this,"2-08-01","司导详情页-分享");
				show();
				break;
			case R.id.guide_introduce_tv:
				onClickIntroduceBtn();
				break;
			case R.id.guide_comment_tv:
				MobUtils.onEvent(this,"2-08-03","司导详情页-评价");
				onClickCommentBtn();
				break;
			// The tab text and the bottom reserve button share this case, so both switch to the
			// reserve tab.
			case R.id.guide_reserve_tv:
			case R.id.guide_detail_reserve:
				MobUtils.onEvent(this,"2-08-04","司导详情页-服务预订");
				onClickReserveGuideBtn();
				break;
			case R.id.guide_detail_service_call:
				CallPhoneView cp = new CallPhoneView();
				cp.initView(this);
				break;
			case R.id.guide_detail_customer_service:
				customerService();
				break;
		}
	}


	/**
	 * Each tab handler always repaints the three tab labels, but switches fragments only when the
	 * index differs from currentTab.
	 */
	private void onClickIntroduceBtn(){

		guide_introduce_tv.setTextColor(Color.parseColor("#ff5d1e"));
		guide_comment_tv.setTextColor(Color.parseColor("#666666"));
		guide_reserve_tv.setTextColor(Color.parseColor("#666666"));

		guide_introduce_tv.setBackgroundResource(R.mipmap.tab_indicator_icon);
		guide_comment_tv.setBackgroundResource(R.color.White);
		guide_reserve_tv.setBackgroundResource(R.color.White);

			if(currentTab != 0){
				changePage(fragments[0]);
				currentTab = 0;
			}
	}

	private void onClickCommentBtn(){

		guide_introduce_tv.setTextColor(Color.parseColor("#666666"));
		guide_comment_tv.setTextColor(Color.parseColor("#ff5d1e"));
		guide_reserve_tv.setTextColor(Color.parseColor("#666666"));

		guide_introduce_tv.setBackgroundResource(R.color.White);
		guide_comment_tv.setBackgroundResource(R.mipmap.tab_indicator_icon);
		guide_reserve_tv.setBackgroundResource(R.color.White);

		if(currentTab != 1){
			changePage(fragments[1]);
			currentTab = 1;
		}
	}

	private void onClickReserveGuideBtn(){

		guide_introduce_tv.setTextColor(Color.parseColor("#666666"));
		guide_comment_tv.setTextColor(Color.parseColor("#666666"));
		guide_reserve_tv.setTextColor(Color.parseColor("#ff5d1e"));

		guide_introduce_tv.setBackgroundResource(R.color.White);
		guide_comment_tv.setBackgroundResource(R.color.White);
		guide_reserve_tv.setBackgroundResource(R.mipmap.tab_indicator_icon);

		if(currentTab != 2){
			changePage(fragments[2]);
			currentTab = 2;
		}
	}



	/**
	 * Action "1" adds the guide to the collection and "2" removes it; the choice follows the
	 * current iscollected value. This activity receives the result through collectScuess or
	 * collectFail. A logged-out user is sent to login instead, and the flag is not touched.
	 */
	private void onClickCollectBtn(){
		if(UserAccountManager.getInstance().isLogin()){
			String account = UserAccountManager.getInstance().getCurrentUserName();
			if("0".equals(iscollected)){
				myLoadingDialog.showLoadingDialog("收藏中...",false);
				CollectNet.doLoadCollectData(account, "1", "711",guide_account,this);
			}else {
				myLoadingDialog.showLoadingDialog("取消收藏中...", false);
				CollectNet.doLoadCollectData(account, "2", "711",guide_account,this);
			}
		}else {
			LoginActivity.start(this, -1);

		}
	}


	@Override
	public void collectScuess(boolean res,String action) {
		if(!res){
			collectFail(action);
			return;
		}
		myLoadingDialog.dismiss();
		if("1".equals(action)){
			ToastUtil.show("收藏成功！");
			if(is_scorll == true){
				collect_ib.setImageResource(R.mipmap.destination_channel_collected);
			}else {
				collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
			}
			iscollected = "1";
		}else if("2".equals(action)){
			ToastUtil.show("删除收藏成功！");
			if(is_scorll == true){
				collect_ib.setImageResource(R.mipmap.destination_channel_collect);
			}else {
				collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
			}
			iscollected = "0";
		}
	}

	@Override
	public void collectFail(String action) {
		myLoadingDialog.dismiss();
		if("1".equals(action)){
			ToastUtil.show("收藏失败！");
		}else if("2".equals(action)){
			ToastUtil.show("删除收藏失败！");
		}
	}


	/**
	 * Sharing needs a network (type -1 means none) and a logged-in user. Empty share text is
	 * replaced by two spaces. The title is the nickname followed by "私导", and the popup is
	 * anchored on the customer-service view.
	 */
	public void show() {
		if(NetUtil.getNetType(this) == -1){
			ToastUtil.show("网络未连接");
		}else if(!UserAccountManager.getInstance().isLogin()){
			LoginActivity.start(GuideDetailActivity.this, -1);
		}else {
			try{
				shareWindow = new GoldInvitePopupWindow(this);

				shareWindow.initShow();
				shareWindow.setLogo_url(image);
				shareWindow.setText(TextUtil.isEmpty(share_content) ? "  " : share_content);
				shareWindow.setTitle(nickname + "私导");
				shareWindow.setInvite_url(share_url);
				shareWindow.setFocusable(true);
				shareWindow.show(guide_detail_customer_service,"find");
			}catch (Exception e){

			}
			}

	}


	//客服
	public void customerService() {
		// Has three outcomes. With no stored IM token, it fetches one, saves it, connects and
		// retries. With a token but no RongIM current user id, it connects and retries. With both,
		// it opens the chat. Each retry calls this method again after 5000 ms. It can therefore
		// repeat every 5 s until the user id appears, the dialog is dismissed or the activity is
		// destroyed.
		if (!UserAccountManager.getInstance().isLogin()) {
			ToastUtil.show("请登录后重试");
			LoginActivity.start(this, -1);
		} else {
			String token = UserAccountManager.getInstance().getUserInfo().getToken();
			String isCurrentUserId = RongIM.getInstance().getCurrentUserId();

			if(TextUtils.isEmpty(token)){
				myLoadingDialog.showLoadingDialog("客服连接中请稍候");
				GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
					@Override
					public void getToken(String token) {
						//本地保留IM的token
						UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
						userInfo.setToken(token);
						UserAccountManager.getInstance().setUserInfo(userInfo);

						StarTravelApplication.getApplication().connectRongIM(token);
						// The retry is posted on a view's handler, so it runs on the main thread.
						guide_detail_customer_service.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Stops once the screen is gone or the user has cancelled the wait.
								if (isDestroyed() || !myLoadingDialog.isShowing()) {
									return;
								}
								myLoadingDialog.dismiss();
								customerService();
							}
						}, 5000);
					}

					@Override
					public void getFial(String msg) {
						myLoadingDialog.dismiss();
						ToastUtil.show("初始化失败，请稍候在试！");
					}
				});
			} else  if(TextUtils.isEmpty(isCurrentUserId)) {
				myLoadingDialog.showLoadingDialog("客服连接中请稍候");

				StarTravelApplication.getApplication().connectRongIM(token);
				guide_detail_customer_service.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed() || !myLoadingDialog.isShowing()) {
							return;
						}
						myLoadingDialog.dismiss();
						customerService();
					}
				}, 5000);
			}else{
				if (RongIM.getInstance() != null) {
					// The service info carries only a nickname.
					CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
					RongIM.getInstance().startCustomerServiceChat(this, "KEFU_SERVICE_ID", "在线客服", csInfo);
				}
			}

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here pairs with an onPageEnd in onPause under the same TAG.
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
	public void onBackPressed() {
		// The back key hands the collect state back, as the title bar's back button does.
		onClick(backImageButton);
	}


	//滑动渐变 start
	//回调数据用于滑动
	private void setScorllListeners() {
		// The listener fires after the banner is laid out. It then fixes the fade distance at 380
		// and attaches the scroll listener, so no scroll callback arrives before that first
		// layout.
		ViewTreeObserver vto = title_image_bg.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = 380;
				gradationScrollView.setScrollViewListener(GuideDetailActivity.this);
			}
		});

		// The header buttons get their listeners here, after a successful parse, so they ignore
		// taps before data arrives.
		share_ib.setOnClickListener(this);
		collect_ib.setOnClickListener(this);
		guide_detail_customer_service.setOnClickListener(this);
		guide_detail_service_call.setOnClickListener(this);
	}

	@Override
	public void onScrollChanged(GradationScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		// There are three ranges. At y <= 0 the bar is transparent with gray icons. Between 0 and
		// height it fades in with white icons. Past height it is opaque and the title and divider
		// appear. The last branch leaves is_scorll as it was.
		if (y <= 0) {
			is_scorll = false;
			topTitleBackground();
		} else if (y > 0 && y <= height) {
			is_scorll = true;
			centerTitleBackground(y);
		} else {
			bottomTitleBackground();
		}
	}

	/**
	 * top
	 */
	private void topTitleBackground() {

		backImageButton.setImageResource(R.mipmap.destination_channel_back_gray);
		share_ib.setImageResource(R.mipmap.destination_channel_share_gray);
		if("0".equals(iscollected)){
			collect_ib.setImageResource(R.mipmap.destination_channel_collect_gray);
		}else {
			collect_ib.setImageResource(R.mipmap.destination_channel_collected_gray);
		}

		divder.setVisibility(View.GONE);
		title_tv.setVisibility(View.GONE);
		// Alpha 0 makes the bar fully transparent at the top, whatever the RGB values are.
		title_layout.setBackgroundColor(Color.argb((int) 0, 144, 151, 166));

	}


	/**
	 * center
	 */
	private void centerTitleBackground(int y) {
		backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
		share_ib.setImageResource(R.mipmap.destination_channel_share_white);
		if("0".equals(iscollected)){
			collect_ib.setImageResource(R.mipmap.destination_channel_collect);
		}else {
			collect_ib.setImageResource(R.mipmap.destination_channel_collected);
		}
		divder.setVisibility(View.GONE);
		title_tv.setVisibility(View.GONE);
		// Float division keeps the fraction. For example, y = 190 with height 380 gives scale 0.5
		// and alpha 127.5, cast to 127.
		float scale = (float) y / height;
		float alpha = (255 * scale);
		title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
	}

	/**
	 * bottom
	 */
	private void bottomTitleBackground() {
		backImageButton.setImageResource(R.mipmap.destination_channel_back_white);
		share_ib.setImageResource(R.mipmap.destination_channel_share_white);
		if("0".equals(iscollected)){
			collect_ib.setImageResource(R.mipmap.destination_channel_collect);
		}else {
			collect_ib.setImageResource(R.mipmap.destination_channel_collected);
		}

		divder.setVisibility(View.VISIBLE);
		title_tv.setVisibility(View.VISIBLE);
		title_layout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
	}

	//滑动渐变 end

	//外部跳入页面
	public static void start(Context c,String guide_account) {
		// Only the guide account is put, so a page opened this way returns item_position -1.
		Intent intent = new Intent(c, GuideDetailActivity.class);
		intent.putExtra("guide_account", guide_account);
		c.startActivity(intent);

	}

	
}

/*
 * Shows a travel line's detail screen: it reads a link key from the launch intent, posts it to the
 * server, parses the whole reply into LineDetailProductInfo and builds three tabbed fragments
 * (product, details, reviews) from it. A ContentLayout switches between the loading, content and
 * failed layers, and its reload callback repeats the same request. The parsed productInfo,
 * isCollected and shareUrl are shared state read by the click handlers for collecting, sharing and
 * buying. While productInfo is still null, sharing, buying and, for a logged-in user, collecting
 * are skipped. Public methods let other code lock paging, switch tabs, flip the header ViewFlipper
 * and scroll the product page to the top.
 */
package com.gartatra.lanxietrip.ui.activity.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.StarTravelApplication;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.GetToken;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.model.LineDetailProductInfo;
import com.gartatra.lanxietrip.model.UserInfo;
import com.gartatra.lanxietrip.ui.activity.account.LoginActivity;
import com.gartatra.lanxietrip.ui.tabtwo.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.HorizontalInnerViewPager;
import com.gartatra.lanxietrip.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.ui.view.adapter.UnitePagerAdapter;
import com.gartatra.lanxietrip.ui.view.fragment.LineDetailEvaluateFragment;
import com.gartatra.lanxietrip.ui.view.fragment.LineDetailInfoFragment;
import com.gartatra.lanxietrip.ui.view.fragment.LineDetailProductFragment;
import com.gartatra.lanxietrip.ui.view.layout.CallPhoneView;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.StatusBarUtils;
import com.gartatra.lanxietrip.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LineDetailActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Page name reported to MobUtils in onResume and onPause.
	 */
	private final String TAG = LineDetailActivity.class.getSimpleName();

	/**
	 * Intent extra key: start() writes the link key under it and initView reads it back.
	 */
	private static final String EXTRA_LINKKEY = "link_key";

	/**
	 * Replaced in initView by the intent extra, and becomes null if the activity was launched
	 * without that extra.
	 */
	private String link_key = "";

	MyLoadingDialog myLoadingDialog;

	private ImageView back;
	ViewFlipper linedetail_flipper;
	ImageView line_detail_collection;//收藏
	private Animation fromUpIn, fromDownOut, fromDownIn, fromUpOut;
	private ContentLayout linedetail_content;
	/**
	 * 分享信息
	 */
	private ImageView line_detail_shared;
	/**
	 * Empty until a reply carries share_url; the share click falls back to a fixed address when it
	 * is still empty.
	 */
	private String shareUrl = "";
	/**
	 * 下一步
	 */
	private LinearLayout linedetail_next;
	private LinearLayout customer_service_call;  // 客服拨打电话
	private LinearLayout customer_service;// 在线咨询客服

	TabLayout tabLayout;

	HorizontalInnerViewPager viewPager;
	UnitePagerAdapter pagerAdapter;


	/**
	 * 收藏标识
	 */
	private boolean isCollected = false;
	/**
	 * Null until the first successful parse, and used as the guard for the share, buy and collect
	 * actions.
	 */
	LineDetailProductInfo productInfo;

	/**
	 * Two marker values for which ViewFlipper child is showing; because the state starts at
	 * CURRENT_TAB, the first flip that has any effect is flipperPrevious.
	 */
	private int CURRENT_TAB = 100;
	private int CURRENT_TEXT = 101;
	private int CURRENT_POSITION = CURRENT_TAB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linedetail);
		StatusBarUtils.setWindowStatusBarColor(LineDetailActivity.this, R.color.Black);
		myLoadingDialog = new MyLoadingDialog(LineDetailActivity.this);
		StarTravelApplication.getApplication().AddActivity(LineDetailActivity.this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobUtils.onPageStart(TAG);
		MobUtils.onResume(LineDetailActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobUtils.onPageEnd(TAG);
		MobUtils.onPause(LineDetailActivity.this);
	}

	private void initView() {
		link_key = getIntent().getStringExtra(EXTRA_LINKKEY);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		linedetail_flipper = (ViewFlipper) findViewById(R.id.linedetail_flipper);

		fromUpIn = AnimationUtils.loadAnimation(LineDetailActivity.this, R.anim.anim_from_up_in);
		fromDownOut = AnimationUtils.loadAnimation(LineDetailActivity.this, R.anim.anim_from_down_out);
		fromDownIn = AnimationUtils.loadAnimation(LineDetailActivity.this, R.anim.anim_from_down_in);
		fromUpOut = AnimationUtils.loadAnimation(LineDetailActivity.this, R.anim.anim_from_up_out);

		line_detail_collection = (ImageView) findViewById(R.id.line_detail_collection);
		line_detail_collection.setOnClickListener(this);

		customer_service_call = (LinearLayout) findViewById(R.id.customer_service_call);
		customer_service_call.setOnClickListener(this);

		line_detail_shared = (ImageView) findViewById(R.id.line_detail_shared);
		line_detail_shared.setOnClickListener(this);

		linedetail_content = (ContentLayout) findViewById(R.id.linedetail_content);
		linedetail_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
			@Override
			public void onReload() {
				initData();
			}
		});
		// Stays on the loading layer until a callback in initData switches it to content or
		// failed.
		linedetail_content.setViewLayer(ContentLayout.LAYER_LOADING);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (HorizontalInnerViewPager) findViewById(R.id.viewPager);
		// Keeps one page on each side of the current page alive while the user swipes.
		viewPager.setOffscreenPageLimit(1);


		customer_service = (LinearLayout) findViewById(R.id.customer_service);
		customer_service.setOnClickListener(this);
		linedetail_next = (LinearLayout) findViewById(R.id.linedetail_next);
		linedetail_next.setOnClickListener(this);

		// Runs last because its callbacks touch views that must already be bound above.
		initData();
	}


	public void setViewPagerScrooll(boolean scrooll) {
		viewPager.setScrollble(scrooll);
	}

	/**
	 * 设置展示fragment的角标
	 *
	 * @param positon
	 */
	public void setCurrentItem(int positon) {
		// Only valid after setupViewPager has run, because the tabs are created by
		// setupWithViewPager and getTabAt has nothing to return before that.
		viewPager.setCurrentItem(positon);
		tabLayout.getTabAt(positon).select();
	}

	/**
	 * 切换至上一个画面
	 */
	public void flipperPrevious() {
		// Guarded so repeated calls do not step past the text child; the down-in and up-out
		// animations are set before each flip so the direction matches.
		if (CURRENT_POSITION != CURRENT_TEXT) {
			linedetail_flipper.setInAnimation(fromDownIn);
			linedetail_flipper.setOutAnimation(fromUpOut);
			linedetail_flipper.showPrevious();
			CURRENT_POSITION = CURRENT_TEXT;
		}
	}

	/**
	 * 切换至下一个画面
	 */
	public void flipperNext() {
		// Mirror of flipperPrevious, using the up-in and down-out pair and returning the state to
		// CURRENT_TAB.
		if (CURRENT_POSITION != CURRENT_TAB) {
			linedetail_flipper.setInAnimation(fromUpIn);
			linedetail_flipper.setOutAnimation(fromDownOut);
			linedetail_flipper.showNext();
			CURRENT_POSITION = CURRENT_TAB;
		}
	}

	/**
	 * 设置产品信息滚动至顶部
	 */
	public void setDetailProductScrollToTop() {
		// Index 0 is the product fragment because setupViewPager adds it first; pagerAdapter is
		// null until a load has succeeded.
		LineDetailProductFragment detailProductFragment = (LineDetailProductFragment) pagerAdapter.getItem(0);
		detailProductFragment.scrollToTop();
	}


	/**
	 * 请求线路详情数据
	 */
	private void initData() {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Only a resultcode of "0" counts as success; another code, or any exception
				// thrown while parsing, falls through to the failed layer.
				try {
					if ("0".equals(result.getString("resultcode"))) {
						paraJson(result);
						linedetail_content.setViewLayer(ContentLayout.LAYER_CONTENT);
						// Returning here skips the failure layer set below.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				linedetail_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}

			@Override
			public void onFailure(String msg) {
				linedetail_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
			}
		}, "POST");
		// The request body carries the function code, the current user name and the line's link
		// key.
		httpRequest.addJSONParams("function", Function.FUNCTION_STROKE_LINE_DETAILS);
		httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
		httpRequest.addJSONParams("link_key", link_key);
		httpRequest.start();
	}


	private void paraJson(JSONObject result) throws Exception {
		Gson gson = new Gson();
		Type type = new TypeToken<LineDetailProductInfo>(){}.getType();
		// The whole reply object, not one nested field, is mapped onto LineDetailProductInfo.
		productInfo = gson.fromJson(result.toString(), type);

		List<String> strList = new ArrayList<>();
		strList.add("产品");
		strList.add("详情");
		strList.add("评价");
		setupViewPager(strList, productInfo);

		/**
		 * 是否收藏
		 */
		if ("1".equals(result.getString("iscollected"))) {
			// A value of "1" means the line is already collected; getString throws when the key is
			// absent, and the catch in initData then shows the failed layer even though the pager
			// has already been built.
			line_detail_collection.setImageResource(R.mipmap.stroke_line_collection_select_icon);
			isCollected = true;
		} else {
			line_detail_collection.setImageResource(R.drawable.stroke_line_collection_selector);
			isCollected = false;
		}

		/**
		 * 分享地址
		 */
		if (!result.isNull("share_url")) {
			// Taken only when the key exists and is not JSON null; otherwise the earlier value
			// stays.
			shareUrl = result.getString("share_url");
		}
	}


	/**
	 * 设置viewpager 与 title
	 *
	 * @param strList
	 * @param productInfo
	 */
	private void setupViewPager(List<String> strList, LineDetailProductInfo productInfo) {
		// A new adapter is built on each successful load, so a reload replaces the pages.
		pagerAdapter = new UnitePagerAdapter(getSupportFragmentManager());

		String productTitle = strList.get(0);
		// The order of these additions fixes the indexes 0, 1 and 2 that
		// setDetailProductScrollToTop and onPageSelected rely on.
		pagerAdapter.addFragment(LineDetailProductFragment.newInstance(0, productInfo), productTitle);

		String infoTitle = strList.get(1);
		pagerAdapter.addFragment(LineDetailInfoFragment.newInstance(1, productInfo), infoTitle);

		String evaluateTitle = strList.get(2);
		// The reviews page receives only the link key and not the parsed product info.
		pagerAdapter.addFragment(LineDetailEvaluateFragment.newInstance(2, link_key), evaluateTitle);
		viewPager.setAdapter(pagerAdapter);
		// The tab titles come from the titles passed to addFragment.
		tabLayout.setupWithViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Whenever the user returns to the product tab, its content is scrolled back to
				// the top.
				if (position == 0) {
					LineDetailProductFragment detailProductFragment = (LineDetailProductFragment) pagerAdapter.getItem(position);
					detailProductFragment.scrollToTop();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				exitActivity();
				break;
			case R.id.customer_service_call:
				// Builds the phone dialog on every click.
				CallPhoneView phoneView = new CallPhoneView();
				phoneView.initView(LineDetailActivity.this);
				MobUtils.onEvent(LineDetailActivity.this, "0-13-5", "线路详情-联系客服");
				break;
			case R.id.customer_service:
				customerService();
				MobUtils.onEvent(LineDetailActivity.this, "0-13-6", "线路详情-在线咨询");
				break;
			case R.id.line_detail_collection:
				collectionClick();
				break;
			case R.id.line_detail_shared:
				// Sharing needs the product title, so it is ignored until data has loaded.
				if (productInfo == null) {
					break;
				}
				GoldInvitePopupWindow window = new GoldInvitePopupWindow(LineDetailActivity.this);
				// The fallback is written back into shareUrl, so later clicks reuse it.
				if (TextUtils.isEmpty(shareUrl)) {
					shareUrl = "http://m.2345.com/?ksysdba";
				}
				window.setInvite_url(shareUrl);
				// The product title is used as both the share title and the share text.
				window.setTitle(productInfo.getTitle());
				window.setText(productInfo.getTitle());
				window.initShow();
				window.show(line_detail_shared, "share");
				MobUtils.onEvent(LineDetailActivity.this, "0-13-3", "线路详情-分享");
				break;
			case R.id.linedetail_next:   // 线路下单跳转
				// 立即购买
				if (productInfo == null) {
					break;
				}
				// Ordering hands the whole parsed product to the confirmation screen.
				LineConfirmActivity.start(LineDetailActivity.this, productInfo);
				MobUtils.onEvent(LineDetailActivity.this, "0-13-9", "立即购买");
				break;
		}
	}

	/**
	 * 收藏点击事件
	 */
	private void collectionClick() {
		// A logged-out user is sent to login; a logged-in user gets nothing from this method until
		// productInfo exists.
		if (!UserAccountManager.getInstance().isLogin()) {

			LoginActivity.start(this, -1);
			ToastUtil.show("请先登录后操作！");
		} else if (productInfo != null) {
			if (isCollected) {
				myLoadingDialog.showLoadingDialog("收藏取消中...");
				// The analytics label is "1" for cancelling and "2" for collecting, the opposite
				// of the action codes sent in the request below.
				MobUtils.onEvent(LineDetailActivity.this, "0-13-4", "线路详情-收藏", "1");
			} else {
				myLoadingDialog.showLoadingDialog("收藏中..");
				MobUtils.onEvent(LineDetailActivity.this, "0-13-4", "线路详情-收藏", "2");
			}
			HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject result) {
					myLoadingDialog.dismiss();
					try {
						if ("0".equals(result.getString("resultcode"))) {
							// isCollected still holds the state from before the request here, so
							// the toast and icon match the action just done; the flip comes after
							// them.
							if (isCollected) {
								ToastUtil.show("收藏取消成功！");
								line_detail_collection.setImageResource(R.drawable.stroke_line_collection_selector);
							} else {
								ToastUtil.show("收藏成功！");
								line_detail_collection.setImageResource(R.mipmap.stroke_line_collection_select_icon);
							}
							isCollected = !isCollected;
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached on a non-zero resultcode or a parse exception; the state was not
					// flipped, so the message names the action that was tried.
					if (isCollected){
						ToastUtil.show("收藏取消失败！");
					}else {
						ToastUtil.show("收藏失败！");
					}
				}

				@Override
				public void onFailure(String msg) {
					myLoadingDialog.dismiss();
					if (isCollected){
						ToastUtil.show("收藏取消失败！");
					}else {
						ToastUtil.show("收藏失败！");
					}
				}
			}, "POST");
			httpRequest.addJSONParams("function", Function.FUNCTION_COLLECT);
			httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
			httpRequest.addJSONParams("type", "710");
			// The action is chosen from the current state: "2" removes a collection and "1" adds
			// one.
			httpRequest.addJSONParams("action", isCollected ? "2" : "1");
			// The key comes from the parsed product rather than from the link_key field.
			httpRequest.addJSONParams("key", productInfo.getLink_key());
			httpRequest.start();
		}
	}

	/**
	 * 在线客服
	 */
	public void customerService() {
		if (!UserAccountManager.getInstance().isLogin()) {
			ToastUtil.show("请登录后重试");
			LoginActivity.start(this, -1);
		} else {
			String token = UserAccountManager.getInstance().getUserInfo().getToken();
			String isCurrentUserId = RongIM.getInstance().getCurrentUserId();
			// There are three branches: with no chat token, fetch one, save it, connect and retry;
			// with a token but no connected user id, connect and retry; with both, open the
			// service chat.
			if (TextUtils.isEmpty(token)) {
				myLoadingDialog.showLoadingDialog("客服连接中请稍候");
				GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
					@Override
					public void getToken(String token) {
						UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
						userInfo.setToken(token);
						// The token is saved in UserInfo so the retry skips this branch and moves
						// on to the user-id check.
						UserAccountManager.getInstance().setUserInfo(userInfo);
						StarTravelApplication.getApplication().connectRongIM(token);
						// There is no connect callback here, so the method retries after 5000 ms.
						// It keeps looping every 5 s until a user id is present, the activity is
						// destroyed or the user cancels the wait.
						customer_service.postDelayed(new Runnable() {
							@Override
							public void run() {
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
			} else if (TextUtils.isEmpty(isCurrentUserId)) {
				// Same wait-and-retry loop as the branch above, without fetching a token.
				myLoadingDialog.showLoadingDialog("客服连接中请稍候");
				StarTravelApplication.getApplication().connectRongIM(token);
				customer_service.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed() || !myLoadingDialog.isShowing()) {
							return;
						}
						myLoadingDialog.dismiss();
						customerService();
					}
				}, 5000);
			} else if (RongIM.getInstance() != null) {
				// Reached only when both a token and a current user id exist.
				CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
				RongIM.getInstance().startCustomerServiceChat(this, "KEFU_ID_PLACEHOLDER", "在线客服", csInfo);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key behaves the same as the on-screen back button.
		exitActivity();
	}

	private void exitActivity() {
		finish();
	}


	/**
	 * @param context
	 * @param link_key 产品link_key
	 */
	public static void start(Context context, String link_key) {
		// Static launcher; callers pass the link key that initView reads and sends to the server.
		Intent intent = new Intent(context, LineDetailActivity.class);
		intent.putExtra(EXTRA_LINKKEY, link_key);
		context.startActivity(intent);
	}
}

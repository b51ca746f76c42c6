/*
 * Shows a list of photos, passed in as JSON, in a swipeable full-screen pager and can fetch
 * further pages from the server. initCenterView reads the list, start position and paging details
 * from the launching intent, and processLogic then attaches the pager. onPageScrollStateChanged
 * watches for a drag past the last photo and calls doMoreLoadData. That request's callback appends
 * the new photos and refreshes the pager through setPhotoViewPagerAdapter. On back, setResult
 * hands the grown list and the last page number back to the caller.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoBean;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.RippleView;
import com.gartatra.lanxietrip.ui.view.photoview.adapter.PhotoViewPagerAdapter;
import com.gartatra.lanxietrip.ui.view.timeselector.Utils.TextUtil;

import java.util.List;

import org.json.JSONObject;

public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private String TAG = this.getClass().getSimpleName().toString();
	private ViewPager photoViewPager;//图片预览的 ViewPager
	private PhotoViewPagerAdapter photoViewPagerAdapter;//Adapter
	private List<PhotoDataBean> photoList;//图片列表
	/**
	 * One-based: position 3 opens pager index 2 and the title reads "3/total".
	 */
	private int startPosition;//选择开始位置
	private String photoJson;//图片列表转Json
	private String account;//用户名
	private String key;
	private String type;
	/**
	 * Last page requested: it is raised before each load and lowered again on every failed load
	 * except an empty page, so setResult reports the last page that actually loaded.
	 */
	private int toPage = 1;//请求的页
	/**
	 * Also serves as an in-flight guard: it is cleared before a request starts and set back to
	 * true only when the request fails or adds photos.
	 */
	private boolean isMore = true;//是否还有更多数据
	private String imageTotal;//图片总数量
	private TextView selectPagerTextView;//顶部显示当前图片位置
	private RippleView backRippleView;//返回按钮
	private String enterType = "";//进入类型
	private String destination;//目的地
	private PhotoBean photoBean;//加载更多数据时的 实体
	/**
	 * Index of the first photo a load adds, i.e. the list size before the load; with 10 photos
	 * shown, the pager jumps to index 10.
	 */
	private int refreshPosition;//刷新的位置

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		photoViewPager.setAdapter(new PhotoViewPagerAdapter(photoList, this));
		photoViewPager.setCurrentItem(startPosition - 1);
		photoViewPager.setOnPageChangeListener(this);
	}

	/**
	 * The field stays null until the first successful load, so that call attaches a new adapter
	 * over the same photoList; later calls only notify it of the appended items.
	 */
	public void setPhotoViewPagerAdapter() {
		if (photoViewPagerAdapter == null) {
			photoViewPagerAdapter = new PhotoViewPagerAdapter(photoList, this);
			photoViewPager.setAdapter(photoViewPagerAdapter);
		} else {
			photoViewPagerAdapter.notifyDataSetChanged();
		}
		selectPagerTextView.setText(refreshPosition + "/" + imageTotal);
		photoViewPager.setCurrentItem(refreshPosition);
	}

	/**
	 * 加载更多图片数据
	 * @param page 请求的页
	 */
	private void doMoreLoadData(String page) {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// A resultcode other than "0" is handled like a failure; a missing resultcode
					// throws and reaches the catch below.
					if ("0".equals(object.getString("resultcode"))) {
						photoBean = GsonImpl.get().toObject(object.toString(), PhotoBean.class);
						// Undo the page increment so the next drag past the end requests the same
						// page again.
						if (photoBean == null) {
							toPage = toPage - 1;
							isMore = true;
							return;
						}
						//没有更多了?
						if (photoBean.getData().size() <= 0) {
							// An empty page stops paging for the rest of this screen.
							isMore = false;
							Toast.makeText(PhotoViewActivity.this, "没有更多图片", Toast.LENGTH_LONG).show();
						} else {
							// Appending to the shared photoList is what lets setResult return
							// every photo seen so far.
							photoList.addAll(photoBean.getData());
							setPhotoViewPagerAdapter();
							isMore = true;
						}
					} else {
						toPage = toPage - 1;
						isMore = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					toPage = toPage - 1;
					isMore = true;
				}

			}

			@Override
			public void onFailure(String error) {
				toPage = toPage - 1;
				isMore = true;
			}

		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_THUMBNAIL);
		httpRequest.addJSONParams("username", account);
		httpRequest.addJSONParams("type", type);
		httpRequest.addJSONParams("key", key);
		httpRequest.addJSONParams("destination", destination);
		// Already incremented by onPageScrollStateChanged, so for a caller's page 1 this sends
		// "2".
		httpRequest.addJSONParams("page", page);
		httpRequest.start();
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.activity_photo_view);
		setTitleBarViewVisibility(false);
		photoViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
		backRippleView = (RippleView) findViewById(R.id.photo_view_back_rippleview);
		selectPagerTextView = (TextView) findViewById(R.id.photo_view_title);

		Intent intent = getIntent();
		photoJson = intent.getStringExtra("photojson");
		// The list must parse into at least the start position's items, or the title and the pager
		// position disagree.
		photoList = new Gson().fromJson(photoJson,
			new TypeToken<List<PhotoDataBean>>() {
			}.getType());
		startPosition = intent.getIntExtra("position", 0);
		type = intent.getStringExtra("type");
		key = intent.getStringExtra("key");
		imageTotal = intent.getStringExtra("imageTotal");
		destination = intent.getStringExtra("destination");
		enterType = intent.getStringExtra("enterType");
		// Only the overload that passes a page sets no enterType; for it the "page" extra must
		// hold an integer string, or parseInt throws.
		if (TextUtil.isEmpty(enterType)) {
			toPage = Integer.parseInt(intent.getStringExtra("page"));
		}
		selectPagerTextView.setText(startPosition+ "/" + imageTotal);


	}

	@Override
	protected void setListener(RelativeLayout centerViewLayout) {
		backRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				setResult();
			}
		});
	}

	/**
	 * Returns the list as JSON and the page as a string under the keys the caller reads, then
	 * finishes.
	 */
	public void setResult() {
		String photoJson = GsonImpl.get().toJson(photoList);
		Intent intent = new Intent();
		intent.putExtra("PHOTOVIEW_REFRESH_LIST", photoJson);
		intent.putExtra("PHOTOVIEW_PAGE",String.valueOf(toPage));
		setResult(TravelConstants.ThumbnailActivity.THUMBNAIL_RESULTCODE, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The result has to be set here, before the default back handling, or the caller would
		// receive no data.
		setResult();
		super.onBackPressed();

	}



	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// i is zero-based, so the first photo shows as "1/total".
		selectPagerTextView.setText((i+1) + "/" + imageTotal);
	}

	/** 表示 viewpage 滑动的状态信息 */
	boolean misScrolled = false;

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				//动画完毕
				if (TextUtil.isEmpty(enterType)) {
					// Loading starts only when the user drags against the last item without the
					// pager settling elsewhere, and no earlier request is still running.
					if (photoViewPager.getCurrentItem() == photoViewPager.getAdapter().getCount() - 1 && !misScrolled
						&& isMore) {
						toPage = toPage + 1;
						refreshPosition = photoList.size();
						// Cleared before the request so repeated overscrolls cannot send the same
						// page twice.
						isMore = false;
						doMoreLoadData(String.valueOf(toPage));
					}
					// Reset so that further idle events on the last page, without a new drag, do
					// not load again.
					misScrolled = true;
				}

				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				//拖动中
				misScrolled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				//自动滑向目标页
				misScrolled = true;
				break;
		}
	}


	/**
	 * 启动 图片预览页面
	 * @param context Activity
	 * @param photoListJson  图片List转 json
	 * @param position  启动后的位置
	 * @param type 类型
	 * @param key key
	 * @param page 加载第几页
	 * @param destination 目的地
	 * @param imageTotal 图片数量
	 * @param REQUEST_CODE_FOR_ACTIVITY 请求码
	 */
	public static void start(Activity context, String photoListJson, int position, String type, String key,String page, String destination, String imageTotal,int REQUEST_CODE_FOR_ACTIVITY) {
		// Started for a result so the caller gets back the updated list and page; it sets no
		// enterType, which turns paging on.
		Intent starter = new Intent(context, PhotoViewActivity.class);
		starter.putExtra("photojson", photoListJson);
		starter.putExtra("position", position);
		starter.putExtra("type", type);
		starter.putExtra("key", key);
		starter.putExtra("page", page);
		starter.putExtra("imageTotal", imageTotal);
		starter.putExtra("destination", destination);

		context.startActivityForResult(starter,REQUEST_CODE_FOR_ACTIVITY);
	}

	/**
	 * 启动 图片预览页面
	 * @param context Activity
	 * @param photoListJson  图片List转 json
	 * @param position  启动后的位置
	 * @param imageTotal 图片数量
	 * @param enterType 进入类型
	 */
	public static void start(Activity context, String photoListJson, int position, String imageTotal,String enterType) {
		// Leaves out the paging extras and uses startActivity, so no result is delivered and the
		// enterType check keeps paging off.
		Intent starter = new Intent(context, PhotoViewActivity.class);
		starter.putExtra("photojson", photoListJson);
		starter.putExtra("position", position);
		starter.putExtra("imageTotal", imageTotal);
		starter.putExtra("enterType", enterType);

		context.startActivity(starter);
	}
}

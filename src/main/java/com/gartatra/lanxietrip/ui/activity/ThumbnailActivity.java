/*
 * Shows a paged grid of photo thumbnails fetched from the server for the type, key and destination
 * passed in the launching Intent. The first page is loaded once the network check passes;
 * scrolling to the bottom while the scroll is idle requests the next page, and the results are
 * appended to one shared list that backs the adapter. The field toPage tracks the last requested
 * page, and isMore and isLoading decide whether another page may be requested. Tapping an item
 * hands the whole list and the current page to PhotoViewActivity, and its result can replace the
 * list and move the page cursor forward.
 */
package com.gartatra.lanxietrip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.control.TravelConstants;
import com.gartatra.lanxietrip.control.UserAccountManager;
import com.gartatra.lanxietrip.http.Function;
import com.gartatra.lanxietrip.http.HCallback;
import com.gartatra.lanxietrip.http.HttpRequest;
import com.gartatra.lanxietrip.ui.tabtwo.adapter.ThumbnailAdapter;
import com.gartatra.lanxietrip.ui.tabtwo.base.BaseActivity;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoBean;
import com.gartatra.lanxietrip.ui.tabtwo.model.PhotoDataBean;
import com.gartatra.lanxietrip.ui.tabtwo.util.GsonImpl;
import com.gartatra.lanxietrip.ui.tabtwo.view.FindListFooterView;
import com.gartatra.lanxietrip.ui.view.ContentLayout;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.ui.view.pullableview.GridViewWithHeaderAndFooter;
import com.gartatra.lanxietrip.utils.MobUtils;
import com.gartatra.lanxietrip.utils.NetUtil;
import com.gartatra.lanxietrip.utils.ToastUtil;
import com.gartatra.lanxietrip.utils.UIUtil;
import com.gartatra.lanxietrip.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The base class calls initCenterView, setListener and processLogic; mGridView and footView must
 * be set by the first two before processLogic starts a request that uses them.
 */
public class ThumbnailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String TAG = "ThumbnailActivity";//当前类的标示
	private ContentLayout cl_content;
	private GridViewWithHeaderAndFooter mGridView;
	private PhotoBean photoBean;
	private String account;
	/**
	 * Starts at 1, goes up by one before each load-more request and is moved back by one when that
	 * request fails, so it names the last page that actually loaded.
	 */
	private int toPage = 1;
	private List<PhotoDataBean> photoList = new ArrayList<PhotoDataBean>();
	private ThumbnailAdapter mAdapter;
	private FindListFooterView footView;
	/**
	 * Set to false once a page returns fewer than 15 items, which stops the scroll listener from
	 * asking for more.
	 */
	private boolean isMore = true;
	/**
	 * Stops a second load-more request while one is still in flight; cleared in both callbacks of
	 * doMoreLoadData.
	 */
	private boolean isLoading = false;
	private String type;
	private String imageTotal;
	private String key;
	private String destination;

	@Override
	protected void processLogic(Bundle arg0) {
		if (NetUtil.isNetworkAvailable(this)) {
			
			firstLoadData();

		} else {
			noNetWorkDialog.show();
		}
	}

	public void firstLoadData() {
		// The reload callback asks again for the current toPage rather than always page 1.
		cl_content.setOnReloadCallback(new ContentLayout.OnReloadCallback() {

			@Override
			public void onReload() {
				doLoadData(String.valueOf(toPage));
			}

		});
		doLoadData(String.valueOf(toPage));
	}
	private void doLoadData(String page) {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject arg0) {
				try {
					// Any resultcode other than "0" leaves the content layer as it is.
					if ("0".equals(arg0.getString("resultcode"))) {

						photoBean = GsonImpl.get().toObject(
								arg0.toString(), PhotoBean.class);

						handleLoadData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
				}

			}

			@Override
			public void onFailure(String arg0) {
				handleLoadData();

			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_THUMBNAIL);
		httpRequest.addJSONParams("username", account);
		httpRequest.addJSONParams("type", type);
		httpRequest.addJSONParams("page",  page);
		httpRequest.addJSONParams("key", key);
		httpRequest.addJSONParams("destination", destination);
		
		httpRequest.start();
	}

	/**
	 * A page of 9 items, for example, is appended, shows the content layer, sets the footer to
	 * NO_DATA and clears isMore; a full page of 15 leaves isMore true.
	 */
	private void handleLoadData() {
		if (photoBean != null) {
			int size=photoBean.getData().size();
			photoList.addAll(photoBean.getData());
			cl_content.setViewLayer(ContentLayout.LAYER_CONTENT);
			if(size<15){
				footView.refreshView(LoadingPager.PagerState.NO_DATA);
				isMore=false;
			}
			initThumbnailAdapter();

		} else {
			cl_content.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
		}

	}

	/**
	 * The adapter is built once around photoList; later calls only notify it, so photoList must be
	 * changed in place and never replaced.
	 */
	private void initThumbnailAdapter() {
		if (mAdapter == null) {
			mAdapter = new ThumbnailAdapter(this, photoList);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initCenterView() {
		// These extras are the ones written by start; any that is missing is read as null and sent
		// as such in the request.
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		key=intent.getStringExtra("key");
		destination=intent.getStringExtra("destination");
		imageTotal=intent.getStringExtra("imageTotal");
		setCenterView(R.layout.activity_thumbnail);
		titleBarView.setTitle("");
		titleBarView.setRightViewVisibility(false);
		titleBarView.setCenterTitle(destination);
		titleBarView.setBackgroundResource();
		titleBarView.setCenterTitleBackground("#000000");
		titleBarView.setCenterTitleSize(18f);
		cl_content = (ContentLayout) findViewById(R.id.cl_content);

		account = UserAccountManager.getInstance().getCurrentUserName();

		// The dialog is created here because processLogic shows it when the network check fails.
		noNetWorkDialog = UIUtil.createNoNetWorkDialog(this, cl_content);
		initGrideView();
	}

	private void initGrideView() {
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.thumbnail_pull_refresh_grid);

	}

	@Override
	protected void setListener(RelativeLayout arg0) {

		// The null check keeps the footer and its click handlers from being added more than once.
		if (footView == null) {
			footView = new FindListFooterView(this);
			footView.getErrorView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both footer views retry the next page only when a network type is
							// reported; -1 means none.
							if (NetUtil.getNetType(ThumbnailActivity.this) == -1) {
								ToastUtil.show("请检查网络连接!");
							} else {
								loadData();
							}

						}
					});
			footView.getNotNetWorkView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetUtil.getNetType(ThumbnailActivity.this) == -1) {
								ToastUtil.show("请检查网络连接!");
							} else {
								loadData();
							}
						}
					});
			footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					Util.dipToPixel(30.0F)));
			mGridView.addFooterView(footView);
		}
		// The footer starts in LOADING until the first page result changes it.
		footView.refreshView(LoadingPager.PagerState.LOADING);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {  
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
                    break;  
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
                    // A request is made only when the scroll stops with the last position visible
                    // and more pages may exist.
                    if (view.getLastVisiblePosition() == view.getCount() - 1  && isMore) {  
                        // 加载更多功能的代码  
                    	loadData();
                    }  
                    break;  
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
                    break;  
            }  
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		MobUtils.onEvent(this, "2-06-01", "图片墙-点击列表条目");
		String photoJson=GsonImpl.get().toJson(photoList);
		// The list is sent as JSON with the tapped position plus one and the current page, under a
		// request code that onActivityResult checks.
		PhotoViewActivity.start(this, photoJson, position+1, type, key, String.valueOf(toPage), destination, imageTotal,TravelConstants.ThumbnailActivity.THUMBNAIL_REQUSETCODE);
	}

	private void loadData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// The page number is raised before the request so its callbacks can undo it on failure.
		toPage++;
			
				doMoreLoadData(String.valueOf(toPage));

	}
	/**
	 * Launches this activity with the four extras that initCenterView reads.
	 */
	public static void start(Context context,String type,String destination,String imageTotal,String key) {
		Intent intent = new Intent(context, ThumbnailActivity.class);
		intent.putExtra("type",type);
		intent.putExtra("destination",destination);
		intent.putExtra("key",key);
		intent.putExtra("imageTotal",imageTotal);
		context.startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned list replaces the current one only when it is longer; for example, 45 items
		// with page "3" replacing 30 items means the next scroll asks for page 4.
		if(requestCode==TravelConstants.ThumbnailActivity.THUMBNAIL_REQUSETCODE&&resultCode==TravelConstants.ThumbnailActivity.THUMBNAIL_RESULTCODE){
			String photoJson=data.getStringExtra("PHOTOVIEW_REFRESH_LIST");
			// Integer.parseInt throws NumberFormatException if the page extra is missing or not a
			// number.
			toPage=Integer.parseInt(data.getStringExtra("PHOTOVIEW_PAGE"));
			List<PhotoDataBean> tempPhotoList=new Gson().fromJson(photoJson,
					  new TypeToken<List<PhotoDataBean>>() { }.getType());
			if(tempPhotoList.size()>photoList.size()){
				photoList.clear();
				photoList.addAll(tempPhotoList);
				initThumbnailAdapter();
			}
		}
		
	}
	/**
	 * The parameter hides the field, so the callbacks change the field through
	 * ThumbnailActivity.this.
	 */
	private void doMoreLoadData(final String toPage) {
		HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject arg0) {
				try {
					// Cleared before parsing so that an exception below still allows the next
					// request.
					isLoading = false;
					if ("0".equals(arg0.getString("resultcode"))) {
						photoBean = GsonImpl.get().toObject(arg0.toString(), PhotoBean.class);

						// A null result rolls the page back and keeps isMore true, so the next
						// scroll asks for the same page again.
						if (photoBean == null) {
							ThumbnailActivity.this.toPage--;
							isMore=true;
						} else {
							int size=photoBean.getData().size();
							// A short page is the last one: its items are appended and no more
							// pages are asked for.
							if(size>=0 && size<15){
								isMore=false;
								photoList.addAll(photoBean.getData());
							}else if(size == 15){
								photoList.addAll(photoBean.getData());
							}
							refreshView();

						}
						} else {
							// A nonzero resultcode is treated like a failure: page rolled back,
							// footer shown as ERROR so the user can tap to retry.
							ThumbnailActivity.this.toPage--;
							isMore=true;
							footView.refreshView(LoadingPager.PagerState.ERROR);
						}
				} catch (Exception e) {
					e.printStackTrace();
					ThumbnailActivity.this.toPage--;
					isMore=true;
					footView.refreshView(LoadingPager.PagerState.ERROR);
				}

			}

			@Override
			public void onFailure(String arg0) {
				isLoading = false;
				ThumbnailActivity.this.toPage--;
				isMore=true;
				footView.refreshView(LoadingPager.PagerState.ERROR);
				Toast.makeText(ThumbnailActivity.this, "加载数据失败", 0).show();

			}
		}, "POST");
		httpRequest.addJSONParams("function", Function.FUNCTION_THUMBNAIL);
		httpRequest.addJSONParams("username", account);
		httpRequest.addJSONParams("type", type);
		httpRequest.addJSONParams("key", key);
		httpRequest.addJSONParams("destination", destination);
		
		// The page sent is the string passed in, taken from toPage after it was raised.
		httpRequest.addJSONParams("page", toPage);
		httpRequest.start();
	}
	private void refreshView() {
		// SUCCESS is set first and then replaced by NO_DATA when isMore is false, so the footer
		// ends in the state that matches the last page.
		footView.refreshView(LoadingPager.PagerState.SUCCESS);
		initThumbnailAdapter();
		if (!isMore) {
			footView.refreshView(LoadingPager.PagerState.NO_DATA);
		}
		
	}

	@Override
	protected void onResume() {
    	super.onResume();
		// Page start and end are reported under TAG in onResume and onPause.
		MobUtils.onPageStart(TAG);
		MobUtils.onResume(this);
    }
	
	@Override
    protected void onPause() {
		super.onPause();
		MobUtils.onPageEnd(TAG);
		MobUtils.onPause(this);
    }
	
}

/*
 * Same four-state FrameLayout as ContentLayout, except that the loading state is a LoadingView
 * given a search icon and the empty state has no text or image setters. The first child is the
 * content. The other state views are inflated on first use, appended, and shown one at a time,
 * with loading shown on attach.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.DLog;

public class LoadingContentLayout extends FrameLayout{
	public static final int LAYER_LOADING = 0;
	public static final int LAYER_CONTENT = 1;
	public static final int LAYER_LOAD_FAILD = 2;
	public static final int LAYER_LOAD_EMPTY = 3;
	
	private View loadingView;
	private View loadFaildView;
	private View loadEmptyView;

	private OnReloadCallback callback;
	
	public LoadingContentLayout(Context context) {
		super(context);
	}
	
	public LoadingContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		DLog.i("ContentLayout", "onAttachedToWindow");
		
		if (!isInEditMode()) {
			setViewLayer(LAYER_LOADING);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DLog.i("ContentLayout", "onDetachedFromWindow");
	}
	
	public void setOnReloadCallback(OnReloadCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Shows the requested view and hides all other children. It appends the view when it is not
	 * yet a child, which is how each state view joins on first use.
	 */
	public void setViewLayer(int layer){
		View view = getView(layer);
		boolean isFound = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == view) {
				child.setVisibility(View.VISIBLE);
				isFound = true;
			} else {
				child.setVisibility(View.GONE);
			}
		}
		if (!isFound) {
			addView(view);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a callback the retry buttons do nothing and the layer stays as it is.
			if (callback != null) {
				setViewLayer(LAYER_LOADING);
				callback.onReload();
			}
		}
	};
	
	private View getView(int viewType) {
		View view = null;
		switch (viewType) {
		case LAYER_CONTENT:
			// Relies on the content being child 0, which holds because state views are only
			// appended after the declared child.
			view = getChildAt(0);
			break;
		case LAYER_LOADING:
			if (loadingView == null) {
				loadingView = inflate(getContext(), R.layout.photo_laoding_base_layout, null);
			}
			view = loadingView;
			LoadingView loadingSearchView = (LoadingView)view.findViewById(R.id.animationView);
			// The icon is set again every time the loading layer is requested, not only after
			// inflation.
			loadingSearchView.setDrawableResId(R.mipmap.loading_search_icon);
			break;
		case LAYER_LOAD_EMPTY:
			if(loadEmptyView == null){
				loadEmptyView = inflate(getContext(), R.layout.base_layout_load_empty, null);
				loadEmptyView.findViewById(R.id.reloadEmpty).setOnClickListener(onClickListener);
			}
			view = loadEmptyView;
			break;
		case LAYER_LOAD_FAILD:
			if(loadFaildView == null){
				loadFaildView = inflate(getContext(), R.layout.base_layout_load_faild, null);
				loadFaildView.findViewById(R.id.retry_btn).setOnClickListener(onClickListener);
			}
			view = loadFaildView;
			break;
		}
		return view;
	}
	public interface OnReloadCallback {
		/**
		 * 重新加载页面数据
		 */
		void onReload();
	}
}

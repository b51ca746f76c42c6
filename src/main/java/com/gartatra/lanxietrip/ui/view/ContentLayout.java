/*
 * FrameLayout that shows one of four states. Its first child is the page content, while the
 * loading, failed and empty views are inflated on first use and appended as children. setViewLayer
 * shows the chosen view and hides the rest, and attaching to a window switches to loading. The
 * retry buttons switch back to loading before calling the reload callback.
 */
package com.gartatra.lanxietrip.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.utils.DLog;

public class ContentLayout extends FrameLayout{
	public static final int LAYER_LOADING = 0;
	public static final int LAYER_CONTENT = 1;
	public static final int LAYER_LOAD_FAILD = 2;
	public static final int LAYER_LOAD_EMPTY = 3;
	
	private View loadingView;
	private View loadFaildView;
	private View loadEmptyView;
	private TextView empty_content_tv;
	private ImageView content_empty_image;

	private OnReloadCallback callback;
	
	public ContentLayout(Context context) {
		super(context);
	}
	
	public ContentLayout(Context context, AttributeSet attrs) {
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
	 * The requested view is shown and every other child is set to gone. A state view that is not
	 * yet a child is appended, which is how it joins the layout on first use.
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

	/**
	 * Does nothing while no callback is set, so the retry buttons stay inert until
	 * setOnReloadCallback is called.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
			// Content is assumed to be the first child, which holds as long as it is declared in
			// the layout, since state views are only appended after it.
			view = getChildAt(0);
			break;
		case LAYER_LOADING:
			if(loadingView == null){
				loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loadingview_layout, null);
			}
			view = loadingView;
			ImageView imageView = (ImageView) view.findViewById(R.id.loading_iv);
			// The background is reset and its frame animation restarted each time the loading
			// layer is requested, not only on first inflate.
			imageView.setBackgroundResource(R.drawable.loading_view_anim);
			//通过ImageView对象拿到背景显示的AnimationDrawable  
			AnimationDrawable anim = (AnimationDrawable)imageView.getBackground();
			anim.start();
			break;
		case LAYER_LOAD_EMPTY:
			if(loadEmptyView == null){
				loadEmptyView = inflate(getContext(), R.layout.base_layout_load_empty, null);
				loadEmptyView.findViewById(R.id.reloadEmpty).setOnClickListener(onClickListener);
				// These references exist only after the empty layer has been shown once; until
				// then setEmptyText and setEmptyImage do nothing.
				empty_content_tv =  (TextView)loadEmptyView.findViewById(R.id.content_tv);
				content_empty_image = (ImageView) loadEmptyView.findViewById(R.id.content_empty_image);
				loadEmptyView.setClickable(false);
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

	/**
	 * 设置空文案
	 */
	public void setEmptyText(String content) {
		if(empty_content_tv!=null) {
			// Newlines are turned into HTML line breaks before rendering, so any other HTML in the
			// text is interpreted too. Content must not be null.
			empty_content_tv.setText(Html.fromHtml(content.replace("\n", "<br>")));
		}
	}

	/**
	 * 设置空图片
	 */
	public void setEmptyImage(int id) {
		if (content_empty_image != null) {
			content_empty_image.setImageResource(id);
		}
	}

	public TextView getEmptyTextView() {
		return empty_content_tv;
	}

	public void setEmptyOnClick(OnClickListener listener){
		// Requires the empty layer to have been shown at least once, since loadEmptyView is null
		// until then.
		loadEmptyView.findViewById(R.id.empty_layout).setOnClickListener(listener);
	}
	
	public interface OnReloadCallback {
		/**
		 * 重新加载页面数据
		 */
		void onReload();
	}
}

/*
 * List footer built on LoadingPager that supplies one inflated layout per loading state: loaded,
 * error, loading, no data and no network. Each call inflates a fresh view with no parent.
 */
package com.gartatra.lanxietrip.ui.tabtwo.view;

import android.content.Context;
import android.view.View;

import com.gartatra.lanxietrip.R;
import com.gartatra.lanxietrip.ui.view.common.LoadingPager;

public class FindListFooterView extends LoadingPager {

	public FindListFooterView(Context context) {
		super(context);
	}

	@Override
	protected View createSuccessView() {
		// Inflating with a null parent means the layout's root layout params are not applied until
		// the view is added.
		return View.inflate(getContext(), R.layout.item_footer_find_news_load_more, null);
	}
	
	//项目中会在各个页面 加载三种状态的view
		@Override
		protected View createErrorView() {
			return View.inflate(getContext(), R.layout.item_footer_error, null);
		}

		@Override
		protected View createLoadingView() {
			return View.inflate(getContext(), R.layout.item_footer_loading, null);
		}
		
		@Override
		protected View createNoDataView() {
			return View.inflate(getContext(), R.layout.listview_footer, null);
		}
		@Override
		protected View createNotNetWorkView() {
			return View.inflate(getContext(), R.layout.item_footer_find_news_not_network, null);
		}

	public void setContentView(View contentView) {
	}

}

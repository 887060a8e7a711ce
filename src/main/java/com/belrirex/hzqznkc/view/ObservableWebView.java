/*
 * WebView that forwards each scroll change to one optional callback, after the normal WebView
 * handling.
 */
package com.belrirex.hzqznkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView，dy为页面的纵向偏移
 */
public class ObservableWebView extends WebView {

	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// dx is the horizontal change since the last scroll, but dy is the absolute vertical
			// offset t, not a delta. For example, scrolling from top 100 to 150 reports dy = 150.
			mOnScrollChangedCallback.onScroll(l - oldl, t);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	public interface OnScrollChangedCallback {
		void onScroll(int dx, int dy);
	}
}

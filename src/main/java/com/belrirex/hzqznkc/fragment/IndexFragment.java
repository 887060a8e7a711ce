/*
 * Hosts a WebView that loads the H5_INDEX page, built by AppTools.getRequestUrl with the current
 * user, and exposes H5JsBridge to page scripts as "HzqznkcApp". Link navigation is decided by
 * AppTools.openOtherSite. A loading dialog opens when a page starts and closes when it finishes,
 * and at that point the category button is shown. The button opens CategoryActivity, and the
 * WebView is destroyed with the fragment.
 */
package com.belrirex.hzqznkc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.CategoryActivity;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.base.H5JsBridge;
import com.belrirex.hzqznkc.util.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_index)
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class IndexFragment extends BaseFragment {
	
	@ViewInject(R.id.wv_page)
	private WebView wv_page;
	@ViewInject(R.id.iv_category)
	private ImageView iv_category;

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
	}

	private void initView() {
		wv_page.requestFocus();
		wv_page.getSettings().setJavaScriptEnabled(true);
        // With a network the default cache policy applies. Offline, cached copies are used
        // whenever present, even expired ones, and the network is only a fallback.
        if(CommonUtils.isNetworkAvailable(mActivity)) {
        	wv_page.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
        	wv_page.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        wv_page.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_page.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_page.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_page.setVerticalScrollBarEnabled(true);
        wv_page.getSettings().setDomStorageEnabled(true);
        wv_page.getSettings().setAppCacheEnabled(true);
        
        wv_page.loadUrl(AppTools.getRequestUrl(AppConstants.H5_INDEX, currUser));
        // Page scripts reach the bridge object under the name HzqznkcApp.
        wv_page.addJavascriptInterface(new H5JsBridge(mActivity), "HzqznkcApp");
	}
	
	private void initEvent() {
		wv_page.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start opens the dialog, and each finished page closes it in
				// onPageFinished.
				mActivity.showLoadingDialog("");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself. The decision is
				// left to AppTools.openOtherSite.
				return AppTools.openOtherSite(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mActivity.dismissLoadingDialog();
				// Shown after a page finishes loading, and never hidden again here.
				iv_category.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});
		
		iv_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, CategoryActivity.class));
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy() releases the WebView. The field must not be
		// used after this.
		wv_page.removeAllViews();
		wv_page.destroy();
	}
}

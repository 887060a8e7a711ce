/*
 * Shows the H5 page for a category passed in the intent. initData reads the serialized
 * CategoryModel stored under "category". initView sets the title from the category's name,
 * configures the WebView and loads the category URL, which AppTools.getRequestUrl builds together
 * with the current user. initEvent wires the back button, the progress bar, a loading dialog
 * around each page load, and link handling.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.base.H5JsBridge;
import com.belrirex.hzqznkc.entity.CategoryModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MerchantListActivity
 * @Description: 商家列表
 */
@ContentView(R.layout.activity_merchant_list)
public class MerchantListActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.pb_progressBar)
	private ProgressBar mProgressBar;

	@ViewInject(R.id.webview)
	private WebView webview;

	/**
	 * initView dereferences this without a check, so the intent is expected to carry "category".
	 */
	private CategoryModel currCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currCategory = (CategoryModel) bundle.getSerializable("category");
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		tv_title.setText(currCategory.getName());
		WebSettings settings = webview.getSettings();
		// 不允许页面加载混合内容
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setBlockNetworkImage(false);
		settings.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js弹出窗口
		settings.setJavaScriptEnabled(true); // Enable Javascript
		webview.setVerticalScrollBarEnabled(true); // 是否显示滚动条
		webview.addJavascriptInterface(new H5JsBridge(mActivity),
				"HzqznkcApp");
		// The address comes from the category's URL combined with currUser by
		// AppTools.getRequestUrl.
		webview.loadUrl(AppTools.getRequestUrl(currCategory.getUrl(), currUser));
	}

	private void initEvent() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MerchantListActivity.this.finish();
				MerchantListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
					webview.setVisibility(View.VISIBLE);
				} else {
					if (View.VISIBLE != mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading dialog opens on every page start, including pages reached by links,
				// and onPageFinished closes it.
				showLoadingDialog("");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Follows WebViewClient rules: when openOtherSite returns true, the WebView does
				// not load the url itself.
				return AppTools.openOtherSite(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
				// Showing the WebView here as well as at 100% progress makes it appear on
				// whichever signal arrives first.
				webview.setVisibility(View.VISIBLE);
			}
		});
		
	}

}

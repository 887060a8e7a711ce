/*
 * Shows the user's favorites H5 page under the fixed title "我的收藏". Its WebView is configured
 * through AppTools.setWebSettings, and a progress bar tracks each load until the page reaches
 * 100%. The back button finishes the activity with a slide animation.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MyFavoriteActivity
 * @Description: 我的收藏
 * 
 */
@ContentView(R.layout.activity_my_favorite)
@SuppressLint("NewApi")
public class MyFavoriteActivity extends BaseActivity {
	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.pb_progressBar)
	private ProgressBar mProgressBar;

	@ViewInject(R.id.webview)
	private WebView webview;
	
	private String pageTitle = "我的收藏";

	/**
	 * Fixed address from AppConstants. Nothing from the intent changes it.
	 */
	private String pageUrl = AppConstants.H5_USER_FAVORITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		getIntent().getExtras();
	}

	private void initView() {
		tv_title.setText(pageTitle);
		// The field is replaced by the instance that setWebSettings returns. This happens before
		// loadUrl and before initEvent, so the load and the chrome client both use the returned
		// WebView.
		webview = AppTools.setWebSettings(webview);
		webview.loadUrl(pageUrl);
	}

	private void initEvent() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyFavoriteActivity.this.finish();
				MyFavoriteActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and the WebView is shown. Below that, the bar is shown
				// if hidden and its progress is updated.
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
	}

}

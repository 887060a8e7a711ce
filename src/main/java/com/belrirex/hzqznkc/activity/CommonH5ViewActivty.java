/*
 * Hosts a web page whose title and address come from the pageTitle and pageUrl extras. The user
 * token is appended to the address when the user is signed in. The shared web settings add the
 * HzqznkcApp bridge, and a progress bar tracks loading.
 */
package com.belrirex.hzqznkc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用H5页面，参数pageTitle、pageUrl
 */
@ContentView(R.layout.activity_common_h5)
public class CommonH5ViewActivty extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.pb_progressBar)
	private ProgressBar mProgressBar;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(getIntent().getStringExtra("pageTitle"));
		// setWebSettings returns the same WebView, so the chrome client is attached to the view it
		// just configured.
		AppTools.setWebSettings(webview).setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden only at 100 and shown again for any lower value, for example
				// when another page starts loading.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.loadUrl(AppTools.getRequestUrl(getIntent().getStringExtra("pageUrl"), currUser));
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
}

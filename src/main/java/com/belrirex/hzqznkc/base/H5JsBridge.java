/*
 * Exposes two methods to page JavaScript that open native screens. Each packs its arguments into
 * Intent extras, starts the target activity from the stored Activity and applies the same slide
 * animation. Only methods marked @JavascriptInterface can be called from the page.
 */
package com.belrirex.hzqznkc.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.MapActivity;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;

/**
 * H5页面调用的原生方法，页面中名为HzqznkcApp
 */
public class H5JsBridge {

	private Activity mActivity;

	public H5JsBridge(Activity activity) {
		mActivity = activity;
	}

	/** 打开商家详细 */
	@JavascriptInterface
	public void openMerchantDetail(int productid, int merchantid, String url) {
		Intent intent = new Intent(mActivity, MerchantDetailActivity.class);
		// The target activity reads these values back under the same keys, so renaming a key
		// breaks that screen.
		intent.putExtra("productid", productid);
		intent.putExtra("merchantid", merchantid);
		intent.putExtra("url", url);
		mActivity.startActivity(intent);
		// overridePendingTransition must come right after startActivity to affect that transition.
		mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/** 打开地图 */
	@JavascriptInterface
	public void openMap(double latitude, double longitude, String title) {
		Intent intent = new Intent(mActivity, MapActivity.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("title", title);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}

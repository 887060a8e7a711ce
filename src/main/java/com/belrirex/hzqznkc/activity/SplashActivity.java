/*
 * Runs the startup loads in sequence: config first, then categories, then the user's card list
 * only when a stored token exists, and finally opens MainActivity. Each step continues from
 * loadParam's onFinished, so a failed request moves on with whatever was cached before.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.util.CommonUtils;

/**
 * 启动页：加载配置、分类和用户年卡后进入首页，无服务器时使用已有数据
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppTools.loadParam(AppConstants.CONFIG_GET, "config", "", "sp_configInfo", "config", new Runnable() {
			@Override
			public void run() {
				AppTools.loadParam(AppConstants.CATEGORY_LIST, "categorylist", "", "sp_categoryList", "list", new Runnable() {
					@Override
					public void run() {
						if (CommonUtils.isEmpty(currUser.getToken())) {
							openMain();
						} else {
							AppTools.loadTicketCardList(currUser.getToken(), new Runnable() {
								@Override
								public void run() {
									openMain();
								}
							});
						}
					}
				});
			}
		});
	}

	private void openMain() {
		// finish removes the splash page so it does not stay under the main page.
		startActivity(new Intent(mActivity, MainActivity.class));
		finish();
	}
}

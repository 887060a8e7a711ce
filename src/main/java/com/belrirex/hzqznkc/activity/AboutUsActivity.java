/*
 * Shows the about page: sets the title, the app name and the installed version name, and makes the
 * back button close the page with a slide-out animation.
 */
package com.belrirex.hzqznkc.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_version)
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs the xUtils injection that sets the layout and fills the @ViewInject
		// fields, so the views used below are null until this call returns.
		super.onCreate(savedInstanceState);
		tv_title.setText("关于我们");
		tv_name.setText(R.string.app_name);
		try {
			// If the package lookup fails, the version view keeps whatever text the layout gave
			// it.
			tv_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
}

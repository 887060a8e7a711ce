/*
 * Shows the signed-in user's phone, name and id card, opens UserInfoEditActivity to change the
 * name or id card, and logs out. The fields are refilled on every onResume from the user that
 * BaseActivity.onResume has just reloaded, so changes made on the edit page appear on return.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置：用户资料与退出登录
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.rl_realname)
	private RelativeLayout rl_realname;
	@ViewInject(R.id.tv_realname)
	private TextView tv_realname;
	@ViewInject(R.id.rl_idcard)
	private RelativeLayout rl_idcard;
	@ViewInject(R.id.tv_idcard)
	private TextView tv_idcard;
	@ViewInject(R.id.tv_logout)
	private TextView tv_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("设置");
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 修改资料返回后刷新
		tv_phone.setText(currUser.getPhone());
		tv_realname.setText(currUser.getRealName());
		tv_idcard.setText(currUser.getIdCard());
	}

	private void initEvent() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		rl_realname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 is sent for the name and type 2 for the id card. SignupActivity also
				// sends 2 when an id card is required.
				toEdit("修改姓名", 1);
			}
		});
		rl_idcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toEdit("修改身份证号码", 2);
			}
		});
		// 退出登录：清除用户、年卡和验证码缓存
		tv_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty strings count as no data: getCurrUser then returns an empty user and
				// getTicketCardList returns an empty list.
				SharedPreferencesUtils.setParam(mActivity, "sp_userInfo", "");
				SharedPreferencesUtils.setParam(mActivity, "sp_ticketCardList", "");
				SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_noused", "");
				SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_used", "");
				Intent intent = new Intent(mActivity, MainActivity.class);
				// MainActivity opens with p_index 3, and this page finishes so it is no longer on
				// the back stack.
				intent.putExtra("p_index", 3);
				startActivity(intent);
				mActivity.finish();
			}
		});
	}

	/**
	 * Starts the edit page with the given title and type extras and a slide-in animation.
	 */
	private void toEdit(String title, int type) {
		Intent intent = new Intent(mActivity, UserInfoEditActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}

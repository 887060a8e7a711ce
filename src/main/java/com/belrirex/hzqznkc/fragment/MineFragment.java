/*
 * Shows the personal-center screen and sends each tap to another activity depending on whether the
 * current user has a non-empty token. onViewCreated builds the avatar image options and attaches
 * the click handlers once. onResume runs initView every time the screen comes back, so the
 * logged-in and logged-out panels match any login or logout done in another activity. Before
 * sending a logged-out user to login or registration, each entry point writes its own code into
 * the shared AppTools.LOGINED_TYPE: 0 from the plain login and register links, 1 from the settings
 * link and avatar, 2 from favorites and 3 from card binding. The buy-card and about-us pages load
 * URLs from the shared config.
 */
package com.belrirex.hzqznkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.AboutUsActivity;
import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.CommonH5ViewActivty;
import com.belrirex.hzqznkc.activity.LoginActivity;
import com.belrirex.hzqznkc.activity.MyFavoriteActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.activity.SettingActivity;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.view.MyAlertDialog;
import com.belrirex.hzqznkc.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {
	@ViewInject(R.id.ll_nologin)
	private LinearLayout ll_nologin;
	@ViewInject(R.id.ll_logined)
	private LinearLayout ll_logined;
	@ViewInject(R.id.iv_avatar)
	private RoundImageViewByXfermode iv_avatar;
	@ViewInject(R.id.tv_uname)
	private TextView tv_uname;
	@ViewInject(R.id.tv_setting)
	private TextView tv_setting;

	@ViewInject(R.id.tv_toLogin)
	private TextView tv_toLogin;
	@ViewInject(R.id.tv_toRegister1)
	private TextView tv_toRegister;
	@ViewInject(R.id.rl_favorite)
	private RelativeLayout rl_favorite;
	@ViewInject(R.id.rl_buycard)
	private RelativeLayout rl_buycard;
	@ViewInject(R.id.rl_bindcard)
	private RelativeLayout rl_bindcard;
	@ViewInject(R.id.rl_aboutus)
	private RelativeLayout rl_aboutus;

	/**
	 * Built in onViewCreated, which runs before onResume calls initView, the only reader. It shows
	 * the default avatar drawable while loading, for an empty URL and on failure, and caches the
	 * image in memory and on disk.
	 */
	private DisplayImageOptions imagesOptions;// 头像加载选项

	public MineFragment() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imagesOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Listeners are attached once rather than on each resume. They read currUser only when
		// tapped, so they follow later changes in login state.
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than once at view creation means that coming back from login,
		// registration or settings redraws the panels for the new login state.
		initView();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// A non-empty token is the logged-in test used by every handler in this fragment.
		if (!CommonUtils.isEmpty(currUser.getToken())) {
			ll_nologin.setVisibility(View.GONE);
			ll_logined.setVisibility(View.VISIBLE);
			tv_uname.setText(currUser.getRealName());
			// 加载头像
			ImageLoader.getInstance().displayImage(currUser.getAccountAvatar(),
					iv_avatar, imagesOptions, null);
		} else {
			ll_nologin.setVisibility(View.VISIBLE);
			ll_logined.setVisibility(View.GONE);
			// Resetting to the default drawable replaces an avatar loaded for the previous user,
			// for example after a logout in settings.
			iv_avatar.setImageResource(R.drawable.avatar);
		}
	}

	private void initEvent() {
		// 去设置（登录或注册）
		tv_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toRegister();
			}
		});
		// 去设置（登录或注册）
		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toRegister();
			}
		});
		// 去登录
		tv_toLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置登录成功启动的界面
				AppTools.LOGINED_TYPE = 0;

				// Login and register screens open with fade animations. Screens reached while
				// logged in slide in with right_in/left_out.
				startActivity(new Intent(mActivity, LoginActivity.class));
				mActivity.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}
		});
		// 去注册
		tv_toRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置登录成功启动的界面
				AppTools.LOGINED_TYPE = 0;

				startActivity(new Intent(mActivity, RegisterActivity.class));
				mActivity.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}
		});
		// 我的收藏
		rl_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users go to login with code 2 instead of opening favorites.
				if (!CommonUtils.isEmpty(currUser.getToken())) {
					startActivity(new Intent(mActivity,
							MyFavoriteActivity.class));
					mActivity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else {
					// 设置登录成功启动的界面
					AppTools.LOGINED_TYPE = 2;

					startActivity(new Intent(mActivity, LoginActivity.class));
					mActivity.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			}
		});
		// 购买年卡
		rl_buycard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the config and its shop URL must be present. Otherwise the tap does
				// nothing, unlike about-us, which has a fallback.
				if (AppTools.getConfigInfo() != null
						&& !CommonUtils.isEmpty(AppTools.getConfigInfo()
								.getInterfaceUrl().getShopUrl())) {
					Intent intent = new Intent(mActivity,
							CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "购买年卡");
					intent.putExtra("pageUrl", AppTools.getConfigInfo()
							.getInterfaceUrl().getShopUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}
		});
		// 绑定年卡
		rl_bindcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isEmpty(currUser.getToken())) {
					// 最多绑定4张年卡
					if (AppTools.getTicketCardList().size() == 4) {
						// The empty cancel text makes MyAlertDialog hide its cancel row, leaving
						// one button whose listener is empty; the dialog dismisses itself after
						// the callback. The final false hides the close icon.
						mActivity
								.showAlertDialog(
										MyAlertDialog.WARING,
										"不能再绑定了",
										"一个账号最多可绑定<font color='#ff5b45'>4张</font>年卡哦，超过就需要注册新的账号啦",
										"确定", "",
										new MyAlertDialog.OnClickYesListener() {
											@Override
											public void onClickYes() {
											}
										}, null, false);
					} else {
						startActivity(new Intent(mActivity,
								BindCardActivity.class));
						mActivity.overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				} else {
					// 设置登录成功启动的界面
					AppTools.LOGINED_TYPE = 3;

					startActivity(new Intent(mActivity, RegisterActivity.class));
					mActivity.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			}
		});
		// 关于我们
		rl_aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no about URL is configured, the built-in AboutUsActivity opens instead of the
				// web page.
				if (AppTools.getConfigInfo() != null
						&& !CommonUtils.isEmpty(AppTools.getConfigInfo()
								.getInterfaceUrl().getAboutUrl())) {
					Intent intent = new Intent(mActivity,
							CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "关于我们");
					intent.putExtra("pageUrl", AppTools.getConfigInfo()
							.getInterfaceUrl().getAboutUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else {
					startActivity(new Intent(mActivity, AboutUsActivity.class));
					mActivity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}

			}
		});
	}

	/**
	 * Shared by the settings text and the avatar. Logged-in users open settings; others go to
	 * registration with code 1.
	 */
	private void toRegister() {
		if (!CommonUtils.isEmpty(currUser.getToken())) {
			startActivity(new Intent(mActivity, SettingActivity.class));
			mActivity.overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
		} else {
			// 设置登录成功启动的界面
			AppTools.LOGINED_TYPE = 1;
			startActivity(new Intent(mActivity, RegisterActivity.class));
			mActivity.overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
		}
	}
}

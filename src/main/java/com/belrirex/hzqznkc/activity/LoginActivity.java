/*
 * Signs the user in with phone and password. doLogin validates the input, posts it, builds a
 * UserModel from the reply and stores it as JSON under sp_userInfo. AppTools.getCurrUser reads
 * that key for the pages built on BaseActivity. The method then reloads the cached card list and
 * lets AppTools.doRedirect open the page chosen by LOGINED_TYPE and close this one. Each text
 * field has a clear icon that shows only while the field has text.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.entity.UserModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.GsonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.tv_login)
	private TextView tv_login;//登录按钮
	@ViewInject(R.id.tv_register)
	private TextView tv_register;//去注册
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;//关闭登录页
	@ViewInject(R.id.et_phone)
	private EditText et_phone;//手机号码
	@ViewInject(R.id.et_password)
	private EditText et_password;//登录密码
	@ViewInject(R.id.iv_phone_clear)
	private ImageView iv_phone_clear;//手机号码清除按钮
	@ViewInject(R.id.iv_password_clear)
	private ImageView iv_password_clear;//登录密码清除按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEvent();
	}

	private void initEvent() {
		// 关闭登录界面
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Closing uses a fade, not the slide used by other pages' back buttons.
				mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		//去注册
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The login page finishes before the register page starts, so backing out of
				// register does not return here.
				mActivity.finish();
				startActivity(new Intent(mActivity, RegisterActivity.class));
			}
		});

		//登录
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doLogin();
			}
		});

		initClear(et_phone, iv_phone_clear);
		initClear(et_password, iv_password_clear);
	}

	/** 输入时显示清除按钮，点击清除 */
	private void initClear(final EditText editText, final ImageView clearView) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Visibility follows every edit, including the setText call from the clear icon,
				// which hides the icon again.
				clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
			}
		});
	}

	/**
	 * 执行登录
	 */
	private void doLogin() {
		// Validation runs in this order: phone empty, phone format, password empty, then network.
		// Only the first failure is reported.
		String phone = et_phone.getText().toString().trim();
		if (CommonUtils.isEmpty(phone)) {
			showWarningToast("请先输入手机号码");
			et_phone.requestFocus();
			return;
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			showWarningToast("手机号码格式错误");
			et_phone.requestFocus();
			return;
		}

		String password = et_password.getText().toString().trim();
		if (CommonUtils.isEmpty(password)) {
			showWarningToast("密码不能为空");
			et_password.requestFocus();
			return;
		}

		if (!CommonUtils.isNetworkAvailable(this)) {
			showWarningToast(this.getResources().getString(R.string.no_network));
			return;
		}
		hideKeyboard();

		RequestParams params = new RequestParams(AppConstants.ACCOUNT_LOGIN);
		params.addBodyParameter("type", "login");
		params.addBodyParameter("devicetype", "2");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);

		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getBoolean("result")) {
						// A fresh UserModel replaces the one loaded in onCreate, so fields not set
						// here stay at their defaults.
						currUser = new UserModel();
						currUser.setToken(jsonObj.getString("token"));

						//获取用户数据
						JSONObject userInfoObj = jsonObj.getJSONObject("userInfo");
						// getInt and getString throw when a key is missing, which sends the reply
						// to the generic error toast. optString gives an empty id card instead.
						currUser.setAccountID(userInfoObj.getInt("accountID"));
						currUser.setAccountAvatar(userInfoObj.getString("accountavatar"));
						currUser.setPhone(userInfoObj.getString("phone"));
						currUser.setRealName(userInfoObj.getString("realname"));
						currUser.setIdCard(userInfoObj.optString("idcard"));

						// Saving before redirecting lets the next page's BaseActivity.onCreate
						// load the signed-in user.
						SharedPreferencesUtils.setParam(mActivity, "sp_userInfo", GsonUtils.toJsonString(currUser));
						//加载年卡后跳转
						AppTools.loadTicketCardList(currUser.getToken(), new Runnable() {
							@Override
							public void run() {
								AppTools.doRedirect(mActivity);
							}
						});
					} else {
						// A false result shows the server's message and keeps the user on this
						// page.
						showErrorToast(jsonObj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorToast("服务器内部错误");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showErrorToast("服务器内部错误");
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {}

			@Override
			public void onFinished() {}
		});
	}
}

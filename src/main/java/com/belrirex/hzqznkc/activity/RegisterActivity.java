/*
 * Lets a new user register with a phone number, an SMS code and a password, then stores the
 * returned user and hands off to the app's redirect. Requesting a code sets the shared
 * countDowning flag. On a positive server reply it starts a 60-second MyCountDown that disables
 * the button and relabels it each second, and onDestroy cancels that timer. Registering checks all
 * four fields locally before posting. A successful reply becomes a UserModel saved as JSON in
 * shared preferences.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_register)
	private TextView tv_register;//注册按钮
	@ViewInject(R.id.tv_login)
	private TextView tv_login;//去登录
	@ViewInject(R.id.tv_getvalidcode)
	private TextView tv_getvalidcode;//获取验证码
	@ViewInject(R.id.tv_service)
	private TextView tv_service;//服务协议
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;//关闭注册页
	@ViewInject(R.id.et_phone)
	private EditText et_phone;//手机号码
	@ViewInject(R.id.et_validcode)
	private EditText et_validcode;//验证码
	@ViewInject(R.id.et_password)
	private EditText et_password;//登录密码
	@ViewInject(R.id.et_password2)
	private EditText et_password2;//确认密码
	@ViewInject(R.id.iv_phone_clear)
	private ImageView iv_phone_clear;//手机号码清除按钮
	@ViewInject(R.id.iv_password_clear)
	private ImageView iv_password_clear;//登录密码清除按钮
	@ViewInject(R.id.iv_password2_clear)
	private ImageView iv_password2_clear;//确认密码清除按钮
	/**
	 * Created only after the server accepts a code request; it is null until then, which is why
	 * onDestroy checks it.
	 */
	private MyCountDown myTimerDown;
	
	/**
	 * Guards getValidateCode against repeat requests; it is set by the request flow and by each
	 * timer tick, and cleared when a request ends and when the countdown finishes.
	 */
	private boolean countDowning = false;//是否正在倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideBottomUIMenu();
		initView();
		initEvent();
	}
	
	protected void hideBottomUIMenu() {
		// On API 12 to 18 only the navigation bar is hidden. On 19 and 20 the status bar is hidden
		// too, in sticky immersive mode, so a swipe shows the bars only briefly. On 21 and above,
		// and on 11 or below, nothing changes.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //19
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		} 
	}
	
	private void initView() {
		// 服务协议加下划线
		tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	private void initEvent() {
		// 关闭注册界面
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
		});
		
		//去登录
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This screen is finished before login opens, so it is closed rather than left
				// underneath the login screen.
				mActivity.finish();
				startActivity(new Intent(mActivity,LoginActivity.class));
			}
		});
		
		//服务协议
		tv_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The agreement page opens only when app config is loaded and holds a non-empty
				// agreement URL; otherwise the tap does nothing.
				if(AppTools.getConfigInfo() != null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getInterfaceUrl().getAgreementUrl())){
					Intent mIntent = new Intent(mActivity, CommonH5ViewActivty.class);
					mIntent.putExtra("pageTitle", "服务协议");
					mIntent.putExtra("pageUrl", AppTools.getConfigInfo().getInterfaceUrl().getAgreementUrl());
					startActivity(mIntent);
					mActivity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				}
			}
		});
		
		// 获取验证码
		tv_getvalidcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getValidateCode();
			}
		});
		
		//注册
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doRegister();
			}
		});
		
		// 手机号码输入
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each clear icon is visible exactly while its field has text; the same pattern
				// repeats for both password fields.
				if (s.length() > 0) {
					iv_phone_clear.setVisibility(View.VISIBLE);
				} else {
					iv_phone_clear.setVisibility(View.GONE);
				}
			}
		});

		iv_phone_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				et_phone.setText("");
				iv_phone_clear.setVisibility(View.GONE);
			}
		});
		
		// 密码输入
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_password_clear.setVisibility(View.VISIBLE);
				} else {
					iv_password_clear.setVisibility(View.GONE);
				}
			}
		});

		iv_password_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				et_password.setText("");
				iv_password_clear.setVisibility(View.GONE);
			}
		});
		
		// 确认密码输入
		et_password2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_password2_clear.setVisibility(View.VISIBLE);
				} else {
					iv_password2_clear.setVisibility(View.GONE);
				}
			}
		});

		iv_password2_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				et_password2.setText("");
				iv_password2_clear.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	private void getValidateCode(){
		
		//正在倒计时，不允许再次点击
		if(countDowning){
			return;
		}
		
		// The phone is trimmed before both checks, so surrounding spaces neither fail the format
		// test nor reach the server.
		String phone = et_phone.getText().toString().trim();
		if (CommonUtils.isEmpty(phone)) {
			showWarningToast("请先输入手机号码");
			et_phone.requestFocus();
			return;
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			showWarningToast("手机号码格式错误");
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			return;
		}
		
		// The flag is raised before posting so that a second tap during the request returns early.
		// onError and onCancelled lower it again so the user can retry.
		if(CommonUtils.isNetworkAvailable(this)){
			
			//倒计时状态控制
			countDowning = true;
			hideKeyboard();
			
			// Posts form fields to the mobile-code endpoint; devicetype "2" is sent the same way
			// by both requests on this screen.
			RequestParams params = new RequestParams(AppConstants.GETMOBILECODE);
			params.addBodyParameter("type", "mobilecode");
			params.addBodyParameter("devicetype", "2");
			params.addBodyParameter("phone", phone);
			
			params.addBodyParameter("verifytype", "1");//验证码用途：注册
			
			x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						boolean resultBoo = jsonObj.getBoolean("result");
						// Only a true result starts the timer, at 60000 ms with 1000 ms ticks. A
						// false result shows the server's message and leaves the button usable.
						if(resultBoo){
							//倒计时
							myTimerDown = new MyCountDown(60000, 1000);
							myTimerDown.start();
							
						}else{
							showErrorToast(jsonObj.getString("message"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorToast("服务器内部错误");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					countDowning = false;
					showErrorToast("服务器内部错误");
				}

				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					countDowning = false;
				}

				@Override
				public void onFinished() {
					dismissLoadingDialog();
					// This also runs after onSuccess, so the flag drops here even when a countdown
					// has started. The timer's onTick sets it back to true each second and also
					// makes the button unclickable.
					countDowning = false;
				}
			});
		}else{
			showWarningToast(this.getResources().getString(R.string.no_network));
		}
	}
	
	/**
	 * 执行注册
	 */
	private void doRegister(){
		
		String phone = et_phone.getText().toString().trim();
		// An empty phone only moves focus without a warning, unlike getValidateCode; a bad format
		// does warn.
		if (CommonUtils.isEmpty(phone)) {
			et_phone.requestFocus();
			return;
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			showWarningToast("手机号码格式错误");
			et_phone.setFocusable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.requestFocus();
			return;
		}
		
		String validcode = et_validcode.getText().toString().trim();
		if (CommonUtils.isEmpty(validcode)) {
			showWarningToast("验证码不能为空");
			et_validcode.requestFocus();
			return;
		}
		
		String password = et_password.getText().toString().trim();
		if (CommonUtils.isEmpty(password)) {
			showWarningToast("密码不能为空");
			et_password.setFocusable(true);
			et_password.setFocusableInTouchMode(true);
			et_password.requestFocus();
			return;
		}
		
		String password2 = et_password2.getText().toString().trim();
		// Both passwords are compared after trimming, so entries that differ only in outer spaces
		// match. An empty confirmation fails here because an empty first password was already
		// rejected.
		if(!password2.equals(password)){
			showWarningToast("两次密码不一致");
			et_password2.setFocusable(true);
			et_password2.setFocusableInTouchMode(true);
			et_password2.requestFocus();
			return;
		}
		
		if(CommonUtils.isNetworkAvailable(this)){
			
			hideKeyboard();
			
			RequestParams params = new RequestParams(AppConstants.ACCOUNT_REGISTER);
			params.addBodyParameter("type", "register");
			params.addBodyParameter("devicetype", "2");
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", password);
			params.addBodyParameter("verifycode", validcode);
			
			x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						boolean resultBoo = jsonObj.getBoolean("result");
						if(resultBoo){
							
							// Fills the inherited currUser from the reply: the token comes from
							// the top level, and the account fields from the userInfo value, which
							// is read as a string and parsed as its own JSON object. A missing key
							// throws JSONException and ends in the generic error toast, with
							// nothing saved.
							currUser = new UserModel();
							currUser.setToken(jsonObj.getString("token"));
							
							//获取用户数据
							JSONObject userInfoObj = new JSONObject(jsonObj.getString("userInfo"));
							currUser.setAccountID(userInfoObj.getInt("accountID"));
							currUser.setAccountAvatar(userInfoObj.getString("accountavatar"));
							currUser.setPhone(userInfoObj.getString("phone"));
							currUser.setRealName(userInfoObj.getString("realname"));
							
							// Saves the user as a JSON string under "sp_userInfo" before the
							// redirect runs.
							SharedPreferencesUtils.setParam(mActivity, "sp_userInfo", GsonUtils.toJsonString(currUser));
							doRedirect();
						}else{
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
		}else{
			showWarningToast(this.getResources().getString(R.string.no_network));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭界面时停止倒计时
		if (myTimerDown != null) {
			myTimerDown.cancel();
		}
	}
	
	/**
	 * 重定向跳转
	 */
	private void doRedirect(){
		AppTools.doRedirect(mActivity);
	}
	
	/**
	 * Countdown bound to tv_getvalidcode: each tick shows the remaining whole seconds on a
	 * disabled-looking button, and the end restores the enabled look with a resend label.
	 */
	class MyCountDown extends CountDownTimer{  
        public MyCountDown(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  

        @Override  
        public void onTick(long millisUntilFinished) {  
        	countDowning = true;
        	// Integer division truncates, so 45300 ms left shows as "45s".
        	int second = (int) (millisUntilFinished / 1000);
        	
    		tv_getvalidcode.setBackgroundResource(R.drawable.login_btn_disabled_bg);
			tv_getvalidcode.setTextColor(Color.parseColor("#dfdfdf"));
			tv_getvalidcode.setText(second+"s");
			tv_getvalidcode.setClickable(false);
        }  

        @Override  
        public void onFinish() {  
        	// Restores the enabled style, relabels the button for a resend and clears the flag so
        	// the next tap is allowed again.
        	tv_getvalidcode.setBackgroundResource(R.drawable.login_btn_bg);
			tv_getvalidcode.setTextColor(Color.parseColor("#eeeeee"));
			tv_getvalidcode.setText("重发验证码");
			tv_getvalidcode.setClickable(true);
			countDowning = false;
        }  

    }  

}

/*
 * Lets the user edit one profile field, either the real name or the ID card number, chosen by the
 * "type" extra (1 or 2) that onCreate reads along with the title. initData shows only the matching
 * input section and prefills it from currUser, and initEvent wires the back, clear-icon and save
 * handlers. Saving posts the value with the user's token through xUtils and uses submting to block
 * a second submission. When the response code is zero, it writes the value into currUser, stores
 * the serialized user under "sp_userInfo" in shared preferences, and closes the page.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.GsonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userinfo_edit)
public class UserInfoEditActivity extends BaseActivity {
	
	@ViewInject(R.id.rl_realname)
	private RelativeLayout rl_realname;
	
	@ViewInject(R.id.ll_idcard)
	private LinearLayout ll_idcard;

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	
	@ViewInject(R.id.et_idcard)
	private EditText et_idcard;

	@ViewInject(R.id.iv_nickname_clear)
	private ImageView iv_nickname_clear;
	
	@ViewInject(R.id.iv_idcard_clear)
	private ImageView iv_idcard_clear;
	
	@ViewInject(R.id.tv_save)
	private TextView tv_save;

	/**
	 * Stays 0 when the activity has no intent, and then initData shows neither section and the
	 * save button does nothing. Any value other than 1 or 2 behaves the same way.
	 */
	private int editType; //1=Name,2=IDCard
	/**
	 * Holds the text captured at submit time. onSuccess copies this value into currUser, not the
	 * field's current text, which may have been edited while the request was running.
	 */
	private String inputValue = "";
	/**
	 * True from the start of a request until a callback resets it. Both save methods return early
	 * while it is set, so repeated taps send only one request.
	 */
	private boolean submting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			tv_title.setText(title);
			editType = intent.getIntExtra("type",1);
		}
		
		// initEvent must run before initData so that the setText calls in initData fire the
		// watchers, which makes the clear icon visible when the field is prefilled with a
		// non-empty value.
		initEvent();
		initData();
	}
	
	private void initData() {
		if (editType == 1) {
			rl_realname.setVisibility(View.VISIBLE);
			ll_idcard.setVisibility(View.GONE);
			
			et_nickname.setText(currUser.getRealName());
			// Moves the cursor to the end of the prefilled text; for a three-character name, the
			// selection index is 3.
			et_nickname.setSelection(currUser.getRealName().length());
		} else if (editType == 2) {
			rl_realname.setVisibility(View.GONE);
			ll_idcard.setVisibility(View.VISIBLE);
			
			et_idcard.setText(currUser.getIdCard());
			et_idcard.setSelection(currUser.getIdCard().length());
		}
	}
	
	private void initEvent() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon appears only while the field has text. Tapping it sets the text
				// to "", which runs this watcher again and hides the icon.
				if (s.length() > 0) {
					iv_nickname_clear.setVisibility(View.VISIBLE);
				} else {
					iv_nickname_clear.setVisibility(View.GONE);
				}
			}
		});
		
		iv_nickname_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_nickname.setText("");
			}
		});
		
		et_idcard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_idcard_clear.setVisibility(View.VISIBLE);
				} else {
					iv_idcard_clear.setVisibility(View.GONE);
				}
			}
		});
		
		iv_idcard_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_idcard.setText("");
			}
		});
		
		// Dispatches to the save method that matches editType.
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editType == 1) {
					doSaveNickName();
				} else if (editType == 2) {
					doSaveIDCard();
				}
			}
		});
	}

	private void doSaveNickName() {
		// When there is no network or a request is already in flight, the tap is ignored here.
		if (CommonUtils.isNetworkAvailable(this)&& !submting) {
			inputValue = et_nickname.getText().toString();
			// Empty input shows a warning toast and returns focus to the field. No request is sent
			// and submting stays false.
			if (TextUtils.isEmpty(inputValue)) {
				showWarningToast("请输入您的昵称");
				et_nickname.setFocusable(true);
				et_nickname.setFocusableInTouchMode(true);
			    et_nickname.requestFocus();
			} else {
				// Set before the request starts so that taps made while the request is in flight
				// are ignored.
				submting = true;
				hideKeyboard();
				
				// do submit
				showLoadingDialog("数据提交中...");
				RequestParams params = new RequestParams(AppConstants.USER_MODIFY_REALNAME);
				params.addBodyParameter("type", "modifyname");
				params.addBodyParameter("token",currUser.getToken());
				params.addBodyParameter("realname", inputValue);
				// xUtils calls one of onSuccess, onError or onCancelled, then calls onFinished. So
				// onFinished resets the flag and dismisses the dialog even after onError, which
				// itself only shows a toast.
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cex) {
						submting = false;
						dismissLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						submting = false;
						showErrorToast("更新用户名失败");
					}

					@Override
					public void onFinished() {
						submting = false;
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(String result) {
						dismissLoadingDialog();
						try {
							JSONObject jsonObj = new JSONObject(result);
							int resultCode = jsonObj.getInt("code");
							// A code of 0 means success. For any other code, the server's
							// "message" text is shown and the page stays open.
							if (resultCode == 0) {
								showSuccessToast("用户昵称修改成功");
								
								//update sp
								currUser.setRealName(inputValue);
								// Persists the whole user object as JSON, so later reads of
								// "sp_userInfo" see the new name.
								SharedPreferencesUtils.setParam(mActivity, "sp_userInfo", GsonUtils.toJsonString(currUser));
								
								// close curr page
								mActivity.finish();
							} else {
								showErrorToast(jsonObj.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorToast("更新用户名失败");
						}
					}
				});// http
			}
		}
	}
	
	/**
	 * Works the same way as doSaveNickName but for the ID card field, with its own endpoint,
	 * "type" value, "idcard" body parameter and messages. It shares the same submting flag and
	 * callback flow.
	 */
	private void doSaveIDCard() {
		if (CommonUtils.isNetworkAvailable(this)&& !submting) {
			inputValue = et_idcard.getText().toString();
			if (TextUtils.isEmpty(inputValue)) {
				showWarningToast("请输入您的身份证号码");
				et_idcard.setFocusable(true);
				et_idcard.setFocusableInTouchMode(true);
			    et_idcard.requestFocus();
			} else {
				submting = true;
				hideKeyboard();
				
				// do submit
				showLoadingDialog("数据提交中...");
				RequestParams params = new RequestParams(AppConstants.USER_MODIFY_IDCARD);
				params.addBodyParameter("type", "modifyidcard");
				params.addBodyParameter("token",currUser.getToken());
				params.addBodyParameter("idcard", inputValue);
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cex) {
						submting = false;
						dismissLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						submting = false;
						showErrorToast("更新身份证号码失败");
					}

					@Override
					public void onFinished() {
						submting = false;
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(String result) {
						dismissLoadingDialog();
						try {
							JSONObject jsonObj = new JSONObject(result);
							int resultCode = jsonObj.getInt("code");
							if (resultCode == 0) {
								showSuccessToast("身份证号码修改成功");
								
								//update sp
								currUser.setIdCard(inputValue);
								SharedPreferencesUtils.setParam(mActivity, "sp_userInfo", GsonUtils.toJsonString(currUser));
								
								// close curr page
								mActivity.finish();
							} else {
								showErrorToast(jsonObj.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorToast("更新身份证号码失败");
						}
					}
				});// http
			}
		}
	}
}

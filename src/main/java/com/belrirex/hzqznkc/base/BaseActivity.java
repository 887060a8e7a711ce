/*
 * Base for the pages shown here. Before the layout is set, it can switch to a title-less
 * full-screen window. It then runs xUtils injection and loads the current user, which it reloads
 * on each resume. It also offers a single loading dialog at a time, short toasts and an alert
 * dialog helper.
 */
package com.belrirex.hzqznkc.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belrirex.hzqznkc.entity.UserModel;
import com.belrirex.hzqznkc.view.MyAlertDialog;
import com.belrirex.hzqznkc.view.MyLoadingDialog;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {

	public BaseActivity mActivity;
	protected BaseApplication mApplication;
	protected UserModel currUser;
	/** 是否全屏，子类可在super.onCreate前设为false */
	protected boolean isFullScreen = true;

	private MyLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isFullScreen) {
			// requestWindowFeature must run before any content is set, and the injection below
			// sets it, so this step comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		mActivity = this;
		mApplication = BaseApplication.getInstance();
		currUser = AppTools.getCurrUser();
		// Injection reads @ContentView and @ViewInject, so subclass views are available only after
		// super.onCreate returns.
		x.view().inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录或修改资料后返回时刷新
		currUser = AppTools.getCurrUser();
	}

	public void showLoadingDialog(String msg) {
		// Dismissing first keeps one loading dialog on screen when this is called again.
		dismissLoadingDialog();
		loadingDialog = new MyLoadingDialog(this, msg);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The warning, error and success toasts look the same and differ only by method name.
	 */
	public void showWarningToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showErrorToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showSuccessToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void hideKeyboard() {
		View view = getCurrentFocus();
		// With no focused view there is no window token to use, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showAlertDialog(int state, String title, String msg, String okText, String cancelText,
			MyAlertDialog.OnClickYesListener yesListener, MyAlertDialog.OnClickCancelListener cancelListener,
			boolean showCloseButton) {
		MyAlertDialog dialog = new MyAlertDialog(this, state, title, msg, okText, cancelText, showCloseButton);
		dialog.setOnClickYesListener(yesListener);
		dialog.setOnClickCancelListener(cancelListener);
		dialog.show();
	}
}

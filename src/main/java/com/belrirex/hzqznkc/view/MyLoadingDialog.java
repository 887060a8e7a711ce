/*
 * A loading dialog that the back key cannot close, showing a progress bar and an optional message
 * line. A message passed to the constructor is applied in onCreate, where null or an empty string
 * hides the text view. setText shows and sets the text later but needs onCreate to have found the
 * view first.
 */
package com.belrirex.hzqznkc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;

public class MyLoadingDialog extends AlertDialog {
	private String strMessage = null;
	private ProgressBar mProbarLoading;
	private TextView mTvstrMessage;

	public MyLoadingDialog(Context context) {
		super(context);
		// Because the dialog cannot be cancelled, the caller must call dismiss when the work ends.
		this.setCancelable(false);
	}

	public MyLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.setCancelable(false);
	}

	public MyLoadingDialog(Context context, String strMessage) {
		super(context);
		this.strMessage = strMessage;
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading_my);
		mProbarLoading = (ProgressBar) findViewById(R.id.tips_loadinig);
		mTvstrMessage = (TextView) findViewById(R.id.tips_loading_msg);
		if (strMessage == null || strMessage.equals(""))
			mTvstrMessage.setVisibility(View.GONE);
		else
			mTvstrMessage.setText(strMessage);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// setMargins takes pixels, so this 30-pixel margin around the progress bar looks larger or
		// smaller depending on screen density.
		lp.setMargins(30, 30, 30, 30);
		mProbarLoading.setLayoutParams(lp);

	}

	public void setText(String strMessage) {
		mTvstrMessage.setVisibility(View.VISIBLE);
		mTvstrMessage.setText(strMessage);
	}

	public void setText(int resId) {
		// Resolves the string resource and passes it to the String overload, so it also makes the
		// text visible.
		setText(getContext().getResources().getString(resId));
	}
}

/*
 * Base for full-width popups shown from the bottom. It fixes size, focus, a transparent background
 * and the animation, and holds a listener that subclasses call from their buttons.
 */
package com.belrirex.hzqznkc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belrirex.hzqznkc.R;

/**
 * 底部弹出窗口基类
 */
public class BaseNoticeWindow extends PopupWindow {

	protected Context mContext;
	protected OnButtonListener mButtonListener;

	public BaseNoticeWindow(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key events such as back while it is shown.
		setFocusable(true);
		// Colour 0 is fully transparent, leaving the content's own background visible.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow_anim);
	}

	public void setButtonListener(OnButtonListener listener) {
		mButtonListener = listener;
	}

	/** 按钮监听 */
	public interface OnButtonListener {
		void onSureListener(View v);

		void onDiscardListener(View v);

		void onDismissListener(View v, int nType);
	}
}

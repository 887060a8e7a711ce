/*
 * Shows a modal alert with an icon chosen by a state code, an optional title, an optional HTML
 * message and up to two buttons plus a close icon. The constructor only stores the texts, state
 * and close flag. onCreate inflates the layout, looks up the views and then applies the stored
 * values through the public setters, so those setters work only after onCreate has run. Each
 * button calls its listener if one is set and then dismisses; the close icon dismisses without a
 * callback. The back key and outside taps do not close the dialog.
 */
package com.belrirex.hzqznkc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.util.CommonUtils;

/**
 * 自定义警告对话框
 */
public class MyAlertDialog extends Dialog {
	private Context mContext;

	public final static int SUCCESS = 1;
	public final static int WARING = 2;
	public final static int ERROR = 3;
	public final static int CARD = 4;
	public final static int MOON = 5;

	private int state = SUCCESS;
	private String title = "";
	private String msg = "";
	private String okTxt = "";
	private String cancelTxt = "";

	private OnClickYesListener clickYesListener;
	private OnClickCancelListener clickCancelListener;

	// 构造器
	public MyAlertDialog(Context context, int state, String title, String msg,
			String okTxt, String cancelTxt, boolean showCloseBtn) {
		super(context, R.style.myAlertDialog);
		mContext = context;
		// Together with setCanceledOnTouchOutside(false) in onCreate, this means only the buttons,
		// the close icon or a dismiss call from code can close the dialog.
		setCancelable(false);
		this.state = state;
		this.title = title;
		this.msg = msg;
		this.okTxt = okTxt;
		this.cancelTxt = cancelTxt;
		this.showCloseBtn = showCloseBtn;
	}

	private ImageView ivClose;
	private ImageView ivIcon;
	private TextView tvTitle;
	private TextView tvMsg;
	private Button btnOk;
	private Button btnCancel;
	private LinearLayout llCancel;
	private boolean showCloseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		this.setCanceledOnTouchOutside(false);
		try {
			// getIdentifier returns 0 when no such id exists. The view lookup then finds nothing
			// and the color call throws, which the catch absorbs so the rest of the dialog still
			// builds.
			int dividerID = mContext.getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			View divider = findViewById(dividerID);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		llCancel = (LinearLayout) this.findViewById(R.id.ll_cancel);

		// 设置弹出框图标
		setIcon(state);
		// 设置标题
		setTitle(title);
		// 设置信息内容
		setMsg(msg);
		// 设置确定按钮文本
		setOkBtn(okTxt);
		// 设置取消按钮文本
		setCancelBtn(cancelTxt);
		// 是否显示关闭按钮
		if (!this.showCloseBtn) {
			// The icon is only hidden; its click listener is still attached below.
			ivClose.setVisibility(View.GONE);
		}
		// 关闭按钮监听
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 确定按钮监听
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickYesListener != null) {
					clickYesListener.onClickYes();
				}
				// The callback runs before dismiss, so the listener runs while the dialog is still
				// showing.
				dismiss();

			}
		});
		// 取消按钮监听
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickCancelListener != null) {
					clickCancelListener.onClickCancel();
				}
				dismiss();

			}
		});
	}

	/**
	 * 设置icon
	 */
	public void setIcon(int state) {
		// WARING and any unlisted code share the warning icon; for example, state 7 shows
		// icn_warning.
		switch (state) {
		case MyAlertDialog.SUCCESS:
			ivIcon.setImageResource(R.drawable.icn_success);
			break;
		case MyAlertDialog.ERROR:
			ivIcon.setImageResource(R.drawable.icn_err);
			break;
		case MyAlertDialog.CARD:
			ivIcon.setImageResource(R.drawable.icn_card);
			break;
		case MyAlertDialog.MOON:
			ivIcon.setImageResource(R.drawable.icn_moon);
			break;
		default:
			ivIcon.setImageResource(R.drawable.icn_warning);
			break;
		}
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String strTitle) {
		// An empty title hides the view instead of leaving a blank header.
		if (!CommonUtils.isEmpty(strTitle)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(strTitle);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置信息内容
	 */
	public void setMsg(String strMsg) {
		if (!CommonUtils.isEmpty(strMsg)) {
			tvMsg.setVisibility(View.VISIBLE);
			// Html.fromHtml treats plain newlines as spaces, so each \n becomes <br /> to keep the
			// line break. Other markup, such as the font color tag in the card-limit message, is
			// rendered.
			tvMsg.setText(Html.fromHtml(strMsg.replace("\n", "<br />")));
		} else {
			tvMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置确定按钮文本，为空时隐藏按钮
	 */
	public void setOkBtn(String okText) {
		if (!CommonUtils.isEmpty(okText)) {
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(Html.fromHtml(okText));
		} else {
			btnOk.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置取消按钮文本，为空时隐藏按钮
	 */
	public void setCancelBtn(String cancelText) {
		if (!CommonUtils.isEmpty(cancelText)) {
			// The whole cancel container is shown or hidden, not only the button, so the layout
			// collapses when there is no cancel text.
			llCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(Html.fromHtml(cancelText));
		} else {
			llCancel.setVisibility(View.GONE);
		}

	}

	/**
	 * 确定按钮监听
	 */
	public void setOnClickYesListener(OnClickYesListener clickYesListener) {
		// Can be set before or after show, because the button handler reads the field when tapped.
		this.clickYesListener = clickYesListener;
	}

	/**
	 * 取消按钮监听
	 */
	public void setOnClickCancelListener(
			OnClickCancelListener clickCancelListener) {
		this.clickCancelListener = clickCancelListener;
	}

	// 确定按钮监听
	public interface OnClickYesListener {
		public void onClickYes();
	}

	// 取消按钮监听
	public interface OnClickCancelListener {
		public void onClickCancel();
	}
}

/*
 * Bottom popup built in code from a Builder, in a white vertical layout with 48dp rows. The rows
 * are a disabled grey title, one row per data item and a cancel row. Item rows and cancel first
 * dismiss the popup, then notify the listener inherited from BaseNoticeWindow if one is set. The
 * Builder needs a context; its other settings have defaults.
 */
package com.belrirex.hzqznkc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择框：标题、每项一个按钮、取消按钮；点第i项时回调onSureListener，按钮tag为i
 */
public class SelectDialog extends BaseNoticeWindow {

	private SelectDialog(Builder builder) {
		super(builder.context);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// The title row uses buttonSize and is disabled, so it ignores taps.
		addButton(layout, builder.titleText, Color.GRAY, builder.buttonSize).setEnabled(false);
		for (int i = 0; i < builder.dataList.size(); i++) {
			TextView button = addButton(layout, builder.dataList.get(i), builder.buttonColor, builder.buttonSize);
			// The tag is the index into dataList. For example, with items "A" and "B", tapping "B"
			// passes a view whose getTag() is 1.
			button.setTag(i);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means the listener always sees the popup
					// already closed.
					dismiss();
					if (mButtonListener != null) {
						mButtonListener.onSureListener(v);
					}
				}
			});
		}
		// Only the cancel row uses lastButtonSize.
		addButton(layout, "取消", builder.buttonColor, builder.lastButtonSize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mButtonListener != null) {
					mButtonListener.onDiscardListener(v);
				}
			}
		});
		setContentView(layout);
	}

	private TextView addButton(LinearLayout layout, String text, int color, int size) {
		TextView button = new TextView(mContext);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		button.setGravity(Gravity.CENTER);
		// The height is set in pixels, converted from 48dp for the current density.
		button.setHeight(CommonUtils.dip2px(mContext, 48));
		layout.addView(button);
		return button;
	}

	public void show(View anchorView) {
		// Gravity applies within the anchor's window, so the popup sits at its bottom centre with
		// no offset.
		showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public static class Builder {
		private Context context;
		private List<String> dataList = new ArrayList<String>();
		private String titleText = "";
		private int buttonColor = Color.BLACK;
		private int buttonSize = 14;
		private int lastButtonSize = 14;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setDataList(List<String> dataList) {
			// The list is held, not copied, so changes made to it before build() appear in the
			// dialog.
			this.dataList = dataList;
			return this;
		}

		public Builder setButtonColor(int buttonColor) {
			this.buttonColor = buttonColor;
			return this;
		}

		public Builder setButtonSize(int buttonSize) {
			this.buttonSize = buttonSize;
			return this;
		}

		public Builder setLastButtonSize(int lastButtonSize) {
			this.lastButtonSize = lastButtonSize;
			return this;
		}

		public Builder setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public SelectDialog build() {
			return new SelectDialog(this);
		}
	}
}

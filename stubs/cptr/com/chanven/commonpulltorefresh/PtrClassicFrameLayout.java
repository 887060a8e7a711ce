// 本项目为 com.chanven.lib:cptr 写的替身，下拉刷新交给 ultra-ptr (in.srain.cube:ultra-ptr)。
package com.chanven.commonpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

// 布局里用的刷新控件
public class PtrClassicFrameLayout extends PtrFrameLayout {

	/**
	 * Unlike cptr's PtrClassicFrameLayout, this stub adds no classic default header.
	 */
	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

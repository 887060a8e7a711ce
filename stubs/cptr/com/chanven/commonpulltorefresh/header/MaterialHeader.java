// 本项目为 com.chanven.lib:cptr 写的替身，下拉刷新交给 ultra-ptr (in.srain.cube:ultra-ptr)。
package com.chanven.commonpulltorefresh.header;

import android.content.Context;

// 直接用 ultra-ptr 的 Material 头部
public class MaterialHeader extends in.srain.cube.views.ptr.header.MaterialHeader {

	public MaterialHeader(Context context) {
		super(context);
	}
}

// 本项目为 com.chanven.lib:cptr 写的替身，下拉刷新交给 ultra-ptr (in.srain.cube:ultra-ptr)。
package com.chanven.commonpulltorefresh;

import android.view.View;

// 刷新回调，由 PtrFrameLayout.setPtrHandler 包给 ultra-ptr
public abstract class PtrDefaultHandler {

	// 内容在顶部时才能下拉
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	public abstract void onRefreshBegin(PtrFrameLayout frame);
}

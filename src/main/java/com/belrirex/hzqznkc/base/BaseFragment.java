/*
 * Base fragment that caches its host activity and the current user, then returns the view produced
 * by x.view().inject. The user is read again on every resume.
 */
package com.belrirex.hzqznkc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.hzqznkc.entity.UserModel;

import org.xutils.x;

public class BaseFragment extends Fragment {

	public BaseActivity mActivity;
	public UserModel currUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires every host activity to extend BaseActivity; any other host throws
		// ClassCastException here.
		mActivity = (BaseActivity) getActivity();
		currUser = AppTools.getCurrUser();
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 登录状态可能已改变
		currUser = AppTools.getCurrUser();
	}
}

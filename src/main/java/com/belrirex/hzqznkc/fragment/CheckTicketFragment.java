/*
 * Shows a ticket area with two tabs, each backed by one page in a ViewPager, or a not-logged-in
 * panel when there is no token or no bound card. initView builds the two CheckTicketListFragment
 * pages (1 and 2) and their adapter. setSelected keeps the tab labels, underline bars and pager
 * position in step whether the user taps a tab or swipes. onResume picks the panel and rebuilds
 * the pages when the token differs from userToken or AppTools.resetTicketList is set.
 */
package com.belrirex.hzqznkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.CommonH5ViewActivty;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_check_ticket)
public class CheckTicketFragment extends BaseFragment {
	@ViewInject(R.id.tv_nouse_label)	private TextView 	tv_nouse_label; //未使用券
	@ViewInject(R.id.tv_used_label)		private TextView 	tv_used_label; //已使用券
	@ViewInject(R.id.v_nouse_line)		private View 	 	v_nouse_line;			//未使用券线
	@ViewInject(R.id.v_used_line)		private View 		v_used_line;			//已使用券线
	@ViewInject(R.id.ll_nouse)			private LinearLayout ll_nouse; //未使用容器
	@ViewInject(R.id.ll_used)			private LinearLayout ll_used;	//已使用容器
	@ViewInject(R.id.vp_cardlist)		private ViewPager  vp_cardlist; //年卡列表
	
	@ViewInject(R.id.tv_bind)			private TextView 	 tv_bind; 	 //绑定
	@ViewInject(R.id.tv_instructions)	private TextView     tv_instructions;//使用说明
	@ViewInject(R.id.ll_hascard)		private LinearLayout ll_hascard; //已经有年卡容器
	@ViewInject(R.id.ll_nologined)		private LinearLayout ll_nologined;//未登录容器
	
	@ViewInject(R.id.btn_bug)		private Button 	 	 btn_bug; 	 //购买年卡
	
	/**
	 * Null or empty means the pages must be rebuilt on the next initView.
	 */
	private List<Fragment> listPagers; //分页内容
	private MyPagerAdapter  myPagerAdapter;
	/**
	 * Token seen by the last initView; onResume compares it with the current token to notice a
	 * different account.
	 */
	private String     userToken = "";
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Keeps this fragment instance, and so listPagers and userToken, across configuration
		// changes.
		this.setRetainInstance(true);
		initView();	
		initEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no token or no cards the login panel shows, and listPagers is dropped so the pages
		// are rebuilt once cards exist.
		if(CommonUtils.isEmpty(currUser.getToken()) || AppTools.getTicketCardList().size()==0){
			ll_nologined.setVisibility(View.VISIBLE);
			ll_hascard.setVisibility(View.GONE);
			listPagers=null;
		}else{
			ll_nologined.setVisibility(View.GONE);
			ll_hascard.setVisibility(View.VISIBLE);
			// Rebuilds when the account changed or another screen set resetTicketList; e.g. after
			// a build with token A, resuming with token B rebuilds, while resuming with A and the
			// flag false keeps the pages.
			if(!userToken.equals(currUser.getToken()) || AppTools.resetTicketList){
				// The flag is cleared before rebuilding so one request causes one rebuild.
				AppTools.resetTicketList=false;
				listPagers = null;
				initView();	
			}
		}
	}
	
	
	/**
	 * Builds pages only when none exist, but always records the current token, so a second call
	 * with the same token changes nothing.
	 */
	private void initView() {
		if(listPagers==null || listPagers.size()==0){
			listPagers = new ArrayList<Fragment>();
			listPagers.add(new CheckTicketListFragment(1));
			listPagers.add(new CheckTicketListFragment(2));
			// Each rebuild wraps the new list in a new adapter and resets the tabs to the first
			// page.
			myPagerAdapter = new MyPagerAdapter(this.getFragmentManager(),listPagers);
			vp_cardlist.setAdapter(myPagerAdapter);
			setSelected(0);
		}
		userToken = currUser.getToken();
	}

	
	private void initEvent() {
		tv_instructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppTools.getConfigInfo()!=null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getInterfaceUrl().getInstructionsUrl())){
					Intent intent = new Intent(mActivity,CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "使用说明");
					intent.putExtra("pageUrl", AppTools.getConfigInfo().getInterfaceUrl().getInstructionsUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		
		//顶部菜单切换内容
		ll_nouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(0);
			}
		});
		ll_used.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(1);
			}
		});
		vp_cardlist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setSelected(index);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CommonUtils.isEmpty(currUser.getToken())){
					// At the four-card cap a warning shows; its confirm opens MainActivity with
					// p_index 1 and finishes the current activity.
					if(AppTools.getTicketCardList().size()==4){
						mActivity.showAlertDialog(MyAlertDialog.WARING,"不能再绑定了","一个账号最多可绑定<font color='#ff5b45'>4张</font>年卡哦，超过就需要注册新的账号啦", "确定", "", new MyAlertDialog.OnClickYesListener() {
							@Override
							public void onClickYes() {
								Intent intent = new Intent(mActivity,MainActivity.class);
								intent.putExtra("p_index", 1);
								startActivity(intent);
								mActivity.finish();
							}
						}, null,false);
					}else{
						startActivity(new Intent(mActivity,BindCardActivity.class));
						mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}else{
					// 4 marks registration started from this screen, versus 3 in CardFragment.
					AppTools.LOGINED_TYPE=4;
					startActivity(new Intent(mActivity,RegisterActivity.class));
					mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		btn_bug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shop page only when config is loaded and the URL is non-empty.
				if(AppTools.getConfigInfo()!=null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getInterfaceUrl().getShopUrl())){
					Intent intent = new Intent(mActivity,CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "购买年卡");
					intent.putExtra("pageUrl", AppTools.getConfigInfo().getInterfaceUrl().getShopUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				
			}
		});
	}
	
	/**
	 * Resets both tabs to the plain color with hidden bars, then highlights the first tab for
	 * index 0 or the second tab for any other index.
	 */
	private void setSelected(int index){
		tv_nouse_label.setTextColor(getResources().getColor(R.color.text_color_1));
		v_nouse_line.setVisibility(View.INVISIBLE);
		tv_used_label.setTextColor(getResources().getColor(R.color.text_color_1));
		v_used_line.setVisibility(View.INVISIBLE);
		if(index==0){
			tv_nouse_label.setTextColor(getResources().getColor(R.color.actionbar_bg));
			v_nouse_line.setVisibility(View.VISIBLE);
		}else{
			tv_used_label.setTextColor(getResources().getColor(R.color.actionbar_bg));
			v_used_line.setVisibility(View.VISIBLE);
		}
		// Switches without animation; when the pager is already on that index, ViewPager does not
		// fire onPageSelected again, so calling this from the page listener does not loop.
		vp_cardlist.setCurrentItem(index,false);
	}


	/**
	 * Serves the prebuilt fragments from the list it was given; getCount is that list's size, two
	 * after initView.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter{
		List<Fragment> pagers; //分页集合
		public MyPagerAdapter(FragmentManager fm,List<Fragment> listFragments) {
			super(fm);
			this.pagers = listFragments;
		}
		@Override
		public Fragment getItem(int index) {
			return pagers.get(index);
		}
		@Override
		public int getCount() {
			return pagers.size();
		}
	}
}

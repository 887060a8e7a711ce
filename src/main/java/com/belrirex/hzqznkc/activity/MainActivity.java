/*
 * Hosts a four-tab bottom bar whose tabs swap fragments inside fl_content, keeping one fragment
 * per tab in a SparseArray keyed by the tab's layout id. initTabs picks the starting tab from the
 * "p_index" intent extra, both on creation and on each new intent, then may show a start-page
 * notice dialog built from AppTools config. Tab clicks go through onClick to switchFragment, which
 * lazily creates the tab's fragment and recolours the bar, then to switchContent, which hides the
 * previous fragment and adds or shows the next. The static lastFragment and FragmentIndex track
 * the visible fragment and tab number across these calls.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.fragment.CardFragment;
import com.belrirex.hzqznkc.fragment.CheckTicketFragment;
import com.belrirex.hzqznkc.fragment.IndexFragment;
import com.belrirex.hzqznkc.fragment.MineFragment;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	/**
	 * Fragment currently shown in fl_content; switchContent compares against it to skip redundant
	 * transactions and hides it before showing the next. Being static, it is shared by every
	 * instance of this activity.
	 */
	private static Fragment lastFragment;	
	/**
	 * Values 0 to 3 follow bar order (index, year card, check ticket, mine) and are set by both
	 * initTabs and switchFragment.
	 */
	public static int FragmentIndex=0;//记录当前位于第几个tab
	
	@ViewInject(R.id.iv_index)
	private ImageView iv_index;
	@ViewInject(R.id.iv_yearcard)
	private ImageView iv_yearcard;
	@ViewInject(R.id.iv_checkticket)
	private ImageView iv_checkticket;
	@ViewInject(R.id.iv_mine)
	private ImageView iv_mine;
	@ViewInject(R.id.tv_index)
	private TextView tv_index;
	@ViewInject(R.id.tv_yearcard)
	private TextView tv_yearcard;
	@ViewInject(R.id.tv_checkticket)
	private TextView tv_checkticket;
	@ViewInject(R.id.tv_mine)
	private TextView tv_mine;
	@ViewInject(R.id.ll_index)
	private LinearLayout ll_index;
	@ViewInject(R.id.ll_yearcard)
	private LinearLayout ll_yearcard;
	@ViewInject(R.id.ll_checkticket)
	private LinearLayout ll_checkticket;
	@ViewInject(R.id.ll_mine)
	private LinearLayout ll_mine;
	
	/**
	 * Badge on the check-ticket tab showing AppTools.getVerifyNum(), hidden when that count is
	 * zero or below.
	 */
	@ViewInject(R.id.tv_verifynum)
	private TextView tv_verifynum;
	
	/**
	 * Per-tab fragment cache keyed by the ll_* view ids, so revisiting a tab reuses its fragment
	 * instead of building a new one.
	 */
	private SparseArray<Fragment> fragContainer = new SparseArray<Fragment>();

	private DisplayImageOptions imagesOptions;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at zero
	 * makes the first press always show it.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isFullScreen = false;	
		super.onCreate(savedInstanceState);
		initTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge on every return to the foreground so it reflects the current
		// AppTools count.
		resetVerifyNum();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is required because initTabs reads getIntent(); without it the previous
		// p_index would be used again.
		setIntent(intent);
		initTabs();
	}
	
	/**构造Fragment*/
	private void initTabs() {
		//使用v4包
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Tab choice: 1 is year card, 2 check ticket, 3 mine; 0, a missing extra or any other
		// value falls to the index tab.
		int p_index =  getIntent().getIntExtra("p_index", 0);
		if(p_index == 1){
			CardFragment fragment = new CardFragment();
			// lastFragment is set to the new fragment before switchFragment runs, so switchContent
			// sees next == lastFragment and adds no transaction of its own; the fragment is
			// attached only by the replace below. Example p_index=2: CheckTicketFragment is cached
			// under ll_checkticket, switchFragment finds it, highlights that tab, sets
			// FragmentIndex to 2 and clears the verify count.
			lastFragment = fragment;
			fragmentTransaction.replace(R.id.fl_content, fragment);
			fragContainer.put(R.id.ll_yearcard, fragment);
			switchFragment(R.id.ll_yearcard);
		}
		else if(p_index == 2){
			CheckTicketFragment fragment = new CheckTicketFragment();
			lastFragment = fragment;
			fragmentTransaction.replace(R.id.fl_content, fragment);
			fragContainer.put(R.id.ll_checkticket, fragment);
			switchFragment(R.id.ll_checkticket);
		}
		else if(p_index == 3){
			MineFragment fragment = new MineFragment();
			lastFragment = fragment;
			fragmentTransaction.replace(R.id.fl_content, fragment);
			fragContainer.put(R.id.ll_mine, fragment);
			switchFragment(R.id.ll_mine);
		}else{
			// The index branch bypasses switchFragment, doing its highlighting and FragmentIndex
			// update directly.
			IndexFragment fragment = new IndexFragment();
			lastFragment = fragment;
			fragmentTransaction.replace(R.id.fl_content, fragment);
			fragContainer.put(R.id.ll_index, fragment);
			changeTextStatus(R.id.ll_index);
			MainActivity.FragmentIndex=0;
		}
		// showNotice runs after every initTabs call, so a new intent can show the notice again.
		fragmentTransaction.commit();
		showNotice();
	}
	
	public void resetVerifyNum(){
		if(AppTools.getVerifyNum()>0){
			tv_verifynum.setVisibility(View.VISIBLE);
			tv_verifynum.setText(String.valueOf(AppTools.getVerifyNum()));
		}else{
			tv_verifynum.setVisibility(View.GONE);
			tv_verifynum.setText("0");
		}
	}
	
	@SuppressLint("InflateParams")
	private void showNotice(){
		// The notice appears only when the config has a start page with a non-empty image URL.
		if(AppTools.getConfigInfo().getStartPage()!=null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getStartPage().getImageUrl())){
			final AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			alertDialog.getWindow().setWindowAnimations(R.style.popwindow_anim);
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setBackgroundDrawable(new BitmapDrawable());
            WindowManager manager = getWindowManager();
            Display display = manager.getDefaultDisplay();
			WindowManager.LayoutParams lParams = window.getAttributes();
			lParams.alpha = 0.9f;
			// Width is 80% of the display and height keeps a 635:532 ratio; a 1080 px display
			// gives width 864 and height 864*635/532 = 1031 after integer division.
			lParams.width = (int) (display.getWidth()*0.80);
			lParams.height = lParams.width*635/532;
			window.setAttributes(lParams);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_notice, null);
			alertDialog.setContentView(view);
	        // Back and outside touches can't dismiss it; only iv_close does, and that button is
	        // made visible here only when getCanClose() is true.
	        alertDialog.setCancelable(false);
	        
	        // The avatar drawable stands in while loading, for an empty URI and on failure; the
	        // image is cached in memory and on disk.
	        imagesOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.avatar) 
			.showImageForEmptyUri(R.drawable.avatar)
			.showImageOnFail(R.drawable.avatar)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
	        
			FrameLayout fl_wrap = (FrameLayout) view.findViewById(R.id.fl_wrap);		
			ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			ImageLoader.getInstance().displayImage(AppTools.getConfigInfo().getStartPage().getImageUrl(), iv_bg, imagesOptions, null);
			if(AppTools.getConfigInfo().getStartPage().getCanClose()){
				iv_close.setVisibility(View.VISIBLE);
			}
			fl_wrap.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {								
					// Opens the action URL in the in-app web activity with an empty title, or
					// otherwise hands it to any app via ACTION_VIEW; the dialog stays open either
					// way.
					if(AppTools.getConfigInfo().getStartPage().isOpenInApp()){
						Intent intent = new Intent(mActivity,CommonH5ViewActivty.class);
						intent.putExtra("pageTitle","");
						intent.putExtra("pageUrl", AppTools.getConfigInfo().getStartPage().getActionUrl());
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
						Intent intent = new Intent();       
				        intent.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(AppTools.getConfigInfo().getStartPage().getActionUrl());   
				        intent.setData(content_url);  
				        startActivity(intent);
					}
				}
			});			
			iv_close.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();			
				}
			});

		}
	}
	
    /**
     * Recolours the bar first, then fetches or creates the tab's fragment and records its tab
     * number before passing it to switchContent.
     */
    public void switchFragment(int viewId) {
    	changeTextStatus(viewId);
    	Fragment fragment = null;
		switch(viewId) {
			case R.id.ll_index:
				fragment = fragContainer.get(viewId);
				if(fragment == null) {
					fragment = new IndexFragment();
					fragContainer.put(viewId, fragment);
				}
				MainActivity.FragmentIndex=0;
				break;
			case R.id.ll_yearcard:
				fragment = fragContainer.get(viewId);
				if(fragment == null) {
					fragment = new CardFragment();
					fragContainer.put(viewId, fragment);
				}
				MainActivity.FragmentIndex=1;
				break;
			case R.id.ll_checkticket:
				fragment = fragContainer.get(viewId);
				if(fragment == null) {
					fragment = new CheckTicketFragment();
					fragContainer.put(viewId, fragment);
				}
				MainActivity.FragmentIndex=2;
				// Opening the check-ticket tab stores 0 under "sp_verifynum" and refreshes the
				// badge.
				SharedPreferencesUtils.setParam(mApplication, "sp_verifynum", 0);
				resetVerifyNum();
				break;
			case R.id.ll_mine:
				fragment = fragContainer.get(viewId);
				if(fragment == null) {
					fragment = new MineFragment();
					fragContainer.put(viewId, fragment);
				}
				MainActivity.FragmentIndex=3;
				break;
		}
		switchContent(lastFragment, fragment);
    }
	
    /**
     * No-op when next is already visible. The first visit to a fragment adds it to fl_content;
     * later visits only show it, so earlier fragments stay attached but hidden and keep their
     * state.
     */
    public void switchContent(Fragment pre, Fragment next) {
		if(lastFragment != next) {
			lastFragment = next;

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(!next.isAdded()) {
				transaction.hide(pre).add(R.id.fl_content, next).commit();
			} else {
				transaction.hide(pre).show(next).commit();
			}
		}
	}

	/**
	 * Resets all four tabs to grey #505050 and their default icons, then highlights only the
	 * chosen tab in #F76B1C with its _on icon.
	 */
	private void changeTextStatus(int viewId) {
		tv_index.setTextColor(Color.parseColor("#505050"));
		tv_yearcard.setTextColor(Color.parseColor("#505050"));
		tv_checkticket.setTextColor(Color.parseColor("#505050"));
		tv_mine.setTextColor(Color.parseColor("#505050"));
		
		iv_index.setBackgroundResource(R.drawable.icn_bottom_index);
		iv_yearcard.setBackgroundResource(R.drawable.icn_bottom_yearcard);
		iv_checkticket.setBackgroundResource(R.drawable.icn_bottom_checkticket);
		iv_mine.setBackgroundResource(R.drawable.icn_bottom_mine);
		
		switch(viewId) {
		case R.id.ll_index:
			tv_index.setTextColor(Color.parseColor("#F76B1C"));
			iv_index.setBackgroundResource(R.drawable.icn_bottom_index_on);
			break;
		case R.id.ll_yearcard:
			tv_yearcard.setTextColor(Color.parseColor("#F76B1C"));
			iv_yearcard.setBackgroundResource(R.drawable.icn_bottom_yearcard_on);
			break;
		case R.id.ll_checkticket:
			tv_checkticket.setTextColor(Color.parseColor("#F76B1C"));
			iv_checkticket.setBackgroundResource(R.drawable.icn_bottom_checkticket_on);
			break;
		case R.id.ll_mine:
			tv_mine.setTextColor(Color.parseColor("#F76B1C"));
			iv_mine.setBackgroundResource(R.drawable.icn_bottom_mine_on);
			break;
		}
	}

	/**
	 * xUtils binds clicks on the four tab layouts to this private method through the annotation.
	 */
	@Event(value = { R.id.ll_index, R.id.ll_yearcard,R.id.ll_checkticket, R.id.ll_mine }, type = View.OnClickListener.class)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_index:
		case R.id.ll_yearcard:
		case R.id.ll_checkticket:
		case R.id.ll_mine:
			switchFragment(view.getId());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses within 2000 ms kill the process. Example: a press at t=10000 shows the
		// toast; another at 11500 (gap 1500) exits, but one at 12500 (gap 2500) shows the toast
		// again. Returning true keeps the default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				int pid = android.os.Process.myPid();
		        android.os.Process.killProcess(pid);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

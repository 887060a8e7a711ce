/*
 * Shows the signed-in account's ticket cards as swipeable pages with a row of page dots, plus a
 * table of categories and their products, and wires the bind, introduction and buy buttons.
 * onViewCreated sets up the pager, its adapter and the category table once. onResume then calls
 * getCardList each time the screen returns, rebuilding every card page from
 * AppTools.getTicketCardList(). getCardList resets the shared cardViews, dots and oldPosition, and
 * the page listener set in initEvent reads them to move the focused dot as pages change.
 */
package com.belrirex.hzqznkc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.CommonH5ViewActivty;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.adapter.MyCardViewPagerAdapter;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.entity.CategoryModel;
import com.belrirex.hzqznkc.entity.ProductModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_card)
@SuppressLint("InflateParams") 
public class CardFragment extends BaseFragment  {
	@ViewInject(R.id.viewPager_card)	private ViewPager  viewPager_card;
	@ViewInject(R.id.tv_bind)			private TextView tv_bind; //绑定
	@ViewInject(R.id.tv_summmary) 	private TextView tv_summmary;//年卡介绍
	@ViewInject(R.id.tv_bug)		private TextView tv_bug; //购买
	
	@ViewInject(R.id.ll_dot)				private LinearLayout ll_dot;		//分页点容器
	@ViewInject(R.id.ll_wrap)				private LinearLayout ll_wrap;		//table列表

	private LayoutInflater mInflater; //布局加载器
	private MyCardViewPagerAdapter 	 cardAdapter; //年卡展示
	/**
	 * The same list object is handed to the adapter in onViewCreated and refilled in place by
	 * getCardList.
	 */
	private ArrayList<View> cardViews;
	/**
	 * Holds one dot per card, in card order, so a page index is also a dot index; it stays empty
	 * when there is at most one card.
	 */
	private ArrayList<View> dots; //分页点	
	private DisplayImageOptions imagesOptions;//头像
	/**
	 * Index of the dot currently drawn as focused; onPageSelected sets it back to normal before
	 * highlighting the new one.
	 */
	private int oldPosition = 0;

	@SuppressLint("NewApi") @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Avatar images fall back to R.drawable.avatar while loading, for an empty URI and on
		// failure, and are cached in memory and on disk.
		imagesOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avatar)
				  .showImageForEmptyUri(R.drawable.avatar)
				  .showImageOnFail(R.drawable.avatar).cacheInMemory(true)
				  .cacheOnDisk(true).considerExifParams(true)
				  .build();
		mInflater  = LayoutInflater.from(mActivity);
		cardViews  = new ArrayList<View>();
		dots       = new ArrayList<View>();
		// The adapter starts with the empty list; pages are filled in later by getCardList from
		// onResume, which runs after this method.
		cardAdapter= new MyCardViewPagerAdapter(CardFragment.this,cardViews);
		viewPager_card.setAdapter(cardAdapter);
		// Keeps three pages on each side alive; since binding stops at four cards (see initEvent),
		// every card page stays built.
		viewPager_card.setOffscreenPageLimit(3);
		viewPager_card.setPageMargin(CommonUtils.dip2px(mActivity, 20.0f));
		// The category table is built only here, once per view, because ll_wrap is never cleared
		// and a second call would append the categories again.
		getCategoryList();
		initEvent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//获取年卡列表
		getCardList();
	}

	@SuppressLint("InflateParams")
	private void getCardList() {
		if(cardViews==null){
			cardViews = new ArrayList<View>();
		}else{
			// Clearing in place rather than replacing keeps the list the adapter already holds.
			cardViews.clear();
		}
		viewPager_card.removeAllViews();
		ll_dot.removeAllViews();
		// A new dots list and oldPosition 0 drop the dots of the previous build, so the page
		// listener never indexes stale dots.
		dots = new ArrayList<View>();
		oldPosition = 0;
		if(AppTools.getTicketCardList().size()!=0){
			for (int i = 0; i < AppTools.getTicketCardList().size(); i++) {
				View cardView = mInflater.inflate(R.layout.card_item, null);
				FrameLayout layout = (FrameLayout)cardView.findViewById(R.id.fl_wrap);
				ImageView iv_avatar =(ImageView) cardView.findViewById(R.id.iv_avatar);
				TextView 	tv_name = (TextView)cardView.findViewById(R.id.tv_name);
				TextView tv_cardno = (TextView)cardView.findViewById(R.id.tv_cardno);
				TextView tv_sex = 	(TextView)cardView.findViewById(R.id.tv_sex);
				TextView tv_age = (TextView)cardView.findViewById(R.id.tv_age);
				ImageView iv_type_txt =(ImageView) cardView.findViewById(R.id.iv_type_txt);
				// Only ticket type 1 gets the card_lipin_txt label image; other types keep
				// whatever the card_item layout shows.
				if(AppTools.getTicketCardList().get(i).getTicketType()==1){
					iv_type_txt.setImageResource(R.drawable.card_lipin_txt);
				}
				ImageLoader.getInstance().displayImage(AppTools.getTicketCardList().get(i).getAccountAvatar(),iv_avatar,imagesOptions,null);
				tv_name.setText(AppTools.getTicketCardList().get(i).getRealName());
				tv_cardno.setText(AppTools.getTicketCardList().get(i).getTicketCardNo());
				tv_sex.setText("性别/"+AppTools.getTicketCardList().get(i).getSexName());
				tv_age.setText("年龄/"+AppTools.getTicketCardList().get(i).getAge());
				cardViews.add(cardView);
			}
			//设置分页点
			if(AppTools.getTicketCardList().size()>1){
				for(int i=0;i<AppTools.getTicketCardList().size();i++){
					View dot = new View(mActivity);
					if(i==0){
						dot.setBackgroundResource(R.drawable.dot_focused);
					}else{
						dot.setBackgroundResource(R.drawable.dot_normal);
					}
					//设置点的样式并添加到视图
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(24, 24);
					params.setMargins(12, 0, 12, 0);
					dot.setLayoutParams(params);
					ll_dot.addView(dot);
					dots.add(dot);
				}
			}
		}else{
			//无卡
			View cardView = mInflater.inflate(R.layout.card_none_item, null);
			cardView.setTag(R.id.tag_no_card, true);
			cardViews.add(cardView);
		}
		// Hands the refilled list back to the adapter after either branch, including the no-card
		// one.
		cardAdapter.setData(cardViews);
	}

	/**
	 * Builds one head view per category, with each product appended inside it as a row; the head
	 * layout's root must be a ViewGroup for the cast below to work.
	 */
	private void getCategoryList() {
		if(AppTools.getCategoryList().size()>0){
			for (int i = 0; i < AppTools.getCategoryProductList().size(); i++) {
				final CategoryModel category = AppTools.getCategoryProductList().get(i);
				View headView = mInflater.inflate(R.layout.merchant_table_head, null);
				TextView tvTitle = (TextView)headView.findViewById(R.id.tv_head_title);
				tvTitle.setText(category.getName());
				for (int j = 0; j < category.getProductList().size(); j++) {
					final ProductModel product = category.getProductList().get(j);
					View trView=mInflater.inflate(R.layout.merchant_table_item, null);
					TextView tvName  = (TextView)trView.findViewById(R.id.tv_name);
					TextView tvAvoid = (TextView)trView.findViewById(R.id.tv_avoid);
					TextView tvNum   = (TextView)trView.findViewById(R.id.tv_num);
					tvName.setText(product.getProductName());
					tvAvoid.setText(product.getParprice());
					tvNum.setText(product.getFreeType());
					// product is final so the listener keeps this row's product; a click opens its
					// detail screen with productid, merchantid and url extras.
					trView.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, MerchantDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("productid", product.getProductId());
							bundle.putInt("merchantid", product.getMerchantId());
							bundle.putString("url", product.getUrl());
							intent.putExtras(bundle);
							startActivity(intent);
							mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					});
					((ViewGroup)headView).addView(trView);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Leaves 30 pixels of space below each category block.
				layoutParams.bottomMargin = 30;
				headView.setLayoutParams(layoutParams);
				ll_wrap.addView(headView);
			}	
		}
	}
	
	/**
	 * Sets the click handlers for the three buttons and the page listener; called once from
	 * onViewCreated.
	 */
	private void initEvent() {
		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token means not logged in, which sends the user to registration instead
				// of binding.
				if(!CommonUtils.isEmpty(currUser.getToken())){
					// Four cards is the cap: at exactly four only a warning dialog appears, and
					// its confirm does nothing here.
					if(AppTools.getTicketCardList().size()==4){
						mActivity.showAlertDialog(MyAlertDialog.WARING,"不能再绑定了","一个账号最多可绑定<font color='#ff5b45'>4张</font>年卡哦，超过就需要注册新的账号啦", "确定", "", new MyAlertDialog.OnClickYesListener() {
							@Override
							public void onClickYes() {
								
							}
						}, null,false);
					}else{
						startActivity(new Intent(mActivity,BindCardActivity.class));
						mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}else{
					// Sets the shared login type to 3 before registration; the same button in
					// CheckTicketFragment sets 4, so the two entry points leave different values.
					AppTools.LOGINED_TYPE=3;
					startActivity(new Intent(mActivity,RegisterActivity.class));
					mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}
		});
		tv_summmary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the introduction page only when config is loaded and its URL is non-empty;
				// otherwise the click does nothing.
				if(AppTools.getConfigInfo()!=null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getInterfaceUrl().getCardIntroductionUrl())){
					Intent intent = new Intent(mActivity,CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "年卡介绍");
					intent.putExtra("pageUrl", AppTools.getConfigInfo().getInterfaceUrl().getCardIntroductionUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		tv_bug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule for the shop URL: with no config or an empty URL the click does
				// nothing.
				if(AppTools.getConfigInfo()!=null && !CommonUtils.isEmpty(AppTools.getConfigInfo().getInterfaceUrl().getShopUrl())){
					Intent intent = new Intent(mActivity,CommonH5ViewActivty.class);
					intent.putExtra("pageTitle", "购买年卡");
					intent.putExtra("pageUrl", AppTools.getConfigInfo().getInterfaceUrl().getShopUrl());
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				
			}
		});
		
		//初始化滑动事件
		viewPager_card.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// dots is empty with one card or none, so this skips; otherwise the old dot goes
				// back to normal and the selected one is focused, e.g. moving from page 0 to 2
				// repaints dots 0 and 2.
				if(dots.size()>0 && dots.size()>position-1){
					dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(R.drawable.dot_focused);
					oldPosition=position;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}

/*
 * Pages a fixed list of prebuilt card views in a ViewPager. instantiateItem attaches the view for
 * a position, and destroyItem leaves it in place. A card tagged as a blank card gets a click
 * handler that opens card binding when the fragment's user has a token, and registration
 * otherwise. setData swaps the list, and returning POSITION_NONE makes the pager rebuild every
 * page after a refresh.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.util.CommonUtils;

import java.util.List;

public class MyCardViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;// 要显示的卡片视图

	private BaseFragment mFragment;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 *            当前Fragment
	 * @param views
	 *            卡片视图列表
	 */
	public MyCardViewPagerAdapter(BaseFragment fragment, List<View> views) {
		this.mFragment = fragment;
		this.mViews = views;
	}

	/**
	 * 获取总页数
	 */
	@Override
	public int getCount() {

		return this.mViews.size();
	}

	/**
	 * 判断key是否对应当前视图
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 不移除视图，以便复用
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * 创建当前页
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// getCount equals the list size, so the pager only passes positions below it, and the
		// modulo leaves the index unchanged.
		int index = position % mViews.size();

		View cardView = mViews.get(index);
		// A view can have only one parent, and addView throws if it already has one. Because
		// destroyItem never removes views, a page built again must first be detached.
		if (cardView.getParent() != null) {
			container.removeView(cardView);
		}
		// 将卡片视图添加到容器中
		container.addView(cardView);

		Object nocardObj = cardView.getTag(R.id.tag_no_card);
		if (nocardObj != null) {
			// The tag may be any object; its string form is parsed, so only a case-insensitive
			// "true" marks a blank card.
			boolean nocard = Boolean.parseBoolean(nocardObj.toString());

			if (nocard) {
				// 点击空白卡
				cardView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// A non-empty token counts as logged in, and only then is the user sent
						// straight to BindCardActivity.
						if (!CommonUtils.isEmpty(mFragment.currUser.getToken())) { // 已登录

							// 绑定会员卡
							mFragment.startActivity(new Intent(mFragment.mActivity, BindCardActivity.class));

							mFragment.mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

						} else { // 未登录
							// Sets the shared login type before registration starts, so that the
							// value is in place when the registration flow reads it.
							AppTools.LOGINED_TYPE = 3; // 3绑定会员卡

							Intent intent = new Intent(mFragment.mActivity, RegisterActivity.class);
							mFragment.startActivity(intent);

							mFragment.mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}

					}
				});
			}
		}

		return cardView;

	}
	
	public void setData(List<View> views) { // 刷新数据
		this.mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone forces the pager to call instantiateItem again for each
		// page after notifyDataSetChanged, picking up the new views.
		return POSITION_NONE;
	}

}

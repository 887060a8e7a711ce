/*
 * A full-width share menu popup. The constructor inflates share_popwin, finds its rows and wires
 * each share row to call one method of the onMenuListener and then dismiss the window. The cancel
 * row only dismisses. The handlers call menuListener directly, so setOnMenuListener must be called
 * before any row can be tapped. The window's size, animation, background and content are set at
 * the end of the constructor; placing it on screen is left to the caller.
 */
package com.belrirex.hzqznkc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;

/**
 * 自定义的分享弹出窗口
 */
public class PW_Share extends PopupWindow {
	private View shareView;

	private LinearLayout sinaMicroblog;
	private LinearLayout shareWeixinFriend;
	private LinearLayout shareWeixin;
	private LinearLayout sms;
	private LinearLayout mail;
	private LinearLayout tencentMicroblog;
	private LinearLayout share_qq_friend;
	private LinearLayout share_qqzone;
	private LinearLayout copy_link;
	private TextView shareCancel;
	private TextView tv_weixin;
	private TextView tv_qq;
	private TextView tv_xinlang;
	private TextView tv_dianziyoujian;
	private TextView tv_wxpyq;
	private TextView tv_qqkongjian;
	private TextView tv_fasongduanxin;
	private TextView tv_fuzhilianjie;

	private onMenuListener menuListener;

	public PW_Share(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup sets its own width and height below.
		shareView = inflater.inflate(R.layout.share_popwin, null);
		sinaMicroblog = (LinearLayout) shareView
				.findViewById(R.id.share_sina_microblog);
		tencentMicroblog = (LinearLayout) shareView
				.findViewById(R.id.share_tencent_microblog);
		shareWeixinFriend = (LinearLayout) shareView
				.findViewById(R.id.share_weixin_friend);
		shareWeixin = (LinearLayout) shareView
				.findViewById(R.id.share_weixin);
		sms = (LinearLayout) shareView.findViewById(R.id.share_sms);
		mail = (LinearLayout) shareView.findViewById(R.id.share_mail);
		shareCancel = (TextView) shareView.findViewById(R.id.share_cancel);
		tv_weixin = (TextView) shareView.findViewById(R.id.tv_weixin);
		tv_qq = (TextView) shareView.findViewById(R.id.tv_qq);
		tv_xinlang = (TextView) shareView.findViewById(R.id.tv_xinlang);
		tv_dianziyoujian = (TextView) shareView
				.findViewById(R.id.tv_dianziyoujian);
		tv_wxpyq = (TextView) shareView.findViewById(R.id.tv_wxpyq);
		tv_qqkongjian = (TextView) shareView.findViewById(R.id.tv_qqkongjian);
		tv_fasongduanxin = (TextView) shareView
				.findViewById(R.id.tv_fasongduanxin);
		tv_fuzhilianjie = (TextView) shareView.findViewById(R.id.tv_fuzhilianjie);
		share_qq_friend = (LinearLayout) shareView
				.findViewById(R.id.share_qq_friend);
		share_qqzone = (LinearLayout) shareView.findViewById(R.id.share_qqzone);
		copy_link = (LinearLayout) shareView.findViewById(R.id.copy_link);
		// 设置按钮监听
		sinaMicroblog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so a listener that opens another screen does
				// so while the popup is still up.
				menuListener.onSinaClick();
				dismiss();
			}
		});
		shareWeixinFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuListener.onWenxinFriend();
				dismiss();
			}
		});
		shareWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuListener.onWenxin();
				dismiss();
			}
		});
		sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuListener.onSms();
				dismiss();
			}
		});
		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuListener.onMail();
				dismiss();
			}
		});
		// Cancel calls no listener method and just closes the popup.
		shareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		share_qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuListener.onToQQFriend();
				dismiss();
			}
		});
		share_qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuListener.onToQQZone();
				dismiss();
			}
		});
		copy_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuListener.onCopy();
				dismiss();
			}
		});
		// 设置选择菜单的弹出和消失效果
		this.setAnimationStyle(R.style.popwindow_anim);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响到你的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// Spans the full width and is as tall as the inflated menu content.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(shareView);
	}

	/**
	 * 添加listener
	 */
	public void setOnMenuListener(onMenuListener menuListener) {
		// The handlers read this field when tapped, so a listener swapped later takes effect on
		// the next tap.
		this.menuListener = menuListener;
	}

	/**
	 * 弹出菜单的按钮监听
	 */
	public interface onMenuListener {
		/**
		 * Implementers must supply all eight methods. Each method is called from exactly one wired
		 * row: sina, weixin friend, weixin, sms, mail, qq zone, qq friend and copy link.
		 */
		public void onSinaClick();

		public void onWenxinFriend();

		public void onWenxin();

		public void onSms();

		public void onMail();

		public void onToQQZone();

		public void onToQQFriend();

		public void onCopy();
	}
}

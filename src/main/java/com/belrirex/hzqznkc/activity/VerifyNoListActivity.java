/*
 * Displays the ticket passed in as the serializable "ticket" extra: the product name becomes the
 * title, and one verifyno_item card is inflated per entry in the ticket's verify number list and
 * appended to ll_list_wrap. Each card shows the avatar, name, sex, age, card number and an expiry
 * line. Entries whose usetype is not 3 also show the verify code and open QRcodeActivity with that
 * entry when tapped. When the list is null or empty, a single card is built from the ticket's own
 * fields, with the QR icon hidden and a status line in place of the expiry.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.entity.CheckTicketModel;
import com.belrirex.hzqznkc.entity.VerifyNoModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verifyno_list)
@SuppressLint({ "NewApi", "InflateParams", "SimpleDateFormat" })
public class VerifyNoListActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.ll_list_wrap)
	private LinearLayout ll_list_wrap;

	private LayoutInflater mInflater;
	private DisplayImageOptions imagesOptions;
	
	// Set from the extras in onCreate. initData reads it without a null check, so the activity
	// relies on the "ticket" extra being present.
	private CheckTicketModel currTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(mActivity);

		// Loading, empty-URI and failure states all show the same placeholder drawable. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		imagesOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.avatar_upload)
		.showImageForEmptyUri(R.drawable.avatar_upload)
		.showImageOnFail(R.drawable.avatar_upload)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currTicket = (CheckTicketModel) bundle.getSerializable("ticket");
			if (currTicket != null) {
				tv_title.setText(currTicket.getProductName());
			}
		}

		initData();
		initEvent();
	}

	private void initEvent() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in,R.anim.right_out);
			}
		});
	}

	private void initData() {
		if (currTicket.getVerifyNoList() != null && currTicket.getVerifyNoList().size() > 0) {
			for (final VerifyNoModel verifyno : currTicket.getVerifyNoList()) {
				// Inflating with a null parent drops the root layout params from the XML, which is
				// why explicit LinearLayout params are set before the card is added.
				View ticketView = mInflater.inflate(R.layout.verifyno_item, null);

				ImageView iv_avatar = (ImageView) ticketView.findViewById(R.id.iv_avatar);
				ImageLoader.getInstance().displayImage(verifyno.getAccountAvatar(),iv_avatar,imagesOptions,null);
				
				ImageView iv_qrcode = (ImageView) ticketView.findViewById(R.id.iv_qrcode);
				// Entries with usetype 3 hide the QR icon and later get no verify code and no
				// click handler.
				if (verifyno.getUsetype() == 3) {
					iv_qrcode.setVisibility(View.GONE);
				}
				
				TextView tv_name = (TextView) ticketView.findViewById(R.id.tv_name);
				tv_name.setText(verifyno.getRealName());

				TextView tv_sex = (TextView) ticketView.findViewById(R.id.tv_sex);
				tv_sex.setText("性别  " + verifyno.getSexName());

				TextView tv_age = (TextView) ticketView.findViewById(R.id.tv_age);
				tv_age.setText("年龄  " + verifyno.getAge());

				TextView tv_cardno = (TextView) ticketView.findViewById(R.id.tv_cardno);
				tv_cardno.setText("卡号  " + verifyno.getTicketCardNo());

				TextView tv_expireddate = (TextView) ticketView.findViewById(R.id.tv_expireddate);
				String expireddate = "";
				// A zero or negative timestamp leaves expireddate empty, so the line shows only
				// the usetype 3 suffix or nothing at all.
				if (verifyno.getExpireddate() > 0) {
					expireddate = CommonUtils.stampToDate(verifyno.getExpireddate() + "");
					// The length check keeps substring(5,10) below within bounds.
					if (!CommonUtils.isEmpty(expireddate) && expireddate.length() >= 10) {
						if (verifyno.getUsetype() == 3) {
							// Keeps characters 5 to 9; for a string laid out as yyyy-MM-dd, that
							// is the MM-dd part.
							expireddate = expireddate.substring(5,10);
							expireddate = "请于" + expireddate + "日使用" + "  ";
						} else {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							//remain days
							int days = CommonUtils.daysBetween(df.format(new Date()),expireddate);
							if (days > 0) {
								expireddate = "剩余" + days + "天" + "  ";
							} else {
								expireddate = "将于今日过期" + "  ";
							}
						}
					}
				}

				if (verifyno.getUsetype() == 3) {
					expireddate += "凭身份证或短信验证码入场";
					tv_expireddate.setText(expireddate);
					// Switches the width to WRAP_CONTENT so the longer text with the suffix sizes
					// to its content.
					ViewGroup.LayoutParams lp = tv_expireddate.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					tv_expireddate.setLayoutParams(lp);
					tv_expireddate.setVisibility(View.VISIBLE);
				} else {
					tv_expireddate.setText(expireddate);
					
					TextView tv_verifyno = (TextView) ticketView.findViewById(R.id.tv_verifyno);
					tv_verifyno.setVisibility(View.VISIBLE);
					
					TextView tv_verifyno_label = (TextView) ticketView.findViewById(R.id.tv_verifyno_label);
					tv_verifyno_label.setVisibility(View.VISIBLE);
					
					String verifyNoCode = verifyno.getVerifyNo();
					// Splits an eight-character code into two groups of four separated by two
					// spaces, so "12345678" becomes "1234  5678"; codes of any other length are
					// shown unchanged.
					if (verifyNoCode.length() == 8) {
						tv_verifyno.setText(verifyNoCode.subSequence(0,4) + "  " + verifyNoCode.subSequence(4,8));
					} else {
						tv_verifyno.setText(verifyNoCode);
					}
					
					ticketView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// verifyno is the final loop variable, so each card's listener opens
							// its own entry.
							Intent intent = new Intent(mActivity,QRcodeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("verifyno",verifyno);
							intent.putExtras(bundle);
							startActivity(intent);
							mActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
						}
					});
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, so cards are separated by 30 px.
				params.bottomMargin = 30;
				ticketView.setLayoutParams(params);

				ll_list_wrap.addView(ticketView);
			}
		} else {
			// Fallback used when the ticket has no verify number entries: a single card built from
			// the ticket itself.
			View ticketView = mInflater.inflate(R.layout.verifyno_item, null);

			ImageView iv_avatar = (ImageView) ticketView.findViewById(R.id.iv_avatar);
			ImageLoader.getInstance().displayImage(currTicket.getAccountAvatar(),iv_avatar,imagesOptions,null);
			
			ImageView iv_qrcode = (ImageView) ticketView.findViewById(R.id.iv_qrcode);
			iv_qrcode.setVisibility(View.GONE); // 不包含二维码
			
			TextView tv_name = (TextView) ticketView.findViewById(R.id.tv_name);
			tv_name.setText(currTicket.getRealName());

			TextView tv_sex = (TextView) ticketView.findViewById(R.id.tv_sex);
			tv_sex.setText("性别  " + currTicket.getSexName());

			TextView tv_age = (TextView) ticketView.findViewById(R.id.tv_age);
			tv_age.setText("年龄  " + currTicket.getAge());

			TextView tv_cardno = (TextView) ticketView.findViewById(R.id.tv_cardno);
			tv_cardno.setText("卡号  " + currTicket.getTicketCardno());

			TextView tv_verifyno = (TextView) ticketView.findViewById(R.id.tv_verifyno);
			tv_verifyno.setVisibility(View.VISIBLE);
			String verifyno = currTicket.getVerifyno();
			if (verifyno.length() == 8) {
				tv_verifyno.setText(verifyno.subSequence(0,4) + "  " + verifyno.subSequence(4,8));
			} else {
				tv_verifyno.setText(verifyno);
			}

			TextView tv_expireddate = (TextView) ticketView.findViewById(R.id.tv_expireddate);
			// Status 3 selects the first of the two words appended to "已", and any other status
			// selects the second.
			tv_expireddate.setText("已" + (currTicket.getStatus() == 3 ? "失效" : "使用"));
			
			TextView tv_verifyno_label = (TextView) ticketView.findViewById(R.id.tv_verifyno_label);
			tv_verifyno_label.setVisibility(View.VISIBLE);

			// No layout params are set here, so addView applies the container's defaults and,
			// unlike the list cards, this card gets no bottom margin.
			ll_list_wrap.addView(ticketView);
		}
	}
}

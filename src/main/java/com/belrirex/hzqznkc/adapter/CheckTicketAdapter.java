/*
 * Fills check_ticket_item rows for a ticket list, and the ticketType given to the constructor
 * picks the layout of each row. Type 1 shows a verification-code count and an expiry note taken
 * from the ticket's verify entries; any other type shows a bill time instead. Each bind loads the
 * product image through the shared ImageLoader and wires three handlers. The detail text opens
 * MerchantDetailActivity, the code text opens VerifyNoListActivity with the whole ticket, and the
 * row container forwards to the base item listener.
 */
package com.belrirex.hzqznkc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;
import com.belrirex.hzqznkc.activity.VerifyNoListActivity;
import com.belrirex.hzqznkc.entity.CheckTicketModel;
import com.belrirex.hzqznkc.entity.VerifyNoModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat") public class CheckTicketAdapter extends BaseRecyclerAdapter<CheckTicketModel> {

    /**
     * Shows defaultbg while loading, for an empty URI and on failure; images are cached both in
     * memory and on disk.
     */
    private DisplayImageOptions imagesOptions;
    private Context mContext;
    /**
     * Value 1 selects the verification-code and expiry display; any other value selects the
     * bill-time display.
     */
    private int ticketType = 1; //票种
	
    public CheckTicketAdapter(Context context, List<CheckTicketModel> datas, int ticketType) {
        super(context, datas);
      
        this.ticketType = ticketType;
        this.mContext = context;
        imagesOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultbg)
				.showImageForEmptyUri(R.drawable.defaultbg).showImageOnFail(R.drawable.defaultbg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    protected RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType) {
    	View layout = mLayoutInflater.inflate(R.layout.check_ticket_item, parent, false);
    	NewsViewHolder holder = new NewsViewHolder(layout);
    	
    	return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	showViewHolder(holder, position);
    }

	@Override
	protected void showViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final CheckTicketModel model = mDataList.get(position);
		NewsViewHolder viewHolder = (NewsViewHolder) holder;

		// Starts as the ticket's own URL; in the type 1 branch the first verify entry's URL
		// replaces it when there is one.
		String detailUrl = model.getUrl();
		// 加载网络图片
		ImageLoader.getInstance().displayImage(model.getProductImage(), viewHolder.iv_img, imagesOptions, null);
		
		if(ticketType == 1){
			viewHolder.tv_num.setVisibility(View.VISIBLE);
			// The %d conversion needs an integer product count, which is drawn in the orange
			// colour inside the label.
			viewHolder.tv_num.setText(Html.fromHtml(String.format("验证码 <font color='%s'>%d</font>", "#F76B1C", model.getProductNum())));
			
			int useType = 1;
			
			long expiredate = -1;
			// A ticket expiry of -1 marks "no entry seen yet". The first entry supplies the URL,
			// the use type and the starting expiry. Later entries only lower the expiry, so
			// entries with expiries 500, 300 and 400 end at 300, while the URL and use type still
			// come from the 500 entry.
			if(model.getVerifyNoList() != null && model.getVerifyNoList().size() > 0){
				for(VerifyNoModel verify : model.getVerifyNoList()){
					if(expiredate == -1){
						detailUrl = verify.getUrl();
						expiredate = verify.getExpireddate();
						useType = verify.getUsetype();
					}else{
						if(expiredate > verify.getExpireddate()){
							expiredate = verify.getExpireddate();
						}
					}
				}
			}
			
			String expireddate = "";
			// With no verify entries the expiry stays -1, and the time view shows an empty string.
			if(expiredate > -1){
				expireddate = CommonUtils.stampToDate(expiredate +"");
				if(!CommonUtils.isEmpty(expireddate) && expireddate.length() >= 10){
					// Use type 3 shows a fixed day to use the ticket: characters 5 to 9 of the
					// formatted stamp, which for a yyyy-MM-dd shaped string is the MM-dd part.
					if(useType == 3){
						expireddate = expireddate.substring(5, 10);
						expireddate = "请于" + expireddate + "日使用 "; 
					}else{
						
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
						
						// The current time is formatted the same way as the expiry string, so
						// daysBetween compares like with like. A positive count shows the days
						// left; zero or a negative count falls through to the "expires today"
						// text.
						int days = CommonUtils.daysBetween(df.format(new Date()), expireddate);
						if(days > 0){
							expireddate = "剩余" + days + "天";
						}else{
							expireddate = "将于今日过期";
						}
					}
				}
			}
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(expireddate);
			
		}else{
			// Status 3 labels the time as an invalidation time, and every other status labels it
			// as a use time. The time view is only updated when the formatted stamp has at least
			// 10 characters.
			String expireddate = CommonUtils.stampToDate(model.getBilltime() +"");
			if(!CommonUtils.isEmpty(expireddate) && expireddate.length() >= 10){
				expireddate = (model.getStatus() == 3 ? "失效" : "使用") + "时间：" + expireddate;
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText(expireddate);
				viewHolder.tv_time.setTextColor(Color.parseColor("#4A4C5B"));
			}
			viewHolder.tv_num.setVisibility(View.GONE);
			
		}
		
		// Copies the URL into a final local for the listener. The concatenation turns a null
		// detailUrl into the text "null".
		final String url = detailUrl + "" ;
		viewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转详情页面
				Intent intent = new Intent(mContext, MerchantDetailActivity.class);
				intent.putExtra("productid", model.getProductId());
				intent.putExtra("merchantid", model.getMerchantId());
				intent.putExtra("url", url);
				// mContext must be a FragmentActivity, because it is cast to one for the slide
				// transition that follows.
				mContext.startActivity(intent);
				((FragmentActivity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转验证码页面
				Intent intent = new Intent(mContext, VerifyNoListActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole ticket as a Serializable, so CheckTicketModel and its verify
				// list must be serializable.
				bundle.putSerializable("ticket", model);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((FragmentActivity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		viewHolder.tv_productname.setText(model.getProductName());
		
		// Row clicks are reported only when a listener is registered, and they carry the position
		// and model of the current bind.
		if (mOnItemClickListener != null) {
			viewHolder.ll_ticket.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(viewHolder.itemView, position, model);
				}
			});
		}
	}

	static class NewsViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_ticket;
		public ImageView iv_img;
		public ImageView iv_arrow;
		public TextView tv_num;
		public TextView tv_productname;
		public TextView tv_detail;
		public TextView tv_time;
		
		public NewsViewHolder(View view) {
			super(view);
			
			ll_ticket = (LinearLayout) view.findViewById(R.id.ll_ticket);
			 iv_img = (ImageView) view.findViewById(R.id.iv_img);
			 iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
			 tv_num = (TextView) view.findViewById(R.id.tv_num);
			 tv_productname = (TextView) view.findViewById(R.id.tv_productname);
			 tv_detail = (TextView) view.findViewById(R.id.tv_detail);
			 tv_time = (TextView) view.findViewById(R.id.tv_time);
			
		}
	}

}

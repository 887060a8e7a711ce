/*
 * Binds signup_item rows for ticket-claim entries. Each row shows the holder's initial on a
 * coloured circle, the full name, the ticket type name, a status note and a claim button. The
 * button's look and click handler both depend on the fetch status: status 1 means the ticket can
 * be claimed. Because rows are recycled, every bind sets all styling and handlers in both
 * branches, so nothing from a previous item is left on the row.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.entity.MerchantAccountTicketModel;
import com.belrirex.hzqznkc.util.CommonUtils;

import java.util.List;

public class MerchantAccountTicketAdapter extends BaseRecyclerAdapter<MerchantAccountTicketModel>{

    private Context mContext;
    
    public MerchantAccountTicketAdapter(Context context, List<MerchantAccountTicketModel> datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType) {
    	View layout = mLayoutInflater.inflate(R.layout.signup_item, parent, false);
    	NewsViewHolder holder = new NewsViewHolder(layout);
    	
    	return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	showViewHolder(holder, position);
    }

	@Override
	protected void showViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MerchantAccountTicketModel model = mDataList.get(position);
		final NewsViewHolder viewHolder = (NewsViewHolder) holder;

		// Takes the first character as the initial, so the real name must be non-empty; substring
		// throws on an empty string.
		viewHolder.tv_surname.setText(model.getRealName().substring(0, 1));
		viewHolder.tv_name.setText(model.getRealName());
		viewHolder.tv_tickettype.setText(model.getTicketTypeName());
		
		//不可领取
		if(model.getFetchStatus() != 1){
			viewHolder.tv_btn.setBackground(null);
			viewHolder.tv_btn.setTextColor(Color.parseColor("#cccdcf"));
			viewHolder.tv_btn.setText(model.getFetchStatusName());
		}else{
			//行被复用时恢复可领取的样式
			viewHolder.tv_btn.setBackgroundResource(R.drawable.login_btn_bg);
			viewHolder.tv_btn.setTextColor(Color.WHITE);
			viewHolder.tv_btn.setText("领取");
		}
		
		// The note is cleared explicitly when it is empty, so text from an earlier item does not
		// stay on a reused row.
		if(!CommonUtils.isEmpty(model.getFetchStatusNote())){
			viewHolder.tv_note.setText(model.getFetchStatusNote());
		}else{
			viewHolder.tv_note.setText("");
		}
		
		// Rotates the circle background every four rows by position. For example, position 5 gives
		// 5 % 4 = 1 and card_circle_bg_2, while positions 0, 4 and 8 use the action bar colour.
		if (position % 4 == 1) {
			viewHolder.tv_surname.setBackground(mContext.getResources().getDrawable(R.drawable.card_circle_bg_2));
		} else if (position % 4 == 2) {
			viewHolder.tv_surname.setBackground(mContext.getResources().getDrawable(R.drawable.card_circle_bg_3));
		} else if (position % 4 == 3) {
			viewHolder.tv_surname.setBackground(mContext.getResources().getDrawable(R.drawable.card_circle_bg_4));
		} else {
			viewHolder.tv_surname.setBackgroundResource(R.color.actionbar_bg);
		}

		//还可以领取
		if(model.getFetchStatus() == 1){
			if (mOnItemClickListener != null) {
				viewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(viewHolder.itemView, position, model);
					}
				});
			}
		}else{
			viewHolder.tv_btn.setOnClickListener(null);
		}
		
	}

	static class NewsViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rl_ticket;
		public TextView tv_surname;
		public TextView tv_btn;
		public TextView tv_name;
		public TextView tv_tickettype;
		public TextView tv_note;
		
		public NewsViewHolder(View view) {
			super(view);
			
			rl_ticket = (RelativeLayout)view.findViewById(R.id.rl_ticket);
			tv_surname = (TextView) view.findViewById(R.id.tv_surname);
			tv_btn = (TextView) view.findViewById(R.id.tv_btn);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_tickettype = (TextView) view.findViewById(R.id.tv_tickettype);
			tv_note = (TextView) view.findViewById(R.id.tv_note);
		}
	}

}

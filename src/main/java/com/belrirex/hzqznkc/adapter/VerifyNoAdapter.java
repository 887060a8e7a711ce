/*
 * Builds verifyno_item rows for a list of VerifyNoModel entries. The base adapter supplies the
 * inflater, the data and the optional click listener. The holder looks up only the arrow image,
 * and binding only attaches a handler to that arrow, which reports the row's position and model to
 * the listener.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.entity.VerifyNoModel;

import java.util.List;

public class VerifyNoAdapter extends BaseRecyclerAdapter<VerifyNoModel> {

    public VerifyNoAdapter(Context context, List<VerifyNoModel> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType) {
    	View layout = mLayoutInflater.inflate(R.layout.verifyno_item, parent, false);
    	NewsViewHolder holder = new NewsViewHolder(layout);
    	
    	return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	showViewHolder(holder, position);
    }

	@Override
	protected void showViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final VerifyNoModel model = mDataList.get(position);
		NewsViewHolder viewHolder = (NewsViewHolder) holder;

		
		// findViewById returns null when the layout has no view with that id. The null check then
		// skips the handler, as it does when no listener is registered.
		if (mOnItemClickListener != null && viewHolder.iv_arrow != null) {
			viewHolder.iv_arrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(viewHolder.itemView, position, model);
				}
			});
		}
	}

	/**
	 * Only iv_arrow is assigned in the constructor; the other fields keep their default null.
	 */
	static class NewsViewHolder extends RecyclerView.ViewHolder {
		public FrameLayout fl_verifyno;
		public ImageView iv_img;
		public ImageView iv_arrow;
		public TextView tv_num;
		public TextView tv_productname;
		public TextView tv_detail;
		public TextView tv_time;
		
		public NewsViewHolder(View view) {
			super(view);
			
			iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		}
	}

}

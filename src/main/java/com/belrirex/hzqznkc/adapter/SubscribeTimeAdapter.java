/*
 * Shows each SubscribeTimeModel's title name in a subscribetime_item row. The base adapter
 * provides the inflater, the data list and the optional click listener. createViewHoldeHolder
 * builds a NewViewHolder, and onBindViewHolder delegates to showViewHolder, which sets the text
 * and forwards taps on the row container to the listener with the row's position and model.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.entity.SubscribeTimeModel;

import java.util.List;

public class SubscribeTimeAdapter extends BaseRecyclerAdapter<SubscribeTimeModel> {

    public SubscribeTimeAdapter(Context context, List<SubscribeTimeModel> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType) {
    	View layout = mLayoutInflater.inflate(R.layout.subscribetime_item, parent, false);
    	NewViewHolder holder = new NewViewHolder(layout);
    	
    	return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	showViewHolder(holder, position);
    }

	@Override
	protected void showViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final SubscribeTimeModel model = mDataList.get(position);
		final NewViewHolder viewHolder = (NewViewHolder) holder;
		// 数据绑定
		viewHolder.tv_subscribetime.setText(model.getTitlename());

		// Without a registered listener the row is never made clickable. The captured position and
		// model belong to this bind only, and a rebind replaces them.
		if (mOnItemClickListener != null) {
			viewHolder.ll_subscribetime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(viewHolder.itemView, position, model);
				}
			});
		}
	}

	/**
	 * Caches the container and title views at creation, so that each bind only sets text and a
	 * handler.
	 */
	static class NewViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout ll_subscribetime;
    	public TextView tv_subscribetime;


    	public NewViewHolder(View view) {
    		super(view);

    		ll_subscribetime = (LinearLayout) view.findViewById(R.id.ll_subscribetime);
    		tv_subscribetime = (TextView) view.findViewById(R.id.tv_subscribetime);
    	}
    }

}

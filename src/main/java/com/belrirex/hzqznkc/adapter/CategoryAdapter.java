/*
 * Binds a list of CategoryModel items into RecyclerView rows that each show a category name. The
 * base adapter supplies the inflater, the data list and the optional item click listener.
 * createViewHoldeHolder inflates category_item into a NewViewHolder, and onBindViewHolder hands
 * every bind to showViewHolder, which sets the name and wires row clicks.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.entity.CategoryModel;

import java.util.List;

public class CategoryAdapter extends BaseRecyclerAdapter<CategoryModel> {

    public CategoryAdapter(Context context, List<CategoryModel> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType) {
    	View layout = mLayoutInflater.inflate(R.layout.category_item, parent, false);
    	NewViewHolder holder = new NewViewHolder(layout);
    	
    	return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	showViewHolder(holder, position);
    }

	@Override
	protected void showViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final CategoryModel model = mDataList.get(position);
		final NewViewHolder viewHolder = (NewViewHolder) holder;
		// 数据绑定
		viewHolder.tv_name.setText(model.getName());

		// A handler is attached only when a listener is registered. It captures the position and
		// model of this bind, so each rebind of a recycled row replaces the handler with current
		// values.
		if (mOnItemClickListener != null) {
			viewHolder.ll_category.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(viewHolder.itemView, position, model);
				}
			});
		}
	}

	/**
	 * Looks the row's views up once when the holder is created, so binding never has to search the
	 * view tree.
	 */
	static class NewViewHolder extends RecyclerView.ViewHolder {
    	public LinearLayout ll_category;
    	
    	public TextView tv_name;

    	public NewViewHolder(View view) {
    		super(view);

    		ll_category = (LinearLayout) view.findViewById(R.id.ll_category);
    		tv_name = (TextView) view.findViewById(R.id.tv_name);
    	}
    }

}

// 本项目为 com.chanven.lib:cptr 写的替身，下拉刷新交给 ultra-ptr (in.srain.cube:ultra-ptr)。
package com.chanven.commonpulltorefresh.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

// 包一层 adapter，行都交给里面的 adapter
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInner;

	/**
	 * Unlike cptr's RecyclerAdapterWithHF, this stub has no addHeader or addFooter and adds no
	 * header or footer rows, so positions, view types, ids and counts go straight to the inner
	 * adapter.
	 */
	@SuppressWarnings("unchecked")
	public RecyclerAdapterWithHF(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
		mInner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
		setHasStableIds(inner.hasStableIds());
		// 里面的变化转发出去
		inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			public void onChanged() { notifyDataSetChanged(); }
			public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }
			public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }
			public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }
			public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }
			public void onItemRangeMoved(int from, int to, int count) {
				if (count == 1) {
					notifyItemMoved(from, to);
				} else {
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return mInner.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		mInner.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return mInner.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return mInner.getItemId(position);
	}

	@Override
	public int getItemCount() {
		return mInner.getItemCount();
	}
}

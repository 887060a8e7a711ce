/*
 * Base for the list adapters. It keeps its own copy of the item list, reports that copy's size as
 * the item count, hands view holder creation to createViewHoldeHolder, and stores an item click
 * listener for subclasses.
 */
package com.belrirex.hzqznkc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected LayoutInflater mLayoutInflater;
	protected List<T> mDataList;
	/**
	 * This class only stores the listener and never calls it, so subclasses decide when clicks are
	 * reported.
	 */
	protected OnItemClickListener mOnItemClickListener;

	public BaseRecyclerAdapter(Context context, List<T> datas) {
		mLayoutInflater = LayoutInflater.from(context);
		// Because this is a copy, later changes to the caller's list are not shown. The copy is
		// shallow, so changes to the items themselves do show. A null list throws
		// NullPointerException.
		mDataList = new ArrayList<T>(datas);
	}

	protected abstract RecyclerView.ViewHolder createViewHoldeHolder(ViewGroup parent, int viewType);

	protected abstract void showViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHoldeHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	/** 重设数据，保存一份副本，调用方之后修改原列表不影响显示 */
	public void resetItems(List<T> datas) {
		mDataList = new ArrayList<T>(datas);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, Object model);

		void onItemLongClick(View view, int position, Object model);
	}
}

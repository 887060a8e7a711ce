// 本项目为 com.chanven.lib:cptr 写的替身，下拉刷新交给 ultra-ptr (in.srain.cube:ultra-ptr)。
package com.chanven.commonpulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Unlike cptr, which shows a load-more footer and watches ListView, GridView and RecyclerView
 * content, this stub shows no footer and calls loadMore only for a RecyclerView with a
 * LinearLayoutManager once its last item is visible.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

	// 加载更多回调
	public interface LoadMoreHandler {
		void loadMore();
	}

	private LoadMoreHandler mLoadMoreHandler;
	private boolean mLoadMoreEnable;
	private boolean mHasMore = true;
	private boolean mLoading;
	private boolean mRefreshing;
	private RecyclerView mWatched;

	// 滚到最后一行时检查
	private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			checkLoadMore();
		}

		@Override
		public void onScrollStateChanged(RecyclerView rv, int state) {
			if (state == RecyclerView.SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
		}
	};

	private final Runnable mCheckLater = new Runnable() {
		@Override
		public void run() {
			checkLoadMore();
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 跟着刷新的开始和结束改加载状态
		addPtrUIHandler(new PtrUIHandler() {
			public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout f) {}
			public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout f) {}
			public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout f, boolean t, byte s, PtrIndicator i) {}

			public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout f) {
				mRefreshing = true;
				mHasMore = true;
				mLoading = false;
			}

			public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout f) {
				// refreshComplete() 也结束加载更多
				mLoading = false;
				if (mRefreshing) {
					mRefreshing = false;
					post(mCheckLater);
				}
			}
		});
	}

	// ultra-ptr 的滚动用 post 自己一帧帧走，改成按帧回调
	@Override
	public boolean post(Runnable action) {
		// Unlike Android's View.post, which queues the action as a message, this override runs it
		// on the next animation frame.
		postOnAnimation(action);
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		watchContent();
	}

	// 包成 ultra-ptr 的 PtrHandler
	public void setPtrHandler(final PtrDefaultHandler handler) {
		setPtrHandler(handler == null ? null : new PtrHandler() {
			public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout f, View content, View header) {
				return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
			}

			public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout f) {
				handler.onRefreshBegin(PtrFrameLayout.this);
			}
		});
	}

	public void setLoadMoreHandler(LoadMoreHandler handler) {
		mLoadMoreHandler = handler;
		watchContent();
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		watchContent();
	}

	// 加载更多结束；hasMore 为 false 时不再加载
	public void loadMoreComplete(boolean hasMore) {
		mLoading = false;
		mHasMore = hasMore;
	}

	private void watchContent() {
		View content = getContentView();
		if (content instanceof RecyclerView && content != mWatched) {
			if (mWatched != null) {
				mWatched.removeOnScrollListener(mScrollListener);
			}
			mWatched = (RecyclerView) content;
			mWatched.addOnScrollListener(mScrollListener);
		}
	}

	private void checkLoadMore() {
		if (!mLoadMoreEnable || !mHasMore || mLoading || mRefreshing || mLoadMoreHandler == null || mWatched == null) {
			return;
		}
		RecyclerView.Adapter<?> adapter = mWatched.getAdapter();
		RecyclerView.LayoutManager lm = mWatched.getLayoutManager();
		if (adapter == null || !(lm instanceof LinearLayoutManager)) {
			return;
		}
		int count = adapter.getItemCount();
		if (count > 0 && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == count - 1) {
			mLoading = true;
			mLoadMoreHandler.loadMore();
		}
	}
}

/*
 * Shows a paged list of the current user's tickets in one of two modes: ticketType 1 lists unused
 * codes, and any other value lists used ones. At startup it fills the list from the first page
 * cached in shared preferences. It pulls from the server only when that cache yields nothing and
 * the user has a token. A refresh resets pageIndex to 1 and clears the list, while load-more
 * increments pageIndex. Both post to the mode's endpoint, parse the returned "list" JSON array
 * with the matching parser, append to ticketList and pass the whole list to the adapter. Tapping a
 * row opens VerifyNoListActivity with that row's model.
 */
package com.belrirex.hzqznkc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.PtrDefaultHandler;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.header.MaterialHeader;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.activity.VerifyNoListActivity;
import com.belrirex.hzqznkc.adapter.BaseRecyclerAdapter;
import com.belrirex.hzqznkc.adapter.CheckTicketAdapter;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.BaseApplication;
import com.belrirex.hzqznkc.base.BaseFragment;
import com.belrirex.hzqznkc.entity.CheckTicketModel;
import com.belrirex.hzqznkc.entity.VerifyNoModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_check_ticket_list)
public class CheckTicketListFragment extends BaseFragment {
	
    /**
     * Mode switch: 1 selects the unused list, its endpoint and the cache key sp_ticketList_noused,
     * and any other value selects the used list. The value is read again from the arguments in
     * onViewCreated.
     */
    private int ticketType = 1;
	/**
	 * A 1-based page number sent as "pageindex". A refresh resets it to 1, and each load-more
	 * increments it before the request is sent.
	 */
	private int pageIndex = 1;
	/**
	 * Never sent to the server. It is used only to judge whether the cached page is the last one:
	 * a cached page with fewer than 10 entries turns load-more off.
	 */
	private int pageSize = 10;
	/**
	 * Holds every page loaded since the last refresh. After each page the whole list is handed to
	 * adapter.resetItems.
	 */
	private List<CheckTicketModel> ticketList = new ArrayList<CheckTicketModel>();
	private CheckTicketAdapter adapter;
	
	@ViewInject(R.id.ll_none)
	private LinearLayout llNone;
	@ViewInject(R.id.tv_tips)
    private TextView tv_tips;
	
	/**
	 * RecyclerView
	 */
	@ViewInject(R.id.recycler_newsList)
	private RecyclerView recycler_newsList;
	/**
	 * Wraps the ticket adapter so the pull-to-refresh layout can add its header and footer rows
	 * around the items.
	 */
	private RecyclerAdapterWithHF mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	
	/**
	 * 下拉刷新
	 */
	@ViewInject(R.id.recycler_view_frame)
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	
	//系统重建时用
	public CheckTicketListFragment(){
	}
	
	/**
	 * Stores the type in the arguments as well as the field, so a fragment rebuilt through the
	 * no-argument constructor gets the same mode back in onViewCreated.
	 */
	public CheckTicketListFragment(int ticketType){
		this.ticketType = ticketType;
		Bundle args = new Bundle();
		args.putInt("ticketType", ticketType);
		setArguments(args);
	}

	@Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Retained across configuration changes, so ticketList, pageIndex and ticketType survive
        // with the instance.
        setRetainInstance(true);
        // Requires arguments holding "ticketType", as the one-argument constructor sets them.
        // Without them getArguments() returns null at this point.
        ticketType = getArguments().getInt("ticketType");
    	
        initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		/**
		 * RecyclerView
		 */
        mLayoutManager = new LinearLayoutManager(mActivity);
        recycler_newsList.setLayoutManager(mLayoutManager);
        
        /**
         * 下拉刷新
         */
        // header
        MaterialHeader ptrHeader = new MaterialHeader(mActivity);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ptrHeader.setColorSchemeColors(colors);
        ptrClassicFrameLayout.setHeaderView(ptrHeader);
        ptrClassicFrameLayout.addPtrUIHandler(ptrHeader);
        ptrClassicFrameLayout.setPinContent(true);
        
        /**
		 * Adapter
		 */
        adapter = new CheckTicketAdapter(mActivity, ticketList, ticketType);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        recycler_newsList.setAdapter(mAdapter);
        
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int position, Object model) {
				// The model is the CheckTicketModel bound to the tapped row. It is passed on as
				// the serializable extra "ticket".
				CheckTicketModel ticket = (CheckTicketModel)model;
				
				Intent intent = new Intent(mActivity, VerifyNoListActivity.class);
				Bundle bundle = new Bundle();
	        	bundle.putSerializable("ticket", ticket);
	        	intent.putExtras(bundle);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			@Override
			public void onItemLongClick(View view, int position, Object model) { 
			}
		});
        
        // Posted to run 100 ms later on the UI thread, after initView has installed the refresh
        // and load-more handlers below, so that autoRefresh reaches onRefreshBegin.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Replaces the field with a new list. From then on, refresh and load-more clear
				// and append to this instance.
				ticketList = new ArrayList<CheckTicketModel>();
				if(ticketType == 1){
					// The cache holds the raw "list" JSON from the last page-1 response of this
					// mode.
					String nousedListStr = (String) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "sp_ticketList_noused", "");
					if(!CommonUtils.isEmpty(nousedListStr)){
						List<CheckTicketModel> pageTicketList = getNousedTicketListFromStr(nousedListStr);
						ticketList.addAll(pageTicketList);
						
						if(ticketList != null && ticketList.size() > 0){
							ptrClassicFrameLayout.setVisibility(View.VISIBLE);
							llNone.setVisibility(View.GONE);
							
							adapter.resetItems(ticketList);
							ptrClassicFrameLayout.refreshComplete();
							
							// Example: a cached page of 7 entries gives 10 > 7, so load-more is
							// switched off. A cached page of 10 leaves it on.
							if(pageSize > pageTicketList.size()){
		        			    ptrClassicFrameLayout.loadMoreComplete(false);
		        			}
						}
					}
					
					// The network is used at startup only when the cache produced no rows and the
					// user has a non-empty token. Otherwise the cached rows stay on screen.
					if((ticketList == null || ticketList.size() == 0) && !TextUtils.isEmpty(currUser.getToken())){
						ptrClassicFrameLayout.autoRefresh(true);
					}
				}else{
					String usedListStr = (String) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "sp_ticketList_used", "");
					if(!CommonUtils.isEmpty(usedListStr)){
						List<CheckTicketModel> pageTicketList = getUsedTicketListFromStr(usedListStr);
						ticketList.addAll(pageTicketList);
						
						if(ticketList != null && ticketList.size() > 0){
							ptrClassicFrameLayout.setVisibility(View.VISIBLE);
							llNone.setVisibility(View.GONE);
							
							adapter.resetItems(ticketList);
							ptrClassicFrameLayout.refreshComplete();
							
							if(pageSize > pageTicketList.size()){
		        			    ptrClassicFrameLayout.loadMoreComplete(false);
		        			}
						}
					}
					
					// Same rule for the used list: the startup request runs only when the cache is
					// empty and a token exists.
					if((ticketList == null || ticketList.size() == 0) && !TextUtils.isEmpty(currUser.getToken())){
						ptrClassicFrameLayout.autoRefresh(true);
					}
				}
			}
		}, 100);
		
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Starts again from page 1 and drops the accumulated rows before the request, so
				// the response replaces the list instead of adding to it.
				pageIndex = 1;
				ticketList.clear();
				
				if(ticketType == 1){
					getNousedList();
				}else{
					getUsedList();
				}
			}
		});
        
        // 设置加载更多
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
			@Override
			public void loadMore() {
				// The page number is advanced before the request, and the response is appended to
				// the rows already held.
				pageIndex++;
				if(ticketType == 1){
					getNousedList();
				}else{
					getUsedList();
				}
			}
		});
        ptrClassicFrameLayout.setLoadMoreEnable(true);
	}
	
	private void getNousedList() {
		if(CommonUtils.isNetworkAvailable(mActivity)){
			// The unused list is posted to TICKET_USERD_NO with type "nousedverifyno", the page
			// number and the user's token.
			RequestParams params = new RequestParams(AppConstants.TICKET_USERD_NO);
			params.addBodyParameter("type", "nousedverifyno");
			params.addBodyParameter("pageindex", pageIndex+"");
			params.addBodyParameter("token", currUser.getToken());
			
			x.http().post(params, new Callback.CommonCallback<String>(){
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// getInt throws JSONException if "totalrecord" is missing. The catch below
						// then stops the spinner and shows an error toast.
						int totalrecord = jsonObj.getInt("totalrecord");
						
						// Zero records: the list is hidden, the empty panel is shown with a tip,
						// and the cache is blanked so the next start does not show old rows.
						if(totalrecord == 0){
							ptrClassicFrameLayout.setVisibility(View.GONE);
							llNone.setVisibility(View.VISIBLE);
							tv_tips.setText("还没有游玩计划呀，先去\n报名吧！");
							SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_noused", "");
							ptrClassicFrameLayout.refreshComplete();
						}else{
							ptrClassicFrameLayout.setVisibility(View.VISIBLE);
							llNone.setVisibility(View.GONE);
							
							String listStr = jsonObj.getString("list");
							// If "list" is empty, no rows are added, but the adapter is still
							// reset and the end-of-data check still runs.
							if(!CommonUtils.isEmpty(listStr)){
								List<CheckTicketModel> pageTicketList = getNousedTicketListFromStr(listStr);
								ticketList.addAll(pageTicketList);
								
								// Only page 1 is cached, so the startup path can show at most one
								// page.
								if(pageIndex == 1){
									SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_noused", listStr);
								}
							}
							
							adapter.resetItems(ticketList);
							ptrClassicFrameLayout.refreshComplete();
							
							// Load-more stays enabled until the accumulated count equals
							// totalrecord. Example: with totalrecord 23, pages of 10, 10 and 3
							// reach 23 and switch it off.
							if(totalrecord == ticketList.size()){
							    ptrClassicFrameLayout.loadMoreComplete(false);
							}else{
							    ptrClassicFrameLayout.loadMoreComplete(true);
							}
						}
					}catch (JSONException e) {
						// A malformed response still closes the refresh indicator, so it does not
						// stay spinning.
						e.printStackTrace();
						ptrClassicFrameLayout.refreshComplete();
						mActivity.showErrorToast("服务器内部错误");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// An HTTP or network failure closes the indicator and shows a server-error
					// toast. The rows already shown are kept.
					ptrClassicFrameLayout.refreshComplete();
					mActivity.showErrorToast("服务器内部错误");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					
				}

				@Override
				public void onFinished() {
					
				}
			});
		}else{
			// Without a network no request is made. The indicator is closed and a warning is shown
			// instead.
			ptrClassicFrameLayout.refreshComplete();
			mActivity.showWarningToast(mActivity.getString(R.string.no_network));
		}
	}
	
	private void getUsedList() {
		if(CommonUtils.isNetworkAvailable(mActivity)){
			// Same flow as getNousedList, but with endpoint TICKET_USERD, type "usedverifyno",
			// cache key sp_ticketList_used, parser getUsedTicketListFromStr and a different
			// empty-state tip.
			RequestParams params = new RequestParams(AppConstants.TICKET_USERD);
			params.addBodyParameter("type", "usedverifyno");
			params.addBodyParameter("pageindex", pageIndex+"");
			params.addBodyParameter("token", currUser.getToken());
			
			x.http().post(params, new Callback.CommonCallback<String>(){
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int totalrecord = jsonObj.getInt("totalrecord");
						
						if(totalrecord == 0){
							ptrClassicFrameLayout.setVisibility(View.GONE);
							llNone.setVisibility(View.VISIBLE);
							tv_tips.setText("还没有使用过任何验证码哦！");
							SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_used", "");
							ptrClassicFrameLayout.refreshComplete();
						}else{
							ptrClassicFrameLayout.setVisibility(View.VISIBLE);
							llNone.setVisibility(View.GONE);
							
							String listStr = jsonObj.getString("list");
							if(!CommonUtils.isEmpty(listStr)){
								List<CheckTicketModel> pageTicketList = getUsedTicketListFromStr(listStr);
								ticketList.addAll(pageTicketList);
								
								if(pageIndex == 1){
									SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_used", listStr);
								}
							}
							
							adapter.resetItems(ticketList);
							ptrClassicFrameLayout.refreshComplete();
							
							if(totalrecord == ticketList.size()){
							    ptrClassicFrameLayout.loadMoreComplete(false);
							}else{
							    ptrClassicFrameLayout.loadMoreComplete(true);
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
						ptrClassicFrameLayout.refreshComplete();
						mActivity.showErrorToast("服务器内部错误");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrClassicFrameLayout.refreshComplete();
					mActivity.showErrorToast("服务器内部错误");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					
				}

				@Override
				public void onFinished() {
					
				}
			});
		}else{
			ptrClassicFrameLayout.refreshComplete();
			mActivity.showWarningToast(mActivity.getString(R.string.no_network));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Installs a new LinearLayoutManager on the RecyclerView, replacing the one set in
		// initView.
		mLayoutManager = new LinearLayoutManager(mActivity);
        recycler_newsList.setLayoutManager(mLayoutManager);
	}
	
	// 获取票列表数据
	private List<CheckTicketModel> getNousedTicketListFromStr(String list) {
		// Parses an array of products, each with an optional nested "verifynolist" of codes.
		// Fields read with getInt are required, and opt fields default to "" or 0. On a
		// JSONException parsing stops, and the entries completed before the bad one are returned.
		List<CheckTicketModel> ticketList = new ArrayList<CheckTicketModel>();
		try {
			JSONArray arrayList = new JSONArray(list);
			// An empty array returns the empty list directly.
			if(arrayList == null || arrayList.length() == 0){
				return ticketList;
			}
			for (int i = 0; i < arrayList.length(); i++) {
				CheckTicketModel entity = new CheckTicketModel();
				entity.setProductId(arrayList.getJSONObject(i).getInt("productid"));
				entity.setProductName(arrayList.getJSONObject(i).optString("productname"));
				entity.setProductImage(arrayList.getJSONObject(i).optString("productimage"));
				entity.setMerchantId(arrayList.getJSONObject(i).getInt("merchantid"));
				entity.setAccountId(arrayList.getJSONObject(i).getInt("accountid"));
				entity.setProductNum(arrayList.getJSONObject(i).optInt("productnum"));
				
				// An absent or null "verifynolist", or an empty array, leaves the entity's code
				// list unset.
				if(!arrayList.getJSONObject(i).isNull("verifynolist")){
					// The nested array is fetched as a string and parsed again. getString on an
					// array value returns its JSON text.
					JSONArray verifynoList = new JSONArray(arrayList.getJSONObject(i).getString("verifynolist"));
					if(verifynoList != null && verifynoList.length() != 0){
						List<VerifyNoModel> verifyNoList = new ArrayList<VerifyNoModel>();
						for (int j = 0; j < verifynoList.length(); j++) {
							VerifyNoModel verifyItem = new VerifyNoModel();
							verifyItem.setProductId(verifynoList.getJSONObject(j).getInt("productid"));
							verifyItem.setMerchantId(verifynoList.getJSONObject(j).getInt("merchantid"));
							verifyItem.setAccountId(verifynoList.getJSONObject(j).getInt("accountid"));
							verifyItem.setProductName(verifynoList.getJSONObject(j).optString("productname"));
							verifyItem.setVerifyNo(verifynoList.getJSONObject(j).optString("verifyno"));
							verifyItem.setTicketCardNo(verifynoList.getJSONObject(j).optString("ticketcardno"));
							// "tickettype" is required here: if a code lacks it, the whole parse
							// stops at this product.
							verifyItem.setTicketType(verifynoList.getJSONObject(j).getInt("tickettype"));
							verifyItem.setTicketTypeName(verifynoList.getJSONObject(j).optString("tickettypename"));
							verifyItem.setRealName(verifynoList.getJSONObject(j).optString("realname"));
							verifyItem.setAccountAvatar(verifynoList.getJSONObject(j).optString("accountavatar"));
							verifyItem.setPhone(verifynoList.getJSONObject(j).optString("phone"));
							verifyItem.setSexName(verifynoList.getJSONObject(j).optString("sexname"));
							verifyItem.setAge(verifynoList.getJSONObject(j).optString("age"));
							verifyItem.setUsetype(verifynoList.getJSONObject(j).optInt("usetype"));
							verifyItem.setExpireddate(verifynoList.getJSONObject(j).optLong("expireddate"));
							verifyItem.setQrurl(verifynoList.getJSONObject(j).optString("qrurl"));
							verifyItem.setUrl(verifynoList.getJSONObject(j).optString("url"));
							verifyNoList.add(verifyItem);
						}
						entity.setVerifyNoList(verifyNoList);
					}
				}
				ticketList.add(entity);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ticketList;
	}
	
	// 获取验证码内容数据
	private List<CheckTicketModel> getUsedTicketListFromStr(String list) {
		// Parses a flat array with one record per used code. productid, merchantid, accountid,
		// status and sex are required ints. A failure returns only the records parsed before the
		// bad one.
		List<CheckTicketModel> ticketList = new ArrayList<CheckTicketModel>();
		try {
			JSONArray arrayList = new JSONArray(list);
			if(arrayList == null || arrayList.length() == 0){
				return ticketList;
			}
			for (int i = 0; i < arrayList.length(); i++) {
				CheckTicketModel entity = new CheckTicketModel();
				entity.setProductId(arrayList.getJSONObject(i).getInt("productid"));
				entity.setProductName(arrayList.getJSONObject(i).optString("productname"));
				entity.setProductImage(arrayList.getJSONObject(i).optString("productimage"));
				entity.setMerchantId(arrayList.getJSONObject(i).getInt("merchantid"));
				entity.setAccountId(arrayList.getJSONObject(i).getInt("accountid"));
				entity.setBilltime(arrayList.getJSONObject(i).optLong("billtime"));
				entity.setStatus(arrayList.getJSONObject(i).getInt("status"));
				entity.setVerifyno(arrayList.getJSONObject(i).optString("verifyno"));
				entity.setAccountAvatar(arrayList.getJSONObject(i).optString("accountavatar"));
				entity.setPhone(arrayList.getJSONObject(i).optString("phone"));
				entity.setSex(arrayList.getJSONObject(i).getInt("sex"));
				entity.setSexName(arrayList.getJSONObject(i).optString("sexname"));
				entity.setRealName(arrayList.getJSONObject(i).optString("realname"));
				entity.setAge(arrayList.getJSONObject(i).optString("age"));
				entity.setTicketCardno(arrayList.getJSONObject(i).optString("ticketcardno"));
				entity.setUrl(arrayList.getJSONObject(i).optString("url"));
				ticketList.add(entity);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return ticketList;
	}
}

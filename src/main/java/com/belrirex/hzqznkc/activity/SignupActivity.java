/*
 * Lets the user fetch a verification code with one of their cards for a given product and
 * merchant. The product, merchant, id-card requirement, title and card records all come from the
 * starting intent, with the records sent as a JSON list. Tapping a row calls doFetch, which may
 * first send the user to fill in an id card. It then posts the request, and on success updates the
 * row in place, bumps the cached new-code count and clears sp_ticketList_noused.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.adapter.BaseRecyclerAdapter;
import com.belrirex.hzqznkc.adapter.MerchantAccountTicketAdapter;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.entity.MerchantAccountTicketModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.GsonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报名：用该商家下的年卡领取验证码
 */
@ContentView(R.layout.activity_signup)
public class SignupActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.recycler_signup)
	private RecyclerView recycler_signup;

	/**
	 * productId and merchantId default to 0 when the extras are absent.
	 */
	private int productId;
	private int merchantId;
	/**
	 * When true, a fetch needs an id card on the current user.
	 */
	private boolean hasidcard;
	private MerchantAccountTicketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		productId = intent.getIntExtra("productid", 0);
		merchantId = intent.getIntExtra("merchantid", 0);
		hasidcard = intent.getBooleanExtra("hasidcard", false);
		tv_title.setText(intent.getStringExtra("productName"));
		List<MerchantAccountTicketModel> recordList = GsonUtils.fromJson(intent.getStringExtra("recordList"),
				new TypeToken<List<MerchantAccountTicketModel>>() {}.getType());

		recycler_signup.setLayoutManager(new LinearLayoutManager(mActivity));
		adapter = new MerchantAccountTicketAdapter(mActivity, recordList);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object model) {
				doFetch(position, (MerchantAccountTicketModel) model);
			}

			@Override
			public void onItemLongClick(View view, int position, Object model) {
			}
		});
		recycler_signup.setAdapter(adapter);

		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}

	/** 领取验证码 */
	private void doFetch(final int position, final MerchantAccountTicketModel model) {
		// 需要实名信息时先填写身份证号码
		if (hasidcard && CommonUtils.isEmpty(currUser.getIdCard())) {
			// No request is sent here. When the edit page returns, BaseActivity.onResume reloads
			// currUser, so the next tap sees the new id card.
			Intent intent = new Intent(mActivity, UserInfoEditActivity.class);
			intent.putExtra("title", "填写身份证号码");
			intent.putExtra("type", 2);
			startActivity(intent);
			return;
		}
		if (!CommonUtils.isNetworkAvailable(this)) {
			showWarningToast(getResources().getString(R.string.no_network));
			return;
		}
		RequestParams params = new RequestParams(AppConstants.VERIFYNO_FETCH);
		params.addBodyParameter("type", "fetchverifyno");
		params.addBodyParameter("token", currUser.getToken());
		// Numbers are sent as text by joining them with an empty string; for example, productId 12
		// becomes "12".
		params.addBodyParameter("productid", productId + "");
		params.addBodyParameter("merchantid", merchantId + "");
		params.addBodyParameter("ticketcardno", model.getTicketCardNo());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getBoolean("result")) {
						showSuccessToast(jsonObj.getString("message"));
						// The adapter holds a shallow copy of the list, so the model changed here
						// is the same object the row shows. notifyItemChanged then redraws the row
						// with status 2 and the new code.
						model.setFetchStatus(2);
						model.setFetchStatusName("已领取");
						model.setFetchStatusNote("验证码 " + jsonObj.getString("verifyno"));
						adapter.notifyItemChanged(position);
						// 验证码tab角标加一，未使用列表清缓存并刷新
						SharedPreferencesUtils.setParam(mActivity, "sp_verifynum", AppTools.getVerifyNum() + 1);
						SharedPreferencesUtils.setParam(mActivity, "sp_ticketList_noused", "");
						AppTools.resetTicketList = true;
					} else {
						// On a false result the row is left unchanged.
						showErrorToast(jsonObj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorToast("服务器内部错误");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showErrorToast("服务器内部错误");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}

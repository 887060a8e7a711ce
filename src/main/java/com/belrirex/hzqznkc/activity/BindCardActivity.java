/*
 * Binds a card to the signed-in user. doBind checks the card number and password, then posts them
 * with the user token. On success it reloads the cached card list and then closes the page. The
 * reload's callback also flags the code list for reload through AppTools.resetTicketList. Failed
 * validation or a missing network stops the flow before any request is sent.
 */
package com.belrirex.hzqznkc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定年卡
 */
@ContentView(R.layout.activity_bindcard)
public class BindCardActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_cardno)
	private EditText et_cardno;//卡号
	@ViewInject(R.id.et_password)
	private EditText et_password;//卡密码
	@ViewInject(R.id.tv_bind)
	private TextView tv_bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("绑定年卡");
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBind();
			}
		});
	}

	/**
	 * Checks run in a fixed order: card number, then password, then network. The first failure
	 * shows a toast, focuses the field where there is one, and returns.
	 */
	private void doBind() {
		String cardno = et_cardno.getText().toString().trim();
		if (CommonUtils.isEmpty(cardno)) {
			showWarningToast("请输入年卡卡号");
			et_cardno.requestFocus();
			return;
		}
		String password = et_password.getText().toString().trim();
		if (CommonUtils.isEmpty(password)) {
			showWarningToast("请输入年卡密码");
			et_password.requestFocus();
			return;
		}
		if (!CommonUtils.isNetworkAvailable(this)) {
			showWarningToast(getResources().getString(R.string.no_network));
			return;
		}
		hideKeyboard();
		showLoadingDialog("数据提交中...");
		RequestParams params = new RequestParams(AppConstants.TICKET_CARD_BIND);
		params.addBodyParameter("type", "bindcard");
		params.addBodyParameter("token", currUser.getToken());
		params.addBodyParameter("ticketcardno", cardno);
		params.addBodyParameter("password", password);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					final JSONObject jsonObj = new JSONObject(result);
					// A false result shows the server message. A reply that is not JSON, or that
					// lacks result or message, lands in the JSONException branch and shows the
					// generic error toast.
					if (jsonObj.getBoolean("result")) {
						// 重新加载年卡后关闭
						AppTools.loadTicketCardList(currUser.getToken(), new Runnable() {
							@Override
							public void run() {
								AppTools.resetTicketList = true;
								showSuccessToast(jsonObj.optString("message"));
								mActivity.finish();
							}
						});
					} else {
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
				// Runs when the bind request ends, after success, error or cancellation. On
				// success, the card list reload started there may still be in flight at this
				// point.
				dismissLoadingDialog();
			}
		});
	}
}

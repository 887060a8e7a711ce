/*
 * Shows a product page in a WebView and overlays native controls that are filled from a server
 * request. onCreate runs initData, which picks the page URL from the intent and starts a POST for
 * extended product info. It then runs initView, which configures and loads the WebView, and
 * initEvent, which wires the back, share, scroll-fade and progress handling. When the POST
 * succeeds, its fields are stored on the activity, and only then does the code attach listeners to
 * the ask and sign-up buttons. Scrolling fades in the second action bar, and the share popup dims
 * the window until it is dismissed.
 */
package com.belrirex.hzqznkc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.base.H5JsBridge;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.view.BaseNoticeWindow;
import com.belrirex.hzqznkc.view.MyAlertDialog;
import com.belrirex.hzqznkc.view.ObservableWebView;
import com.belrirex.hzqznkc.view.PW_Share;
import com.belrirex.hzqznkc.view.SelectDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName: MerchantDetailActivity
 * @Description: 商家详细
 * 
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "HandlerLeak" })
@ContentView(R.layout.activity_merchant_detail)
public class MerchantDetailActivity extends BaseActivity {
	@ViewInject(R.id.iv_back_1)
	private ImageView iv_back_1;

	@ViewInject(R.id.iv_share_1)
	private ImageView iv_share_1;

	@ViewInject(R.id.rl_actionbar_1)
	private RelativeLayout rl_actionbar_1;

	@ViewInject(R.id.iv_back_2)
	private ImageView iv_back_2;

	@ViewInject(R.id.iv_share_2)
	private ImageView iv_share_2;

	@ViewInject(R.id.rl_actionbar_2)
	private RelativeLayout rl_actionbar_2;

	@ViewInject(R.id.iv_favorite_1)
	private TextView iv_favorite_1;

	@ViewInject(R.id.iv_favorite_2)
	private TextView iv_favorite_2;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.ll_ask)
	private LinearLayout ll_ask;

	@ViewInject(R.id.ll_signup)
	private LinearLayout ll_signup;

	@ViewInject(R.id.tv_ask)
	private TextView tv_ask;

	@ViewInject(R.id.pb_progressBar)
	private ProgressBar mProgressBar;

	@ViewInject(R.id.webview)
	private ObservableWebView webview;

	private PW_Share sharePopupWindow;

	// Base page address. initData appends productId to it when the intent has no usable url, so
	// productId 12 yields the same string ending in "?id=12".
	private String pageUrl = "http://shop.example/Home/ProductInfo?id=";

	// Read from the intent extra "productid". It stays 0 when there are no extras.
	private int productId = 0;

	// Starts from the intent extra "merchantid" and is sent as "mid". A successful info response
	// then overwrites it with the server's merchantid, and that value is the one passed on to
	// sign-up.
	private int merchantId = 0;

	/** 商品关注数量 **/
	private int favoriteNum = 0;
	/** 年卡有效期 **/
	private int expireddate = 30;
	/** 是否需要实名验证信息 **/
	private boolean hasidcard = false;
	/** 是否为电话预约 **/
	private boolean phonesubscribe = false;

	/** 电话咨询、预约 **/
	private String phone = "";

	/** 产品名称 **/
	private String productName = "";

	/** 接收产品详情列表 **/
	private String recordList = "";

	// Scroll amount over which the second action bar goes from transparent to opaque. See the
	// clamp in initEvent.
	private int fadingHeight = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any read of it inside the base onCreate already sees
		// false.
		isFullScreen = false;
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initView loads pageUrl and initData finalizes
		// it.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, productId stays 0, pageUrl keeps the bare base address and no info
		// request is sent.
		if (bundle != null) {
			productId = bundle.getInt("productid");
			merchantId = bundle.getInt("merchantid");
			// 只打开H5首页所在网站的页面
			if (!CommonUtils.isEmpty(bundle.getString("url")) && AppTools.isAppPage(bundle.getString("url"))) {
				pageUrl = bundle.getString("url");
			} else {
				// Used when the url extra is empty or AppTools.isAppPage rejects it.
				pageUrl += productId;
			}
			// The request is asynchronous, so its response arrives after initView and initEvent
			// have already run.
			initProductExtendInfo();
		}
	}

	private void initView() {
		WebSettings settings = webview.getSettings();
		// 不允许页面加载混合内容
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setBlockNetworkImage(false);
		settings.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js弹出窗口
		settings.setJavaScriptEnabled(true); // Enable Javascript
		webview.setVerticalScrollBarEnabled(true); // 是否显示滚动条
		// Exposes H5JsBridge to page JavaScript under the name HzqznkcApp. It is registered before
		// loadUrl so the first page can already call it.
		webview.addJavascriptInterface(new H5JsBridge(mActivity),
				"HzqznkcApp");
		webview.loadUrl(pageUrl);
	}

	private void initEvent() {
		iv_back_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantDetailActivity.this.finish();
				MerchantDetailActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		iv_back_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantDetailActivity.this.finish();
				MerchantDetailActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		iv_share_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareWindow();
			}
		});

		iv_share_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareWindow();
			}
		});

		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int dx, int dy) {
				// Clamps dy to the range 0..fadingHeight, with any value of 30 or less snapping to
				// 0. With 500: dy 250 gives alpha 0.5, dy 800 gives 1.0, and dy 20 gives 0.
				if (dy > fadingHeight) {
					dy = fadingHeight;
				} else if (dy <= 30) {
					dy = 0;
				}
				updateActionBarAlpha((float) dy / fadingHeight);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and the WebView is shown. Any lower value re-shows the
				// bar if needed and updates its progress.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
					webview.setVisibility(View.VISIBLE);
				} else {
					if (View.VISIBLE != mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/**
	 * 
	 * @Title: initProductExtendInfo
	 * @Description: 获取商品扩展信息
	 * @return void
	 * @throws
	 */
	private void initProductExtendInfo() {
		// When offline, nothing is requested, no message is shown, and the ask and sign-up buttons
		// get no listeners.
		if (CommonUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams(
					AppConstants.PRODUCT_EXTENDINFO_GET);
			params.addBodyParameter("type", "merchantaccountticket");
			params.addBodyParameter("mid", merchantId + "");
			// Without a logged-in user, an empty token is sent.
			params.addBodyParameter("token", currUser != null ? currUser
					.getToken() : "");
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// After a failure the fields keep their defaults and the ask and sign-up
					// buttons stay unwired.
					showErrorToast("服务器内部错误");
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A missing "result" makes getBoolean throw, which the catch below
						// absorbs, so nothing is updated. When result is false, nothing is updated
						// either.
						boolean resultBoo = jsonObj.getBoolean("result");
						if (resultBoo) {
							// linknum, merchantid and expireddate use getInt, so a missing key
							// throws partway through. Fields assigned before that key keep their
							// new values, while the views are left untouched. The opt* reads
							// instead fall back to "" or false.
							favoriteNum = jsonObj.getInt("linknum");
							merchantId = jsonObj.getInt("merchantid");
							phone = jsonObj.optString("phone");

							expireddate = jsonObj.getInt("expireddate");
							productName = jsonObj.optString("productname");
							hasidcard = jsonObj.optBoolean("hasidcard");
							recordList = jsonObj.optString("list");

							phonesubscribe = jsonObj
									.optBoolean("phonesubscribe");

							// Both action bars carry their own favorite count view, so both are
							// set.
							iv_favorite_1.setText(favoriteNum + "");
							iv_favorite_2.setText(favoriteNum + "");
							tv_title.setText(productName);
							// Listeners are attached only here, after every field above has been
							// assigned from the response.
							initAskEvent();
							initSignupEvent();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initAskEvent() {
		if (phonesubscribe) {
			tv_ask.setText("电话预约");
		} else {
			tv_ask.setText("咨询");
		}
		// An empty phone leaves the ask button with no click listener.
		if (!CommonUtils.isEmpty(phone)) {
			ll_ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Several numbers are joined by ";". For "111;222", a chooser lists both
					// numbers, and the tapped button's tag is cast to Integer and used as the
					// index into phoneList.
					if (phone.contains(";")) {
						String[] phoneArr = phone.split(";");
						final List<String> phoneList = Arrays.asList(phoneArr);
						SelectDialog chooseDialog = new SelectDialog.Builder(
								mActivity).setDataList(phoneList)
								.setButtonColor(
										getResources().getColor(
												R.color.text_color_2))
								.setButtonSize(14).setLastButtonSize(14)
								.setTitleText("拨打电话").build();
						chooseDialog
								.setButtonListener(new BaseNoticeWindow.OnButtonListener() {
									@Override
									public void onSureListener(View v) {
										toPhone(phoneList.get((Integer) v
												.getTag()));
									}

									@Override
									public void onDiscardListener(View v) {
									}

									@Override
									public void onDismissListener(View v,
											int nType) {
									}
								});
						// The chooser is shown with tv_title as its anchor view.
						chooseDialog.show(tv_title);
					} else {
						toPhone(phone);
					}
				}

			});
		}
	}

	private void initSignupEvent() {
		ll_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts as logged in only with a non-null user whose token is non-empty.
				// Otherwise the register screen opens.
				if (currUser != null && !CommonUtils.isEmpty(currUser.getToken())) {
					// With an empty card list, the dialog offers buying (yes) or binding (cancel),
					// and the return skips opening sign-up.
					if (AppTools.getTicketCardList().size() == 0) {
						showAlertDialog(MyAlertDialog.CARD, "还没有年卡？", "你还没有年卡呢，要怎么领取验证码？先去购买或绑定吧！#捂脸#", "立即购买",
								"立即绑定", new MyAlertDialog.OnClickYesListener() {
									@Override
									public void onClickYes() {
										// Buying opens the H5 shop page only when the config
										// carries a non-empty shop URL. Otherwise the yes button
										// does nothing further.
										if (AppTools.getConfigInfo() != null
												&& !CommonUtils.isEmpty(AppTools
														.getConfigInfo()
														.getInterfaceUrl()
														.getShopUrl())) {
											Intent intent = new Intent(
													mActivity,
													CommonH5ViewActivty.class);
											intent.putExtra("pageTitle",
													"购买年卡");
											intent.putExtra(
													"pageUrl",
													AppTools.getConfigInfo()
															.getInterfaceUrl()
															.getShopUrl());
											startActivity(intent);
											mActivity.overridePendingTransition(
													R.anim.right_in,
													R.anim.left_out);
										}
									}
								}, new MyAlertDialog.OnClickCancelListener() {
									@Override
									public void onClickCancel() {
										startActivity(new Intent(mActivity,
												BindCardActivity.class));
										mActivity.overridePendingTransition(
												R.anim.right_in,
												R.anim.left_out);
									}
								}, true);
						return;
					}
					// Hands sign-up every value taken from the info response, together with
					// productId from the intent.
					Intent intent = new Intent(mActivity, SignupActivity.class);
					intent.putExtra("productid", productId);
					intent.putExtra("merchantid", merchantId);
					intent.putExtra("productName", productName);
					intent.putExtra("recordList", recordList);
					intent.putExtra("hasidcard", hasidcard);
					intent.putExtra("phonesubscribe", phonesubscribe);
					intent.putExtra("expireddate", expireddate);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else { // 未登录，跳转至登录界面
					startActivity(new Intent(mActivity, RegisterActivity.class));
					mActivity.overridePendingTransition(R.anim.fade_in,
							R.anim.fade_out);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: toPhone
	 * @Description: 拨打电话
	 * @param phone
	 * @return void
	 * @throws
	 */
	private void toPhone(final String phone) {
		// Asks for confirmation first. The handler acts only on a message whose what is 1.
		AppTools.showDialog(mActivity, "提示", "您确认要拨打电话吗？",
				MyAlertDialog.WARING, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// ACTION_DIAL opens the dialer with the number filled in, so
									// the user still has to place the call.
									Intent intent = new Intent(
											Intent.ACTION_DIAL);
									Uri data = Uri.parse("tel:" + phone);
									intent.setData(data);
									startActivity(intent);
								}
							}).start();
						}
					}
				});
	}

	// Expects a value from 0 to 1, as produced by the scroll callback. Exceptions are printed and
	// ignored.
	void updateActionBarAlpha(float value) {
		try {
			rl_actionbar_2.setAlpha(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void showShareWindow() {
		// The popup is built once and reused on later taps.
		if (sharePopupWindow == null) {
			sharePopupWindow = new PW_Share(this);
			sharePopupWindow.setFocusable(true);
			sharePopupWindow
					.setOnMenuListener(new PW_Share.onMenuListener() {
						@Override
						public void onMail() {
						}

						@Override
						public void onWenxinFriend() {
						}

						@Override
						public void onWenxin() {
						}

						@Override
						public void onToQQFriend() {
						}

						@Override
						public void onToQQZone() {
						}

						@Override
						public void onSms() {
						}

						@Override
						public void onSinaClick() {
						}

						@Override
						public void onCopy() {
						}
					});
		}
		sharePopupWindow.showAtLocation(iv_share_1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		// Dims the window to half while the popup is open. The dismiss listener set next restores
		// it to 1.
		setBackgroundAlpha(0.5f);
		sharePopupWindow.setOnDismissListener(new poponDismissListener());
	}

	// Changes the alpha of the whole activity window. Any exception is swallowed, leaving the
	// alpha as it was.
	public void setBackgroundAlpha(float bgAlpha) {
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
		}

	}

	/**
	 * @desc OnDismissListener 添加popwindow关闭事件
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming applied in showShareWindow.
			setBackgroundAlpha(1f);
		}
	}

}

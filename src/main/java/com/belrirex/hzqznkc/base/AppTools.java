/*
 * Holds process-wide state and helpers shared by the pages. Cached data lives in SharedPreferences
 * as JSON strings. loadParam and loadTicketCardList fetch and store them, and the JSON getters
 * parse them back, returning empty objects or lists when nothing is stored. Two static flags pass
 * state between pages: LOGINED_TYPE chooses where doRedirect goes, and resetTicketList marks the
 * code list for reload. The web helpers configure WebViews with the HzqznkcApp bridge and hand
 * links on other hosts to the system.
 */
package com.belrirex.hzqznkc.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.MyFavoriteActivity;
import com.belrirex.hzqznkc.activity.SettingActivity;
import com.belrirex.hzqznkc.entity.CategoryModel;
import com.belrirex.hzqznkc.entity.ConfigModel;
import com.belrirex.hzqznkc.entity.TicketCardModel;
import com.belrirex.hzqznkc.entity.UserModel;
import com.belrirex.hzqznkc.util.CommonUtils;
import com.belrirex.hzqznkc.util.GsonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;
import com.belrirex.hzqznkc.view.MyAlertDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全局数据与工具
 */
public class AppTools {

	/** 登录成功后跳转：1设置，2我的收藏，3绑定年卡 */
	public static int LOGINED_TYPE = 0;
	/** 验证码列表需要重新加载 */
	public static boolean resetTicketList = false;

	/**
	 * Every key is read with an empty-string default, which the getters treat as missing.
	 */
	private static String getString(String key) {
		return (String) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), key, "");
	}

	/** 当前用户，未登录时为空用户 */
	public static UserModel getCurrUser() {
		String json = getString("sp_userInfo");
		// Logout writes an empty string here, so a logged-out session gets a UserModel with no
		// token.
		return CommonUtils.isEmpty(json) ? new UserModel() : GsonUtils.<UserModel>fromJson(json, UserModel.class);
	}

	public static ConfigModel getConfigInfo() {
		String json = getString("sp_configInfo");
		return CommonUtils.isEmpty(json) ? new ConfigModel() : GsonUtils.<ConfigModel>fromJson(json, ConfigModel.class);
	}

	public static List<TicketCardModel> getTicketCardList() {
		String json = getString("sp_ticketCardList");
		return CommonUtils.isEmpty(json) ? new ArrayList<TicketCardModel>()
				: GsonUtils.<List<TicketCardModel>>fromJson(json, new TypeToken<List<TicketCardModel>>() {}.getType());
	}

	public static List<CategoryModel> getCategoryList() {
		String json = getString("sp_categoryList");
		return CommonUtils.isEmpty(json) ? new ArrayList<CategoryModel>()
				: GsonUtils.<List<CategoryModel>>fromJson(json, new TypeToken<List<CategoryModel>>() {}.getType());
	}

	/** 分类及其产品，与分类列表同一数据 */
	public static List<CategoryModel> getCategoryProductList() {
		return getCategoryList();
	}

	/** 新领取的验证码数 */
	public static int getVerifyNum() {
		// The cast expects the key to be stored as an int, as SignupActivity stores it. The
		// default is 0.
		return (Integer) SharedPreferencesUtils.getParam(BaseApplication.getInstance(), "sp_verifynum", 0);
	}

	/** 页面地址加上用户token */
	public static String getRequestUrl(String url, UserModel user) {
		if (user == null || CommonUtils.isEmpty(user.getToken())) {
			return url;
		}
		// For example, /page with token abc becomes /page?token=abc, and /page?id=5 becomes
		// /page?id=5&token=abc.
		return url + (url.contains("?") ? "&" : "?") + "token=" + user.getToken();
	}

	/** 是否H5首页所在网站的页面 */
	public static boolean isAppPage(String url) {
		// Only hosts are compared. A url with no parsable host gives null, which never equals the
		// index host, so that url counts as another site.
		return Uri.parse(AppConstants.H5_INDEX).getHost().equals(Uri.parse(url).getHost());
	}

	/** 别的网站的链接交给系统打开，不在带HzqznkcApp接口的页面中加载 */
	public static boolean openOtherSite(WebView view, String url) {
		// Returning false lets the WebView load the page itself. Returning true means the link was
		// handed to the system, or dropped when no app can open it.
		if (isAppPage(url)) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static WebView setWebSettings(WebView webview) {
		WebSettings settings = webview.getSettings();
		// 不允许页面加载混合内容
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setBlockNetworkImage(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		webview.setVerticalScrollBarEnabled(true);
		// The bridge receives the view's context cast to Activity, so the WebView must be created
		// from an Activity.
		webview.addJavascriptInterface(new H5JsBridge((Activity) webview.getContext()), "HzqznkcApp");
		return webview;
	}

	/** 确认对话框，确定时向handler发送what=1 */
	public static void showDialog(Activity activity, String title, String msg, int type, final Handler handler) {
		MyAlertDialog dialog = new MyAlertDialog(activity, type, title, msg, "确定", "取消", false);
		dialog.setOnClickYesListener(new MyAlertDialog.OnClickYesListener() {
			@Override
			public void onClickYes() {
				// The handler must be non-null by the time the user confirms; cancelling sends
				// nothing.
				handler.sendEmptyMessage(1);
			}
		});
		dialog.setOnClickCancelListener(new MyAlertDialog.OnClickCancelListener() {
			@Override
			public void onClickCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * 请求服务器，成功时把结果中的field存入SharedPreferences的spKey，结束后执行next
	 */
	public static void loadParam(String url, String type, String token, final String spKey, final String field, final Runnable next) {
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("type", type);
		params.addBodyParameter("token", token);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getString returns a nested array or object as JSON text, which the getters
					// later parse with Gson. A false result leaves the previous cache in place.
					if (jsonObj.getBoolean("result")) {
						SharedPreferencesUtils.setParam(BaseApplication.getInstance(), spKey, jsonObj.getString(field));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancellation, so callers carry on even
				// when the request fails.
				next.run();
			}
		});
	}

	/** 登录或注册后按LOGINED_TYPE跳转，并关闭当前页 */
	public static void doRedirect(Activity activity) {
		//跳转
		if (LOGINED_TYPE == 1) {
			activity.startActivity(new Intent(activity, SettingActivity.class));
		} else if (LOGINED_TYPE == 2) {
			activity.startActivity(new Intent(activity, MyFavoriteActivity.class));
		} else if (LOGINED_TYPE == 3) {
			activity.startActivity(new Intent(activity, BindCardActivity.class));
		}
		//跳转完成后，重置跳转类型
		LOGINED_TYPE = 0;
		// Any value other than 1, 2 or 3, including 0, opens nothing and only finishes the
		// activity.
		activity.finish();
	}

	/** 获取用户的年卡列表（启动、登录、绑定后调用） */
	public static void loadTicketCardList(String token, Runnable next) {
		// The card list is taken from the list field of the reply and stored under
		// sp_ticketCardList.
		loadParam(AppConstants.TICKET_CARD_LIST, "ticketcardlist", token, "sp_ticketCardList", "list", next);
	}
}

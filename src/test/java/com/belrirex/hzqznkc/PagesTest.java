/*
 * Exercises the web-based screens: the home tab's WebView and its link handling, the category list
 * leading to a merchant list, and the JavaScript bridge opening product details and the map. It
 * also covers the generic H5 page, the favourites page and the about screen. Checks compare the
 * URL the shadow WebView last loaded, often with the user's token appended, and assert that mixed
 * content is never allowed. The map part runs twice, once without and once with a navigation app
 * installed in the shadow package manager.
 */
package com.belrirex.hzqznkc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.AboutUsActivity;
import com.belrirex.hzqznkc.activity.CategoryActivity;
import com.belrirex.hzqznkc.activity.CommonH5ViewActivty;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.MapActivity;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;
import com.belrirex.hzqznkc.activity.MerchantListActivity;
import com.belrirex.hzqznkc.activity.MyFavoriteActivity;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.BaseApplication;
import com.belrirex.hzqznkc.base.H5JsBridge;
import com.belrirex.hzqznkc.entity.UserModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页、分类、H5页面、JS桥与地图 */
public class PagesTest extends AppTestBase {

	private static String loaded(View webview) {
		// The shadow records the last URL passed to loadUrl instead of fetching anything.
		return shadowOf((WebView) webview).getLastLoadedUrl();
	}

	@Test
	public void homeCategoryButtonOpensMerchantList() throws Exception {
		UserModel user = signIn();
		loadCategories();
		MainActivity main = start(MainActivity.class, new Intent());
		WebView home = (WebView) main.findViewById(R.id.wv_page);
		assertEquals("http://trade.example/Home/Index?token=" + user.getToken(), loaded(home));
		View category = main.findViewById(R.id.iv_category);
		// The category button starts hidden; the page-finished callback is then invoked by hand,
		// since the shadow WebView never finishes a real load.
		assertEquals(View.GONE, category.getVisibility());
		shadowOf(home).getWebViewClient().onPageFinished(home, loaded(home));
		// 别的网站交给系统打开，不在带接口的首页里加载
		assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://other.example/a"));
		// The overridden link is handed on as an intent whose data is that URL.
		assertEquals("http://other.example/a", nextStarted().getDataString());
		// False lets the WebView itself load addresses on the app's own site.
		assertFalse(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://trade.example/Home/Merchant?cid=1"));
		click(category);

		CategoryActivity categories = start(CategoryActivity.class, nextStarted());
		RecyclerView list = (RecyclerView) categories.findViewById(R.id.recycler_category);
		// The three rows come from loadCategories; the second opens the merchant list with cid=2
		// and that category's name as title.
		assertEquals(3, list.getAdapter().getItemCount());
		click(list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_category));
		MerchantListActivity merchants = start(MerchantListActivity.class, nextStarted());
		assertEquals("科普场馆", ((TextView) merchants.findViewById(R.id.tv_title)).getText().toString());
		WebView merchantPage = (WebView) merchants.findViewById(R.id.webview);
		// The token is joined with & because this URL already has a query, unlike the home page's
		// ?token=.
		assertEquals("http://trade.example/Home/Merchant?cid=2&token=" + user.getToken(), loaded(merchantPage));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, merchantPage.getSettings().getMixedContentMode());
		assertTrue(shadowOf(merchantPage).getWebViewClient().shouldOverrideUrlLoading(merchantPage, "http://other.example/a"));
	}

	@Test
	public void bridgeOpensProductAndMapNavigates() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		// Fetched by the name it is registered under for page script, so its methods are called as
		// a page would call them.
		H5JsBridge bridge = (H5JsBridge) shadowOf((WebView) main.findViewById(R.id.wv_page)).getJavascriptInterface("HzqznkcApp");
		// Product id, merchant id and URL, which come back as intent extras.
		bridge.openMerchantDetail(3, 103, "http://trade.example/Home/ProductInfo?id=3");
		Intent detail = nextStarted();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("productid", 0));
		assertEquals(103, detail.getIntExtra("merchantid", 0));
		WebView page = (WebView) start(MerchantDetailActivity.class, detail).findViewById(R.id.webview);
		assertEquals("http://trade.example/Home/ProductInfo?id=3", loaded(page));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
		// 别的网站的地址不加载，打开默认的商品页
		page = (WebView) start(MerchantDetailActivity.class, detail.putExtra("url", "http://other.example/p3")).findViewById(R.id.webview);
		// The fallback address is built from the productid extra, 3 here.
		assertEquals("http://shop.example/Home/ProductInfo?id=3", loaded(page));

		// Latitude, longitude and place name; the name later appears as the map screen's title.
		bridge.openMap(30.25, 120.16, "欢乐谷亲子乐园");
		Intent map = nextStarted();
		MapActivity noApp = start(MapActivity.class, map);
		// getInfoWindow is called with null to build the marker's popup directly; with no
		// navigation app installed, its button opens a store page.
		click(noApp.getInfoWindow(null).findViewById(R.id.tv_to_navigation));
		assertEquals("market://details?id=com.baidu.BaiduMap", nextStarted().getDataString());

		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		// Registering the package makes the app treat that navigation app as installed, so
		// navigating now shows a chooser.
		shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(amap);
		MapActivity withApp = start(MapActivity.class, map);
		assertEquals("欢乐谷亲子乐园", ((TextView) withApp.findViewById(R.id.tv_title)).getText().toString());
		click(withApp.getInfoWindow(null).findViewById(R.id.tv_to_navigation));
		ViewGroup chooser = (ViewGroup) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
		// The chooser has three children; the second starts a route intent carrying the
		// destination as dlat and dlon.
		assertEquals(3, chooser.getChildCount());
		click(chooser.getChildAt(1));
		String route = nextStarted().getDataString();
		assertTrue(route, route.startsWith("androidamap://route?") && route.contains("dlat=30.25&dlon=120.16"));
	}

	@Test
	public void pageScreensLoadWithToken() throws Exception {
		UserModel user = signIn();
		// pageTitle and pageUrl extras drive the generic H5 screen; the token is added with ?
		// since the URL has no query.
		CommonH5ViewActivty page = start(CommonH5ViewActivty.class, new Intent()
				.putExtra("pageTitle", "购买年卡").putExtra("pageUrl", "http://trade.example/Home/Shop"));
		assertEquals("购买年卡", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://trade.example/Home/Shop?token=" + user.getToken(), loaded(page.findViewById(R.id.webview)));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.findViewById(R.id.webview)).getSettings().getMixedContentMode());

		MyFavoriteActivity favorite = start(MyFavoriteActivity.class, new Intent());
		// Even with a signed-in user, the favourites page loads its constant address as is and
		// still registers the bridge.
		assertEquals(AppConstants.H5_USER_FAVORITE, loaded(favorite.findViewById(R.id.webview)));
		assertTrue(shadowOf((WebView) favorite.findViewById(R.id.webview)).getJavascriptInterface("HzqznkcApp") instanceof H5JsBridge);

		AboutUsActivity about = start(AboutUsActivity.class, new Intent());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}
}

/*
 * Tests the code tab of MainActivity, opened with p_index 2, whose pager holds an unused page 0
 * and a used page 1. The first test covers the empty hint and rebuilding the activity from saved
 * state. It then pages the unused list as the user scrolls, shows an expired entry on the used
 * page and its code list, and runs a refresh that fails while the server is stopped. The second
 * follows one code from the list through VerifyNoListActivity to QRcodeActivity and decodes the QR
 * image to check it holds the shown digits.
 */
package com.belrirex.hzqznkc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.QRcodeActivity;
import com.belrirex.hzqznkc.activity.VerifyNoListActivity;
import com.belrirex.hzqznkc.entity.UserModel;
import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 验证码tab的两个列表、验证码列表与二维码 */
public class VerifyCodeTest extends AppTestBase {

	private static void fetch(UserModel user, String cardNo, int productId) throws Exception {
		// Fetches a code through the API directly, with merchant 100 plus the product id.
		post("type", "fetchverifyno", "token", user.getToken(), "productid", "" + productId, "merchantid", "" + (100 + productId), "ticketcardno", cardNo);
	}

	private static String rowText(RecyclerView list, int row, int id) {
		// Only laid-out rows can be read; an off-screen position makes findViewByPosition return
		// null.
		return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
	}

	@Test
	public void emptyThenPagedUnusedAndExpiredUsed() throws Exception {
		UserModel user = signIn("NK20170004");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("p_index", 2)).setup();
		MainActivity main = controller.get();
		// The empty view becomes visible only after the list request answers, so it is awaited.
		final View none = page(main, 0).findViewById(R.id.ll_none);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("还没有游玩计划呀，先去\n报名吧！", ((TextView) none.findViewById(R.id.tv_tips)).getText().toString());

		// 进程被回收后按保存的状态重建
		Bundle state = new Bundle();
		// saveInstanceState and setup(state) build a new activity from the bundle, and the code
		// tab must still be the active one.
		controller.saveInstanceState(state);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(state).get();
		assertEquals(Color.parseColor("#F76B1C"), ((TextView) again.findViewById(R.id.tv_checkticket)).getCurrentTextColor());

		// Thirteen codes for products 1 to 13; the unused list first shows 10 rows and reaches 12
		// after scrolling, and the used page then has one expired row.
		for (int product = 1; product <= 13; product++) {
			fetch(user, "NK20170004", product);
		}
		main = start(MainActivity.class, new Intent().putExtra("p_index", 2));
		RecyclerView unused = waitRows(main, 0, 10);
		assertTrue(rowText(unused, 0, R.id.tv_time).startsWith("剩余"));
		assertEquals("验证码 1", rowText(unused, 0, R.id.tv_num));
		// Scrolling to the last loaded row makes the list request the next page.
		unused.scrollToPosition(9);
		waitRows(main, 0, 12);

		click(main.findViewById(R.id.ll_used));
		RecyclerView used = waitRows(main, 1, 1);
		assertTrue(rowText(used, 0, R.id.tv_time).startsWith("失效时间："));
		click(used.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_ticket));
		VerifyNoListActivity codes = start(VerifyNoListActivity.class, nextStarted());
		assertEquals("已失效", ((TextView) codes.findViewById(R.id.tv_expireddate)).getText().toString());

		// 服务器连不上时刷新结束并提示
		int port = server.getPort();
		// The finally block restarts the server on the same port because the app's address
		// property was set once with that port.
		server.stop();
		try {
			final PtrFrameLayout usedFrame = (PtrFrameLayout) page(main, 1).findViewById(R.id.recycler_view_frame);
			// autoRefresh(true) starts an animated refresh as if pulled; the wait needs both the
			// refresh to end and the error toast to appear.
			usedFrame.autoRefresh(true);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !usedFrame.isRefreshing() && "服务器内部错误".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server = StandInServer.start(port);
		}
	}

	@Test
	public void codeOpensToQrCode() throws Exception {
		UserModel user = signIn("NK20170008");
		fetch(user, "NK20170008", 1);
		MainActivity main = start(MainActivity.class, new Intent().putExtra("p_index", 2));
		RecyclerView unused = waitRows(main, 0, 1);
		click(unused.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_num));
		VerifyNoListActivity codes = start(VerifyNoListActivity.class, nextStarted());
		LinearLayout wrap = (LinearLayout) codes.findViewById(R.id.ll_list_wrap);
		assertEquals(1, wrap.getChildCount());
		String shown = ((TextView) wrap.findViewById(R.id.tv_verifyno)).getText().toString();
		// The code is shown as two groups of four digits separated by two spaces.
		assertTrue(shown, shown.matches("\\d{4}  \\d{4}"));
		assertTrue(((TextView) wrap.findViewById(R.id.tv_expireddate)).getText().toString().startsWith("剩余29天"));

		click(wrap.getChildAt(0));
		QRcodeActivity qr = start(QRcodeActivity.class, nextStarted());
		assertEquals(shown, ((TextView) qr.findViewById(R.id.tv_verifyno)).getText().toString());
		// The QR bitmap's pixels are decoded with ZXing, and the text must equal the shown code
		// without its spaces.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals(shown.replace("  ", ""), decoded);
		// Tapping the screen's wrapper finishes the activity.
		click(qr.findViewById(R.id.rl_wrap));
		assertTrue(qr.isFinishing());
	}
}

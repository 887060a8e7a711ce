/*
 * Tests the card tab of MainActivity, opened with p_index 1. A user with no cards binds one
 * through BindCardActivity, covering the empty-input, wrong-password and success paths, and
 * resuming MainActivity must then show the bound card and link its product row to a merchant. A
 * user with four cards sees four pages with matching dots and gets a dialog instead of the bind
 * screen.
 */
package com.belrirex.hzqznkc;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;
import com.belrirex.hzqznkc.base.AppTools;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 年卡tab与绑定年卡 */
public class CardTest extends AppTestBase {

	private static Intent cardTab() {
		// p_index chooses the starting tab; 1 is the card tab checked below.
		return new Intent().putExtra("p_index", 1);
	}

	@Test
	public void bindFromEmptyCard() throws Exception {
		signIn();
		loadCategories();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, cardTab()).setup();
		MainActivity main = controller.get();
		ViewPager cards = (ViewPager) main.findViewById(R.id.viewPager_card);
		// With no cards bound the pager still has one page, and clicking it opens binding.
		assertEquals(1, cards.getAdapter().getCount());
		click(cards.getChildAt(0));
		final BindCardActivity bind = start(BindCardActivity.class, nextStarted());

		click(bind.findViewById(R.id.tv_bind));
		// An empty card number is refused at once with a toast, with no wait needed.
		assertEquals("请输入年卡卡号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_cardno)).setText("NK20170001");
		((EditText) bind.findViewById(R.id.et_password)).setText("123456");
		click(bind.findViewById(R.id.tv_bind));
		// Wrong password for NK20170001: the server's refusal arrives asynchronously, so the toast
		// is awaited.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) bind.findViewById(R.id.et_password)).setText("100001");
		// The password follows signIn's rule, 1000 plus the last two digits, so this bind succeeds
		// and the activity finishes.
		click(bind.findViewById(R.id.tv_bind));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		// A successful bind sets resetTicketList; the base class clears it before each test.
		assertTrue(AppTools.resetTicketList);

		// Pausing and resuming makes MainActivity reload its cards, so the single page now shows
		// the bound card instead of the empty one.
		controller.pause().resume();
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("NK20170001", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_cardno)).getText().toString());

		// 产品表的一行打开商家详细
		LinearLayout head = (LinearLayout) ((LinearLayout) main.findViewById(R.id.ll_wrap)).getChildAt(0);
		// The last child of the first table row opens product 4 of merchant 104, the pair tied to
		// this card's data.
		click(head.getChildAt(head.getChildCount() - 1));
		Intent detail = nextStarted();
		assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("merchantid", 0));
		assertEquals("http://trade.example/Home/ProductInfo?id=4", detail.getStringExtra("url"));
	}

	@Test
	public void fourCardsPagesDotsAndLimit() throws Exception {
		// Four cards are bound, which is where the tab stops allowing more.
		signIn("NK20170002", "NK20170003", "NK20170006", "NK20170007");
		MainActivity main = start(MainActivity.class, cardTab());
		ViewPager cards = (ViewPager) main.findViewById(R.id.viewPager_card);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_dot);
		assertEquals(4, cards.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// On page 2 only the third dot uses the focused drawable; getCreatedFromResId tells which
		// resource a background came from.
		cards.setCurrentItem(2);
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		click(main.findViewById(R.id.tv_bind));
		// At four cards the bind button shows a dialog instead of starting an activity, which the
		// null next intent confirms.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("不能再绑定了", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		assertEquals(null, nextStarted());
	}
}

/*
 * Tests app start from SplashActivity, the notice dialog, and the four bottom tabs. startApp
 * builds the splash screen, waits until it queues another start, checks that the target is
 * MainActivity and builds it with that intent. The notice's body opens an H5 page and its close
 * button dismisses it. A MainActivity built directly shows no dialog. Each tab click must colour
 * its own label, grey the next one and show its page.
 */
package com.belrirex.hzqznkc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.CommonH5ViewActivty;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.SplashActivity;
import com.belrirex.hzqznkc.base.BaseApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动、启动页公告与底部tab */
public class StartTest extends AppTestBase {

	/** 启动页加载配置、分类和年卡后进入首页 */
	private MainActivity startApp() throws Exception {
		// The start of MainActivity is queued only after the splash screen's loading finishes,
		// hence the wait.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = nextStarted();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return start(MainActivity.class, intent);
	}

	@Test
	public void startShowsNoticeCategoriesAndCards() throws Exception {
		signIn("NK20170010");
		MainActivity main = startApp();

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		View close = notice.findViewById(R.id.iv_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		// Tapping the dialog body starts the H5 screen with the notice's page URL while the dialog
		// stays open until closed.
		click(notice.findViewById(R.id.fl_wrap));
		Intent page = nextStarted();
		assertEquals(CommonH5ViewActivty.class.getName(), page.getComponent().getClassName());
		assertEquals("http://trade.example/Home/Activity", page.getStringExtra("pageUrl"));
		click(close);
		assertFalse(notice.isShowing());

		click(main.findViewById(R.id.ll_yearcard));
		LinearLayout table = (LinearLayout) main.findViewById(R.id.ll_wrap);
		// The table has one row per category, headed by the first category's name, and the pager
		// holds the one bound card with its holder's name.
		assertEquals(3, table.getChildCount());
		assertEquals("亲子乐园", ((TextView) table.getChildAt(0).findViewById(R.id.tv_head_title)).getText().toString());
		ViewPager cards = (ViewPager) main.findViewById(R.id.viewPager_card);
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("吴嘉豪", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void noStartPageNoNotice() {
		start(MainActivity.class, new Intent());
		// Robolectric clears the latest dialog between tests, so null means this activity showed
		// none.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tabsSwitchPageAndColour() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		// Each row holds a tab button, its label, and a view that must be shown while that tab is
		// active; the last row returns to the index tab.
		int[][] tabs = { { R.id.ll_yearcard, R.id.tv_yearcard, R.id.viewPager_card }, { R.id.ll_checkticket, R.id.tv_checkticket, R.id.ll_nologined },
				{ R.id.ll_mine, R.id.tv_mine, R.id.ll_nologin }, { R.id.ll_index, R.id.tv_index, R.id.wv_page } };
		for (int[] tab : tabs) {
			Thread.sleep(310); // xUtils的@Event忽略300ms内的连续点击
			click(main.findViewById(tab[0]));
			assertEquals(Color.parseColor("#F76B1C"), ((TextView) main.findViewById(tab[1])).getCurrentTextColor());
			// The next tab in the array, wrapping from the last to the first, must be the inactive
			// grey, e.g. after the card tab the code tab's label.
			assertEquals(Color.parseColor("#505050"), ((TextView) main.findViewById(tabs[(indexOf(tabs, tab) + 1) % 4][1])).getCurrentTextColor());
			assertTrue(main.findViewById(tab[2]).isShown());
		}
	}

	/**
	 * Compares array references, not contents, so only rows of this same array are found; anything
	 * else gives -1.
	 */
	private static int indexOf(int[][] tabs, int[] tab) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == tab) {
				return i;
			}
		}
		return -1;
	}
}

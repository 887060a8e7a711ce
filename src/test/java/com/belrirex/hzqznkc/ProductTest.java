/*
 * Tests MerchantDetailActivity and the signup flow into SignupActivity. A helper opens product n
 * with merchant 100+n and waits for the title, which fills in only after a server reply. The tests
 * cover the details shown, the phone chooser and dial confirmation, the action bar fading on
 * scroll, and the share popup dimming the window. They also cover how the signup button routes by
 * login and card state. Fetching a code updates the row and sets resetTicketList, and the code tab
 * shows a badge that opening the tab clears.
 */
package com.belrirex.hzqznkc;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.BindCardActivity;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.MerchantDetailActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.activity.SignupActivity;
import com.belrirex.hzqznkc.activity.UserInfoEditActivity;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseApplication;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商家详细与报名领取验证码 */
public class ProductTest extends AppTestBase {

	/** 打开商家详细并等扩展信息加载完 */
	private static MerchantDetailActivity detail(int productId) throws Exception {
		// The merchant id is always 100 plus the product id, the same pairing the other tests use.
		final MerchantDetailActivity detail = start(MerchantDetailActivity.class, new Intent()
				.putExtra("productid", productId).putExtra("merchantid", 100 + productId));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0;
			}
		});
		return detail;
	}

	/**
	 * Like nextStarted, but it first pumps the looper until a start is queued, for starts that
	 * follow asynchronous work.
	 */
	private static Intent waitStarted() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null;
			}
		});
		return nextStarted();
	}

	@Test
	public void pageShowsInfoDialsChosenPhoneAndShares() throws Exception {
		// Merchant 101's data is fetched directly so the screen can be compared with the server's
		// own values.
		JSONObject info = post("type", "merchantaccountticket", "mid", "101");
		MerchantDetailActivity detail = detail(1);
		assertEquals(info.getString("productname"), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// linknum is an int in the JSON, shown as text on this view.
		assertEquals("" + info.getInt("linknum"), ((TextView) detail.findViewById(R.id.iv_favorite_2)).getText().toString());
		assertEquals("咨询", ((TextView) detail.findViewById(R.id.tv_ask)).getText().toString());

		// The consult button opens a four-row popup; the third row picks a phone number, and the
		// OK button of the dialog that follows starts a dial intent.
		click(detail.findViewById(R.id.ll_ask));
		ViewGroup chooser = (ViewGroup) shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView();
		assertEquals(4, chooser.getChildCount());
		click(chooser.getChildAt(2));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		Intent dial = waitStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880002", dial.getDataString());

		// The second action bar's alpha follows the web view's scroll, reaching 0.5 at 250 px.
		detail.findViewById(R.id.webview).scrollTo(0, 250);
		assertEquals(0.5f, detail.findViewById(R.id.rl_actionbar_2).getAlpha(), 0.01f);

		click(detail.findViewById(R.id.iv_share_1));
		PopupWindow share = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// The share popup dims the activity window to 0.5, and cancelling restores full opacity.
		assertEquals(0.5f, detail.getWindow().getAttributes().alpha, 0.01f);
		click(share.getContentView().findViewById(R.id.share_cancel));
		assertEquals(1f, detail.getWindow().getAttributes().alpha, 0.01f);
	}

	@Test
	public void signupAsksToRegisterOrBind() throws Exception {
		// Without a saved login the signup button goes straight to registration.
		click(detail(2).findViewById(R.id.ll_signup));
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn();
		click(detail(2).findViewById(R.id.ll_signup));
		// Logged in but with no card, a dialog appears whose cancel button leads to
		// BindCardActivity.
		assertEquals("还没有年卡？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
		assertEquals(BindCardActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void fetchCodeRaisesBadgeAndListsIt() throws Exception {
		signIn("NK20170005");
		// For product 5 this card's row button opens UserInfoEditActivity with type 2 instead of
		// fetching a code.
		click(detail(5).findViewById(R.id.ll_signup));
		SignupActivity signup = start(SignupActivity.class, nextStarted());
		RecyclerView cards = (RecyclerView) signup.findViewById(R.id.recycler_signup);
		click(cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_btn));
		Intent idcard = nextStarted();
		assertEquals(UserInfoEditActivity.class.getName(), idcard.getComponent().getClassName());
		assertEquals(2, idcard.getIntExtra("type", 0));

		// For product 2 the same card can fetch, and the row shows the card holder's name.
		click(detail(2).findViewById(R.id.ll_signup));
		signup = start(SignupActivity.class, nextStarted());
		cards = (RecyclerView) signup.findViewById(R.id.recycler_signup);
		assertEquals("陈思琪", ((TextView) cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name)).getText().toString());
		click(cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_btn));
		// Fetching is a server request, so the toast is awaited before the row's new button text
		// is checked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "领取成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("已领取", ((TextView) cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_btn)).getText().toString());
		assertTrue(AppTools.resetTicketList);

		// 行被复用：已领取的行显示可领取的卡，可领取的行显示已领取的卡
		click(detail(1).findViewById(R.id.ll_signup));
		RecyclerView other = (RecyclerView) start(SignupActivity.class, nextStarted()).findViewById(R.id.recycler_signup);
		RecyclerView.ViewHolder fetched = cards.getChildViewHolder(cards.getLayoutManager().findViewByPosition(0));
		RecyclerView.ViewHolder open = other.getChildViewHolder(other.getLayoutManager().findViewByPosition(0));
		// Each adapter binds its row into the other list's holder, so binding must reset text,
		// colour, background, note and click listener, whatever state the holder showed last.
		other.getAdapter().onBindViewHolder(fetched, 0);
		cards.getAdapter().onBindViewHolder(open, 0);
		TextView button = (TextView) fetched.itemView.findViewById(R.id.tv_btn);
		assertEquals("领取", button.getText().toString());
		assertEquals(Color.WHITE, button.getCurrentTextColor());
		assertTrue(button.getBackground() != null);
		assertEquals("", ((TextView) fetched.itemView.findViewById(R.id.tv_note)).getText().toString());
		assertFalse(open.itemView.findViewById(R.id.tv_btn).hasOnClickListeners());

		// A fresh MainActivity shows the single pending code on the badge; opening the code tab
		// hides it, and once the unused list has its row, resetTicketList is cleared.
		MainActivity main = start(MainActivity.class, new Intent());
		TextView badge = (TextView) main.findViewById(R.id.tv_verifynum);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		click(main.findViewById(R.id.ll_checkticket));
		assertEquals(View.GONE, badge.getVisibility());
		waitRows(main, 0, 1);
		assertFalse(AppTools.resetTicketList);
	}
}

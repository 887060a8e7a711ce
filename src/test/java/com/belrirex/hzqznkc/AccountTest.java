/*
 * Robolectric tests that drive registration, login, logout and profile editing through clicks and
 * typed text. Each test starts an activity, takes the intent a click fires and starts the next
 * screen from it. It then checks toasts, view visibility and the user state kept by AppTools.
 * Checks that run before any server call read the latest toast at once, while results that depend
 * on server replies are polled with waitFor.
 */
package com.belrirex.hzqznkc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrirex.hzqznkc.activity.LoginActivity;
import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.activity.RegisterActivity;
import com.belrirex.hzqznkc.activity.SettingActivity;
import com.belrirex.hzqznkc.activity.UserInfoEditActivity;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.entity.UserModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 注册、登录、我的、设置与退出、修改资料 */
public class AccountTest extends AppTestBase {

	/**
	 * These helpers look up the view by id on the given activity. The id must belong to an
	 * EditText or TextView there, or the cast fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the latest toast equals the expected text, for messages that appear only after
	 * an asynchronous reply.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Used after a successful submit, when the screen finishes itself.
	 */
	private static void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * The "mine" tab is opened by index 3 in the "p_index" extra, the same value the logout intent
	 * carries.
	 */
	private static Intent mine() {
		return new Intent().putExtra("p_index", 3);
	}

	@Test
	public void registerFromMineTab() throws Exception {
		MainActivity main = start(MainActivity.class, mine());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nologin).getVisibility());
		click(main.findViewById(R.id.tv_toRegister1));
		RegisterActivity register = start(RegisterActivity.class, nextStarted());

		type(register, R.id.et_phone, "12345");
		click(register.findViewById(R.id.tv_getvalidcode));
		// The phone format is checked before any request, so the toast can be read immediately.
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

		final String phone = newPhone();
		type(register, R.id.et_phone, phone);
		click(register.findViewById(R.id.tv_getvalidcode));
		// Waits until the test server has issued a code for this phone, so it can be read back
		// below.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.lastCode(phone) != null;
			}
		});
		type(register, R.id.et_password, "abc123");
		type(register, R.id.et_password2, "abc124");
		// Picks a code that always differs from the real one, so the next submit must fail with
		// the wrong-code message.
		type(register, R.id.et_validcode, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
		click(register.findViewById(R.id.tv_register));
		// A password mismatch is rejected locally, before the code is checked.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_password2, "abc123");
		click(register.findViewById(R.id.tv_register));
		waitToast("验证码错误");

		// Submitting the real code registers and logs in, which the current user's phone then
		// confirms.
		type(register, R.id.et_validcode, server.lastCode(phone));
		click(register.findViewById(R.id.tv_register));
		waitFinishing(register);
		assertEquals(phone, AppTools.getCurrUser().getPhone());

		main = start(MainActivity.class, mine());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logined).getVisibility());
	}

	@Test
	public void signOutThenSignIn() throws Exception {
		UserModel user = signIn("NK20170009");
		MainActivity main = start(MainActivity.class, mine());
		click(main.findViewById(R.id.tv_setting));
		SettingActivity setting = start(SettingActivity.class, nextStarted());
		assertEquals(user.getPhone(), text(setting, R.id.tv_phone));
		click(setting.findViewById(R.id.tv_logout));
		// Logout opens the main screen on the "mine" tab, clears the token to "" and empties the
		// card list.
		assertEquals(3, nextStarted().getIntExtra("p_index", 0));
		assertEquals("", AppTools.getCurrUser().getToken());
		assertEquals(0, AppTools.getTicketCardList().size());

		main = start(MainActivity.class, mine());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nologin).getVisibility());
		click(main.findViewById(R.id.rl_favorite));
		// Tapping favourites while logged out sets LOGINED_TYPE to 2 before opening login. After
		// login it is back to 0 and the favourites screen opens next.
		assertEquals(2, AppTools.LOGINED_TYPE);
		LoginActivity login = start(LoginActivity.class, nextStarted());
		type(login, R.id.et_phone, user.getPhone());
		click(login.findViewById(R.id.tv_login));
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// The server rejects this wrong password; "123456" below is the password that logs this
		// account in.
		type(login, R.id.et_password, "654321");
		click(login.findViewById(R.id.tv_login));
		waitToast("手机号码或密码错误");

		type(login, R.id.et_password, "123456");
		click(login.findViewById(R.id.tv_login));
		waitFinishing(login);
		assertEquals("com.belrirex.hzqznkc.activity.MyFavoriteActivity", nextStarted().getComponent().getClassName());
		assertEquals(0, AppTools.LOGINED_TYPE);
		assertEquals(1, AppTools.getTicketCardList().size());
	}

	@Test
	public void editNameAndIdCard() throws Exception {
		signIn();
		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting.findViewById(R.id.rl_realname));
		UserInfoEditActivity edit = start(UserInfoEditActivity.class, nextStarted());
		// Saving with an empty nickname is rejected immediately.
		click(edit.findViewById(R.id.tv_save));
		assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_nickname, "小明妈妈");
		click(edit.findViewById(R.id.tv_save));
		waitFinishing(edit);

		click(setting.findViewById(R.id.rl_idcard));
		edit = start(UserInfoEditActivity.class, nextStarted());
		type(edit, R.id.et_idcard, "33010619");
		click(edit.findViewById(R.id.tv_save));
		// A too-short id number is rejected only after waiting, unlike the nickname check.
		waitToast("身份证号码格式错误");
		type(edit, R.id.et_idcard, "33010619900101123X");
		click(edit.findViewById(R.id.tv_save));
		waitFinishing(edit);

		// Fresh settings and main screens show the saved values, proving they persisted beyond the
		// edit screen.
		setting = start(SettingActivity.class, new Intent());
		assertEquals("小明妈妈", text(setting, R.id.tv_realname));
		assertEquals("33010619900101123X", text(setting, R.id.tv_idcard));
		MainActivity main = start(MainActivity.class, mine());
		assertEquals("小明妈妈", text(main, R.id.tv_uname));
		assertTrue(main.findViewById(R.id.iv_avatar).isShown());
	}
}

/*
 * Shared base for the Robolectric tests. It starts a local HTTP server once, points the app at it
 * through the hzqznkc.server system property, and resets two AppTools flags before each test. Its
 * helpers post form requests straight to the server's /Api endpoint and create a registered user
 * with bound cards, stored the way the app stores a login. They also pump the main looper until a
 * condition holds. The remaining helpers find pager pages and lists inside MainActivity, build
 * activities, click views and take the started intents.
 */
package com.belrirex.hzqznkc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrirex.hzqznkc.activity.MainActivity;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppConstants;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseApplication;
import com.belrirex.hzqznkc.entity.UserModel;
import com.belrirex.hzqznkc.util.GsonUtils;
import com.belrirex.hzqznkc.util.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试公用：服务器替身、等待、登录准备 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static so the server outlives each test instance; a test that stops it must put a new one
	 * back in this field.
	 */
	protected static StandInServer server;
	/**
	 * Counter mixed into generated phone numbers so two calls in the same microsecond still
	 * differ.
	 */
	private static int phoneSeq = 0;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; the property is set only on this first start, so
		// any restart must reuse the same port to keep the app's address valid.
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("hzqznkc.server", "http://127.0.0.1:" + server.getPort());
		}
		// These are static fields in AppTools, so they are reset to keep one test's login type and
		// ticket-list flag from leaking into the next.
		AppTools.LOGINED_TYPE = 0;
		AppTools.resetTicketList = false;
	}

	/** 直接请求服务器替身 */
	protected static JSONObject post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments are name/value pairs and only values are URL-encoded, e.g. post("type", "x",
		// "phone", "1") sends type=x&phone=1; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/Api").openConnection();
		// Output enabled makes the request a POST carrying the form body; the whole response is
		// then read and parsed as one JSON object.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			// getInputStream throws IOException for HTTP error statuses, so a failed request ends
			// the test here.
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	protected static String newPhone() {
		// Microseconds plus the counter, modulo ten million, always yield 1390 followed by seven
		// digits, e.g. a sum of 123456789 gives 13903456789.
		return String.format("1390%07d", (System.nanoTime() / 1000 + ++phoneSeq) % 10000000);
	}

	/** 注册一个用户并绑定给定的年卡（卡号NK201700xx，密码1000xx），以应用的方式保存并加载年卡 */
	protected static UserModel signIn(String... cardNos) throws Exception {
		String phone = newPhone();
		// A verification code is requested first, and lastCode reads it back from the server so
		// registration can pass it.
		post("type", "mobilecode", "phone", phone, "verifytype", "1");
		JSONObject answer = post("type", "register", "phone", phone, "password", "123456", "verifycode", server.lastCode(phone));
		UserModel user = new UserModel();
		user.setToken(answer.getString("token"));
		user.setPhone(phone);
		for (String cardNo : cardNos) {
			// The card password is 1000 plus the card number from index 8, e.g. NK20170005 gives
			// 100005; a number shorter than eight characters throws.
			post("type", "bindcard", "token", user.getToken(), "ticketcardno", cardNo, "password", "1000" + cardNo.substring(8));
		}
		// Stored under sp_userInfo as JSON, so activities built afterwards find this user saved.
		SharedPreferencesUtils.setParam(BaseApplication.getInstance(), "sp_userInfo", GsonUtils.toJsonString(user));
		// One-element array so the anonymous callback can set a flag that the wait below reads.
		final boolean[] done = { false };
		AppTools.loadTicketCardList(user.getToken(), new Runnable() {
			@Override
			public void run() {
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
		return user;
	}

	/** 以启动时的方式加载分类 */
	protected static void loadCategories() throws Exception {
		// The callback is empty; completion is detected by the category list becoming non-empty,
		// so a server returning no categories makes this time out.
		AppTools.loadParam(AppConstants.CATEGORY_LIST, "categorylist", "", "sp_categoryList", "list", new Runnable() {
			@Override
			public void run() {
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppTools.getCategoryList().size() > 0;
			}
		});
	}

	/** 主线程时钟每次前进50ms，直到条件成立（xUtils回调在主线程） */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second wall-clock limit. Each round advances the main looper clock by 50 ms and runs
		// due tasks, then sleeps 20 ms so background threads can post their results.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** 验证码tab的第index页（0未使用，1已使用） */
	protected static View page(MainActivity main, int index) {
		// FragmentPagerAdapter tags fragments as android:switcher:<pager id>:<position>; the
		// fragment must already exist or findFragmentByTag returns null.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_cardlist + ":" + index).getView();
	}

	/** 等到该页列表有rows行 */
	protected static RecyclerView waitRows(final MainActivity main, final int index, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Equality, not at-least, so the wait ends only at exactly the requested count.
				return ((RecyclerView) page(main, index).findViewById(R.id.recycler_newsList)).getAdapter().getItemCount() == rows;
			}
		});
		return (RecyclerView) page(main, index).findViewById(R.id.recycler_newsList);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives create, start, postCreate, resume and visible, so the returned activity is
		// laid out and running.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void click(View view) {
		view.performClick();
		// Idling the main looper runs whatever the click posted, such as activity starts or
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 最近一次startActivity的意图 */
	protected static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so calling again gives a different
		// intent or null.
		return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
	}
}

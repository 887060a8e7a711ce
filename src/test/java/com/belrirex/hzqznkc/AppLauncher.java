/*
 * Runs the app inside Robolectric the way the system would. It resolves the package's launch
 * intent, builds that activity, then advances the main looper until another activity start is
 * queued and builds that one as the main screen. If a system property named tab is set, its value
 * is looked up as a view id and that view is clicked. Finally it prints the visible text of the
 * screen depth-first, and draws the window's decor view into a bitmap saved as a PNG.
 */
package com.belrirex.hzqznkc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrirex.hzqznkc.base.BaseApplication;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * 在Robolectric中启动应用（不属于常规测试）：启动服务器替身，按Android的方式打开启动Activity，
 * 进入首页后打印屏幕上的文字，并把屏幕存为target/screen.png
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Intent launcher = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage(BaseApplication.getInstance().getPackageName());
		// The launch intent's component class is loaded reflectively and narrowed to Activity, so
		// whichever activity the manifest marks as launcher is used.
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		// The launcher activity starts the next screen only later, so the looper is pumped until
		// an intent is queued; waitFor fails after ten seconds otherwise.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(BaseApplication.getInstance()).peekNextStartedActivity() != null;
			}
		});
		Intent next = nextStarted();
		Activity main = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		String tab = System.getProperty("tab");
		if (tab != null) {
			// The property holds a resource name, resolved at runtime against the id type in the
			// app's package.
			click(main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName())));
		}
		// An always-true condition still advances the main looper by one 50 ms step, so work
		// posted by the start or the click runs before the screen is read.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		});
		View screen = main.getWindow().getDecorView();
		System.out.println("屏幕：" + main.getClass().getSimpleName());
		printTexts(screen);
		// Native graphics mode from the class annotation is what lets draw fill this ARGB_8888
		// bitmap with rendered pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target folder.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图：target/screen.png");
	}

	/**
	 * A hidden ancestor makes isShown false for all its descendants, so whole hidden subtrees are
	 * skipped; empty text views print nothing, and groups recurse in child order.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

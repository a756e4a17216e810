/*
 * Runs the app under Robolectric against the CityServer stub, from the launcher activity or one
 * named by system property. It then follows the chain of activities each screen starts, up to
 * twenty hops, letting the looper and network threads settle before each check. The first-run
 * guide is clicked through and its result handed back to its caller, so the chain stays on the
 * caller. The screen that is finally current is dumped as its visible texts and a PNG under
 * target/start.
 */
package com.zalneno.smw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.ui.activity.NewGuideActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: runs the app under Robolectric with the server replacement, from the manifest's
 * Application and launcher (or -Dstart.activity=CLASS with -Dstart.extras=key=value,...), follows
 * each activity it starts, and writes what the screen shows to target/start/ (texts.txt, screen.png).
 * mvn test -Dtest=StartApp [-Dstart.activity=...] [-Dstart.extras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CityServer server = CityServer.start();
		// The stub server is stopped in the finally block even when an activity fails to start or
		// the dump throws.
		try {
			Intent intent = new Intent();
			// Each comma-separated pair is split at its first '=', so "a=1,b=x=y" gives a→"1" and
			// b→"x=y". Pairs without '=' are skipped, including the empty default, and every extra
			// is put as a String.
			for (String pair : System.getProperty("start.extras", "").split(",")) {
				if (pair.contains("=")) {
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			String name = System.getProperty("start.activity", "com.zalneno.smw.ui.activity.SplashActivity");
			// asSubclass throws ClassCastException when the named class is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			// At most twenty hops, so a screen that keeps starting activities cannot loop forever.
			for (int i = 0; i < 20; i++) {
				settle();
				ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
				// Stops when nothing more was started, or when the next intent names no component,
				// which has no class to build.
				if (next == null || next.intent.getComponent() == null) {
					break;
				}
				Activity started = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
				if (started instanceof NewGuideActivity) {
					// the first-run guide: the user taps its enter button, and the guide answers its caller
					started.findViewById(ResUtil.getResofR(started).getId("btnGo")).performClick();
					shadowOf(activity).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
				} else {
					// Any other started screen becomes the one followed. Screens it starts are
					// looked for on the next pass.
					activity = started;
				}
			}
			// One more settle before the dump, so the last screen has loaded.
			settle();
			write(activity);
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper, its delayed messages and the network threads run for a while. */
	private static void settle() throws InterruptedException {
		// Twenty rounds give ten seconds of looper time. Each 50 ms real sleep lets background
		// threads post their replies before the next round.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
		}
	}

	private static void write(Activity activity) throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		View root = activity.getWindow().getDecorView();
		try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
			out.println(activity.getClass().getName());
			texts(root, out);
		}
		// An unlaid-out decor view has size 0, so a 480×800 bitmap is drawn instead.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	private static void texts(View view, PrintWriter out) {
		// A hidden view is skipped along with its whole subtree. Visible texts are written
		// depth-first, one per line, and empty TextViews are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

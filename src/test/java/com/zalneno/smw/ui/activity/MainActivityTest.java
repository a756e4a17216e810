package com.zalneno.smw.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** From the launcher through the first-run guide to the home page built from the server's modules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private CityServer server;
	private MainActivity main;

	@Before
	public void launch() throws Exception {
		server = CityServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		settle();
		ShadowActivity.IntentForResult guide = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(NewGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
		NewGuideActivity guidePage = Robolectric.buildActivity(NewGuideActivity.class, guide.intent).setup().get();
		guidePage.findViewById(ResUtil.getResofR(guidePage).getId("btnGo")).performClick();
		shadowOf(splash).receiveResult(guide.intent, shadowOf(guidePage).getResultCode(), shadowOf(guidePage).getResultIntent());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(30);
		}
	}

	private static void collect(View view, List<TextView> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static List<String> texts(Activity activity) {
		List<TextView> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), views);
		List<String> texts = new ArrayList<>();
		for (TextView view : views) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** Taps the shown text as a user would. */
	private static void tap(Activity activity, String text) {
		List<TextView> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), views);
		for (TextView view : views) {
			if (!text.contentEquals(view.getText())) {
				continue;
			}
			// as a touch does: the nearest clickable view takes it, else the list or grid's item click
			View child = view;
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					v.performClick();
					return;
				}
				if (v instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v;
					int position = list.getPositionForView(child);
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					return;
				}
				child = v;
			}
		}
		throw new AssertionError("not shown: " + text);
	}

	@Test
	public void homeTabShowsTheServersModules() {
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.contains("热门服务"));
		assertTrue(texts.contains("违章查询"));
		assertTrue(texts.contains("首页") && texts.contains("我的"));
	}

	@Test
	public void switchingTabsShowsAnotherPage() throws Exception {
		tap(main, "我的");
		settle();
		List<String> texts = texts(main);
		assertFalse(texts.contains("热门服务"));
		assertTrue(texts.toString(), texts.contains("我的服务"));
	}

	@Test
	public void moduleTapOpensTheService() throws Exception {
		shadowOf(main).clearNextStartedActivities();
		tap(main, "违章查询");
		settle();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PluginActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getExtras().toString().contains("violation.html"));
	}
}

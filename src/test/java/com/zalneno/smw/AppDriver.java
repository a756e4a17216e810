package com.zalneno.smw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.NewGuideActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.stubserver.CityServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the tests share: the start as a user makes it, reading and tapping the screen, and the reset
 * that leaves the app as a new process finds it (Robolectric keeps the app's singletons, and the
 * Context they hold, from one test to the next in a JVM; a device starts a new process).
 */
public final class AppDriver {

	/** The app's singletons: each keeps the Context or data of the test that made it. */
	private static final String[] SINGLETONS = {
			"com.dc.statistic.StatisticProxy", "com.zalneno.hce.common.UserSession",
			"com.zalneno.hce.utils.PreferencesUtils", "com.zalneno.smw.emoji.FaceConversionUtil",
			"com.zalneno.smw.ui.activity.ChannelManager", "com.zalneno.smw.ui.fragment.QuestionListFragment",
			"com.zalneno.smw.dbadapter.AccountsDbAdapter", "com.zalneno.smw.dbadapter.CityListDbAdapter",
			"com.zalneno.smw.dao.AreaTableDao", "com.zalneno.smw.listener.CallbackManager",
			"com.zalneno.smw.chat.ChatHelper", "com.zalneno.smw.service.module.UserModelHolder",
			"com.zalneno.smw.db.AccountsDBHelper", "com.zalneno.smw.proxy.ServiceProxy",
			"com.zalneno.smw.proxy.AccessTicketProxy", "com.zalneno.smw.proxy.PayProxy",
			"com.zalneno.smw.proxy.PointProxy", "com.zalneno.smw.proxy.PublicServiceProxy",
			"com.zalneno.smw.proxy.VoiceProxy", "com.zalneno.smw.proxy.UserProxy",
			"com.zalneno.smw.proxy.newProxy.ServiceProxy", "com.zalneno.smw.proxy.newProxy.VoiceProxy",
			"com.zalneno.smw.proxy.newProxy.QuestionProxy", "com.zalneno.smw.utils.SharedCommon",
			"com.zalneno.smw.utils.ResUtil", "com.zalneno.smw.utils.NotificationUtil" };

	private AppDriver() {
	}

	/** Forgets the app's singletons, as a new process would start without them. */
	public static void reset() {
		for (String name : SINGLETONS) {
			try {
				Class<?> type = Class.forName(name);
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& field.getType() == type) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(name, e);
			}
		}
		// Each test's clock starts at the same time, so a tap kept from the last test could count
		// as a double tap.
		try {
			Field lastClick = UIUtil.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			lastClick.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The start as a user makes it: the launcher, the first-run guide's enter button, then the
	 * home page. Starting an activity the manifest does not register fails from here on.
	 */
	public static MainActivity launch() {
		reset();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		settle();
		ShadowActivity.IntentForResult guide = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(NewGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
		NewGuideActivity guidePage = Robolectric.buildActivity(NewGuideActivity.class, guide.intent).setup().get();
		guidePage.findViewById(ResUtil.getResofR(guidePage).getId("btnGo")).performClick();
		shadowOf(splash).receiveResult(guide.intent, shadowOf(guidePage).getResultCode(), shadowOf(guidePage).getResultIntent());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	/** Opens the activity that from started last, as Android would, and lets it load. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("nothing was opened from " + from.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity opened = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return opened;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main looper, its delayed messages and the network threads run for a while. */
	public static void settle() {
		try {
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				Thread.sleep(30);
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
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

	private static List<TextView> shown(Activity activity) {
		List<TextView> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), views);
		return views;
	}

	/** The texts the activity shows. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (TextView view : shown(activity)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** Taps the shown text as a user would, then lets the app work. */
	public static void tap(Activity activity, String text) {
		for (TextView view : shown(activity)) {
			if (!text.contentEquals(view.getText())) {
				continue;
			}
			// as a touch does: the nearest clickable view takes it, else the list or grid's item click
			View child = view;
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable()) {
					v.performClick();
					settle();
					return;
				}
				if (v instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v;
					int position = list.getPositionForView(child);
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					settle();
					return;
				}
				child = v;
			}
		}
		throw new AssertionError("not shown: " + text + " in " + texts(activity));
	}

	/** Taps the view of that id name (ResUtil's lookup), then lets the app work. */
	public static void tapId(Activity activity, String idName) {
		View view = activity.findViewById(ResUtil.getResofR(activity).getId(idName));
		if (view == null || !view.isShown()) {
			throw new AssertionError("not shown: " + idName);
		}
		view.performClick();
		settle();
	}

	/** Taps the shown view of that id name (the hidden tabs hold views of the same names). */
	public static void tapShown(Activity activity, String idName) {
		List<View> found = new ArrayList<>();
		find(activity.getWindow().getDecorView(), ResUtil.getResofR(activity).getId(idName), found);
		for (View v : found) {
			if (v.isShown()) {
				v.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("not shown: " + idName);
	}

	private static void find(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** Types into the field of that id name. */
	public static void type(Activity activity, String idName, String text) {
		EditText field = activity.findViewById(ResUtil.getResofR(activity).getId(idName));
		field.setText(text);
	}

	/**
	 * Signs a user in on the login page as a user would (the server replacement knows the phone and
	 * password); gives back the user id the app now keeps as its active account.
	 */
	public static String signIn(CityServer server, String phone, String password) {
		server.addUser(phone, password, "用户" + phone.substring(phone.length() - 4));
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		settle();
		tap(login, "账号密码登录");
		type(login, "et_username", phone);
		type(login, "et_password", password);
		tapId(login, "btn_login");
		if (AccountsDbAdapter.getInstance(login).getActiveAccount() == null) {
			throw new AssertionError("not signed in: " + texts(login));
		}
		return AccountsDbAdapter.getInstance(login).getActiveAccount().getmUserid();
	}

	/** The web view the activity shows (a Cordova page's), or null. */
	public static WebView webView(Activity activity) {
		List<View> views = new ArrayList<>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof WebView) {
				return (WebView) v;
			}
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
				views.add(((ViewGroup) v).getChildAt(c));
			}
		}
		return null;
	}

	/**
	 * What a page's script does with cordova.exec(ok, fail, service, action, args): calls the page's
	 * bridge (window._cordovaNative), lets the app work, and gives back the last script the app sent
	 * to the page (a plugin's answer: cordova.callbackFromNative(...)).
	 */
	public static String exec(Activity page, String service, String action, String args) {
		WebView web = webView(page);
		((CordovaWebView.ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative"))
				.exec(service, action, service + "." + action, args);
		settle();
		return shadowOf(web).getLastEvaluatedJavascript();
	}

	/**
	 * The view of that id name nearest the shown text, in the closest group around the text that
	 * holds one (the page's own title bar, an item's row): for what a user taps that has no text,
	 * such as an icon button or an add tile. Each tab page has its own title bar, so the first view
	 * of an id in the activity may be one that is hidden.
	 */
	public static View near(Activity activity, String text, String idName) {
		int id = ResUtil.getResofR(activity).getId(idName);
		for (TextView view : shown(activity)) {
			if (text.contentEquals(view.getText())) {
				for (ViewParent p = view.getParent(); p instanceof ViewGroup; p = p.getParent()) {
					View found = ((ViewGroup) p).findViewById(id);
					if (found != null) {
						if (!found.isShown()) {
							throw new AssertionError("not shown: " + idName + " near " + text);
						}
						return found;
					}
				}
			}
		}
		throw new AssertionError("no " + idName + " near " + text + " in " + texts(activity));
	}

	/** Taps the item showing text in the shown list or grid that holds it (see the other tapItem). */
	public static void tapItem(Activity activity, String text) {
		tapItem(activity, null, text);
	}

	/**
	 * Taps the item showing text in the shown list or grid of that id name (any, when null), as a touch on the item
	 * (beside any button of its own) does: the list's item click. Reaches the items of a page pushed
	 * over a tab that shows the same text, and items whose name is a clickable view of its own.
	 */
	public static void tapItem(Activity activity, String listIdName, String text) {
		int id = listIdName == null ? View.NO_ID : ResUtil.getResofR(activity).getId(listIdName);
		for (TextView view : shown(activity)) {
			if (text.contentEquals(view.getText())) {
				View child = view;
				for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
					if (p instanceof AdapterView && (listIdName == null || ((View) p).getId() == id)) {
						AdapterView<?> list = (AdapterView<?>) p;
						int position = list.getPositionForView(child);
						list.performItemClick(child, position, list.getItemIdAtPosition(position));
						settle();
						return;
					}
					child = (View) p;
				}
			}
		}
		throw new AssertionError("not shown in " + listIdName + ": " + text + " in " + texts(activity));
	}

	/**
	 * Starts the server replacement on a copy of its content file (stubserver/data.json) that
	 * change has edited, as another city platform's configuration would be; stop it in @After.
	 */
	public static CityServer startServer(java.util.function.Consumer<com.google.gson.JsonObject> change) {
		try (java.io.InputStream in = CityServer.class.getClassLoader().getResourceAsStream("stubserver/data.json")) {
			com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(
					new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
			change.accept(data);
			java.io.File file = java.io.File.createTempFile("data", ".json");
			file.deleteOnExit();
			java.nio.file.Files.write(file.toPath(), data.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			System.setProperty("smw.server.data", file.getPath());
			return CityServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		} finally {
			System.clearProperty("smw.server.data");
		}
	}

	/**
	 * Android rebuilds the activity (a configuration change, or the app killed in the background):
	 * its state is saved, and a new one of the same intent starts from that state.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T rebuild(T activity) {
		android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		android.os.Bundle state = new android.os.Bundle();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnSaveInstanceState(activity, state);
		T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
		settle();
		return again;
	}

	/** The user leaves the activity for another app (WeChat, to pay) and comes back to it. */
	public static void comeBack(Activity activity) {
		android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		settle();
	}
}

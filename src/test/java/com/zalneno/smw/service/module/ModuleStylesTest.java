package com.zalneno.smw.service.module;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every module style of the server's layouts, on the channel pages a user walks through. */
@RunWith(RobolectricTestRunner.class)
public class ModuleStylesTest {

	/**
	 * Style number, and a text from its data that its view shows on every day, as a pattern (a view
	 * that rotates through its items shows one of them: the carousel flips by the wall clock, so a
	 * slow machine sees its second item; the weather module shows the plate limit in place of its
	 * service's name Monday to Friday, so it is checked by its weather line); for a view that shows
	 * only a picture: the picture's path, as the image server is asked for it. One row a view: styles
	 * that build the same view (1/4/21, 2/34, 8/9, 11-14, 24/26) have one row.
	 */
	private static final Object[][] STYLES = {
			{1, "热门服务"}, {2, "充值"}, {3, "本月应缴 36.50 元"}, {5, "城市优选"}, {6, "公积金查询"}, {7, "医疗社保"},
			{9, "尾号限行"}, {10, "124.70"}, {11, "关于开展夏季防汛检查的通知"}, {15, "社保卡申领|垃圾分类"}, {16, "/system/banner/topic.jpg"},
			{17, "晴 26°/14°"}, {18, "公积金查询"}, {19, "关于开展夏季防汛检查的通知"}, {20, "用户0018"}, {22, "驾驶证"},
			{23, "意见反馈"}, {24, "药品查询"}, {25, "市属医院预约挂号"}, {27, "我的钱包"}, {28, "水费缴纳"},
			{29, "公交到站时间实时查"}, {30, "水费缴纳"}, {2000, "垃圾分类"}, {2001, "线上申领社保卡"},
			{2002, "社区卫生服务中心延长服务时间"},
			{31, "市民小王"}, {32, "到站时间很准，出行方便"}, {33, "城市专题"}, {35, "26°C～14°C"}, {36, "26°C～14°C"},
			{37, "常用服务"}, {38, "北风"}, {40, "社保卡专题"}, {50, "电费缴纳"}, {51, "14°C～26°C"}, {52, "公积金查询"},
			{53, "北京通App|交通管制|预约挂号|错峰用电|公积金贷款|公交线路|家庭医生"}, {54, "新闻资讯"},
			{55, "北京通办事指南|社保卡申领|垃圾分类"}, {56, "北京"}, {58, "22℃"}, {62, "药品查询"}, {63, "绿色出行"},
			{64, "早高峰公交间隔太长"}, {65, "市民服务中心直播"}, {66, "公积金贷款额度调整"} };

	private CityServer server;

	@Before
	public void start() {
		server = CityServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void everyStyleShowsItsData() throws Exception {
		MainActivity main = launch();
		// the payment modules show the bills of the user signed in, the my module the user's name
		signIn(server, "13900000018", "pass1818");
		// pictures come from the image server, past what earlier tests in this JVM cached
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// each module of each page while its page is shown, its class and the texts it shows: once
		// loaded, and again when the modules that flip through their items (notices) have flipped
		List<Object[]> seen = new ArrayList<>();
		for (TabView tab : main.tabViews) {
			tab.getRoot().performClick();
			settle();
			for (int look = 0; look < 2; look++) {
				// The first look is at once; the second is 3 s on, so modules that flip through
				// their items show another one.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(look * 3000));
				List<ServiceView> modules = new ArrayList<>();
				collect(main.activeFragment.serviewManager, modules);
				for (ServiceView module : modules) {
					List<String> texts = new ArrayList<>();
					shown(module.getView(), texts);
					seen.add(new Object[] { module.getClass(), texts });
				}
			}
		}
		List<String> missing = new ArrayList<>();
		for (Object[] row : STYLES) {
			// Each style's view class is found by building it. Styles that build the same class
			// are matched to the same modules, hence one row each.
			Class<?> type = ServiceViewFactory.instanceView(main, null, (Integer) row[0], "").getClass();
			String text = (String) row[1];
			List<Object> of = new ArrayList<>();
			boolean shows = false;
			for (Object[] module : seen) {
				if (module[0] == type) {
					of.add(module[1]);
					// A path row passes when the image server was asked for that picture, whatever
					// any text shows.
					if (text.startsWith("/")) {
						shows |= server.requests().contains("GET /image/get" + text);
					}
					for (Object shown : text.startsWith("/") ? Collections.emptyList() : (List<?>) module[1]) {
						// find() matches anywhere in a text, and "|" in a row accepts any of its
						// items.
						shows |= Pattern.compile(text).matcher((String) shown).find();
					}
				}
			}
			if (!shows) {
				missing.add(row[0] + " " + type.getSimpleName() + ": no " + text + " in " + of);
			}
		}
		assertTrue(missing.toString(), missing.isEmpty());
	}

	/** The module views a page's manager holds, and those the modules hold in turn (a group's items). */
	private static void collect(Object holder, List<ServiceView> out) throws IllegalAccessException {
		// Walks up the superclasses so inherited fields are searched too.
		for (Class<?> c = holder.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
					continue;
				}
				f.setAccessible(true);
				Object v = f.get(holder);
				Collection<?> items = v instanceof Object[] ? Arrays.asList((Object[]) v)
						: v instanceof Collection ? (Collection<?>) v : Collections.singletonList(v);
				for (Object o : items) {
					// Groups are searched for their items but not listed. The contains check keeps
					// a module reached twice from being counted twice.
					if ((o instanceof ServiceView || o instanceof CachedGroupView) && !out.contains(o)) {
						if (o instanceof ServiceView) {
							out.add((ServiceView) o);
						}
						collect(o, out);
					}
				}
			}
		}
	}

	/** The texts a view shows (for a picture: the name it gives as its description). */
	private static void shown(View view, List<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view.getContentDescription() != null) {
			out.add(view.getContentDescription().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown(((ViewGroup) view).getChildAt(i), out);
		}
	}
}

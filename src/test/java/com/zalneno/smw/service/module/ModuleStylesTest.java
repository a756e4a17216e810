package com.zalneno.smw.service.module;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.tap;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.stubserver.CityServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every module style in the server's layouts (data.json) is built on its channel page by the view
 * ServiceViewFactory makes for that style, and that view shows a text from its data.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleStylesTest {

	/**
	 * style number → a text from its data that its view shows (a pattern: a view that rotates
	 * through its items shows one of them)
	 */
	private static final Object[][] STYLES = {
			{31, "市民小王"},
			{32, "到站时间很准，出行方便"},
			{33, "城市专题"},
			{35, "26°C～14°C"},
			{36, "26°C～14°C"},
			{37, "常用服务"},
			{38, "北风"},
			{40, "社保卡专题"},
			{50, "电费缴纳"},
			{51, "14°C～26°C"},
			{52, "公积金查询"},
			{53, "北京通App|交通管制|预约挂号|错峰用电|公积金贷款|公交线路|家庭医生"},
			{54, "新闻资讯"},
			{55, "北京通办事指南|社保卡申领|垃圾分类"},
			{56, "北京"},
			{58, "22℃"},
			{62, "药品查询"},
			{63, "绿色出行"},
			{64, "早高峰公交间隔太长"},
			{65, "市民服务中心直播"},
			{66, "公积金贷款额度调整"},
	};

	private CityServer server;

	@Before
	public void startServer() {
		server = CityServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void everyStyleShowsItsData() throws ReflectiveOperationException {
		MainActivity main = launch();
		// each shown module view of each page: its style, its class and the texts it shows
		List<Integer> styles = new ArrayList<>();
		List<String> modules = new ArrayList<>();
		List<List<String>> texts = new ArrayList<>();
		for (ChannelInformation channel : main.getChannels()) {
			tap(main, channel.tabName);
			for (ServiceView view : modules(main.activeFragment)) {
				if (view != null && view.getView() != null && view.getView().isShown()) {
					styles.add(((CachedGroupView.ServiceViewStyle) view.getView().getTag()).getServiceViewStyle());
					modules.add(channel.tabName + " " + view.getClass().getSimpleName());
					List<String> shown = new ArrayList<>();
					collect(view.getView(), shown);
					texts.add(shown);
				}
			}
		}
		for (Object[] row : STYLES) {
			Pattern text = Pattern.compile((String) row[1]);
			boolean found = false;
			for (int i = 0; i < styles.size(); i++) {
				if (styles.get(i).equals(row[0])) {
					for (String t : texts.get(i)) {
						found |= text.matcher(t).find();
					}
				}
			}
			assertTrue("style " + row[0] + " shows no \"" + row[1] + "\": " + styles + " " + modules + " " + texts, found);
		}
	}

	/** The module views ServiceViewFactory built for the page. */
	private static ServiceView[] modules(AbsServiceFragment page) throws ReflectiveOperationException {
		Field views = ServiceViewManager.class.getDeclaredField("serviceViews");
		views.setAccessible(true);
		ServiceView[] built = (ServiceView[]) views.get(page.serviewManager);
		return built == null ? new ServiceView[0] : built;
	}

	private static void collect(View view, List<String> out) {
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}

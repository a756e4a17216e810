package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service group's more button on the 服务 tab opens the page of all its services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailFragmentTest {

	private CityServer server;

	@Before
	public void start() {
		server = CityServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The first shown view of that id (the page holds hidden ones of the same id). */
	private static View shownIn(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownIn(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void screenRebuiltWhileAGroupPageIsOpenComesBackToTheHomePage() {
		MainActivity main = launch();
		tap(main, "服务");
		shownIn(main.activeFragment.getView(), ResUtil.getResofR(main).getId("iv_more_service")).performClick();
		settle();
		List<Fragment> open = main.getSupportFragmentManager().getFragments();
		assertTrue(open.toString(), open.get(open.size() - 1) instanceof ServiceDetailFragment);
		View page = open.get(open.size() - 1).getView();
		assertEquals("出行推荐", ((TextView) page.findViewById(ResUtil.getResofR(main).getId("tv_toptitle"))).getText().toString());
		assertTrue(page.findViewById(ResUtil.getResofR(main).getId("service_detail_list_gridview")).isShown());

		MainActivity again = rebuild(main);
		assertTrue(texts(again).toString(), texts(again).contains("热门服务"));
	}
}

/*
 * Robolectric tests of the 发现 tab's news module, driven through AppDriver against a CityServer
 * stub that each test instance starts and stops. The first test checks that page one holds
 * 公积金贷款额度调整 but not 城市副中心新开三条公交线路, that a pull-up loads the second page, and that the third
 * picture opens the viewer on the third dot. The others check that the module still shows its news
 * and videos when the main screen is built a second time or rebuilt, and that the live entry and a
 * video open their detail pages.
 */
package com.zalneno.smw.service.module;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.smw.ui.activity.FirstVideoDetailActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.VideoDetailActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 发现 tab's news module (攻略资讯 and 视频解读) and the first video above it. */
@RunWith(RobolectricTestRunner.class)
public class BJNewsTabListViewTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a server of its own,
	 * which stop() shuts afterwards.
	 */
	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Looks the id name up through ResUtil and searches only the active fragment's view, so the
	 * tab must be shown first; a missing id or a fragment with no view ends in an exception rather
	 * than null.
	 */
	private static View find(MainActivity main, String idName) {
		return main.activeFragment.getView().findViewById(ResUtil.getResofR(main).getId(idName));
	}

	@Test
	public void discoverTabListsNewsAndLoadsPageTwoOnAPullUp() {
		MainActivity main = launch();
		tap(main, "发现");
		List<String> first = texts(main);
		assertTrue(first.toString(), first.contains("攻略资讯") && first.contains("公积金贷款额度调整"));
		assertFalse(first.contains("城市副中心新开三条公交线路"));

		// the user pulls up at the end of the page
		PullToRefreshBase<?> page = (PullToRefreshBase<?>) find(main, "pull_refresh_question_list");
		// The pull must report true for the end mode, or the test stops before any second-page
		// request is made.
		assertTrue(page.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
		// Lets the page-two answer arrive and be drawn before the texts are read again.
		settle();
		List<String> more = texts(main);
		assertTrue(more.toString(), more.contains("城市副中心新开三条公交线路") && more.contains("社区医院开通家庭医生签约"));
		// Once page two is in, the refresh state must have ended; a list left spinning fails here.
		assertFalse(page.isRefreshing());

		// its third picture opens the picture viewer there: one dot a picture, the third green
		find(main, "iv_three").performClick();
		Activity viewer = follow(main);
		assertTrue(viewer instanceof MultilTouchImagesActivity);
		ViewGroup dots = (ViewGroup) viewer.findViewById(ResUtil.getResofR(viewer).getId("llPoint"));
		// Three pictures give three dots: index 0 is white and index 2, the picture tapped, is
		// green.
		assertEquals(3, dots.getChildCount());
		assertEquals(ResUtil.getResofR(viewer).getDrawable("round_ball_white"), dotOf(dots, 0));
		assertEquals(ResUtil.getResofR(viewer).getDrawable("round_ball_green"), dotOf(dots, 2));
	}

	/**
	 * Compares resource ids rather than drawables: the shadow gives the id the dot's drawable was
	 * made from, and ResUtil gives the ids of round_ball_white and round_ball_green.
	 */
	private static int dotOf(ViewGroup dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void moduleBuiltAgainShowsItsNews() {
		tap(launch(), "发现");
		// the main screen opened again in the same process builds the module again
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		tap(again, "发现");
		assertTrue(texts(again).toString(), texts(again).contains("夏季用电高峰错峰用电提示"));
	}

	@Test
	public void aVideoAndTheFirstVideoOpen() {
		MainActivity main = launch();
		// Signed in before the tab is opened; the live entry is tapped as a signed-in user.
		signIn(server, "13800000021", "pass1234");
		tap(main, "发现");
		tap(main, "市民服务中心直播");
		Activity live = follow(main);
		assertTrue(live instanceof FirstVideoDetailActivity);
		assertTrue(texts(live).toString(), texts(live).contains("直播将于10时开始，欢迎预约。"));

		tap(main, "视频解读");
		tapItem(main, "垃圾分类怎么分");
		Activity video = follow(main);
		assertTrue(video instanceof VideoDetailActivity);
		assertTrue(texts(video).toString(), texts(video).contains("垃圾分类怎么分"));
	}

	@Test
	public void discoverTabRebuiltByAndroidShowsItsNewsAndVideos() {
		MainActivity main = launch();
		tap(main, "发现");
		MainActivity again = rebuild(main);
		tap(again, "发现");
		assertTrue(texts(again).toString(), texts(again).contains("公积金贷款额度调整"));
		tap(again, "视频解读");
		assertTrue(texts(again).toString(), texts(again).contains("垃圾分类怎么分"));
	}
}

/*
 * Tests the channel customisation page, built straight from an Intent as the home page's order
 * button would build it. Each test gets a fresh CityServer and an AppDriver reset before the page
 * opens. The first test taps two channels and checks that the saved list holds just those two, in
 * the order tapped. The other two check that the page still customises, or still shows its
 * channels, after Android rebuilds it.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.reset;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.tapItem;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.ui.fragment.NewsContentCustomizedFragment;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel customisation as HomeNewListView's order button opens it (showOrderPager). */
@RunWith(RobolectricTestRunner.class)
public class ContentCustomizedActivtyTest {

	private CityServer server;

	/**
	 * reset runs after the server starts, so channels kept by an earlier test do not change this
	 * test's saved list.
	 */
	@Before
	public void start() {
		server = CityServer.start();
		reset();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The page as the home page's news list (news channels) or question list opens it. */
	private static Activity open(boolean newsChannels) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentCustomizedActivty.class);
		intent.putExtra("NEWS_CHANNEL", newsChannels);
		intent.putExtra("__NEWS_", false);
		Activity page = Robolectric.buildActivity(ContentCustomizedActivty.class, intent).setup().get();
		settle();
		return page;
	}

	@Test
	public void channelsAddedInTurnAreTheOrderKept() {
		// Makes Robolectric refuse to start any activity that the manifest does not declare.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity page = open(true);
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("热门", "交通出行", "城市管理")));

		// Tapping 城市管理 before 热门 is what fixes the expected order below.
		tapItem(page, "城市管理");
		tapItem(page, "热门");
		tapId(page, "btn_topleft");

		// btn_topleft must close the page with RESULT_OK, the result the home list waits for.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// the list HomeNewListView.onActivityResult(REQUEST_CODE) builds its tabs from
		List<NewsChannelItem> kept = NewsContentCustomizedFragment.getChannelList(page, false);
		// Only the two channels tapped are kept, in tap order: 城市管理 at index 0 and 热门 at index 1.
		assertEquals(2, kept.size());
		assertEquals("城市管理", kept.get(0).channel_name);
		assertEquals("热门", kept.get(1).channel_name);
	}

	@Test
	public void pageRebuiltByAndroidStillCustomisesTheChannels() {
		Activity page = rebuild(open(true));
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("热门", "交通出行", "城市管理")));

		tapItem(page, "城市管理");
		tapId(page, "btn_topleft");
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("城市管理", NewsContentCustomizedFragment.getChannelList(page, false).get(0).channel_name);
	}

	@Test
	public void questionChannelsPageRebuiltByAndroidComesBack() {
		// false is the question-list variant; only its rebuilt channel list is checked.
		Activity page = rebuild(open(false));
		assertTrue(texts(page).toString(), texts(page).containsAll(List.of("热门", "交通出行", "城市管理")));
	}
}

/*
 * Launches the main activity, then builds the notice list directly on page 1, checks that it shows
 * two notices from the stub server, and checks a notice's detail after a tap. The detail is read
 * from the same notices activity after the tap, so it shows within the list page.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice centre (预警/通知/提示) lists the server's notices; a tap opens the notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void noticeOpensItsDetail() {
		MainActivity main = launch();
		// as the home page's notice bar opens it, on its 通知 page
		NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class,
				new Intent(main, NoticeListActivity.class).putExtra("currentpage", 1)).setup().get();
		settle();
		List<String> list = texts(notices);
		assertTrue(list.toString(), list.contains("朝阳区部分小区计划停水通知") && list.contains("端午节假期办事大厅开放时间"));
		// The detail heading must be absent before the tap, so its later appearance proves the tap
		// opened it.
		assertTrue(!list.contains("通知详情"));

		tap(notices, "朝阳区部分小区计划停水通知");
		List<String> detail = texts(notices);
		assertTrue(detail.toString(), detail.contains("通知详情"));
		// Both the body and the publish time of the tapped notice must be shown.
		assertTrue(detail.contains("5月22日9时至17时部分小区停水。") && detail.contains("2024-05-19 15:00:00"));
	}
}

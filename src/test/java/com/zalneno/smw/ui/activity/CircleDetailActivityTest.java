/*
 * Checks that a circle of the 发现 page's 热门圈子 module lists the questions whose type_id is that
 * circle's id and leaves out the city's other questions. The stub's data gets one extra topic for
 * circle C8002 before the server starts. The test then opens the circle from the main screen and
 * reads its texts.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.follow;
import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.startServer;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A circle of the discover page's 热门圈子 module, and the topics posted in it. */
@RunWith(RobolectricTestRunner.class)
public class CircleDetailActivityTest {

	@Test
	public void aCircleListsItsOwnTopics() {
		// a topic posted in the circle 绿色出行 (C8002), beside the city's questions of other types
		CityServer server = startServer(data -> {
			// Copies the first question deeply, so the original entry keeps its own id, content
			// and type; only the copy is changed and appended.
			JsonArray questions = data.getAsJsonArray("questions");
			JsonObject topic = questions.get(0).getAsJsonObject().deepCopy();
			topic.addProperty("event_id", "Q9801");
			topic.addProperty("content", "骑车上班的路线推荐");
			topic.addProperty("type_id", "C8002");
			questions.add(topic);
		});
		// There is no @After in this class, so the finally block is the only place that stops this
		// server, even when an assertion fails.
		try {
			MainActivity main = launch();
			tap(main, "发现");
			tap(main, "绿色出行");
			Activity circle = follow(main);
			assertTrue(circle instanceof CircleDetailActivity);
			List<String> shown = texts(circle);
			assertTrue(shown.toString(), shown.containsAll(List.of("公交骑行心得", "骑车上班的路线推荐")));
			// A question of another type must not show, which proves the list is filtered by
			// type_id.
			assertFalse(shown.toString(), shown.contains("朝阳区某小区门口路灯已坏一周，夜间出行不便。"));
		} finally {
			server.stop();
		}
	}
}

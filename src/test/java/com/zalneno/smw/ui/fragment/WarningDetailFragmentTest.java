/*
 * Starts the stub server, resets the app's state and builds the notice list activity through
 * Robolectric. It then finds the shown image of the 大风蓝色预警 warning and clicks it, and checks that
 * the detail text appears among the activity's views. The server is started inside the test and
 * stopped in finally, so a failed assertion still stops it.
 */
package com.zalneno.smw.ui.fragment;

import static com.zalneno.smw.AppDriver.reset;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A warning on the notices' 预警 page opens its detail, matched by its code. */
@RunWith(RobolectricTestRunner.class)
public class WarningDetailFragmentTest {

	@Test
	public void warningPictureOpensItsDetail() {
		CityServer server = CityServer.start();
		try {
			reset();
			// Makes Robolectric refuse to start an activity that the manifest does not declare, so
			// a click that opens an undeclared screen fails the test.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
			settle();
			assertTrue(texts(notices).toString(), texts(notices).contains("大风蓝色预警"));

			// The id is looked up by its name at run time. If no shown view has it, picture is
			// null and the click below throws.
			View picture = shownWithId(notices.getWindow().getDecorView(), ResUtil.getResofR(notices).getId("iv_image"));
			picture.performClick();
			settle();

			List<String> detail = texts(notices);
			assertTrue(detail.toString(), detail.contains("预计今日午后有4级左右偏北风，阵风7级。"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Searches depth first, in child order, and returns the first match. A view that is not shown
	 * cuts off its whole subtree, because its children cannot be shown either. Returns null when
	 * nothing matches.
	 */
	private static View shownWithId(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

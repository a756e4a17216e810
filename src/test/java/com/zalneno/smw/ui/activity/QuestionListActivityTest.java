/*
 * Tests the citizens' voice screen: that a channel tab lists only its own questions, and that the
 * ask form needs an area and a category before it sends. The form's request is checked through the
 * server's stored questions. Pickers are confirmed on their first choice through the latest popup
 * window. A visible-page text collector is needed because the pager keeps its neighbouring pages
 * laid out, so the page-wide texts would mix channels.
 */
package com.zalneno.smw.ui.activity;

import static com.zalneno.smw.AppDriver.launch;
import static com.zalneno.smw.AppDriver.rebuild;
import static com.zalneno.smw.AppDriver.settle;
import static com.zalneno.smw.AppDriver.signIn;
import static com.zalneno.smw.AppDriver.tap;
import static com.zalneno.smw.AppDriver.tapId;
import static com.zalneno.smw.AppDriver.texts;
import static com.zalneno.smw.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.stubserver.CityServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Citizens' voice: the question channels, and asking a question (VoicePublicFragment). */
@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {

	/**
	 * A new server for each test instance, stopped in stop().
	 */
	private final CityServer server = CityServer.start();

	@After
	public void stop() {
		server.stop();
	}

	/** Confirms the picker that a tap on 选择区域 / 选择分类 opened, on the choice it shows first. */
	private static void confirmPicker() {
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View sure = picker.getContentView().findViewById(ResUtil.getResofR(picker.getContentView().getContext()).getId("btn_sure"));
		sure.performClick();
		settle();
	}

	/** The texts of the channel page being shown (the pager keeps its neighbours laid out too). */
	private static List<String> shownPage(QuestionListActivity activity) {
		List<String> out = new ArrayList<String>();
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint() && page.getView() != null) {
				collect(page.getView(), out);
			}
		}
		return out;
	}

	/**
	 * Walks the tree depth-first and collects only TextView texts, EditTexts included; other leaf
	 * views add nothing.
	 */
	private static void collect(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void aChannelListsItsOwnQuestions() {
		// launch runs first, so the app's start-up work is done before the question screen is
		// built on its own.
		launch();
		QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		settle();
		tap(questions, "热门");
		assertTrue(shownPage(questions).containsAll(Arrays.asList("早高峰公交间隔太长", "小区门口路灯不亮")));
		tap(questions, "交通出行");
		List<String> traffic = shownPage(questions);
		assertTrue(traffic.toString(), traffic.contains("早高峰公交间隔太长"));
		assertFalse(traffic.contains("小区门口路灯不亮"));
	}

	@Test
	public void askAQuestionWithAnAreaAndACategory() {
		launch();
		signIn(server, "13800000031", "pass1234");
		QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		settle();
		tapId(questions, "right_imageButton");
		type(questions, "et_description", "路口红绿灯时间太短");
		tapId(questions, "btn_topright");
		// The form checks the area before the category: with neither chosen, the area message
		// comes first.
		assertEquals("为更好地解决您的问题，请选择您所在的区域", ShadowToast.getTextOfLatestToast());

		tapId(questions, "tv_current_location");
		confirmPicker();
		tapId(questions, "btn_topright");
		assertEquals("为更好地解决您的问题，请选择分类", ShadowToast.getTextOfLatestToast());

		tapId(questions, "tv_question_type");
		confirmPicker();
		// The first choices of the two pickers are 东城区 and 城市管理.
		assertTrue(texts(questions).contains("东城区") && texts(questions).contains("城市管理"));
		tapId(questions, "btn_topright");

		// the title is left empty; the server keeps what the form collected
		JsonArray kept = JsonParser.parseString(server.questionsJson()).getAsJsonArray();
		// The newest question is the last entry of the server's list.
		JsonObject asked = kept.get(kept.size() - 1).getAsJsonObject();
		assertEquals("路口红绿灯时间太短", asked.get("content").getAsString());
		assertEquals("", asked.get("title").getAsString());
		assertEquals("东城区", asked.get("address").getAsString());
		// Category 城市管理 is sent as type_id "1"; the title goes as an empty string, is_publish as
		// "0" and is_phone as "1".
		assertEquals("1", asked.get("type_id").getAsString());
		assertEquals("0", asked.get("is_publish").getAsString());
		assertEquals("1", asked.get("is_phone").getAsString());
		// the form closes and the app says where the question can be followed
		assertFalse(texts(questions).contains("选择区域"));
		// Once sent, the form is gone and a dialog is showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void askPageRebuiltByAndroidKeepsWhatWasTyped() {
		launch();
		signIn(server, "13800000032", "pass1234");
		QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
		settle();
		tapId(questions, "right_imageButton");
		type(questions, "et_description", "公交站牌字太小");

		// The typed description and the 选择区域 prompt must both survive the rebuild.
		QuestionListActivity again = rebuild(questions);
		assertTrue(texts(again).toString(), texts(again).containsAll(Arrays.asList("公交站牌字太小", "选择区域")));
	}
}

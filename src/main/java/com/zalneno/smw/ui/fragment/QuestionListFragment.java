/*
 * Variant of QuestionBaseFragment that always reports no channel, so loadPage takes the
 * QuestionProxy.getQuestionList branch. getInstance hands out one shared instance and makes a new
 * one whenever the cached one is already added.
 */
package com.zalneno.smw.ui.fragment;

import com.zalneno.smw.model.ChannelItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * “我的声音”中的问答页：当前城市的全部问政帖子（QuestionProxy.getQuestionList，
 * 结果缓存在 question_list_cache_data）。切换城市后由 MyVoiceBackupFragment 调用 refreshList 重新加载。
 */
@NBSInstrumented
public class QuestionListFragment extends QuestionBaseFragment {

	private static QuestionListFragment instance;

	/**
	 * 返回共用的实例；该实例已放在别的页面中时另建一个，避免同一个 fragment 被添加两次
	 */
	public static QuestionListFragment getInstance() {
		// The first call creates the instance. A call made while that instance is added replaces
		// the static reference with a fresh fragment.
		if (instance == null || instance.isAdded()) {
			instance = new QuestionListFragment();
		}
		return instance;
	}

	/**
	 * 不按栏目，查询城市的全部问题
	 */
	@Override
	protected ChannelItem getChannel() {
		return null;
	}

	@Override
	public String getUmsAgentPageName() {
		return "我的声音_问答";
	}
}

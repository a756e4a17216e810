/*
 * Shows the signed-in user's own questions by reusing QuestionBaseFragment. It uses a layout with
 * a title bar and a fixed channel whose id is MY_CHANNEL_ID, which makes the base class send the
 * my-questions request and show its own empty-state text. findView fills the title bar before
 * delegating to the base. setListener adds the back button after the base listeners.
 */
package com.zalneno.smw.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 我发布的声音：当前用户发布的问题列表（需已登录，调用方先取得 access ticket），
 * 带标题栏，返回键弹出本页。
 */
@NBSInstrumented
public class MyQuestionListFragment extends QuestionBaseFragment implements View.OnClickListener {

	private NumButton btn_topleft;

	@Override
	protected String getLayoutName() {
		return "my_question_list_fragment";
	}

	@Override
	protected ChannelItem getChannel() {
		// The channel is built here rather than read from arguments, so the page shows the user's
		// questions whatever arguments it was given.
		ChannelItem mine = new ChannelItem();
		mine.channelId = MY_CHANNEL_ID;
		mine.channelTitle = "我的";
		return mine;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		TextView tvTitle = (TextView) root.findViewById(res.getId("tv_toptitle"));
		tvTitle.setText(TextUtils.isEmpty(titleName) ? "我发布的声音" : titleName);
		btn_topleft = (NumButton) root.findViewById(res.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(res.getDrawable("btn_back"));
		NumButton btn_topright = (NumButton) root.findViewById(res.getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		// The base then binds the pull-to-refresh list and requests page 1.
		super.findView();
	}

	@Override
	protected void setListener() {
		super.setListener();
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the back button is handled here; list taps go through the base class's item
		// listener.
		if (v == btn_topleft) {
			popBack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public String getUmsAgentPageName() {
		return "我发布的声音";
	}
}

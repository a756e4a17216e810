/*
 * Shows one article's name as a tappable line; a tap opens VoiceListActivity in notice mode with a
 * title bar and a fixed title. fillData stores the article as the text view's tag and attaches the
 * click listener. Null data clears the text, tag and listener, so a reused view neither shows nor
 * reacts to an old article.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ServiceNotificationView extends AbsServiceView implements View.OnClickListener {

	public static final int VIEW_TYPE = 2002;
	
	TextView tv_notification;
	
	public ServiceNotificationView(Context context,String from) {
		super(context,from);
		initViews();
	}
	
	public ServiceNotificationView(View v,String from){
		super(v,from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if(data != null){
			ArticleBasicVo notification = (ArticleBasicVo) data;
			tv_notification.setText(notification.getName());
			// The tag keeps the article bound to the view; onClick itself does not read it.
			tv_notification.setTag(data);
			tv_notification.setOnClickListener(this);
		}else{
			tv_notification.setText("");
			tv_notification.setTag(null);
			tv_notification.setOnClickListener(null);
		}
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		// A root passed to the View constructor is reused; otherwise notification_stub_view2 is
		// inflated.
		if (root == null) {
			root = View.inflate(context,
					res.getLayout("notification_stub_view2"), null);
		}

		tv_notification = (TextView) root.findViewById(res
				.getId("tv_notification"));

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(v == tv_notification){
			Intent intent = new Intent(context,VoiceListActivity.class);
			intent.putExtra("HAVE_TITLE_BAR",true);
			intent.putExtra("FROM_NOTICE",true);
			intent.putExtra("TITLE_BAR_NAME","市民头条");
			context.startActivity(intent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}

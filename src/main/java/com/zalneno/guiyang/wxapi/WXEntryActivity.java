/*
 * Receives WeChat callbacks through the Umeng WXCallbackActivity base and adds only trace
 * reporting. Each lifecycle override reports this class name to the NetworkBench agent before
 * delegating to super, so the reported order matches the lifecycle order.
 */
package com.zalneno.guiyang.wxapi;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 负责接收微信回调，需要在注册APPId的包目录下写这一个类
 */
@NBSInstrumented
public class WXEntryActivity extends WXCallbackActivity implements TraceFieldInterface {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
    	super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
    	NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
    	super.onPostResume();
    }


    @Override
	public void onStart() {
		// Start and stop are paired with the agent's application state monitor, which tracks
		// foreground and background.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}
    
    @Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}

/*
 * Lets the Umeng social WeChat callback activity report its lifecycle to the NetworkBench agent.
 * Each override notifies the agent first and then passes the event to the superclass, so Umeng's
 * own handling is unchanged.
 */
package com.z012.xuzhou.sc.wxapi;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

@NBSInstrumented
public class WXEntryActivity extends WXCallbackActivity implements TraceFieldInterface {

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop go to the application state monitor rather than the event trace engine.
        // Both are keyed by the runtime class name, so a subclass reports under its own name.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

/*
 * Serves as the WeChat callback entry activity. It inherits all callback handling from the UMeng
 * WXCallbackActivity and only adds NBS tracing around four lifecycle events.
 */
package com.zalneno.smw.wxapi;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

@NBSInstrumented
public class WXEntryActivity extends WXCallbackActivity implements TraceFieldInterface
{

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle event is reported to the NBS agent under this class's name, before the
        // superclass runs its own handling.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // activityStarted here and activityStopped in onStop report to the NBS application state
        // monitor when this activity becomes visible and when it stops being visible.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

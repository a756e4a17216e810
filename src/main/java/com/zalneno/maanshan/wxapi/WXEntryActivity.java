/*
 * Runs the share SDK's WXCallbackActivity unchanged and reports its lifecycle to the NBS agent.
 * Post-create and post-resume go to NBSEventTraceEngine, and start and stop go to
 * NBSApplicationStateMonitor, each keyed by the runtime class name and sent before the superclass
 * call.
 */
package com.zalneno.maanshan.wxapi;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

@NBSInstrumented
public class WXEntryActivity extends WXCallbackActivity implements TraceFieldInterface {


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Reporting before super means the trace event comes ahead of any work the callback
        // activity does in this step.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    }

/*
 * Supplies the service page's constant values to AbsServiceFragment: cache key "_MY_SELF_",
 * channel id "5" and origin tag "m5". Click handling stays in the base class and is wrapped in
 * trace enter and exit calls.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MyselfFragment extends AbsServiceFragment {
    @Override
    protected String getCacheKey() {
        return "_MY_SELF_";
    }

    @Override
    public String getChannelId() {
        return "5";
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected String getFrom() {
        return "m5";
    }
}

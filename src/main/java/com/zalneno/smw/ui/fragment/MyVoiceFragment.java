/*
 * Configures AbsServiceFragment for home channel "1". It returns the cache key, the channel id and
 * source tag "m1" to the base class, and wraps the base click handling in click-trace calls.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;

import com.zalneno.smw.service.module.AbsServiceFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * “我的声音”频道（首页频道 1，统计来源 m1）。AbsServiceFragment 按类判断本页面并隐藏城市选择。
 */
@NBSInstrumented
public class MyVoiceFragment extends AbsServiceFragment {
    @Override
    protected String getCacheKey() {
        return "_MY_VOICE_";
    }

    @Override
    public String getChannelId() {
        return "1";
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket super.onClick, so the traced event covers the base
        // class's work.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected String getFrom() {
        return "m1";
    }
}

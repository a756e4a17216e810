package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class DepositeSuccessActivity$1 implements View.OnClickListener {
    final DepositeSuccessActivity activity;

    DepositeSuccessActivity$1(DepositeSuccessActivity depositesuccessactivity)
    {
        super();
        activity = depositesuccessactivity;
    }

    /**
     * The enter and exit trace calls bracket the click body and must stay paired around it.
     */
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent(activity, DepositeActivity.class);
        // The is_close extra set to 1 goes to the deposit screen, and this screen finishes so Back
        // does not return to it.
        intent.putExtra("is_close", 1);
        activity.startActivity(intent);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }

}

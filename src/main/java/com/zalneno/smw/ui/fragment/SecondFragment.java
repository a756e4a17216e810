/*
 * Shows one button whose click opens RegistActivity. onCreateView inflates a layout looked up by
 * name through ResUtil and keeps it in ll. findView then finds the button in ll and sets its
 * label, and setListener routes its clicks to onClick, so both need ll to exist first.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.ui.activity.RegistActivity;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SecondFragment extends BaseFragment implements View.OnClickListener{

    private View ll;
    private TextView btn_button;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The layout is found at run time by the name "subfragment_layout", not through a
        // generated R constant.
        ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"), container, false);

        return ll;
    }

    @Override
    protected void findView() {
        btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button"));
        btn_button.setText(" to RegistPage!!!");
    }

    @Override
    protected void setListener() {
        btn_button.setOnClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls wrap the whole handler, so every click is traced, whether or
        // not it matched the button.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        if(v.getId() == ResUtil.getResofR(mContext).getId("btn_button")){
            toRegistPage();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void toRegistPage() {
        Intent intent = new Intent(getActivity(), RegistActivity.class);
        startActivity(intent);
    }
}

/*
 * Shows one text button that, when tapped, swaps the fragment in the frContent container for a new
 * PersonalInfoFragment.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FifthFragment extends BaseFragment
{
    private View ll;
    private TextView btn_button;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState)
    {
        // Kept for findView, which looks up the button through it and so must run after
        // onCreateView.
        ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"),
            container, false);
        return ll;
    }

    @Override
    protected void findView()
    {
        btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button"));
       btn_button.setText(" this is the 5555");
    }
    
    @Override
    protected void setListener()
    {
        btn_button.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            	 NBSEventTraceEngine.onClickEventEnter(v, this);
            	 PersonalInfoFragment sf = new PersonalInfoFragment();
                 FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                 // replace removes whatever fragment sits in frContent; no back-stack entry is
                 // added, so the back key does not return here.
                 ft.replace(ResUtil.getResofR(mContext).getId("frContent"), sf);
                 // commitAllowingStateLoss lets the swap go through even after the activity has
                 // saved its state, at the cost of losing the swap if that saved state is
                 // restored.
                 ft.commitAllowingStateLoss();
                 NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}

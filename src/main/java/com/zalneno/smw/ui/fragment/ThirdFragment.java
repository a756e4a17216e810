/*
 * Shows a settings sub-page with one button whose label reflects whether the accounts database has
 * an active account. findView sets the label once, so it shows the state at the time views are
 * bound. The click listener always opens QuestionListFragment in fragment_container, whatever the
 * label says.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ThirdFragment extends BaseFragment {
	private View ll;
	private TextView btn_button;
	private LayoutInflater mInflater;
	/**
	 * Set in findView from whether getActiveAccount returns an account; it only chooses the button
	 * text.
	 */
	private boolean isLogined = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		ll = (View) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("subfragment_layout"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_button"));
		
		UserModel userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		isLogined = (userModel != null);
		if(isLogined)
		{
			btn_button.setText("退出登录");
		}else{
			btn_button.setText("登录/注册");
		}

	}

	@Override
	protected void setListener() {
		btn_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				
				toQuestionListFragment();
				
				NBSEventTraceEngine.onClickEventExit();
			}
			
		});
	}

	private void toQuestionListFragment() {
		QuestionListFragment rf = QuestionListFragment.getInstance();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Added to the back stack under its name so back returns here; commitAllowingStateLoss
		// lets the commit go through after the activity has saved its state, where a plain commit
		// would throw.
		ft.addToBackStack("QuestionListFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
		

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "设置";
	}

}

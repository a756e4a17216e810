/*
 * A demo page with three clickable controls. One sends a sample statistics click event and
 * confirms it in a dialog, one opens PluginActivity on a bundled asset page, and one shows
 * H5AppListFragment. onClick calls only toPlugin and toH5List among the navigation helpers. The
 * other helpers swap in fragments either with or without a back-stack entry, which decides whether
 * Back returns to this page.
 */
package com.zalneno.smw.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FourthFragment extends BaseFragment implements View.OnClickListener{
/**
 * Root view; findView resolves all the views below inside it, so onCreateView must run first.
 */
private View ll;
private TextView btn_button;
@Override
public View onCreateView(LayoutInflater inflater,
		ViewGroup container, Bundle savedInstanceState) {
	ll = (View) inflater.inflate(ResUtil.getResofR(mContext).getLayout("subfragment_layout"), container, false);
	return ll;
}

private TextView titleTv = null;
private TextView descriptionTv = null;

@Override
protected void findView() {
	btn_button = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button"));
	btn_button.setText("原生点击事件统计");
	titleTv = (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("titiel_tv"));
	// The title and description views are switched to VISIBLE in code, whatever visibility the
	// layout gives them.
	titleTv.setVisibility(View.VISIBLE);
	descriptionTv = (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("description_tv"));
	descriptionTv.setVisibility(View.VISIBLE);
	// Unlike h5Button, this button's visibility is not changed here and stays as the layout sets
	// it.
	h5listButton = (Button)ll.findViewById(ResUtil.getResofR(mContext).getId("go_h5_list_button"));
	h5Button = (Button)ll.findViewById(ResUtil.getResofR(mContext).getId("go_h5_button"));
	h5Button.setVisibility(View.VISIBLE);
	
}


@Override
protected void setListener() {
	btn_button.setOnClickListener(this);
	h5Button.setOnClickListener(this);
	h5listButton.setOnClickListener(this);
}

@Override
public boolean onkeyDown(int keyCode, KeyEvent event) {
	return false;
}
	
void toForgetPassword(){
	ForgetPasswordFragment rf = new ForgetPasswordFragment();
	FragmentTransaction ft = getActivity().getSupportFragmentManager()
			.beginTransaction();
	ft.addToBackStack("loginfragment");
	// Unlike the helpers below that use fragment_container, this swaps the view with id
	// "frContent" and pushes under "loginfragment".
	ft.replace(ResUtil.getResofR(mContext).getId("frContent"), rf);
	ft.commitAllowingStateLoss();
}
void toSetting(){
	// No back-stack entry is added here or in toPulishView, so Back will not bring this fragment
	// back after either replacement.
	RealNameFragment rnf = new RealNameFragment();
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	ft.replace(ResUtil.getResofR(mContext).getId("frContent"), rnf);
	ft.commitAllowingStateLoss();
}
void toPulishView(){
	FeedbackFragment fbf = new FeedbackFragment();
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	ft.replace(ResUtil.getResofR(mContext).getId("frContent"), fbf);
	ft.commitAllowingStateLoss();
}
void toVoicePublicView(){
	// The fragment is taken from VoicePublicFragment.getInstance() instead of being constructed
	// here.
	VoicePublicFragment vpf = VoicePublicFragment.getInstance();
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	ft.addToBackStack("VoiceFragment");
	ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), vpf);
	ft.commitAllowingStateLoss();
}

void toWeatherFragment(){
	WeatherFragment vpf = new WeatherFragment();
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	ft.addToBackStack("Weather");
	ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), vpf);
	ft.commitAllowingStateLoss();
}
void toPlugin(){
	Intent i = new Intent(mContext,PluginActivity.class);
	// The page to load is passed to PluginActivity under the "url" extra, pointing into the app's
	// assets.
	i.putExtra("url", "file:///android_asset/jqmobi/index.html");
	startActivity(i);
}
@Override
public void onDestroyView() {
	super.onDestroyView();
}

@Override
public String getUmsAgentPageName() {
	return null;
}

@Override
public void onClick(View v) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	if(v.getId() == ResUtil.getResofR(mContext).getId("btn_button")){
		// Sends a statistics event with fixed literal values and null for one argument. The
		// dialog's only button has a null listener, so pressing it just closes the dialog.
		StatisticProxy.getInstance().onEvent(this.getActivity(), "cat-value", "ct-value", "av-value", "et-value", "el-value", null, "usr-value");

		new AlertDialog.Builder(getActivity())
        .setNegativeButton("确定", null)
        .setMessage("原生点击事件统计数据已发送")
        .show();
	}
	if(v.getId()==ResUtil.getResofR(mContext).getId("go_h5_button")){
		toPlugin();
	}
	if(v.getId()==ResUtil.getResofR(mContext).getId("go_h5_list_button")){
		toH5List();
	}
	NBSEventTraceEngine.onClickEventExit();
}
/**
 * Declared after their first use in findView, which Java allows for fields. Both are assigned in
 * findView before setListener uses them.
 */
private Button h5Button = null;
private Button h5listButton = null;

void toH5List(){
	H5AppListFragment vpf = new H5AppListFragment(); 
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	ft.addToBackStack("H5AppListFragment");
	ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), vpf);
	ft.commitAllowingStateLoss();
}


}

/*
 * A test page whose four buttons open a city list or check, verify and refresh the access ticket
 * kept in shared preferences under "current_access_ticket". onCreateView fills ll, findView looks
 * the buttons up inside ll, and setListener attaches this fragment to the buttons that findView
 * has bound, so that order of calls is needed. Ticket requests go through the AccessTicketProxy
 * singleton. Their callbacks post what-codes to mHandler, and the handler turns each code into a
 * toast.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VertifyAccessTicketRes;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FirstFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Root view from onCreateView; it stays null until that runs, and every findViewById lookup in
	 * findView searches inside it.
	 */
	private View ll;
	private Button btn_button,btn_button2,btn_button3,btn_button4;
	private LayoutInflater mInflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		// The layout is resolved by name at runtime through ResUtil. attachToRoot is false because
		// the fragment manager adds the returned view to container itself.
		ll = (View) inflater.inflate(ResUtil.getResofR(mContext).getLayout("second_page_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		btn_button = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button1"));
		btn_button2 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button2"));
		// btn_button1 keeps its text from the layout; only the other three buttons get labels in
		// code.
		btn_button2.setText("是否过期");
		btn_button3 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button3"));
		btn_button3.setText("验证票据");
		btn_button4 = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_button4"));
		btn_button4.setText("刷新票据");
	}

	@Override
	protected void setListener() {
		btn_button.setOnClickListener(this);
		btn_button2.setOnClickListener(this);
		btn_button3.setOnClickListener(this);
		btn_button4.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		v.getId();
		// This compares against the id "btn_button1", the same name findView binds.
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_button1")){
			toCityListFragment();
		}
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_button2")){
			if(isTicketOutOfTime()){
				DialogUtil.toast(getActivity(), "票据未过期");
			}else{
				DialogUtil.toast(getActivity(), "已经过期");
			}
		}
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_button3")){
			vertifyAccessticket();
		}
		if(v.getId()==ResUtil.getResofR(mContext).getId("btn_button4")){
			refreshticket();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Asks the proxy singleton for the current activity and returns its answer unchanged; the
	 * click handler picks one of two toasts from this boolean.
	 */
	private boolean isTicketOutOfTime() {
		boolean isoutoftime = AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime();
		return isoutoftime;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so with no stored ticket only a login-prompt
	 * toast is shown and no request is made. Results are posted to mHandler rather than toasted in
	 * the callback, so the toast runs on the thread that created the fragment's handler.
	 */
	private void refreshticket() {
		String tic = (String) SpUtils.getStringToSp(mContext, "current_access_ticket");
		if(!TextUtils.isEmpty(tic)){
			AccessTicketProxy.getInstance(mContext).reGetaccessTicket(tic, new AccessTicketProxy.reGetaccessTicketCallback(){

				@Override
				public void onSuccess(String accessTicket) {
					FirstFragment.this.mHandler.obtainMessage(REGETTICKET_SUCCESS,accessTicket).sendToTarget();
				}

				@Override
				public void onFailed(String rtnMsg) {
					FirstFragment.this.mHandler.obtainMessage(REGETTICKET_FAILED,rtnMsg).sendToTarget();
					// The return message is compared to "900902" ignoring case. On a match,
					// besides the failure toast, the active account is marked inactive, the stored
					// ticket is removed and a login screen opens: SchoolLoginActivity when
					// AppConfig.CURRENT_CITY is SCHOOL, LoginActivity otherwise.
					if(rtnMsg.equalsIgnoreCase("900902")){
						UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
						String mAccount = "";
						// With no active account the deactivation is skipped, but the ticket is
						// still removed and the login screen still opens.
						if(activateModel != null){
							mAccount = activateModel.getmUserid();
							AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);
						}
						SpUtils.remove(getActivity(), "current_access_ticket");
					
						if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
							Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				}

				@Override
				public void onFailed(int status) {
					// A numeric-status failure only reports the generic failure text and never
					// takes the logout path above.
					FirstFragment.this.mHandler.obtainMessage(REGETTICKET_FAILED,"失败").sendToTarget();
				}});
		}else{
			DialogUtil.toast(mContext, "请先登录");
		}
	}

	/**
	 * Same pattern as refreshticket, except that a missing ticket makes this return silently. The
	 * mobile number from the result rides along as msg.obj.
	 */
	private void vertifyAccessticket() {
		String tic = (String) SpUtils.getStringToSp(mContext, "current_access_ticket");
		if(!TextUtils.isEmpty(tic)){
			AccessTicketProxy.getInstance(getActivity()).vertifyAccessTicket(tic, new AccessTicketProxy.vertifyAccessTicketCallback(){

			@Override
			public void onSuccess(final VertifyAccessTicketRes res) {
				FirstFragment.this.mHandler.obtainMessage(VERTIFY_SUCCESS,res.getMobilenum()).sendToTarget();
			}

			@Override
			public void onFailed(final String rtnMsg) {
				FirstFragment.this.mHandler.obtainMessage(VERTIFY_FAILED,rtnMsg).sendToTarget();
			}

			@Override
			public void onFailed(int status) {
				FirstFragment.this.mHandler.obtainMessage(VERTIFY_FAILED,"失败").sendToTarget();
			}});
		}
	}

	/**
	 * These what-codes link the proxy callbacks to mHandler's switch, so each value must stay
	 * distinct.
	 */
	private static final int VERTIFY_SUCCESS = 1;
	private static final int VERTIFY_FAILED = 2;
	
	private static final int REGETTICKET_FAILED = 3;
	private static final int REGETTICKET_SUCCESS = 4;
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * msg.obj is ignored here, and unknown codes fall through to default and are dropped.
	 */
	public  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERTIFY_SUCCESS:
				DialogUtil.toast(mContext, "验证成功");
				break;
			case VERTIFY_FAILED:
				DialogUtil.toast(mContext, "验证错误");
				break;
			case REGETTICKET_FAILED:
				DialogUtil.toast(mContext, "获取票据失败");
				break;
			case REGETTICKET_SUCCESS:
				DialogUtil.toast(mContext, "获取票据成功");
				break;
			default:
				break;
			}
		}
	};
	private void toCityListFragment() {
		CityListFragment rf = new CityListFragment();
		// The new fragment is given a null handler, so it has no handler from this page to report
		// to.
		rf.setHandler(null);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Adding to the back stack under "CityListFragment" lets Back restore this page.
		// commitAllowingStateLoss lets the commit run even after the activity's state has been
		// saved, though the transaction may then be lost on restore.
		ft.addToBackStack("CityListFragment");
		ft.replace(
				ResUtil.getResofR(mContext).getId("fragment_container"),
				rf);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key code.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
	
}

/*
 * First step of password recovery: the user types a phone number, the server is asked whether it
 * is registered, and a registered number leads on to NewPasswordFragment. The text watcher enables
 * Next only while the field holds text. A click then passes a double-tap filter, an exact
 * 11-character length check and a network check before CheckPhoneNum shows a progress dialog and
 * starts the request. The callback posts a result code to mHandler, which closes the dialog and
 * either navigates on or toasts. The number is also stored in AppContext.registName for later
 * pages, and onResume/onPause pair page-start and page-end analytics events.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "ForgetPasswordFragment";
	private ClearEditText etPhoneNum;//手机号
	private Button btnNext; //下一步按钮
	public LinearLayout llMainContainer;  
	public NumButton btn_topleft;  //后退按钮
	public NumButton btn_topright; //右侧按钮
	public TextView tvTitle;   //标题
	public LinearLayout llTitlebar;
	/**
	 * Written only by the watcher while the phone field has focus, and read there to pick the Next
	 * button's state.
	 */
	private boolean isPhoneNumOk = false;
	/**
	 * Progress dialog created in CheckPhoneNum. It is dismissed by mHandler, or directly in the
	 * callback's onFailed.
	 */
	private Dialog mdialog;
	private static final int PHONENUM_IS_REGIST=1;
	private static final int PHONENUM_NOT_REGIST=2;
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// The dialog is dismissed before the switch, so it closes even for a what-code the
			// switch does not handle.
			if(mdialog!=null){
				mdialog.dismiss();
			}
			
			switch(msg.what){
			case PHONENUM_IS_REGIST:
			//手机号已注册
				toNewPassword();
			
				break;
			case PHONENUM_NOT_REGIST:
			//手机号未注册
				DialogUtil.toast(mContext, "手机号尚未注册");
				break;
			}
		}
		
	};

	TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The flag is updated only while the phone field has focus; otherwise the button keeps
			// the state from the previous flag value.
			if (etPhoneNum.isFocused()) {
				if (s.length() > 0) {
					isPhoneNumOk = true;
				} else {
					isPhoneNumOk = false;
				}
			}

			// Clickability and background change together, so the button's look always matches
			// whether it reacts.
			if (isPhoneNumOk) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// The clear icon shows only while there is text to clear.
			etPhoneNum.setClearIconVisible(s.length() > 0);
		}
	};
	private LinearLayout ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("forgetpsw_fragment"), container, false);
		
		return ll;

	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("找回密码");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		etPhoneNum = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));

	}

	@Override
	protected void setListener() {
	etPhoneNum.addTextChangedListener(watcher);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		UIUtil.hideSoftInput(mContext, etPhoneNum);
		// Back pops the fragment back stack and returns to whatever page pushed this one.
		if(v.getId() ==  ResUtil.getResofR(mContext).getId("btn_topleft")){
			getActivity().getSupportFragmentManager().popBackStack();
		}
		if (v.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
			// Each early return calls onClickEventExit, so the trace engine's enter and exit calls
			// stay paired.
			if (UIUtil.isFastDoubleClick()) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (etPhoneNum.getText().length() == 0) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Exactly 11 characters are required: for example, 10 characters give the length
			// toast, while 11 with a network connection lead to CheckPhoneNum.
			if (etPhoneNum.getText().length() == 11) {
				// Network availability comes from the AppContext application object.
				boolean networkStatus = ((AppContext) getActivity()
						.getApplicationContext()).getNetworkAvailable();
				if (!networkStatus) {
					DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				} else {
					UIUtil.hideSoftInput(mContext, etPhoneNum);
					CheckPhoneNum(); // 检测手机号是否存在
				}

			} else {
				DialogUtil.toast(mContext, "手机号码应为11位数字 ");
			}

		}
		NBSEventTraceEngine.onClickEventExit();
	}


	/** 验证手机号是否存在
	 */
	public void CheckPhoneNum() {

		AppContext appContext = AppContext.appContext;
		// registName is set before the request; toNewPassword sets it again from the field before
		// navigating.
		appContext.registName = etPhoneNum.getText().toString();

		final UserProxy up = UserProxy.getInstance(mContext);

		// The dialog is shown before the request starts, so whichever callback path runs has a
		// dialog to dismiss.
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		//验证手机号
		up.vertifyPhoneNumExist(etPhoneNum.getText().toString(),new VertifyPhoneNumExistCallback());
	}

	/**
	 * A true result is mapped to PHONENUM_NOT_REGIST, which shows the not-registered toast. A
	 * false result is mapped to PHONENUM_IS_REGIST, which moves on to the new-password page.
	 */
	public class VertifyPhoneNumExistCallback implements UserProxy.VertifyPhoneNumCallback {
		@Override
		public void onSuccess(boolean result) {
			if(result){	
				mHandler.obtainMessage(PHONENUM_NOT_REGIST).sendToTarget();
			}else{
				mHandler.obtainMessage(PHONENUM_IS_REGIST).sendToTarget();
			}
			
		}
		@Override
		public void onFailed(int status) {
			// Failures bypass mHandler: the dialog is dismissed and the raw numeric status is
			// toasted on the callback's own thread.
			if (mdialog != null) {
				mdialog.dismiss();
			}
			DialogUtil.toast(mContext, ""+status);
		}
	}

	private void toNewPassword() {
		// getActivity() is null once the fragment is detached, and every step below needs the
		// activity.
		if (getActivity() == null) {
			return;
		}
		String sendTime = (String) SpUtils.getStringToSp(getActivity(),"login_verify_send_time_04") ;
		// Daily cap: if the stored send time is today and the stored count is 10 or more, the
		// toast blocks navigation. A count of 9, or any count from an earlier day, proceeds. These
		// two keys are only read here.
		if(DateUtil.isSameDay(sendTime)&&SpUtils.getIntToSp(getActivity(),"login_verify_send_count_04",0)>= 10){
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
		}else{
			AppContext appContext = AppContext.appContext;
			appContext.registName = etPhoneNum.getText().toString();
			
			NewPasswordFragment rf = new NewPasswordFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			// Pushed under "forgetpassword", so Back from the new-password page returns here.
			ft.addToBackStack("forgetpassword");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "找回密码";
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same id is passed to setTongJiEnd in onPause, so the start and end events match.
		String sTongJiId = "APP_找回密码页面";
		setTongJiStart(sTongJiId); // onPageStart 方法须与 onPageEnd 在同一页面中调用
		String userId = "";
		// userId stays "" when no account is active.
		UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(activateModel != null){
			userId = activateModel.getmUserid();
		}
		String cityId = (String) SpUtils.getStringToSp(getActivity(), "selected_city_code");
		String resCode = "";
		Long entryTime = System.currentTimeMillis();
		// The page view carries the fixed code "m0503", the city code from preferences, the app
		// version, an empty resCode, the user id and the entry time in milliseconds.
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0503", cityId, CommonUtil.getVersion(getActivity()), resCode, userId, sTongJiId, "ForgetPasswordFragment", entryTime);
	}
	
    @Override
    public void onPause() {
        super.onPause();
        String sTongJiId = "APP_找回密码页面";
        setTongJiEnd(sTongJiId); // onPageEnd 方法须与 onPageStart 在同一页面中调用
    }
    
    /**
     * Sends a page-start event to all three analytics SDKs; setTongJiEnd sends the matching
     * page-end events to the same three.
     */
    private void setTongJiStart(String sTongJiId) {
    	StatService.onPageStart(getActivity(), sTongJiId);//百度统计  
    	TCAgent.onPageStart(getActivity(), sTongJiId);//talkingdata 统计
    	MobclickAgent.onPageStart(sTongJiId);//友盟统计
	}
    private void setTongJiEnd(String sTongJiId) {
    	StatService.onPageEnd(getActivity(), sTongJiId);//百度统计  
    	TCAgent.onPageEnd(getActivity(), sTongJiId);//talkingdata 统计
    	MobclickAgent.onPageEnd(sTongJiId);//友盟统计
	} 
}

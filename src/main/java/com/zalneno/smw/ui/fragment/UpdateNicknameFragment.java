/*
 * Lets the signed-in user set or change a nickname. onCreateView loads the active account and
 * reads the "SET_OR_CHANGE_NICKNAME" argument into source, which then picks the title, back-key
 * behaviour, analytics page name and what happens after a save. findView reads the ll view built
 * in onCreateView, so it must run after it. A save click first checks or renews the stored access
 * ticket through AccessTicketProxy, then changeOrSetNickName validates the text and sends it
 * through UserProxy. On success the local account row is updated and mHandler closes the screen.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@NBSInstrumented
public class UpdateNicknameFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "UpdateNicknameFragment";
	private String mNickName;
	private AccountsDbAdapter accountsDbAdapter;
	private UserModel userModel;
	private UserProxy mUserProxy;
	private Button btnSave;
	private ClearEditText etNickName;
	private Dialog mdialog;
	//用来区分是设置还是修改
	//0:设置
	//1:修改
	private int source = 1; //默认为修改
	public static final String EXTRA_KEY_NICKNAME = "nick_name";
	public LinearLayout llMainContainer;
    public RelativeLayout llTitlebar;
    public TextView tvTitle;
    public ImageView btn_topleft;
    /**
     * Time of the last back press in setting mode; starting at 0 makes the first press always show
     * the warning toast.
     */
    private long mExitTime;
    private LinearLayout ll;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		userModel = accountsDbAdapter.getActiveAccount();
		mUserProxy = UserProxy.getInstance(mContext);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		source = getArguments().getInt("SET_OR_CHANGE_NICKNAME");
		ll = 
				(LinearLayout)inflater.inflate(ResUtil.getResofR(mContext).getLayout("modify_nickname_layout"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		llTitlebar = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		btnSave = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnSave"));
		
		if(source == 0){
			tvTitle.setText("设置昵称");
			btn_topleft = (ImageView)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
			 btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
			btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
		}else{
			tvTitle.setText("修改昵称");
			btn_topleft = (ImageView)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
			 btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		}
		etNickName = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etNickName"));
		// A stored nickname equal to the text "null", in any letter case, is treated as no
		// nickname and the field stays empty.
		if (userModel!=null&&!userModel.getmNickname().equalsIgnoreCase("null")) {
			etNickName.setText(userModel.getmNickname());
		}
	}
	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		etNickName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the button background changes, and the button stays clickable; empty input
				// is rejected later in changeOrSetNickName.
				CharSequence nicknameStr = etNickName.getText();
				if (nicknameStr.length()>0) {
					btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
				}else {
					btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 编辑框不为空的时候显示“清除”按钮
				etNickName.setClearIconVisible(s.length() > 0);
			}
		});
	}
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		UIUtil.hideSoftInput(getActivity(), etNickName);
		// View ids are looked up by name through ResUtil at click time rather than compared with
		// compiled constants.
		if(view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){
			popBack();
		}else if (view.getId() == ResUtil.getResofR(mContext).getId("btnSave")) {
			refreshToken();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Nothing happens on save when the stored ticket is empty: no request and no message.
	 */
	private void refreshToken() {
		String accessTicket = SpUtils.getStringToSp(getActivity(),"current_access_ticket");
		
		if(!accessTicket.isEmpty()){
			// When isTicketOutOfTime() returns false the ticket is renewed before submitting; when
			// it returns true the nickname is submitted at once.
			if(!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()){
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket,new AccessTicketProxy.reGetaccessTicketCallback() {
					@Override
					public void onSuccess(String accessTicket) {
						Log.i("Person", "onSucess");
						// changeOrSetNickName touches views and shows a dialog, so it is moved
						// onto the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeOrSetNickName();
							}
						});
					}
					@Override
					public void onFailed(int status) {
					}

					@Override
					public void onFailed(String rtnMsg) {
						// Only the message "900902" is acted on; any other failure text, and the
						// int-status failure, leave the screen unchanged.
						if(rtnMsg.equalsIgnoreCase("900902")){
							// 已保存登录信息时自动重新登录
							if(SpUtils.getIntToSp(getActivity(),"user_info03")==1){
								String username = SpUtils.getStringToSp(getActivity(),"user_info01");
								String password = SpUtils.getStringToSp(getActivity(),"user_info02");
								UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "",new UserProxy.VertifyLoginCallback() {

									@Override
									public void onSuccess(String accessTicket) {
										changeOrSetNickName();
									}

									@Override
									public void onFailed(String errorCode) {
									}
								});
							}else{
								//跳转到登录页
								UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
								// Marks the account inactive, pops this fragment, drops the stored
								// ticket, then opens the login screen that matches
								// AppConfig.CURRENT_CITY.
								if (activateModel != null) {
									String mAccount = activateModel.getmUserid();
									AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);// 设置未激活状态

								}
								getActivity().getSupportFragmentManager().popBackStack();
								SpUtils.remove(getActivity(),"current_access_ticket");
								if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.SCHOOL){
									Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
								}

							}
						}
					}
				});
			}else{
				changeOrSetNickName();
			}
		}
		
		
	}
	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so handleMessage runs
	 * there even when the network callback posts from another thread. The message contents are
	 * ignored.
	 */
	private final Handler mHandler = new Handler() {
		 
        public void handleMessage(Message msg) {
        	if(mdialog !=null){
        		mdialog.dismiss();
        	}
        	// The cached user model is reloaded before leaving, so other screens read the new
        	// nickname.
        	UserModelHolder.getInstance().refreshUserModel(getActivity());
        	if (source==0) {
        		//完善资料流程
        		getActivity().finish();
			}else {
        		((MainActivity)getActivity()).refreshSelfFragmentData(true);
        		// In change mode the host activity must be a MainActivity, or the cast above
        		// throws ClassCastException.
        		UpdateNicknameFragment instance = UpdateNicknameFragment.this;
        		instance.getActivity().getSupportFragmentManager().popBackStack();      		
			}
        }
    };
    
    private void changeOrSetNickName() {
    	// Whitespace is trimmed before emoji are filtered, so spaces left next to a removed emoji
    	// stay in the result.
    	final String nicknameStr=CommonUtil.filterEmoji(etNickName.getText().toString().trim());//要转成字符串
        int length = getCharNumber(nicknameStr);
        
			if (TextUtils.isEmpty(nicknameStr)) {
				DialogUtil.toast(mContext, "请填写昵称");
			}else if (length<2 || length>30) {
				DialogUtil.toast(mContext, "昵称格式为2-30位字符");
			}else {
				 HashMap<String, Object> params = new HashMap<String, Object>();
				 params.put("nickname", nicknameStr);				 
				 // The ticket is read again here so a ticket renewed in refreshToken is the one
				 // sent.
				 String accessTicket = SpUtils.getStringToSp(mContext,"current_access_ticket");
				 mdialog = DialogUtil.showProgress(getActivity(), "提交中");
				 mUserProxy.changeUserInfo(params,new UserProxy.UserOperationCallback() {
					
					@Override
					public void onSuccess() {
						//修改成功后更新本地数据库
						if (userModel!=null) {
							userModel.setmNickname(nicknameStr);
						}
							// Saving the profile lets getActiveAccount return the new nickname on
							// the next screen.
							accountsDbAdapter.insertOrUpdateProfile(mContext.getApplicationContext(), userModel);
							//通知界面刷新
							mHandler.sendEmptyMessage(0);
					}
					
					@Override
					public void onFailed(int status) {
						// On failure the handler is not used, so the progress dialog is dismissed
						// here.
						if(mdialog !=null){
			        		mdialog.dismiss();
			        	}
						DialogUtil.toast(mContext, "修改昵称失败");
					}
				}, accessTicket);
			}
	}
    // 汉字按两个字符计算
    public static int getCharNumber(String s) {
    	// Matches one character in the range U+4E00 to U+9FA5, which counts 2; every other UTF-16
    	// unit counts 1. Example: "Tom张" gives 1+1+1+2 = 5. A character outside the BMP is a
    	// surrogate pair and counts 2.
    	String Reg = "^[\u4e00-\u9fa5]{1}$";
    	int count = 0;
    	for (int i = 0; i < s.length(); i++) {
    		String b = Character.toString(s.charAt(i));
    		if (b.matches(Reg)) {
    			count = count + 2;
    		} else {
    			count++;
    		}
    	}
    	return count;
    	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	if(source == 0){
    		setTongJiStart("APP_设置昵称页");
    	}else{
    		setTongJiStart("APP_更新个人信息");
    	}
		// The button look and clear icon are set again here because the TextWatcher only reacts to
		// edits.
		CharSequence nicknameStr = etNickName.getText();
		etNickName.setClearIconVisible(nicknameStr.length() > 0);
		if (nicknameStr.length()>0) {
			btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
		}else {
			btnSave.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
		}
    	
    }
    @Override
	public String getUmsAgentPageName() {
		return null;
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	if(source == 0){
    		setTongJiEnd("APP_设置昵称页");
    	}else{
    		setTongJiEnd("APP_更新个人信息");
    	}
    }
    
   /**
    * The same page name goes to three analytics SDKs. Each start must be matched by setTongJiEnd
    * with the same string, which onPause does with the same source check.
    */
   private void setTongJiStart(String s){
		StatService.onPageStart(getActivity(), s);
		TCAgent.onPageStart(getActivity(), s);
		MobclickAgent.onPageStart(s);
	}
    
    private void setTongJiEnd(String s){
		StatService.onPageEnd(getActivity(), s);
		TCAgent.onPageEnd(getActivity(), s);
		MobclickAgent.onPageEnd(s);
	}
   
   @Override
   public boolean onkeyDown(int keyCode, KeyEvent event) {
   	
       // Only setting mode handles back. A second press within 2000 ms logs out, broadcasts
       // "exit_application" and finishes the activity. For example, presses at t and t+1500 exit,
       // while a press at t+2500 shows the toast again and restarts the timer. Returning false
       // leaves back handling to the host in change mode.
       if ((keyCode == KeyEvent.KEYCODE_BACK)&&source == 0) {
    	   if (System.currentTimeMillis() - mExitTime > 2000) {
               DialogUtil.toast(mContext,"再按一次退出应用");
               mExitTime = System.currentTimeMillis();
       } else {
    	    ((BaseActivity) UpdateNicknameFragment.this.getActivity()).logoutAccount();
	   		Intent intent = new Intent("exit_application");
	   		mContext.sendBroadcast(intent);
	   		getActivity().finish();
       		   }
          return true;
      }
       return false;
     }
}

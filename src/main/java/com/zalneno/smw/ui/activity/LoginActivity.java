/*
 * Hosts one of three fragments in fragment_container, chosen from intent extras: nickname setup,
 * search, or login by default. The static callback, set before launch, goes to the login fragment
 * and is then cleared, so it serves one launch only. When the activity is destroyed with an active
 * account, the callback registered under the intent's LOGIN_CALLBACK_KEY runs, so the action that
 * needed login can go on.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.fragment.LoginFragment;
import com.zalneno.smw.ui.fragment.SearchFragment;
import com.zalneno.smw.ui.fragment.UpdateNicknameFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.ResUtil;

public class LoginActivity extends BaseActivity {
	/**
	 * Set before this activity starts; initLoginFragment hands it over once, and both the login
	 * and search paths clear it.
	 */
	public static AccessTicketProxy.OnAccessTicketAvaible callback;
	
	/**
	 * Registration avatar, held by the activity and read and written through the accessors below.
	 */
	public Bitmap mRegistAvatar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// VoicePublicFragment's stored data is cleared unless the caller passes not_clear_data as
		// true.
		if (!getIntent().getBooleanExtra("not_clear_data", false)) {
			VoicePublicFragment.clearData(this);
		}
		
		setContentView(ResUtil.getResofR(this).getLayout("linearlayout"));
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.getBoolean("SETNICKNAME", false)){
			startUpdateNickName();
		}else if (getIntent().getBooleanExtra("SEARCH_FRAGMENT", false)) {
			startSearchFragment();
		}else {
			this.initLoginFragment();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the current fragment first; returning true consumes it, otherwise
			// default handling runs.
			if(currentFragment != null){
				if(currentFragment.onkeyDown(keyCode, event)){
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);		
	}
	
	protected void initLoginFragment(){
		LoginFragment lf = new LoginFragment(callback, null);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction(); 
		
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), lf);  
		ft.commitAllowingStateLoss();
		// Cleared after the handoff so a later launch gets no stale listener.
		this.callback = null;
	}
	
	private void startSearchFragment() {
		SearchFragment searchFragment = new SearchFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
		ft.addToBackStack("SearchFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), searchFragment);  
		ft.commitAllowingStateLoss();  
		this.callback = null;
	}

	public Bitmap getmRegistAvatar() {
		return mRegistAvatar;
	}

	public void setmRegistAvatar(Bitmap mRegistAvatar) {
		this.mRegistAvatar = mRegistAvatar;
	}
	
	/**
	 * 启动更新昵称界面
	 */
	private void startUpdateNickName(){
		UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
		Bundle source = new Bundle();
		source.putInt("SET_OR_CHANGE_NICKNAME", 0);
		updateNickFragment.setArguments(source );
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack("updateNickFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), updateNickFragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onDestroy() {
		
		UserModel userModel = AccountsDbAdapter.getInstance(LoginActivity.this).getActiveAccount();
		// The registered callback runs only when an active account exists; when no callback is
		// found, nothing runs.
		if (userModel != null) {
			String callbackKey = getIntent().getStringExtra("LOGIN_CALLBACK_KEY");
			CallbackContext callback = CallbackManager.getInstance().retriveCallback(callbackKey);
			if (callback != null) {
				callback.handleClickedListener();
			}
		}
		super.onDestroy();
	}
}

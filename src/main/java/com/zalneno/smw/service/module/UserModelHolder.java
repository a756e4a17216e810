/*
 * Keeps one shared UserModel: the first getInstance call creates the holder and loads the active
 * account from AccountsDbAdapter through AppContext.appContext.
 */
package com.zalneno.smw.service.module;

import android.content.Context;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;

public class UserModelHolder {

	private UserModelHolder(){}
	
	private static UserModelHolder instance;
	
	private UserModel userModel;
	
	public static UserModelHolder getInstance(){
		if(instance == null){
			instance = new UserModelHolder();
			instance.refreshUserModel(AppContext.appContext);
		}
		
		return instance;
	}
	
	/**
	 * Reloads from the database, replacing the held model; after clearUserModel, getUserModel
	 * returns null until this runs again.
	 */
	public UserModel refreshUserModel(Context mContext){
		AccountsDbAdapter dBAdapter = AccountsDbAdapter.getInstance(mContext);
		userModel = dBAdapter.getActiveAccount();
		return userModel;
	}
	
	public void clearUserModel(){
		userModel = null;
	}
	
	public UserModel getUserModel(){
		return userModel;
	}
}

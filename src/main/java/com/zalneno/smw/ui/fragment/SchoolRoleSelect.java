/*
 * Lets the signed-in user pick one of five roles and saves the choice. A button click becomes a
 * role code, changeRole sends it through UserProxy with the stored access ticket, and on success
 * the cached account gets the new role and is written back to the local database. mHandler then
 * closes the progress dialog and, in a SchoolLoginActivity host, returns RESULT_OK and finishes; a
 * failure only closes the dialog.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.SpUtils;

import gov.syderia.BeiJingServU.R;

import java.util.HashMap;

/**
 * 身份选择
 */

public class SchoolRoleSelect extends BaseFragment {
    /**
     * Set in onCreateView, so changeRole depends on the view having been created first.
     */
    private AccountsDbAdapter accountsDbAdapter;
    /**
     * The account active when the view was created; it may be null, and then no role is set on it
     * before the save.
     */
    private UserModel userModel;
    private Dialog mdialog;

    public SchoolRoleSelect() {
        // Required empty public constructor
    }


    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_role_select, container, false);
        ButterKnife.bind(this, view);
        accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        userModel = accountsDbAdapter.getActiveAccount();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each of the five buttons sends a fixed code, "01" for the first through "05" for the last;
     * any other id does nothing.
     */
    @OnClick({R.id.role_select_xuesheng, R.id.role_select_jiaoshi, R.id.role_select_guanlizhe,
            R.id.role_select_zhigong, R.id.role_select_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.role_select_xuesheng://学生
                changeRole("01");
                break;
            case R.id.role_select_jiaoshi://教师
                changeRole("02");
                break;
            case R.id.role_select_guanlizhe://管理者
                changeRole("03");
                break;
            case R.id.role_select_zhigong://职工
                changeRole("04");
                break;
            case R.id.role_select_other://社会
                changeRole("05");
                break;
            default:
                break;
        }
    }

    /**
     * 换角色
     */
    private void changeRole(final String role) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("role", role);
        // The ticket is read from shared preferences under "current_access_ticket" and passed to
        // the proxy unchanged.
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");

        // Each click replaces the dialog reference, so the callbacks close only the latest
        // submission's dialog.
        mdialog = DialogUtil.showProgress(getActivity(), "提交中");
        // Captured now so the database write in the callback does not need the fragment to still
        // be attached.
        final Context appContext = getActivity().getApplicationContext();
        UserProxy.getInstance(getActivity()).changeUserInfo(params, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                if (userModel != null ) {
                    userModel.setRole(role);
                }
                accountsDbAdapter.insertOrUpdateProfile(appContext, userModel);
                // Finishing is posted to mHandler rather than done inline, so dialog and activity
                // work run on the handler's thread.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(int status) {
                // On failure the user stays on the page and can pick again.
                if (mdialog != null ) {
                    mdialog.dismiss();
                }
            }
        }, accessTicket);
    }

    // 结束
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mdialog != null){
                mdialog.dismiss();
            }

            // Only a SchoolLoginActivity host is finished, with "tomain" set to true; in any other
            // host the page stays after a successful change.
            if (getActivity() instanceof SchoolLoginActivity) {
                Intent i = new Intent();
                i.putExtra("tomain", true);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        }
    };
}

/*
 * Shows the signed-in account's gender as one of two check marks and sends a new choice to the
 * server when a panel is tapped. onCreateView loads the active account and inflates the layout,
 * and findView sets the marks from that account's stored sex code, so findView must run after
 * onCreateView. A tap moves the marks at once. refreshToken then decides whether the access ticket
 * is re-fetched before updateGendarToServer posts the change. On success the account record is
 * rewritten and a points request follows; after a status failure or a failed silent re-login,
 * showGendarSaveFailed restores the marks from the unchanged stored value.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public class ChangeGenderFragment extends BaseFragment implements View.OnClickListener
{
    public static final String EXTRA_KEY_NICKNAME = "nick_name";
    public TextView tvTitle;
    public RelativeLayout llTitlebar;
    public LinearLayout llMainContainer;
    private RelativeLayout mMalePanel;
    private RelativeLayout mFemalePanel;
    private ImageView      mSelectedMale;
    private ImageView      mSelectedFemale;
    public ImageView       btn_topleft;
    private UserProxy      mUserProxy;
    private Dialog mdialog;
    private UserModel userModel;
    private AccountsDbAdapter accountsDbAdapter;
    private LinearLayout ll;
    /**
     * Point-event code handed to PointProxy after a successful save; its value is passed through
     * and not read here.
     */
    private final String SET_GENDER = "PT00000000001004";
    private static final String TAG = ChangeGenderFragment.class
			.getSimpleName();
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState)
    {
    	// The active account loaded here supplies the sex code that findView and
    	// showGendarSaveFailed read, and it is the object updated and written back after a
    	// successful save.
    	accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		userModel = accountsDbAdapter.getActiveAccount();
        mUserProxy = UserProxy.getInstance(mContext);
        ll = (LinearLayout) inflater
            .inflate(ResUtil.getResofR(mContext).getLayout("change_gendar_fragment"),
                container, false);
        return ll;
    }

    @Override
    protected void findView()
    {
    	llTitlebar = (RelativeLayout)ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
    	tvTitle = (TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
    	tvTitle.setText("性别");
    	tvTitle=(TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
    	btn_topleft=(ImageView)ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));;
    	btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        mMalePanel =(RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("male_panel"));
        mFemalePanel = (RelativeLayout)ll.findViewById(ResUtil.getResofR(mContext).getId("female_panel"));
        mSelectedMale = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
            .getId("male_icon"));
        mSelectedFemale = (ImageView)ll.findViewById(ResUtil.getResofR(mContext)
            .getId("female_icon"));
        // Stored codes come in one- or two-digit form: "1" or "01" marks male, "2" or "02" marks
        // female, and anything else, an empty string included, shows neither mark.
        if (userModel.getmSex().equalsIgnoreCase("1") || userModel.getmSex().equalsIgnoreCase("01")){
        	showGendar(true);
		}else if (userModel.getmSex().equalsIgnoreCase("2") || userModel.getmSex().equalsIgnoreCase("02")) {
			showGendar(false);
		}else {
			noGendar();
		}
    }

    @Override
    protected void setListener()
    {
    	btn_topleft.setOnClickListener(this);
    	mMalePanel.setOnClickListener(this);
    	mFemalePanel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft"))
        {
            // Back pops this fragment off the activity's back stack; the checks below still run
            // but compare against other ids.
            getActivity().getSupportFragmentManager().popBackStack();
        }
        // The marks change before the request is made; only a failed ticket refresh or re-login puts
        // them back, so the screen can still show a choice the server never took.
        if (v.getId()==  ResUtil.getResofR(mContext).getId("male_panel"))
		{
			showGendar(true);
			// Gender goes on as 1 or 2; updateGendarToServer sends it as "01" or "02".
			refreshToken(1);
		}
		
		if (v.getId()== ResUtil.getResofR(mContext).getId("female_panel"))
		{
			showGendar(false);
			refreshToken(2);
		}
        NBSEventTraceEngine.onClickEventExit();
    }
    
    private void showGendarSaveFailed()
    {
        // Can be reached from proxy callbacks, so view work is posted to the activity; once the
        // fragment is detached nothing is restored and no toast appears.
        final Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // userModel still holds the old code because only a successful save changes it, so
                // this puts the marks back on the saved gender.
                if (userModel.getmSex().equalsIgnoreCase("1") || userModel.getmSex().equalsIgnoreCase("01")) {
                    showGendar(true);
                } else if (userModel.getmSex().equalsIgnoreCase("2") || userModel.getmSex().equalsIgnoreCase("02")) {
                    showGendar(false);
                } else {
                    noGendar();
                }
                DialogUtil.toast(mContext, "修改性别失败");
            }
        });
    }

    private void noGendar(){
    	mSelectedMale.setVisibility(View.INVISIBLE);
        mSelectedFemale.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Exactly one mark is visible afterwards; INVISIBLE keeps the hidden icon's space so the row
     * layout does not shift.
     */
    private void showGendar(boolean isMale){
    	if (isMale)
    	{
    		mSelectedMale.setVisibility(View.VISIBLE);
			mSelectedFemale.setVisibility(View.INVISIBLE);
		}else {
			mSelectedMale.setVisibility(View.INVISIBLE);
	    	mSelectedFemale.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Makes sure the ticket is usable before saving: an expired ticket is refreshed first, one
     * still in time is used as it is. With no stored ticket nothing is sent at all.
     */
    private void refreshToken(final int gender)
	{
		// An empty stored ticket skips both branches, so the marks stay where the tap moved them
		// with no message shown.
		String accessTicket = SpUtils.getStringToSp(getActivity(),
				"current_access_ticket");
		if (!accessTicket.isEmpty())
		{
			// When isTicketOutOfTime() returns false the ticket is re-fetched through
			// reGetaccessTicket before saving; when it returns true the else branch saves at once
			// with the stored ticket.
			if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(
						accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {

							@Override
							public void onSuccess(String accessTicket) {
								updateGendarToServer(gender);
							}

							@Override
							public void onFailed(String rtnMsg) {
								// Only the string code 900902 leads on to re-login handling; any
								// other message string ends here with no save, no toast and the
								// marks left as tapped.
								if (rtnMsg.equalsIgnoreCase("900902"))
								{
									// With the stored flag equal to 1 the saved username and
									// password are verified again and the save retried on success;
									// otherwise the user has to sign in again.
									if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1)
									{
										// 根据密码和用户名自动刷新票据。
										String username = SpUtils.getStringToSp(getActivity(),
												"user_info01");
										String password = SpUtils.getStringToSp(getActivity(),
												"user_info02");
										UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(
												username, password, "", new UserProxy.VertifyLoginCallback()
												{
													
													@Override
													public void onSuccess(String accessTicket)
													{
														updateGendarToServer(gender);
													}
													
													@Override
													public void onFailed(String errorCode)
													{
														showGendarSaveFailed();
														
													}
												});
									}
									else  {
										// The active account is marked inactive and the stored
										// ticket removed before a login screen opens, so the old
										// session is not picked up again.
										UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
										if(activateModel != null){
											String mAccount = activateModel.getmUserid();
											AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false); 
										}
										SpUtils.remove(getActivity(),
												"current_access_ticket");
										// 需要重新登陆
										if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
											Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
											getActivity().startActivity(intent);
										}else {
					        				Intent intent = new Intent(getActivity(),
					                    			LoginActivity.class);
					                    	ChangeGenderFragment.this.startActivity(intent);
										}
									}
								}
							}

							@Override
							public void onFailed(int status) {
								// Unlike the string failure above, a failure by status code
								// restores the marks and shows the failure toast.
								showGendarSaveFailed();
								
							}
						});
	         } else {
	        	 updateGendarToServer(gender);
	         }
		}
	}
    
    private void updateGendarToServer(final int gender)
	{
		// The progress dialog stays up until the change callback or the points callback dismisses
		// it.
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Gender 1 is sent as "01" and 2 as "02", while the local model below keeps the one-digit
		// form; findView accepts both.
		params.put("sex", "0"+String.valueOf(gender));
		// The ticket is read from storage at send time; the ticket argument passed to the refresh
		// callbacks is not used.
		String accessTicket = SpUtils.getStringToSp(mContext,
				"current_access_ticket");
		mUserProxy.changeUserInfo(params, new UserProxy.UserOperationCallback()
		{
			
			@Override
			public void onSuccess()
			{
				// The record is written before the detached check, so the new gender is stored
				// even if the screen has already gone.
				if (userModel != null) {
					userModel.setmSex(String.valueOf(gender));
				}
				accountsDbAdapter.insertOrUpdateProfile(mContext.getApplicationContext(), userModel);
				final Activity activity = getActivity();
				if (activity == null)
				{
					return;
				}
				activity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						// The dialog is closed before the points request, so the points callback's
						// own dismiss finds it already closed.
						if (mdialog != null)
						{
							mdialog.dismiss();
						}
						// 设置性别成功
						PointProxy.getInstance(mContext).productPoint(SET_GENDER,
								SpUtils.getStringToSp(activity, "selected_city_code"),
								SpUtils.getStringToSp(activity, "current_access_ticket"),
								new PointProxy.DefaultRequestPointsCallback()
								{
									@Override
									public void onSuccess(final String points)
									{
										// Points callbacks return to the UI thread through the
										// activity captured at save time rather than
										// getActivity().
										activity.runOnUiThread(new Runnable()
										{

											@Override
											public void run()
											{
												if (mdialog != null)
												{
													mdialog.dismiss();
												}
												Log.d("Point", "changeGenderFragment-points = " + points);
												DialogUtil.imgtoast(mContext, "设置性别成功 ", points);
											}
										});
									}

									@Override
									public void onFail(final String rtnCode, final String rtnMsg)
									{
										Log.d("Point", "changeGenderFragment-rtnCode = " + rtnCode
												+ " rtnMsg = " + rtnMsg);
										activity.runOnUiThread(new Runnable()
										{

											@Override
											public void run()
											{
												// A points failure still reports the gender change
												// as successful, because the profile save has
												// already gone through.
												DialogUtil.toast(mContext, "修改性别成功");
											}
										});
									}
								});
					}
				});
			}
			
			@Override
			public void onFailed(int status)
			{
				// After a failed save the marks stay on the tapped choice and userModel keeps the
				// old code; the toast is the only sign of the failure.
				if (mdialog!=null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "修改性别失败");
			}
		}, accessTicket);
	}

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event)
    {
        // Returns false, leaving key events to the default handling.
        return false;
    }

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}

/*
 * Base screen for the app's fragment-hosting activities: it inflates the shared title-bar layout,
 * wires its title and buttons, and offers helpers to start activities. It also holds the account
 * session flows. Logout clears push bindings, preferences, the server access ticket, cookies and
 * the in-memory user model. The "go to my questions" flow checks or refreshes the access ticket
 * before opening MyQuestionListFragment, and can send the user back to a login screen. Layouts and
 * view ids are all resolved by name through ResUtil, so views exist only after onCreate has run.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topleft2;
    public NumButton btn_topright;
    public BaseFragment currentFragment;
    /**
     * Set by logoutAccount to the user id of the account that was active when logging out.
     */
    public String mAccount;
    public LayoutInflater localinflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by resource name at runtime rather than through generated R
        // constants.
        setContentView(ResUtil.getResofR(this).getLayout("activity_base"));

        localinflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //初始化控件
        initViews();
    }

    /**
     * 根据id初始化控件
     */
    private void initViews() {

        // These lookups search the activity_base layout set above, so initViews must run after
        // setContentView.
        llMainContainer = (LinearLayout) this.findViewById(ResUtil.getResofR(this).getId("llMainContainer"));

        llTitlebar = (LinearLayout) this.findViewById(ResUtil.getResofR(this).getId("top_title"));

        tvTitle = (TextView) this.findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
        btn_topleft = (NumButton) this.findViewById(ResUtil.getResofR(this).getId("btn_topleft"));
        // btn_topleft2 is bound to the view whose id name is btn_back.
        btn_topleft2 = (NumButton) this.findViewById(ResUtil.getResofR(this).getId("btn_back"));
        btn_topright = (NumButton) this.findViewById(ResUtil.getResofR(this).getId("btn_topright"));

    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        // Works only after onCreate, since tvTitle is null until initViews runs.
        tvTitle.setText(title);
    }

    /**
     * Static so the anonymous click listener can reach it; it holds the last dialog shown by any
     * BaseActivity instance.
     */
    private static Dialog dialog;

    /**
     * Shows a confirm dialog after a question is submitted; only the positive button's listener is
     * given here, and it dismisses the dialog then navigates to the user's question list.
     */
    public void publicQuestionSuccess(){
        dialog = DialogUtil.confirm(this, "","\n您的问题已经提交运营人员审核，可以在“我发布的声音”中查看最新状态。" , "取消", "去看看", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                toMyQuestionListFragment();
            }
        });
        // Touches outside the dialog do not close it, so the user has to press one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens MyQuestionListFragment. When getNetworkAvailable reports false it opens it at once.
     * Otherwise it needs a stored access ticket: an empty ticket does nothing, a timed-out ticket
     * opens the fragment directly, and a valid one is re-fetched first.
     */
    private void toMyQuestionListFragment() {

        boolean networkStatus = ((AppContext) getApplicationContext()).getNetworkAvailable();
        if (!networkStatus) {
            MyQuestionListFragment rf = new MyQuestionListFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Adding to the back stack lets Back return to the previous fragment;
            // commitAllowingStateLoss avoids an exception if the activity state was already saved.
            ft.addToBackStack("MyQuestionListFragment");
            ft.replace(ResUtil.getResofR(BaseActivity.this).getId("fragment_container"), rf);
            ft.commitAllowingStateLoss();
        } else {
            String accessTicket = SpUtils.getStringToSp(BaseActivity.this, "current_access_ticket");
            if (!accessTicket.isEmpty()) {
                // Only the not-timed-out case goes through reGetaccessTicket; the else branch
                // below shows the fragment without contacting the server.
                boolean isTimeout = AccessTicketProxy.getInstance(BaseActivity.this).isTicketOutOfTime();
                if (!isTimeout) {
                    AccessTicketProxy.getInstance(BaseActivity.this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback() {
                        @Override
                        public void onSuccess(String accessTicket) {
                            // runOnUiThread keeps the fragment transaction on the main thread
                            // whichever thread the callback runs on.
                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    MyQuestionListFragment rf = new MyQuestionListFragment();
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.addToBackStack("MyQuestionListFragment");
                                    ft.replace(ResUtil.getResofR(BaseActivity.this).getId("fragment_container"), rf);
                                    ft.commitAllowingStateLoss();
                                }
                            });

                        }

                        // Numeric failures are ignored, so the user stays on the current screen.
                        @Override
                        public void onFailed(int status) {
                        }

                        @Override
                        public void onFailed(String rtnMsg) {
                            // Only this return message triggers recovery; any other string failure
                            // is ignored.
                            if (rtnMsg.equalsIgnoreCase("900902")) {
                                // When the stored flag equals 1, the saved credentials are used
                                // for a silent re-login. Both callbacks are empty, so no
                                // navigation follows either result.
                                if (SpUtils.getIntToSp(BaseActivity.this, "user_info03")
                                        == 1) {
                                    String username = SpUtils.getStringToSp(BaseActivity.this, "user_info01");
                                    String password = SpUtils.getStringToSp(BaseActivity.this, "user_info02");
                                    UserProxy.getInstance(BaseActivity.this).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {

                                                @Override
                                                public void onSuccess(String accessTicket) {

                                                }

                                                @Override
                                                public void onFailed(String errorCode) {

                                                }
                                            }
                                    );
                                } else {
                                    //把之前登陆的账号信息更改为未登录
                                    UserModel activateModel = AccountsDbAdapter.getInstance(
                                            BaseActivity.this).getActiveAccount();
                                    // Without an active account only the ticket is cleared before
                                    // the login screen opens.
                                    if (activateModel != null) {
                                        final String mAccount = activateModel.getmUserid();
                                        AccountsDbAdapter.getInstance(BaseActivity.this)
                                                .setUserActiveStatus(mAccount, false);
                                    }
                                    SpUtils.remove(BaseActivity.this, "current_access_ticket");

                                    // The login screen depends on the configured city: the SCHOOL
                                    // entry opens SchoolLoginActivity, and every other value opens
                                    // LoginActivity.
                                    if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
                                        Intent intent = new Intent(BaseActivity.this, SchoolLoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }

                                }

                            }
                        }

                    });
                }else {
                    MyQuestionListFragment rf = new MyQuestionListFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack("MyQuestionListFragment");
                    ft.replace(ResUtil.getResofR(BaseActivity.this).getId("fragment_container"), rf);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }


    /**
     * 设置顶部左侧按钮点击监听
     *
     * @param l
     */
    protected void setTopLeftClickListener(android.view.View.OnClickListener l) {
        btn_topleft.setOnClickListener(l);
    }

    /**
     * 设置顶部右侧按钮点击监听
     *
     * @param l
     */
    protected void setTopRightClickListener(android.view.View.OnClickListener l) {
        btn_topright.setOnClickListener(l);
    }

    /**
     * 通过类名启动Activity
     *
     * @param pClass
     */
    protected void startActivity(Class<?> pClass) {
        // Delegates with a null bundle, so no extras are attached.
        startActivity(pClass, null);
    }

    /**
     * 通过类名启动Activity，并且含有Bundle数据
     *
     * @param pClass
     * @param pBundle
     */
    protected void startActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // Extras are copied only when a bundle is supplied.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }


    /**
     * Steps run in this order: server and preference cleanup, the deactivation hook (empty here),
     * cookie removal, and finally dropping the cached user model.
     */
    public void logout() {

        logoutAccount();

        deactiveAccount();
        this.clearCookie();

        UserModelHolder.getInstance().clearUserModel();
    }

    /**
     * 清除Cookie
     */
    public void clearCookie() {
        // Creates the CookieSyncManager instance that older WebView versions need before cookies
        // can be changed through CookieManager.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public void logoutAccount() {

        // The usn preference is cleared by writing an empty string, not by removing the key.
        PreferencesUtils.getInstance().saveString(this, Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), "");
        //清除AccessTicket
        String accessTicket = com.zalneno.smw.utils.SpUtils.getStringToSp(this, "current_access_ticket");
        // The ticket is captured into the request params here, before it is removed from
        // preferences below, so the cancel request still carries it.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accessTicket", accessTicket);

        UserModel activateModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
        // When no account is active, push unbinding, push-code clearing, deactivation and the
        // statistics event are all skipped, but the local cleanup and the ticket cancel below
        // still run.
        if (activateModel != null) {
            mAccount = activateModel.getmUserid();
            String pushcode = CommonUtil.getDeviceID(this);

            // 小米推送取消绑定
            if (MIUIUtils.isMIUI(this)) {
                // On MIUI devices the Xiaomi push alias is cleared by setting it with a null
                // callback; on other devices the Getui alias is unbound instead.
                MiPushClient.setAlias(getApplicationContext(), activateModel.getmUserid(), null);
            } else {
                // 个推取消绑定别名
                PushManager.getInstance().unBindAlias(getApplicationContext(), activateModel.getmUserid(), true);
            }

            UserProxy.getInstance(this).clearPushCode(mAccount, pushcode);
            AccountsDbAdapter.getInstance(this).setUserActiveStatus(mAccount, false);

            // 统计退出事件
            {
                String cityId = com.zalneno.smw.utils.SpUtils.getStringToSp(this, "selected_city_code");
                // Logout event m0501 is reported with the saved city code, the app version and the
                // user id.
                StatisticProxy.getInstance().onEvent(this, "m0501", cityId, CommonUtil.getVersion(this), "logout", "登出", "", activateModel.getmUserid());
            }
        }

        // These keys are removed whether or not an account was active.
        SpUtils.remove(getApplicationContext(), "current_access_ticket");

        SpUtils.remove(getApplicationContext(), "HAVE_UPLOADED_DEVICE_INFO");

        SpUtils.remove(getApplicationContext(), "current_user_points");
        SpUtils.remove(getApplicationContext(), "LOGIN_PRODUCE_POINT");
        SpUtils.remove(getApplicationContext(), "CURRENT_PIC_TIME");

        // The server-side ticket cancel is fire-and-forget; both outcomes are ignored.
        UserProxy.getInstance(BaseActivity.this)
                .cancelAccessTicket(params, new UserProxy.UserOperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }
                });

        // Pops the top fragment; a MainActivity also reloads its own fragment data, passing false.
        this.getSupportFragmentManager().popBackStack();
        if (this instanceof MainActivity) {
            ((MainActivity) this).refreshSelfFragmentData(false);
        }
    }


    /**
     * 去激活账户
     */
    public void deactiveAccount()
    {

    }

    /**
     * 重启
     */
    public void restartApp()
    {
        // Starting the splash screen and finishing this activity means Back will not return here.
        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        startActivity(intent);
        this.finish();
        return;
    }

    /**
     * Same restart path as restartApp, plus an extra flag for SplashActivity marking a
     * multi-device login conflict.
     */
    public void showConflictDlg() {
        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        intent.putExtra("show_conflict_dialog", true);  //多端登录提示
        startActivity(intent);
        this.finish();
        return;
    }

    /**
     * Restarts through SplashActivity with the show_black_dialog flag set.
     */
    public void showBlackDlg() {
        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        intent.putExtra("show_black_dialog", true);
        startActivity(intent);
        this.finish();
        return;
    }

    /**
     * Empty here; calling it has no effect.
     */
    public void stopContactService()
    {

    }

    /**
     * Empty here; calling it has no effect.
     */
    public void starContactService(){

    }

}

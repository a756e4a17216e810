/*
 * Lets the signed-in user confirm their login password before changing the bound phone number, and
 * shows the current number masked. A click on the next button checks the length, runs refreshToken
 * to get a usable access ticket, then runs vertifyPassword. Network callbacks do not touch the UI
 * themselves. They post message codes to identifyHandler, which closes the shared progress dialog
 * mdialog and shows a toast or opens UpdatePhoneNumFragment. The password field's watcher turns
 * the next button on or off, and onResume/onPause send paired page-start and page-end statistics.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 主要功能：修改手机号码时的验证身份
 */
@NBSInstrumented
public class IdentifyVertifyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "IdentifyVertifyFragment";

    public LinearLayout llTitlebar;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public TextView tvTitle;
    public LinearLayout llMainContainer;


    private Button btnNext;
    private ClearEditText etPassword;

    public TextView tvMessage;

    private LinearLayout ll;
    private LayoutInflater mInflater;
    /**
     * Set only while etPassword has focus; it holds whether the field was non-empty, and the
     * watcher uses it to decide whether btnNext is clickable.
     */
    private boolean isPassword = false;

    /**
     * Progress dialog created on submit; each terminal handler case dismisses it, so every path
     * out of a submit must post one of those codes.
     */
    private Dialog mdialog;

    /**
     * Message codes passed from the asynchronous callbacks to identifyHandler, which acts on them.
     */
    private static final int TO_UPDATE_PHONENUM = 1;
    private static final int GET_TICKET_SUCCESS = 2;
    private static final int GET_TICKET_FAIL = 3;
    private static final int NO_LOGIN_USER = 4;
    private static final int VERIFY_PASSWORD_SUCCESS = 5;
    private static final int VERIFY_PASSWORD_FAIL = 6;
    private static final int ERROR_PASSWORD = 7;

    /**
     * Read once in findView only to build the masked-number text; later code reloads the active
     * account from AccountsDbAdapter instead.
     */
    private UserModel activeUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The view is kept in ll so findView can look up child views by resource names resolved at
        // run time through ResUtil.
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("identity_verification_fragment"), container, false);
        return ll;
    }

    @Override
    protected void findView() {
        this.llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        this.tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        this.tvTitle.setText("验证身份");
        this.btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        this.btn_topleft.setText("");
        this.btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        this.btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        this.btn_topright.setVisibility(View.GONE);

        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        etPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        // The masked number is shown only when the active account exists, its bound flag equals
        // "01" (case-insensitive) and its number is non-empty; otherwise tvMessage keeps its
        // layout text.
        activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if(activeUser != null) {
            String bound = activeUser.getmMobilesBound();
            if (bound != null && bound.equalsIgnoreCase("01")) {
                String phoneNum = activeUser.getmMobileNum();
                if (!TextUtils.isEmpty(phoneNum)) {
                    tvMessage.setText("您当前绑定的手机号码是" + hideTel(phoneNum));
                }
            }
        }
    }

    /**
     * Masks the middle of numbers of 11 or more characters, keeping the first 3 and everything
     * from index 7: "12345678901" becomes "123****8901". Shorter strings come back unchanged.
     */
    private String hideTel(String tel){
        if(tel.length() >= 11){
            return tel.substring(0,3)+"****"+tel.substring(7);
        }
        return tel;
    }

    @Override
    protected void setListener() {
        // The watcher keeps btnNext's clickability and background in step with whether the
        // password field has text.
        etPassword.addTextChangedListener(watcher);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        view.getId();
        UIUtil.hideSoftInput(mContext,etPassword);
        // Back pops this fragment off the activity's back stack.
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if(view.getId()==ResUtil.getResofR(mContext).getId("btnNext")){
            String password = etPassword.getText().toString();
            // Empty input asks for a password; 1–5 or more than 20 characters are rejected with a
            // toast before any network work. For example, 5 characters stops here and 6 continues.
            if(password.length() >0){
                if(password.length() < 6 || password.length() > 20) {
                    DialogUtil.toast(mContext, "密码应为6-20位字符");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                UIUtil.hideSoftInput(mContext,etPassword);
                // With no network only a toast is shown and no dialog is opened, so nothing waits
                // on a handler message.
                boolean networkStatus = ((AppContext)(getActivity().getApplicationContext())).getNetworkAvailable();
                if(!networkStatus){
                    DialogUtil.toast(mContext,"网络未连接，请稍后再试");
                }else {
                    mdialog = DialogUtil.showProgress(getActivity(), "提交中");
                    refreshToken();
                }
            }else{
                DialogUtil.toast(mContext,"请填写密码!");
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Records a page view for the phone-update page, then swaps UpdatePhoneNumFragment into
     * fragment_container. The swap is added to the back stack, so Back returns to this page.
     */
    private void toPageUpdatePhoneNumFragment(){
        String userId01 = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userId01 = userModel.getmUserid();
        }
        String cityId01 = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();

        StatisticProxy.getInstance().onPageViews(
                getActivity(),
                "m051002",
                cityId01,
                CommonUtil.getVersion(getActivity()),
                "",
                userId01,
                "我_设置_手机注册绑定手机号_更新手机号",
                "UpdatePhoneNumFragment",
                entryTime);
        UpdatePhoneNumFragment rf = new UpdatePhoneNumFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("IdentifyVertifyFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
        // Runs from a handler message after a network reply; allowing state loss avoids the
        // exception a plain commit throws if the activity has already saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Ensures a usable access ticket before the password check. If the stored ticket is empty,
     * nothing is sent and GET_TICKET_FAIL is posted. If it is out of time,
     * it is re-fetched first, and GET_TICKET_SUCCESS leads to vertifyPassword. If it is not out of
     * time, the password is verified directly with the stored ticket.
     */
    private void refreshToken(){
        // With no stored ticket, nothing is sent and the failure path closes the dialog.
        String currentAt = SpUtils.getStringToSp(getActivity(),"current_access_ticket");
        if(!currentAt.isEmpty()){
            // In this branch isTicketOutOfTime() returned false, and the ticket is re-fetched
            // through reGetaccessTicket. When it returns true, the stored ticket is used directly
            // by vertifyPassword.
            if(!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()){
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(currentAt, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessTicket) {
                        identifyHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(int status) {
                        identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                    }

                    @Override
                    public void onFailed(String rtnMsg) {
                        // Return code "900902" is handled apart from the others; every other
                        // message ends in the generic submit-failure toast.
                        if(rtnMsg.equalsIgnoreCase("900902")) {
                            int user_login_type_flag = SpUtils.getIntToSp(getActivity(), "user_info03");
                            // For login type 1, the saved account and password are sent again to
                            // get a new ticket; on success the password check goes ahead as usual.
                            if(user_login_type_flag == 1){//账户密码登录
                                String account = SpUtils.getStringToSp(getActivity(),"user_info01");
                                String password = SpUtils.getStringToSp(getActivity(),"user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(account, password, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String accessTicket) {
                                        identifyHandler.obtainMessage(GET_TICKET_SUCCESS).sendToTarget();
                                    }
                                    @Override
                                    public void onFailed(String errorCode) {
                                        identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                                    }
                                });
                            }else{
                                // For other login types, the dialog is closed first. Then the
                                // active account is marked inactive, the stored ticket is removed
                                // and the login screen for the current city configuration is
                                // opened.
                                identifyHandler.obtainMessage(NO_LOGIN_USER).sendToTarget();
                                UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if(activateModel != null){
                                    String mAccount = activateModel.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);
                                }

                                SpUtils.remove(getActivity(),"current_access_ticket");

                                if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.SCHOOL) {
                                    Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }else{
                            identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
                        }
                    }
                });
            }else{
                vertifyPassword();
            }
        }else{
            identifyHandler.obtainMessage(GET_TICKET_FAIL).sendToTarget();
        }
    }


    /**
     * Hashes the typed password with SHA-1, using the platform default charset for the bytes, and
     * sends it with the current stored ticket. Success moves on to the update page. Error code
     * "-1" means a wrong password, and any other code gives the generic failure toast.
     */
    private void vertifyPassword(){
        String password = etPassword.getText().toString();
        String ps = SHA1.getDigestOfString(password.getBytes());
        String at = SpUtils.getStringToSp(getActivity(),"current_access_ticket");
        UserProxy.getInstance(mContext).verifyPassword(ps, at, new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                identifyHandler.obtainMessage(TO_UPDATE_PHONENUM).sendToTarget();
            }

            @Override
            public void onFailed(String errorCode) {
                if(errorCode.equals("-1")){
                    identifyHandler.obtainMessage(ERROR_PASSWORD).sendToTarget();
                }else {
                    identifyHandler.obtainMessage(VERIFY_PASSWORD_FAIL).sendToTarget();
                }
            }
        });
    }

    /**
     * A no-argument Handler runs handleMessage on the Looper of the thread that built the
     * fragment, so callback results turn into UI work in one place.
     */
    public Handler identifyHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_UPDATE_PHONENUM:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    // The reply can arrive after the fragment is detached; without an activity
                    // there is no fragment manager to navigate with.
                    if(getActivity() != null){
                        toPageUpdatePhoneNumFragment();
                    }
                    break;
                // After a new ticket is obtained the password check runs, and the dialog stays
                // open until its result arrives.
                case GET_TICKET_SUCCESS:
                    vertifyPassword();
                    break;
                case GET_TICKET_FAIL:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"提交失败，请稍后重新提交");
                    break;
                // Only closes the dialog; the login screen has already been started by the
                // callback that posted this code.
                case NO_LOGIN_USER:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    break;
                case VERIFY_PASSWORD_SUCCESS:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"提交成功");
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case VERIFY_PASSWORD_FAIL:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"提交失败，请稍后重新提交");
                    break;
                case ERROR_PASSWORD:
                    if(mdialog != null){
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext,"您输入的登录密码不正确");
                    break;
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Changes made while another view has focus (for example, text set in code) leave
            // isPassword as it was, and the button keeps its previous state.
            if (etPassword.isFocused()) {
                if (s.length() > 0) {
                    isPassword = true;
                } else {
                    isPassword = false;
                }
            }
            if (isPassword) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon follows the text length on every edit, whatever the focus.
            etPassword.setClearIconVisible(s.length() > 0);

        }
    };

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText focusEditText = (EditText) v;
            if (!hasFocus) {
                focusEditText.setHint(focusEditText.getTag().toString());
            } else {
                String hint = ((EditText) v).getHint().toString();
                focusEditText.setTag(hint);
                focusEditText.setHint("");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The title must match the one passed to setTongJiEnd in onPause so the statistics
        // libraries can pair page start and end.
        setTongJiStart("APP_绑定手机号验证身份页");
        String userId01 = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userId01 = userModel.getmUserid();
        }
        // Page-view record with the selected city code, the app version and the active user's id;
        // an empty id is sent when nobody is signed in.
        String cityId01 = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();

        StatisticProxy.getInstance().onPageViews(
                getActivity(),
                "m051002",
                cityId01,
                CommonUtil.getVersion(getActivity()),
                "",
                userId01,
                "APP_验证身份页",
                "IdentifyVertifyFragment",
                entryTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_绑定手机号验证身份页");
    }

    /**
     * Opens the page in three statistics services; each has a matching end call in setTongJiEnd.
     */
    private void setTongJiStart(String pageTitle) {
        // 百度统计页面统计开始
        StatService.onPageStart(getActivity(), pageTitle);
        // TD统计界面开启,参数为Activity
        TCAgent.onPageStart(getActivity(), pageTitle);
        MobclickAgent.onPageStart(pageTitle); //友盟统计页面

    }

    private void setTongJiEnd(String pageTitle) {
        // 百度统计页面统计结束
        StatService.onPageEnd(getActivity(), pageTitle);
        // TD统计界面结束，参数为Activity
        TCAgent.onPageEnd(getActivity(), pageTitle);
        MobclickAgent.onPageEnd(pageTitle); //友盟统计页面

    }
}

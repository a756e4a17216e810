/*
 * Resets an account password by SMS captcha and then logs straight back in with the new password.
 * The phone number comes from AppContext.appContext.registName. Network callbacks report by
 * posting message codes to mHandler, which updates the UI, writes preferences and starts the next
 * step. The flow is: onCreateView requests a captcha, and each successful send starts a 100-second
 * countdown and bumps a per-day send counter that GetCaptcha checks against a limit of 10. Then
 * btnNext runs modifyPassword, whose success leads through toGetUserInfo and getUserInfo to either
 * LOGIN_SUCCESS, which finishes the activity, or the nickname screen.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CallbackContext;

/**
 * 输入新密码
 */
@NBSInstrumented
public class NewPasswordFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = NewPasswordFragment.class.getSimpleName();
    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    public TextView tvTitle;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    private LinearLayout ll;
    private Button btnNext;
    private Button btnGetCaptcha;
    private TextView tvMessage;
    private ClearEditText etCaptcha;
    private ClearEditText etNewPassword;
    /**
     * Message codes for mHandler. One switch handles the captcha, reset and login codes together,
     * so every value must stay distinct.
     */
    private static final int MODIFY_PASSWORD_SECCESS = 1;
    private static final int MODIFY_PASSWORD_FAILED = 2;
    private static final int GET_VCODE_FAILED = 3;//验证码发送失败
    private static final int GET_VCODE_SUCCESS = 4;//发送验证码
    private static final int LOGIN_SUCCESS = 1001;//重新登录成功
    private static final int LOGIN_NET_ERROR = 1005;//后台无响应
    private static final int LOGIN_FAIL_NO_NICKNAME = 1006;//没设置昵称
    private static final int CAPTCHA_MAX_COUNT_ERROR = 1017;//验证码次数达到最大
    /**
     * Set in the reset success callback before MODIFY_PASSWORD_SECCESS is posted, so the handler
     * can log in with the password that was actually accepted.
     */
    private String newPassword;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the UI work below runs
     * there rather than on proxy callback threads.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_PASSWORD_SECCESS:
                    // Stores the AppContext registration name and password fields under "account"
                    // and "password" before the automatic login starts; the progress dialog stays
                    // open through that login.
                    SpUtils.putValueToSp(mContext, "account", AppContext.appContext.registName);
                    SpUtils.putValueToSp(mContext, "password", AppContext.appContext.registPsw);
                    DialogUtil.toast(mContext, "设置新密码成功");
                    //设置新密码成功之后直接进行登录处理
                    toGetUserInfo(AppContext.appContext.registName, newPassword);
                    break;
                case MODIFY_PASSWORD_FAILED:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, msg.obj.toString());
                    break;

                case GET_VCODE_FAILED:
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case GET_VCODE_SUCCESS:
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // Once set, onCreateView skips the automatic request when the view is
                    // recreated, for example after coming back from the back stack.
                    hasGaptcha = true;
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
                    btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
                    // Counts down 100000 ms in 1000 ms ticks; the send button stays disabled until
                    // onFinish re-enables it.
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
                    countDownTimer.start();
                    // Per-day counter read by GetCaptcha. The first send stores today's date and
                    // count 1, a send on the same day increments the count, and a send on a later
                    // day resets the date and sets the count back to 1. For example, a 10th send
                    // on one day leaves the count at 10, and GetCaptcha then refuses further sends
                    // that day.
                    String sendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04");
                    if (sendTime.isEmpty()) {//第一次免费发送时间
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                        SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                    } else {//不是第一次发送了
                        if (DateUtil.isSameDay(sendTime)) {
                            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0);
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", count + 1);
                        } else {
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_time_04", DateUtil.getCurrentDateStr());
                            SpUtils.putValueToSp(getActivity(), "login_verify_send_count_04", 1);
                        }
                    }
                    break;
                // Posted when the captcha request fails with server status 500501.
                case CAPTCHA_MAX_COUNT_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;
                case LOGIN_NET_ERROR: //后台无响应
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
                    break;
                case LOGIN_FAIL_NO_NICKNAME:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    startUpdateNickName();
                    break;
                case LOGIN_SUCCESS:
                    //设备信息尚未上传时先上传
                    String deviceInfoHasSend = SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
                    if (deviceInfoHasSend.isEmpty()) {
                        uploadBaseInfo();
                    }

                    // Refreshes the cached user model before the activity closes. The
                    // "change_city" broadcast and a RESULT_OK result carrying tomain=true tell the
                    // caller that login finished.
                    UserModelHolder.getInstance().refreshUserModel(mContext);
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    Intent intent = new Intent("change_city");
                    mContext.sendBroadcast(intent);
                    Intent intent_suc = new Intent();
                    intent_suc.putExtra("tomain", true);
                    getActivity().setResult(Activity.RESULT_OK, intent_suc);
                    getActivity().finish();
                    break;
            }
        }
    };
    /**
     * A new timer is made for each successful send. It is cancelled on submit, on back and in
     * onDestroyView, so its ticks stop writing to the button.
     */
    private VerifyCountDownTimer countDownTimer;
    private Dialog mdialog;
    private String noticeMessage;
    private final static long totalMills = 100 * 1000;
    /**
     * Input flags for btnNext, set by the two TextWatchers. hasGaptcha records that this instance
     * already had a captcha sent.
     */
    private boolean isCaptchaOk;
    private boolean isNewPasswordOk;
    private boolean hasGaptcha = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ll must be assigned here before findView runs, because findView looks up every child
        // view inside it.
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("newpassword_fragment"), container, false);
        if (!hasGaptcha) {
            GetCaptcha();
        }
        return ll;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        UIUtil.hideSoftInput(mContext, etNewPassword);
        UIUtil.hideSoftInput(mContext, etCaptcha);
        if (view.getId() == ResUtil.getResofR(mContext).getId("btnGetCaptcha")) {
            GetCaptcha();
            NBSEventTraceEngine.onClickEventExit();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The countdown is stopped before the reset request is sent.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            modifyPassword();
            NBSEventTraceEngine.onClickEventExit();
        } else {
            if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The back button pops this fragment after stopping the countdown.
                getActivity().getSupportFragmentManager().popBackStack();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @Override
    protected void findView() {
        // Sets up the shared title bar: a fixed title, an icon-only back button, and a hidden
        // right button.
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("设置新密码");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        btnGetCaptcha = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        etNewPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etNewPassword"));
        // The notice line shows the masked phone number through the "captcheString" format
        // resource.
        String phoneNum = AppContext.appContext.registName;
        String hidePhoneNum = hideTel(phoneNum);
        noticeMessage = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), hidePhoneNum);
        tvMessage.setText(noticeMessage);
    }

    /**
     * Numbers of 11 or more characters keep the first three characters and everything from index
     * 7, with the middle replaced by stars; for example "13812345678" becomes "138****5678".
     * Shorter values are returned unchanged.
     */
    private String hideTel(String tel) {
        if (tel.length() >= 11)
            return tel.substring(0, 3) + "****" + tel.substring(7, tel.length());
        else
            return tel;
    }

    @Override
    protected void setListener() {
        // capwatcher goes on the captcha field and watcher on the password field. Both drive the
        // same two flags and the same btnNext state.
        btnNext.setOnClickListener(this);
        btnGetCaptcha.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
        etCaptcha.addTextChangedListener(capwatcher);
        etNewPassword.addTextChangedListener(watcher);
    }


    /**
     * onTextChanged sets the flag only for whichever field has focus, using the changed text s. It
     * then makes btnNext clickable with the active background only when both flags are true.
     * afterTextChanged recomputes both flags from the fields' actual contents, but the button
     * state itself is changed only in onTextChanged.
     */
    TextWatcher capwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isCaptchaOk = true;
                } else {
                    isCaptchaOk = false;
                }


            }

            if (etNewPassword.isFocused()) {
                if (s.length() > 0) {
                    isNewPasswordOk = true;
                } else {
                    isNewPasswordOk = false;
                }
            }

            if (isNewPasswordOk && isCaptchaOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon follows this watcher's own field, the captcha field.
            etCaptcha.setClearIconVisible(s.length() > 0);
            if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
                isNewPasswordOk = false;
            } else {
                isNewPasswordOk = true;
            }
            if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                isCaptchaOk = false;
            } else {
                isCaptchaOk = true;
            }

        }
    };

    /**
     * Same logic as capwatcher, except afterTextChanged toggles the clear icon of the password
     * field.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isCaptchaOk = true;
                } else {
                    isCaptchaOk = false;
                }
            }

            if (etNewPassword.isFocused()) {
                if (s.length() > 0) {
                    isNewPasswordOk = true;
                } else {
                    isNewPasswordOk = false;
                }
            }

            if (isNewPasswordOk && isCaptchaOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            etNewPassword.setClearIconVisible(s.length() > 0);
            if (TextUtils.isEmpty(etNewPassword.getText().toString())) {
                isNewPasswordOk = false;
            } else {
                isNewPasswordOk = true;
            }
            if (TextUtils.isEmpty(etCaptcha.getText().toString())) {
                isCaptchaOk = false;
            } else {
                isCaptchaOk = true;
            }

        }
    };


    /**
     * Enforces a client-side limit of 10 sends per day, using the counter kept in the
     * GET_VCODE_SUCCESS branch. Only successful sends are counted. When the stored date is not
     * today, the request goes out whatever the stored count is.
     */
    private void GetCaptcha() {

// 当天发送次数达到上限时不再发送验证码
        boolean isNeedCaptche = true;
        String sendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_04");
        if (DateUtil.isSameDay(sendTime)) {
            int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_04", 0);
            if (count >= 10) {//次数已达到最大
                isNeedCaptche = false;
            }
        }
        if (!isNeedCaptche) {
            DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
        } else {
            String phoneNum = AppContext.appContext.registName;
            // The same "04" code is the suffix of the preference keys that hold the send date and
            // count.
            String BUSINESS_TYPE = "04";//找回密码手机验证码的业务代码
            UserProxy.getInstance(mContext).getCaptcha(phoneNum, BUSINESS_TYPE, new GetCaptchacallback());
        }
    }

    /**
     * Turns the proxy result into handler messages. Status 500501 goes to CAPTCHA_MAX_COUNT_ERROR,
     * and any other failure goes to GET_VCODE_FAILED.
     */
    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            mHandler.obtainMessage(GET_VCODE_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int status) {
            if (status == 500501) {
                mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
            } else {
                mHandler.obtainMessage(GET_VCODE_FAILED).sendToTarget();
            }

        }
    }

    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 99500 ms remaining shows as 99.
            btnGetCaptcha.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            resetGetVerifyCodeButton();
        }
    }

    /**
     * Restores the enabled, active look and the resend label after the countdown ends.
     */
    private void resetGetVerifyCodeButton() {
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
        btnGetCaptcha.setText("重新发送");
        btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
    }

    /**
     * Checks the password in order: empty, then length outside 6 to 20 inclusive, then any space
     * character. For example, "abc 12345" passes the length check but is rejected for its space.
     * Only a password that passes all three is sent with the captcha text.
     */
    private void modifyPassword() {
        final String password = etNewPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            DialogUtil.toast(mContext, "密码不能为空!");
        } else if (password.length() < 6 || password.length() > 20) {
            DialogUtil.toast(mContext, "密码应为6-20位字符");
        } else if (password.contains(" ")) {
            DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
        } else {
            //发起验证流程请求
            String phoneNum = AppContext.appContext.registName;
            // 取得网络是否打开的标志
            AppContext appContext = (AppContext) getActivity().getApplicationContext();
            appContext.getNetworkAvailable();
            // Kept in mdialog so the failure, nickname and login branches of mHandler can dismiss
            // it.
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");
            UserProxy.getInstance(mContext).userModifyPassWord(phoneNum, etCaptcha.getText().toString(), password, new UserProxy.UserModifyPswCallback() {
                @Override
                public void onSuccess() {
                    newPassword = password;
                    mHandler.obtainMessage(MODIFY_PASSWORD_SECCESS).sendToTarget();
                }

                @Override
                public void onFailed(String errorCode) {
                    // The proxy's error string becomes msg.obj and is shown as the toast text.
                    mHandler.obtainMessage(MODIFY_PASSWORD_FAILED, errorCode).sendToTarget();
                }
            });
        }
    }


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key events unconsumed.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return "设置新密码";
    }

    /**
     * ums统计
     */
    @Override
    public void onResume() {
        // Starts the page timing in the three analytics agents and records a page view with page
        // code "m0503". The record carries the selected city code, the app version, the active
        // account's user id (empty when there is no active account) and the entry time.
        super.onResume();
        setTongJiStart("APP_找回密码设置页");

        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(), "m0503",
                cityId, CommonUtil.getVersion(getActivity()), "", userId,
                "APP_设置新密码页", "NewPasswordFragment", entryTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same label as the start call in onResume so the page-timing pair matches.
        setTongJiEnd("APP_找回密码设置页");
    }

    @Override
    public void onDestroyView() {
        // onTick and onFinish write to btnGetCaptcha, so the timer is stopped before the view goes
        // away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }


    // 页面流量统计
    private void setTongJiStart(String s) {
        // Sends the page start to each analytics agent; setTongJiEnd sends the matching end.
        StatService.onPageStart(getActivity(), s);
        TCAgent.onPageStart(getActivity(), s);
        MobclickAgent.onPageStart(s);
    }

    private void setTongJiEnd(String s) {
        StatService.onPageEnd(getActivity(), s);
        TCAgent.onPageEnd(getActivity(), s);
        MobclickAgent.onPageEnd(s);
    }


    /**
     * Hashes the password bytes (platform default charset) with SHA-1 and stores the phone, the
     * hash and a flag of 1 under the user_info keys. It then verifies the login with an empty
     * third argument. On failure it posts LOGIN_NET_ERROR and passes the error to the Cordova
     * CallbackContext registered under the activity intent's "CallbackContext" extra, when one
     * exists.
     */
    private void toGetUserInfo(String phoneNum, String password) {
        String sha1PWD = SHA1.getDigestOfString(password.getBytes());
        SpUtils.putValueToSp(mContext, "user_info01", phoneNum);
        SpUtils.putValueToSp(mContext, "user_info02", sha1PWD);
        SpUtils.putValueToSp(mContext, "user_info03", 1);
        UserProxy.getInstance(mContext).vertifyUserLoginInfo(phoneNum, sha1PWD, "", new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                Log.e("BaseAgent", "onSucces");
                // On success, chains to fetching user details with the returned ticket.
                getUserInfo(accessTicket);
            }

            @Override
            public void onFailed(String errorCode) {
                Log.e("BaseAgent", "onFailed: " + errorCode);
                mHandler.obtainMessage(LOGIN_NET_ERROR).sendToTarget();
                String key = getActivity().getIntent().getStringExtra("CallbackContext");
                CallbackContext callback = DFHPlugin.retriveCallback(key);
                if (null != callback) {
                    callback.error("Login Failed: " + errorCode);
                }
            }
        });
    }

    /**
     * Starts the user-detail request, then reports accessTicket to the Cordova callback at once,
     * without waiting for that request's result.
     */
    private final void getUserInfo(String accessTicket) {
        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                // Reads the ticket saved in preferences rather than the parameter. When it is
                // non-empty, it requests points for the selected city with no callback, then posts
                // LOGIN_SUCCESS.
                String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                if (!accessTicket.isEmpty()) {
                    String siteid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                    PointProxy.getInstance(getActivity()).getPointBySiteid(siteid, accessTicket, null);
                }

                mHandler.obtainMessage(LOGIN_SUCCESS).sendToTarget();

            }

            @Override
            public void onFailed(int errorCode) {
                if (errorCode == 5555) { //因为没有设置昵称而登陆失败
                    mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();
                } else {
                    // Every failure code other than 5555 is shown as the generic login failure.
                    mHandler.obtainMessage(LOGIN_NET_ERROR).sendToTarget();
                }
            }
        });
        String key = getActivity().getIntent().getStringExtra("CallbackContext");
        CallbackContext callback = DFHPlugin.retriveCallback(key);
        if (null != callback) {
            callback.success(accessTicket);
        }
    }

    /**
     * 上传设备信息
     */
    private void uploadBaseInfo() {
        // Collects the active user id (empty when there is no active account), device id, SDK
        // version and Wi-Fi MAC address, and uploads them with the fixed type "1". It is called
        // from LOGIN_SUCCESS only while the HAVE_UPLOADED_DEVICE_INFO preference is empty.
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        new Build();
        String devicecode = CommonUtil.getDeviceID(mContext);
        String systemversion = CommonUtil.getSdkVersion(getActivity());
        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        String macId = wm.getConnectionInfo().getMacAddress();
        SpUtils.getStringToSp(getActivity(), "BAIDU_PUSH_CHANNEL_ID");
        /******************远程上传 设备信息*********************/
        UserProxy.getInstance(getActivity()).uploadDeviceData(userId, devicecode, "1", macId, systemversion);
    }

    /**
     * Replaces the fragment_container content with the nickname screen, with
     * SET_OR_CHANGE_NICKNAME set to 0, and adds the change to the back stack. It runs from a
     * handler message that may arrive after state is saved, so commitAllowingStateLoss avoids the
     * exception a plain commit would throw then, at the cost of the change possibly not being
     * restored.
     */
    private void startUpdateNickName() {
        UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
        Bundle args = new Bundle();
        args.putInt("SET_OR_CHANGE_NICKNAME", 0);
        updateNickFragment.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("updateNickFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updateNickFragment);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Runs the captcha step of rebinding a phone number: it asks the server to text a captcha to
 * AppContext.registName, lets the user type it, and submits it together with
 * AppContext.updatePhoneNum. Network callbacks never touch views directly; they post message codes
 * to mHandler, which shows toasts, dismisses the submit dialog, starts the resend countdown and,
 * on success, saves the new number into the active account before popping back. Submitting first
 * passes through refreshToken, which may renew the access ticket or log in again with stored
 * credentials before updateBindPhoneNum sends the request. The views found in findView are shared
 * by the listeners, the text watcher, the countdown timer and the handler.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dao.AreaTableDao;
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
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 发送验证码
 */
@NBSInstrumented
public class UpdatePhoneCaptchaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to the statistics call in onResume as the page's class tag.
     */
    private static final String TAG = "UpdatePhoneCaptchaFragment";

    /**
     * 100 * 1000 = 100000 ms, so with a 1000 ms interval the resend button stays disabled for 100
     * one-second ticks.
     */
    private static final long totalMills = 100 * 1000;
    /**
     * Message codes for mHandler; each callback maps its outcome to one of these so that every
     * view update happens inside handleMessage.
     */
    private static final int CAPTCHA_GET_ERROR = 1;
    private static final int CAPTCHA_GET_SUCCESS = 2;
    private static final int UPDATE_PONENUM_SUCCESS = 3;
    private static final int UPDATE_PONENUM_ERROR = 4;
    private static final int CAPTCHA_CODE_ERROR = 5;
    private static final int GET_POINT_SUCCESS = 6;
    private static final int ALERT_PONENUM_SUCCESS = 7;

    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    public TextView tvTitle;
    public NumButton btn_topleft, btn_topright;
    /**
     * Holds the formatted notice text containing the masked phone number.
     */
    private String noticeMessage;
    private TextView tvMessage;
    private LinearLayout ll;
    private TextView btnGetCaptcha;
    private ClearEditText etCaptcha;

    private Button btnNext;

    private AreaTableDao dao;

    /**
     * Progress dialog created only when the user submits; it is null until then, which is why
     * every handler case checks it before dismissing.
     */
    private Dialog mdialog;

    /**
     * Replaced by a new timer on each successful captcha send, and cancelled when the user taps
     * back so it stops ticking after the page is popped.
     */
    private VerifyCountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and ids are looked up by resource name through ResUtil. The automatic captcha
        // request is skipped once hasGaptcha is true, so rebuilding the view does not send another
        // SMS.
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"), container, false);
        if (!hasGaptcha) {
            GetCaptcha();
        }
        return ll;

    }

    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("绑定手机号码");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setVisibility(View.VISIBLE);
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        btn_topright.setVisibility(View.GONE);

        tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
        String phoneNum = AppContext.registName;
        // Expects a number of at least seven characters. For "13812345678", cutNum is "1234" and
        // hidePhoneNum becomes "138****5678".
        String cutNum = phoneNum.substring(3, 7);
        String hidePhoneNum = phoneNum.replace(cutNum, "****");
        // The masked number is inserted into the captcheString resource as its format argument.
        noticeMessage = getResources().getString(ResUtil.getResofR(mContext).getString("captcheString"), hidePhoneNum);
        tvMessage.setText(noticeMessage);
        etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
        btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
    }

    @Override
    protected void setListener() {
        // The watcher decides whether btnNext looks and acts enabled, based on whether the captcha
        // field has text.
        etCaptcha.addTextChangedListener(watcher);
        btnGetCaptcha.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The soft keyboard is hidden for every click before the view id is checked.
        UIUtil.hideSoftInput(mContext, etCaptcha);
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btnGetCaptcha")) {
            GetCaptcha();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The dialog stays up until mHandler receives a result code that dismisses it.
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");
            refreshToken();

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void refreshToken() {
        // When isTicketOutOfTime returns false, the ticket is renewed first and updateBindPhoneNum
        // runs from the renewal's success callback. When it returns true, the update is sent
        // straight away without renewal.
        String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // With no stored access ticket, nothing is submitted and the submit is reported as failed.
        if (!accessTicket.isEmpty()) {
            boolean isTicketpast = AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime();
            if (!isTicketpast) {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(accessTicket,
                        new AccessTicketProxy.reGetaccessTicketCallback() {
                            @Override
                            public void onSuccess(String accessTicket) {
                                updateBindPhoneNum();
                            }

                            @Override
                            public void onFailed(int status) {
                                mHandler.obtainMessage(UPDATE_PONENUM_ERROR).sendToTarget();
                            }

                            @Override

                            public void onFailed(String rtnMsg) {
                                // "900902" leads to a fresh login; any other failure is reported.
                                if (rtnMsg.equalsIgnoreCase("900902")) {
                                    //ticket过期
                                    if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {

                                        // When the stored flag equals 1, the saved user name and
                                        // password are used to log in again, and the bind request
                                        // is retried only if that login succeeds.
                                        String username = SpUtils.getStringToSp(getActivity(), "user_info01");
                                        String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                        UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password, "",
                                                new UserProxy.VertifyLoginCallback() {

                                                    @Override
                                                    public void onSuccess(String accessTicket) {
                                                        updateBindPhoneNum();
                                                    }

                                                    @Override
                                                    public void onFailed(String errorCode) {
                                                        mHandler.obtainMessage(UPDATE_PONENUM_ERROR).sendToTarget();
                                                    }
                                                });
                                    } else {
                                        // Otherwise the active account is marked inactive and the
                                        // stored ticket is removed. The user is then sent to the
                                        // login screen that matches AppConfig.CURRENT_CITY.
                                        UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                        if (activateModel != null) {
                                            String mAccount = activateModel.getmUserid();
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

                                } else {
                                    mHandler.obtainMessage(UPDATE_PONENUM_ERROR).sendToTarget();
                                }

                            }
                        });

            } else {
                updateBindPhoneNum();
            }
        } else {
            mHandler.obtainMessage(UPDATE_PONENUM_ERROR).sendToTarget();
        }
    }

    /**
     * onSuccess(false) means the server answered but rejected the captcha, so it maps to
     * CAPTCHA_CODE_ERROR rather than a generic failure. onFailed attaches the status as msg.obj,
     * although the handler only shows a fixed toast.
     */
    private class BindPhoneNumcallback implements UserProxy.BindPhoneNumCallback {

        @Override
        public void onSuccess(boolean result) {
            if (result) {
                mHandler.obtainMessage(UPDATE_PONENUM_SUCCESS)
                        .sendToTarget();
            } else {
                mHandler.sendEmptyMessage(CAPTCHA_CODE_ERROR);
            }

        }

        @Override
        public void onFailed(String status) {
            mHandler.obtainMessage(UPDATE_PONENUM_ERROR, status)
                    .sendToTarget();

        }

    }

    // 修改绑定手机号码
    private void updateBindPhoneNum() {
        // Sends the captcha text exactly as typed, with no trimming or length check.
        UserProxy.getInstance(getActivity()).updatePhoneNum(AppContext.updatePhoneNum, etCaptcha.getText().toString(), new BindPhoneNumcallback());

    }

    private void GetCaptcha() {
        // The business type code is passed through to getCaptcha unchanged.
        String business_type = "01";
        String phoneNum = AppContext.registName;
        UserProxy.getInstance(mContext).getCaptcha(phoneNum, business_type,
                new GetCaptchacallback());
    }

    /**
     * Both outcomes are only posted to mHandler. The countdown and the button state change happen
     * in the CAPTCHA_GET_SUCCESS case.
     */
    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int status) {
            mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_POINT_SUCCESS:
                    // Calls msg.obj.toString(), so a message with this code must carry a non-null
                    // obj.
                    DialogUtil.imgtoast(mContext, "已成功绑定手机号", msg.obj.toString());
                    popBack(3);
                    break;
                case ALERT_PONENUM_SUCCESS:
                    DialogUtil.toast(mContext, "已成功绑定手机号");
                    popBack(3);
                    break;

                case UPDATE_PONENUM_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");

                    break;

                case CAPTCHA_CODE_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码错误");
                    break;

                case CAPTCHA_GET_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;

                case CAPTCHA_GET_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码已发送，请注意查收");
                    // 用户已离开本页（fragment 已分离）时，不再更新按钮和倒计时
                    if (getActivity() == null) {
                        break;
                    }
                    // Set only after a confirmed send, so a failed first request still lets
                    // onCreateView try again the next time the view is built.
                    hasGaptcha = true;
                    // 发送验证码后按钮变灰,且文字变化
                    btnGetCaptcha.setEnabled(false);
                    btnGetCaptcha.setTextColor(getResources().getColor(
                            ResUtil.getResofR(mContext).getColor("white")));
                    btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext)
                            .getDrawable("btn_login_disable"));
                    // A new 100-second timer replaces any earlier reference each time a captcha is
                    // sent; the button is disabled meanwhile, so a second send cannot start until
                    // onFinish re-enables it.
                    countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
                    countDownTimer.start();
                    break;
                case UPDATE_PONENUM_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // Relies on an active account existing. Both the mobile number and the login
                    // name are set to the new number and persisted, and only then is
                    // ALERT_PONENUM_SUCCESS posted to show the toast and leave the page.
                    UserModel cuser = AccountsDbAdapter.getInstance(getActivity())
                            .getActiveAccount();
                    cuser.setmMobileNum(AppContext.updatePhoneNum);
                    cuser.setmLogin(AppContext.updatePhoneNum);
                    AccountsDbAdapter.getInstance(getActivity()).insertOrUpdateProfile(
                            getActivity(), cuser);
                    sendEmptyMessage(ALERT_PONENUM_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts down the resend wait and restores the button when the wait ends. Both callbacks check
     * btnGetCaptcha for null before using it.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (btnGetCaptcha != null) {
                // Integer division drops the fraction: with 99400 ms left the text becomes
                // "已发送(99)".
                btnGetCaptcha.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            // Cancels through the shared countDownTimer field, which refers to the most recently
            // started timer.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (btnGetCaptcha != null) {
                resetGetVerifyCodeButton();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Restores the enabled look, and the label changes to a resend prompt instead of the original
     * text.
     */
    private void resetGetVerifyCodeButton() {
        // 发送验证码前按钮高亮
        btnGetCaptcha.setEnabled(true);
        btnGetCaptcha.setTextColor(Color.WHITE);
        btnGetCaptcha.setText("重新发送");
        btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));

    }

    /**
     * Records that at least one captcha was sent successfully during this fragment's life, which
     * stops onCreateView from requesting another automatically.
     */
    private boolean hasGaptcha = false;
    /**
     * Despite its name, this flag tracks whether the captcha field is non-empty; both the watcher
     * and onResume read it to set btnNext.
     */
    private boolean isPhoneNumOk = false;

    // 获得焦点时隐藏提示文字，失去焦点时恢复
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast requires the listener to be attached only to EditText views.
            EditText focusEditText = (EditText) v;
            if (!hasFocus) {
                // Restores the hint saved in the tag, which assumes focus was gained first;
                // otherwise getTag() returns null.
                focusEditText.setHint(focusEditText.getTag().toString());
            } else {
                String hint = focusEditText.getHint().toString();
                focusEditText.setTag(hint);
                focusEditText.setHint("");
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The flag changes only while the field has focus, so text changes made while it is
            // unfocused keep the previous flag, but the button state below is still reapplied from
            // it.
            if (etCaptcha.isFocused()) {
                if (s.length() > 0) {
                    isPhoneNumOk = true;
                } else {
                    isPhoneNumOk = false;
                }
            }


            if (isPhoneNumOk) {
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
            // The clear icon shows only while the field contains text.
            if (s.length() > 0) {
                etCaptcha.setClearIconVisible(true);
            } else {
                etCaptcha.setClearIconVisible(false);
            }

        }
    };


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so normal key handling continues.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        // Page name reported to the analytics agent through BaseFragment.
        return "绑定手机号_验证码";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the button state from the retained flag, because the flag outlives the view's
        // visual state when the page is resumed.
        if (isPhoneNumOk){
            btnNext.setClickable(true);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
        } else {
            btnNext.setClickable(false);
            btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
        }

        String pageName = "我_设置_手机注册绑定手机号_绑定手机号";
        // Stays an empty string when there is no active account, so the page view is still
        // reported.
        String userId="";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel!=null){
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
        // The resume time is sent as the page's entry time.
        Long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(), "m051002", cityId, CommonUtil.getVersion(getActivity()),
                "",
                userId,pageName,TAG,
                entryTime);
    }

}

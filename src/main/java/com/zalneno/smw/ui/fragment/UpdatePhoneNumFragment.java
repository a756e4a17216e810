/*
 * Lets the user enter a new phone number and moves to the captcha step once the server accepts it.
 * A tap on Next first checks the length (11) and the network, then CheckPhoneNum checks the
 * format, shows a progress dialog and asks UserProxy to verify the number. The verify callback
 * does not touch the UI. It posts a message code to mHandler, which dismisses the dialog and then
 * either shows a toast or swaps in UpdatePhoneCaptchaFragment. A TextWatcher enables or disables
 * Next as the field fills or empties. onResume and onPause open and close a page view in three
 * analytics agents.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class UpdatePhoneNumFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UpdatePhoneNumFragment";
    private LinearLayout ll;
    public LinearLayout llMainContainer;
    public LinearLayout llTitlebar;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public TextView tvTitle;
    private Button btnNext;
    private ClearEditText etPhoneNum;
    /**
     * Set only by the watcher, and only means the field is non-empty; the number itself is checked
     * later, in onClick and CheckPhoneNum.
     */
    private boolean isPhoneNumOk = false;
    private Dialog mdialog;
    /**
     * Message codes that the UserProxy callbacks send to mHandler, so the dialog and fragment work
     * runs on the handler's looper instead of the callback's thread.
     */
    private final static int BINDED_PHONE_NUMBER = 1;
    private final static int TO_UPDATE_CAPTCHA = 2;
    private final static int SERVER_ERROR = 3;

    /**
     * Hides the hint while the field has focus by saving it in the view's tag, and puts it back on
     * blur. Losing focus relies on the tag saved when focus was gained.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText focusEditText = (EditText) view;
            if (!hasFocus) {
                focusEditText.setHint(focusEditText.getTag().toString());
            } else {
                String str = focusEditText.getHint().toString();
                focusEditText.setTag(str);
                focusEditText.setHint("");
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. Every branch dismisses the progress dialog before acting, so the
     * dialog from CheckPhoneNum is closed whatever the outcome.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDED_PHONE_NUMBER:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
                    break;
                case TO_UPDATE_CAPTCHA:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    toUpdatePhoneCaptcha();

                    break;
                case SERVER_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and every id below are looked up by name through ResUtil, not through the
        // generated R class.
        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("update_phonenum_fragment"), container,
                false);

        return ll;
    }

    @Override
    protected void findView() {
        llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText("更新手机号");
        btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setText("");
        btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        // Only the back button is used in this title bar; the right button is hidden.
        btn_topright.setVisibility(View.GONE);
        btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
        etPhoneNum = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
    }

    @Override
    protected void setListener() {
        // Next starts out with whatever the layout gives it; the watcher only changes its state
        // once the text changes.
        etPhoneNum.addTextChangedListener(watcher);
        btnNext.setOnClickListener(this);
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            UIUtil.hideSoftInput(mContext, etPhoneNum);
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
            // The length counts the raw, untrimmed text, while CheckPhoneNum trims before checking
            // the format. For example, 10 digits gets the 11-digit toast and never reaches the
            // network check.
            if (etPhoneNum.getText().length() == 11) {
                boolean networkStatus = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
                if (!networkStatus) {
                    DialogUtil.toast(mContext, "网络未连接，请稍后再试");
                } else {
                    UIUtil.hideSoftInput(mContext, etPhoneNum);
                    CheckPhoneNum();
                }
            } else {
                DialogUtil.toast(mContext, "请填写11位手机号码!");
            }
        }
    }

    /**
     * On a valid number it shows the dialog and returns at once; the result arrives later through
     * the VertifyLoginCallback. A number that fails isMobileNO gets a toast and no server call.
     */
    public void CheckPhoneNum() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        // 判断是否为手机号
        if (!CommonUtil.isMobileNO(phoneNum)) {
            DialogUtil.toast(mContext, "手机号有误，请重新输入");
        } else {
            mdialog = DialogUtil.showProgress(getActivity(), "提交中");
            // Saved in the shared static before the server answers, so it keeps this number even
            // when the number turns out to be bound or the request fails.
            AppContext.updatePhoneNum = phoneNum;
            UserProxy.getInstance(mContext)
                    .verifyTelphoneNum(phoneNum, new UserProxy.VertifyLoginCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // A result of "-1" counts as already bound, in both onSuccess and
                            // onFailed. Any other success goes to the captcha step, and any other
                            // failure code becomes SERVER_ERROR.
                            if (result.equals("-1")) {
                                mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
                            } else {
                                mHandler.obtainMessage(TO_UPDATE_CAPTCHA).sendToTarget();
                            }
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            if (errorCode.equals("-1")) {   //已绑定手机号了
                                mHandler.obtainMessage(BINDED_PHONE_NUMBER).sendToTarget();
                            } else {
                                mHandler.obtainMessage(SERVER_ERROR).sendToTarget();
                            }
                        }
                    });
        }
    }

    /**
     * The handler can run after the fragment has been detached, so a null activity means nothing
     * is done. The back-stack entry lets the back button return to this screen.
     * commitAllowingStateLoss lets the swap go through even if the activity has already saved its
     * state.
     */
    private void toUpdatePhoneCaptcha() {
        if (getActivity() == null) {
            return;
        }
        // Stores the raw field text, not the trimmed value that was verified.
        AppContext.registName = etPhoneNum.getText().toString();
        UpdatePhoneCaptchaFragment rf = new UpdatePhoneCaptchaFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(TAG);
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false, so no key is reported as handled here.
        return false;
    }

    /**
     * 手机号码输入框输入监听器
     */
    TextWatcher watcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Both branches set the flag to whether the text is non-empty. The focused branch also
            // puts the hint back when the field is cleared.
            if (etPhoneNum.isFocused()) {
                if (s.length() > 0) {
                    isPhoneNumOk = true;
                } else {
                    isPhoneNumOk = false;
                    etPhoneNum.setHint("请输入新手机号");
                }
            } else {
                isPhoneNumOk = s.length() > 0 ? true : false;
            }

            // The button's clickability and its enabled or disabled drawable change together, so
            // its look always matches whether it responds.
            if (isPhoneNumOk) {
                btnNext.setClickable(true);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
            } else {
                btnNext.setClickable(false);
                btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear icon only while there is text to clear.
            etPhoneNum.setClearIconVisible(s.length() > 0);
        }
    };


    @Override
    public String getUmsAgentPageName() {
        return "更新手机号";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so the agents can pair the start with its end.
        setTongJiStart("APP_更新号码页");
    }

    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_更新号码页");
    }

    /**
     * Sends the same page-start event to each of the three analytics agents; setTongJiEnd mirrors
     * it with page-end events.
     */
    private void setTongJiStart(String name) {
        StatService.onPageStart(getActivity(), name);
        TCAgent.onPageStart(getActivity(), name);
        MobclickAgent.onPageStart(name);
    }

    private void setTongJiEnd(String name) {
        StatService.onPageEnd(getActivity(), name);
        TCAgent.onPageEnd(getActivity(), name);
        MobclickAgent.onPageEnd(name);
    }
}

/*
 * Runs the registration screen, which signs a user up, logs them in and then hands off to the city
 * list. A captcha request first asks UserProxy whether the phone number already exists and only
 * then requests a code. Registering hashes the password, registers, then logs in with the same
 * credentials, requests points, loads user details and finally replaces this fragment with
 * CityListFragment. Every network callback posts a message code to mHandler, which does all
 * dialog, toast and fragment work. The steps share the static AppContext.registName and registPsw,
 * accessTickt and the progress dialog mdialog, so registration must run before toLogin.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.CountdownButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;

import gov.syderia.BeiJingServU.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;

public class SchoolRegistFragment extends BaseFragment implements IContentReportor{
    /**
     * Sent as the head-photo argument of UserRegist; it starts as an empty string.
     */
    private String base64headphotostr = "";
    @BindView(R.id.school_regist_fanhui)
    ImageView schoolRegistFanhui;
    @BindView(R.id.school_regist_name_edit)
    EditText schoolRegistNameEdit;
    @BindView(R.id.school_regist_shenfenzheng_edit)
    EditText schoolRegistShenfenzhengEdit;
    @BindView(R.id.school_regist_shezhimima_edit)
    EditText schoolRegistShezhimimaEdit;
    @BindView(R.id.iv_old_password_cap)
    ImageView iv_old_password_cap;
    @BindView(R.id.school_regist_querenmima_edit)
    EditText schoolRegistQuerenmimaEdit;
    @BindView(R.id.iv_new_password_cap)
    ImageView iv_new_password_cap;
    @BindView(R.id.school_regist_shoujihao_edit)
    EditText schoolRegistShoujihaoEdit;
    /**
     * Its countdown starts only when the CAPTCHA_GET_SUCCESS message arrives.
     */
    @BindView(R.id.school_regist_yanzhengmahuoqu)
    CountdownButton schoolRegistYanzhengmaBtn;
    @BindView(R.id.school_regist_yanzhengma_edit)
    EditText schoolRegistYanzhengmaEdit;
    @BindView(R.id.school_regist_zhuce_btn)
    TextView schoolRegistZhuceBtn;
    @BindView(R.id.school_regist_tv1)
    TextView schoolRegistTv1;
    @BindView(R.id.school_regist_tv2)
    TextView schoolRegistTv2;
    @BindView(R.id.school_regist_tv3)
    TextView schoolRegistTv3;
    @BindView(R.id.school_regist_tv4)
    TextView schoolRegistTv4;
    @BindView(R.id.school_regist_tv5)
    TextView schoolRegistTv5;
    @BindView(R.id.school_regist_tv6)
    TextView schoolRegistTv6;
    @BindView(R.id.school_shenma_log_image)
    ImageView schoolShenmaLogImage;
    @BindView(R.id.school_regist_shenfenzheng_yanzheng)
    TextView schoolRegistShenfenzhengYanzheng;

    /**
     * Progress dialog opened by checkPhoneNum or checkIdcar and closed by whichever handler case
     * ends the chain; REGIST_SUCESS, LOGIN_SUCCESS and GET_POINT_SUCCESS leave it open, so it
     * stays up through login until GET_LOGIN_POINT_SUCCESS, LOGIN_FAILED or GET_USERINFO_FAILED.
     */
    private Dialog mdialog;
    /**
     * True means changeState last put the matching field into masked mode; each toggle stores the
     * negated value that changeState returns.
     */
    boolean old_password_state = true;
    boolean new_password_state = true;
    /**
     * Message codes read by mHandler's switch; every callback in this class reports its outcome by
     * posting one of these.
     */
    private static final int PHONENUM_IS_REGIST = 0;
    private static final int REGIST_SUCESS = 1;
    private static final int LOGIN_SUCCESS = 2;
    private static final int REGIST_FAILED = 3;
    private static final int LOGIN_FAILED = 4;
    private static final int GET_POINT_SUCCESS = 6;
    private static final int ALERT_SUCCESS = 7;
    private static final int GET_LOGIN_POINT_SUCCESS = 8;
    private static final int GET_USERINFO_FAILED = 10;
    private static final int PHONENUM_NOT_REGIST = 11;
    private static final int SHENFENZHENG_YANZHENG_CODE = 12;
    private static final int CAPTCHA_GET_ERROR = 31;
    private static final int CAPTCHA_GET_SUCCESS = 41;
    private static final int CAPTCHA_MAX_COUNT_ERROR = 51;

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_school_regist, container, false);
        // Binding must follow inflation so that the @BindView fields and @OnClick handler exist
        // before any click arrives.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dispatches taps on the six bound views; each case validates only what its own action needs.
     */
    @OnClick({R.id.school_regist_fanhui, R.id.school_regist_shenfenzheng_yanzheng, R.id.iv_old_password_cap, R.id.iv_new_password_cap, R.id.school_regist_yanzhengmahuoqu, R.id.school_regist_zhuce_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.school_regist_fanhui:
                popBack();
                break;
            case R.id.school_regist_shenfenzheng_yanzheng:
                String id = schoolRegistShenfenzhengEdit.getText().toString().trim();
                String name = schoolRegistNameEdit.getText().toString().trim();
                // A name that is blank after trimming shows a toast; both paths then leave the
                // case.
                if (name.length() == 0) {
                    Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.iv_old_password_cap:
                hideSoftKeyboard();
                // The negated state is passed in and the applied value is returned, so the flag
                // and the field cannot drift apart.
                old_password_state = changeState(schoolRegistShezhimimaEdit, iv_old_password_cap, !old_password_state);
                break;
            case R.id.iv_new_password_cap:
                hideSoftKeyboard();
                new_password_state = changeState(schoolRegistQuerenmimaEdit, iv_new_password_cap, !new_password_state);
                break;
            case R.id.school_regist_yanzhengmahuoqu:
                String tel = schoolRegistShoujihaoEdit.getText().toString().trim();
                // Only the length is checked: "138 0000 0000" trims to 13 characters and is
                // rejected, while any 11 characters pass on to the existence check.
                if (tel.length() != 11) {
                    Toast.makeText(mContext, "请检查手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                checkPhoneNum(tel);
                break;
            case R.id.school_regist_zhuce_btn:
                toRegist();
                break;
            default:
                break;
        }
    }


    /**
     * True sets the text-password variation, which masks input, and shows the hide icon; false
     * sets plain text and shows the show icon. The cursor is then placed after the last character,
     * so typing resumes at the end after the switch.
     */
    private boolean changeState(EditText edittext, ImageView imageView, boolean state){
        if (state) {
            edittext.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            imageView.setImageResource(R.drawable.hide_password);
        } else {
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            imageView.setImageResource(R.drawable.show_password);
        }
        int pos = edittext.getText().length();
        edittext.setSelection(pos);
        return state;
    }

    void hideSoftKeyboard(){
        // Both password fields are cleared of the keyboard, whichever eye icon was tapped.
        UIUtil.hideSoftInput(mContext,schoolRegistShezhimimaEdit);
        UIUtil.hideSoftInput(mContext,schoolRegistQuerenmimaEdit);
    }

    /**
     * Shows the "提交中" progress dialog and passes name, ID number, password, phone and captcha on
     * to checkOkRegist; the dialog is left for the handler's result case to close.
     */
    private void checkIdcar(String idcard, String idcardType, final String NAME, final String CODE, final String mima, final String tel, final String yanZhengMa) {
        mdialog = DialogUtil.showProgressDialog(getActivity(), "提交中");
        checkOkRegist(NAME, CODE,mima,tel,yanZhengMa);
    }

    /**
     * Opens the progress dialog before the asynchronous existence check;
     * VertifyPhoneNumExistCallback routes the answer to mHandler.
     */
    private void checkPhoneNum(String phone) {
        mdialog = DialogUtil.showProgress(getActivity(), "获取验证码");
        UserProxy up = UserProxy.getInstance(mContext);
        up.vertifyPhoneNumExist(phone, new VertifyPhoneNumExistCallback());
    }

    public class VertifyPhoneNumExistCallback implements UserProxy.VertifyPhoneNumCallback {
        @Override
        public void onSuccess(boolean result) {
            // A true result means the number is free, which leads to the captcha request; false
            // means it is taken.
            if (result) {
                mHandler.obtainMessage(PHONENUM_NOT_REGIST).sendToTarget();
            } else {
                mHandler.obtainMessage(PHONENUM_IS_REGIST).sendToTarget();
            }
        }

        @Override
        public void onFailed(int status) {
            // The failure status is not inspected; any failure is reported as a captcha send
            // error.
            mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
        }
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * fragment; callbacks from the proxies may arrive on other threads and are moved here before
     * any view or dialog is touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHONENUM_IS_REGIST:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }

                    DialogUtil.toast(getActivity(), "该手机号码已被注册，请重新输入");
                    break;
                case PHONENUM_NOT_REGIST:
                    // The dialog stays open here; the captcha result case that follows closes it.
                    // The phone number is read again from the field at this point.
                    String tel1 = schoolRegistShoujihaoEdit.getText().toString().trim();
                    GetCaptcha(tel1);
                    break;
                case CAPTCHA_GET_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    schoolRegistYanzhengmaBtn.start();
                    DialogUtil.toast(mContext, "验证码发送成功");
                    break;
                case CAPTCHA_GET_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
                    break;
                case CAPTCHA_MAX_COUNT_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
                    break;
                // Reached whether the point request succeeded or failed; it depends on
                // accessTickt, which toLogin sets before the point request is sent.
                case GET_POINT_SUCCESS:
                    DialogUtil.toast(getActivity(), "注册成功 ");
                    getUserInfo(accessTickt);
                    break;
                // Final success step: close the dialog, broadcast the login and replace this
                // screen with the city list.
                case GET_LOGIN_POINT_SUCCESS:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    updateLoginStatus();
                    initCityList();
                    break;
                case REGIST_SUCESS:
                    toLogin();
                    break;
                case LOGIN_SUCCESS:
                    //当无KEY上传基础信息
                    String havaUPInfo = SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
                    // Device info is uploaded only while the stored "HAVE_UPLOADED_DEVICE_INFO"
                    // string is empty.
                    if (havaUPInfo.isEmpty()) {
                        uploadBaseInfo();
                    }

                    // The host activity's intent carries the key under "CallbackContext"; when
                    // DFHPlugin resolves no context, the success callback is skipped.
                    String callbackKey = getActivity().getIntent().getStringExtra("CallbackContext");
                    CallbackContext callbackContext = DFHPlugin.retriveCallback(callbackKey);

                    if (callbackContext != null) {
                        callbackContext.success((String) msg.obj);
                    }

                    updateLoginStatus();
                    break;
                case REGIST_FAILED:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    // msg.obj is the errorCode string given to VertifyRegistCallback.onFailed.
                    // "001001" and "000001" both show the captcha-error toast, "001025" shows the
                    // already-registered toast, and any other code shows the generic failure
                    // toast.
                    String code = (String) msg.obj;
                    if (code.equals("001001")) {
                        DialogUtil.toast(mContext, "验证码错误 ");
                    } else if (code.equals("001025")) {
                        DialogUtil.toast(mContext, "该手机号码已被注册，请重新输入");
                    } else if (code.equals("000001")) {
                        DialogUtil.toast(mContext, "验证码错误 ");
                    } else {
                        DialogUtil.toast(mContext, "注册失败 ");

                    }

                    break;
                case  SHENFENZHENG_YANZHENG_CODE:
                    String msgs = (String) msg.obj;
                    DialogUtil.toast(mContext, msgs);
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    break;
                case LOGIN_FAILED:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    DialogUtil.toast(mContext, "登录失败 ");
                    break;
                // Even without user details the flow goes on to the city list, but the login
                // broadcast is skipped.
                case GET_USERINFO_FAILED:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    initCityList();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written in toLogin's login success callback and read by the GET_POINT_SUCCESS case.
     */
    private String accessTickt;


    private void GetCaptcha(String phoneNum) {
        UserProxy up = UserProxy.getInstance(mContext);
        // The result reaches mHandler through GetCaptchacallback, whose outcomes close the
        // progress dialog opened in checkPhoneNum.
        up.getCaptcha(phoneNum, "03", new GetCaptchacallback());
    }

    private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

        @Override
        public void onSuccess() {
            mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
        }

        @Override
        public void onFailed(int status) {
            // Status 500501 gets its own attempt-limit message; every other status shows the
            // generic send failure.
            if (status == 500501) {
                mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
            } else {
                mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
            }
        }
    }


    /**
     * Gson fills res from a JSON "res" field, e.g. {"res":1} gives getRes() == 1; if the field is
     * absent, res keeps the int default 0.
     */
    static class ChenckIdcarEntity{
        private int res;

        public static ChenckIdcarEntity objectFromData(String str) {

            return new Gson().fromJson(str, ChenckIdcarEntity.class);
        }

        public int getRes() {
            return res;
        }

        public void setRes(int res) {
            this.res = res;
        }
    }

    /**
     * Checks run in screen order, and the first failure shows a toast and returns. The password
     * needs at least 6 characters after trimming, so "12345" fails and "1234567" passes. The
     * confirmation must match exactly after trimming, and the captcha must be exactly 6
     * characters; the ID number is passed on unchecked.
     */
    private void toRegist() {
        String name = schoolRegistNameEdit.getText().toString().trim();
        if (name.length() == 0) {
            DialogUtil.toast(mContext, "请填写真实姓名");
            return;
        }
        String shenFenZhengHaoMa = schoolRegistShenfenzhengEdit.getText().toString().trim();
        String mima = schoolRegistShezhimimaEdit.getText().toString().trim();
        if (mima.length()<6) {
            DialogUtil.toast(mContext, "请设置6位密码");
            return;
        }
        String mimaQueRen = schoolRegistQuerenmimaEdit.getText().toString().trim();
        if (!mima.equals(mimaQueRen)) {
            DialogUtil.toast(mContext, "密码不一致");
            return;
        }
        String tel = schoolRegistShoujihaoEdit.getText().toString().trim();
        if (tel.length() != 11) {
            Toast.makeText(mContext, "请检查手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String yanZhengMa = schoolRegistYanzhengmaEdit.getText().toString().trim();
        if (yanZhengMa.length() != 6) {
            Toast.makeText(mContext, "请检查验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        checkIdcar("00ba1cfd4aff427e3c622ebd7841dbac","01",name,shenFenZhengHaoMa,mima,tel,yanZhengMa);
    }


    private void checkOkRegist(String name, String shenFenZhengHaoMa,String mima,String tel,String yanZhengMa) {
        // The raw password and phone go into static AppContext fields because toLogin reads them
        // back after registration and hashes the password again.
        AppContext.registPsw = mima;
        AppContext.registName = tel;
        // Strength is computed from the plain password, before it is replaced by its SHA1 digest
        // for transport and storage.
        String passwordStrength = Integer.toString(CommonUtil.getPwdStrength(AppContext.registPsw));
        String password = SHA1.getDigestOfString(AppContext.registPsw.getBytes());
        String siteid = "100000";
        // The phone number, the password digest and the value 1 are saved under the "user_info0x"
        // keys before the request is sent, so they are stored even if registration fails.
        SpUtils.putValueToSp(mContext, "user_info01", AppContext.registName);
        SpUtils.putValueToSp(mContext, "user_info02", password);
        SpUtils.putValueToSp(mContext, "user_info03", 1);
        // The phone number is sent as both the user-name and the phone argument, and the real name
        // is sent twice as well.
        UserProxy.getInstance(mContext).UserRegist(AppContext.registName, password, passwordStrength, AppContext.registName, siteid, yanZhengMa, name,
                base64headphotostr, name, shenFenZhengHaoMa,
                new UserProxy.VertifyRegistCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        Log.i("Nicker", "onSuccess");
                        mHandler.obtainMessage(REGIST_SUCESS).sendToTarget();
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        // The server error code rides along as msg.obj for the REGIST_FAILED case
                        // to map to a toast.
                        mHandler.obtainMessage(REGIST_FAILED, errorCode).sendToTarget();//状态码 失败的信息

                    }
                });
    }

    /**
     * 加载城市列表
     */
    private void initCityList() {
        // The container id is looked up by name through ResUtil at run time.
        // commitAllowingStateLoss lets the commit go through after the activity has saved its
        // state, and the catch swallows errors such as a missing host activity.
        try {
            CityListFragment citylist = new CityListFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), citylist);
            ft.commitAllowingStateLoss();

        } catch (Exception e) {
            /*防止fragment没有宿主引起的异常*/
        }
    }

    /**************************
     * 回调widget更新登录信息
     */
    private void updateLoginStatus() {
        Intent intent = new Intent("user_login_success");
        // The broadcast carries only the "user_login_success" action with no extras.
        mContext.sendBroadcast(intent);
    }

    /**
     * Logs in with the credentials stored by checkOkRegist, hashing the password the same way so
     * the digest matches the one registered. On success it fires httpFastLogin, which reports back
     * through reportBackContent, then requests points. Both point outcomes lead to
     * GET_POINT_SUCCESS, so the chain always moves on to getUserInfo; a login failure posts
     * LOGIN_FAILED.
     */
    public void toLogin() {
        final String userName = AppContext.registName;
        String passwordResult = AppContext.registPsw;
        final String password = com.zalneno.smw.utils.SHA1.getDigestOfString(passwordResult.getBytes());
        UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName, password, "", new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String accessTicket) {
                Map< String, Object> params = new HashMap<>();
                params.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(), userName);
                HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), LoginFragment.TAG_LOGIN, SchoolRegistFragment.this, params);

                // Stored before the point request is sent, so the ticket is already set when
                // GET_POINT_SUCCESS reads it.
                accessTickt = accessTicket;
                // The site id comes from the saved "selected_city_code" preference rather than the
                // fixed value used at registration.
                String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
                PointProxy.getInstance(mContext).productPoint("PT00000000001002", siteid, accessTicket, new PointProxy.DefaultRequestPointsCallback() {
                    @Override
                    public void onSuccess(String points) {
                        mHandler.obtainMessage(GET_POINT_SUCCESS, points).sendToTarget();
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnMsg) {
                        mHandler.sendEmptyMessage(GET_POINT_SUCCESS);//积分不影响登录流程
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                mHandler.obtainMessage(LOGIN_FAILED).sendToTarget();//状态码 失败的信息

            }
        });
    }

    @Override
    public void reportBackContent(ResponseContentTamplate responseContentTamplate) {

    }

    /****************
     * 获取用户信息，然后加载city列表
     */
    private final void getUserInfo(String accessTicket) {
        // Success leads to GET_LOGIN_POINT_SUCCESS (broadcast plus city list) and failure to
        // GET_USERINFO_FAILED (city list only), so both outcomes leave this screen.
        UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
            @Override
            public void onSuccess() {
                String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
                mHandler.sendEmptyMessage(GET_LOGIN_POINT_SUCCESS);
            }

            @Override
            public void onFailed(int errorCode) {
                mHandler.obtainMessage(GET_USERINFO_FAILED).sendToTarget();
            }
        });
    }

    /**********************
     * 上传设备信息到后台
     */
    private void uploadBaseInfo() {
        // The user id stays an empty string when there is no active account, and that empty id is
        // then used for both the push alias and the upload.
        String userid = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null) {
            userid = userModel.getmUserid();
        }
        // On MIUI the alias is set through MiPushClient; on other devices the same user id is
        // bound through the igexin PushManager.
        if (MIUIUtils.isMIUI(getActivity())) {
            MiPushClient.setAlias(mContext.getApplicationContext(), userid, null);
        } else {
            com.igexin.sdk.PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userid);
        }
        String devicecode = CommonUtil.getDeviceID(mContext);
        String systemversion = CommonUtil.getSdkVersion(getActivity());
        // The Wi-Fi MAC is read from the current connection info and uploaded with the device id,
        // the SDK version string and the fixed type "1".
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager.getConnectionInfo().getMacAddress();
        UserProxy.getInstance(getActivity()).uploadDeviceData(userid, devicecode, "1", mac, systemversion);
    }
}

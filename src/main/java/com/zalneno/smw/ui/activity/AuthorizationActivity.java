/*
 * Shows a consent screen that asks the user to let the app named in the intent read parts of their
 * account, and reports the answer back to a waiting hybrid-page callback. onCreate reads the user
 * id, app name, level and callback key from the intent extras and shows hint rows for the level.
 * Rejecting, the back button or the back key report error 701 to that callback. Accepting sends a
 * grant request for the active account. On success it returns the account fields for the level as
 * encrypted JSON and records the grant in shared preferences. The outcome is then handed to
 * mHandler for the toast and closing.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from intent extras in onCreate; userinfokey is the lookup key for the hybrid callback
     * that every result path reports to.
     */
    String appname;
    String level;
    String userid;
    String userinfokey;
    RelativeLayout layout_top;
    TextView tv_toptitle;
    NumButton btn_back;
    TextView servicehint, class_one_hint, class_two_hint;
    Button acceptBtn;
    Button injectBtn;
    ImageView ivContent;
    /**
     * Message codes for mHandler; their values matter only as distinct switch cases.
     */
    private static final int AUTHORIZATION_SUCCESS = 0x3E9;
    private static final int AUTHORIZATION_FAIL = 0x3EA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResofR(this).getLayout("app_authorization_layout"));
        layout_top = (RelativeLayout) findViewById(ResUtil.getResofR(this).getId("layout_top"));
        layout_top.setBackgroundResource(ResUtil.getResofR(this).getDrawable("top_bar_background"));
        tv_toptitle = (TextView) findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
        tv_toptitle.setText("用户信息授权");
        tv_toptitle.setTextColor(Color.WHITE);
        servicehint = (TextView) findViewById(ResUtil.getResofR(this).getId("servicehint"));
        class_one_hint = (TextView) findViewById(ResUtil.getResofR(this).getId("class_one_hint"));
        class_two_hint = (TextView) findViewById(ResUtil.getResofR(this).getId("class_two_hint"));
        acceptBtn = (Button) findViewById(ResUtil.getResofR(this).getId("accept_btn"));
        injectBtn = (Button) findViewById(ResUtil.getResofR(this).getId("inject_btn"));
        ivContent = (ImageView) findViewById(ResUtil.getResofR(this).getId("ivContent"));
        ivContent.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localAppIcon));
        btn_back = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setText("");
        btn_back.setBackgroundResource(ResUtil.getResofR(this).getDrawable("citynews_back_normal_w"));
        btn_back.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        injectBtn.setOnClickListener(this);
        userid = getIntent().getStringExtra("ex_userinfo_userid_key");          //授权用户
        appname = getIntent().getStringExtra("ex_userinfo_appname_key");        //哪个应用申请的
        level = getIntent().getStringExtra("ex_userinfo_level_key");            //应用级别
        userinfokey = getIntent().getStringExtra("ex_userinfo_callback_key");   //缓存了callbackcontext
        String hint = "本服务将由" + appname + "提供";
        servicehint.setText(hint);
        // Level picks the hint rows: "1" shows only class one, "2" shows both, and any other
        // value, including null, leaves the layout's own visibility.
        if ("1".equals(level)) {
            class_one_hint.setVisibility(View.VISIBLE);
            class_two_hint.setVisibility(View.GONE);
        } else if ("2".equals(level)) {
            class_one_hint.setVisibility(View.VISIBLE);
            class_two_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //用户按返回键时，通知h5用户取消了授权
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key reports 701 to the callback, the same code as rejecting, and then lets
            // the base class handle the key as usual.
            CallbackContext userinfocallback = DFHPlugin.retriveCallback(userinfokey);
            if (userinfocallback != null) {
                userinfocallback.error(701);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == acceptBtn) {
            // Accepting needs an active account; without one the tap does nothing. The grant
            // request uses that account's id with the appname and level from the intent.
            UserModel userModel = AccountsDbAdapter.getInstance(AuthorizationActivity.this).getActiveAccount();
            if (userModel != null) {
                final String userid=userModel.getmUserid();
                UserProxy.getInstance(AuthorizationActivity.this).AppAuthorization(userModel.getmUserid(), appname, level, new BaseAgent.AgentCallback() {
                    @Override
                    public void onObjectReceived(int errorcode, JSONObject jsonObj) {
                        // 201 is the only code treated as success; any other code shows the
                        // failure toast and keeps the screen open so the user can tap again.
                        if (errorcode == 201) {
                            UserModel userModel = AccountsDbAdapter.getInstance(AuthorizationActivity.this).getActiveAccount();
                            JSONObject obj = new JSONObject();
                            //返回用户信息给hybrid
                            if (userModel != null) {
                                try {
                                    //userid=用户id，;nickname  用户昵称，mobilenum  手机号码
                                    if("0".equals(level)){
                                        obj.put("userid",userModel.getmUserid());
                                    }else if("1".equals(level)){
                                        obj.put("userid",userModel.getmUserid());
                                        obj.put("nickname",userModel.getmNickname());
                                    }else if("2".equals(level)){
                                        obj.put("userid",userModel.getmUserid());
                                        obj.put("nickname",userModel.getmNickname());
                                        obj.put("mobilenum",userModel.getmMobileNum());
                                    }
                                    String source = obj.toString();
                                    String output = Algorithm3DES.encryptThreeDESECB(source);
                                    //调成功的回调给h5传返回值
                                    CallbackContext userinfocallback = DFHPlugin.retriveCallback(userinfokey);
                                    if (userinfocallback != null) {
                                        userinfocallback.success(output);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            //将授权信息，存sp
                            SpUtils.putValueToSp(AuthorizationActivity.this, appname+userid,true);
                            mHandler.obtainMessage(AUTHORIZATION_SUCCESS).sendToTarget();
                        } else {
                            mHandler.obtainMessage(AUTHORIZATION_FAIL).sendToTarget();
                        }
                    }
                });

            }
        } else if (v == injectBtn) {
            // Reject and the top back button both report 701 and close the screen at once.
            CallbackContext userinfocallback = DFHPlugin.retriveCallback(userinfokey);
            if (userinfocallback != null) {
                userinfocallback.error(701);
            }
            finish();
        } else if (v == btn_back) {
            CallbackContext userinfocallback = DFHPlugin.retriveCallback(userinfokey);
            if (userinfocallback != null) {
                userinfocallback.error(701);
            }
            finish();
        }
    }

    /**
     * Created during field initialisation, so it is bound to the main thread's looper. Success
     * toasts and closes the screen; failure only toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTHORIZATION_SUCCESS:
                    DialogUtil.toast(AuthorizationActivity.this, "授权成功");
                    finish();
                    break;
                case AUTHORIZATION_FAIL:
                    DialogUtil.toast(AuthorizationActivity.this, "授权失败");
                    break;
            }
        }
    };
}

/*
 * Receives the WeChat payment result that is routed to this activity and turns it into an outcome
 * for a waiting plugin call. The SDK handle is built in onCreate with an app id from shared
 * preferences. It is fed the launching intent and any later intent, and it dispatches to onResp.
 * On code 0 the activity fetches an access ticket and sends an encoded success payload to the
 * payment proxy. It then relays the proxy's answer or error to the Cordova callback stored under
 * PayActivity.key, before closing itself and the pay screen.
 */
package com.zalneno.guiyang.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate before any intent is handled; onNewIntent relies on it being non-null.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, view id and drawable are looked up by name at run time through ResUtil, so
        // these names must exist in the app's resources; the background shows whichever drawable
        // AppConfig.localsplash names.
        setContentView(ResUtil.getResofR(this).getLayout("pay_result"));
        ImageView pay_splash_bg = (ImageView) findViewById(ResUtil.getResofR(this).getId("pay_splash_bg"));
        pay_splash_bg.setImageResource(ResUtil.getResofR(this).getDrawable(AppConfig.localsplash));
        // The app id comes from the shared-preferences entry "__WX_APP_ID", which has to be stored
        // before this activity opens.
        api = WXAPIFactory.createWXAPI(this, SpUtils
                .getStringToSp(WXPayEntryActivity.this, "__WX_APP_ID"));

        // Passing this as the handler makes the SDK call onReq or onResp for the result carried by
        // the intent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so later getIntent calls see the new result rather
        // than the one that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Code 0 does not close anything at once: an access ticket is fetched first, then the
        // result goes to the payment proxy, whose reply decides whether the plugin gets success or
        // error.
        if (resp.errCode == 0) {
            AccessTicketProxy.getAccessTicket(this,
                    new AccessTicketProxy.OnAccessTicketAvaible() {

                        @Override
                        public void onTakenTicket(String accessTicket) {
                            // The payload holds a fixed wxcode of "0" and the ind_no saved under
                            // "__ind_no"; a JSON error is only logged, and the fields not yet put
                            // are left out.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("wxcode", "0");
                                obj.put(
                                        "ind_no",
                                        SpUtils.getStringToSp(
                                                WXPayEntryActivity.this,
                                                "__ind_no"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // The key is read once so that onSuccess and onFail look up the same
                            // plugin callback; when it is null the NullPointerException is thrown
                            // inside the ticket callback and no request is made.
                            final String key = PayActivity.key;
                            if (key == null) {
                                throw new NullPointerException("key is null");
                            }
                            // The JSON text is sent as Base64 of its bytes in the platform default
                            // charset.
                            String base64Str = Base64.encodeToString(
                                    obj.toString().getBytes(), Base64.DEFAULT);
                            PayProxy.getInstance(WXPayEntryActivity.this).parsePaymentResponse(
                                    base64Str, accessTicket,
                                    new BaseProxy.DefaultRequestCallback() {
                                        @Override
                                        public void onSuccess(String return_str) {
                                            // The callback may already be gone; the reply is then
                                            // dropped, but both activities still close.
                                            CallbackContext callback = DFHPlugin
                                                    .retriveCallback(key);
                                            if (callback != null) {
                                                JSONObject obj = new JSONObject();
                                                try {
                                                    obj.put("result_str",
                                                            return_str);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                callback.enable();
                                                callback.success(obj);
                                            }

                                            // PayActivity.instance is static shared state and is
                                            // null-checked because the pay screen may no longer
                                            // exist.
                                            WXPayEntryActivity.this.finish();
                                            if (PayActivity.instance != null) {
                                                PayActivity.instance.finish();
                                            }
                                        }

                                        @Override
                                        public void onFail(String rtnCode,
                                                String rtnMsg) {
                                            // The error payload carries rtncode and rtnmsg from
                                            // the proxy and mirrors the success path's cleanup.
                                            CallbackContext callback = DFHPlugin
                                                    .retriveCallback(key);
                                            JSONObject obj = new JSONObject();
                                            try {
                                                obj.put("rtncode", rtnCode);
                                                obj.put("rtnmsg", rtnMsg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (callback != null) {
                                                callback.enable();
                                                callback.error(obj);
                                            }
                                            WXPayEntryActivity.this.finish();
                                            if (PayActivity.instance != null) {
                                                PayActivity.instance.finish();
                                            }
                                        }
                                    });
                        }
                    });

        } else if (resp.errCode == -2) {
            // payment cancelled by the user
            this.finish();
        } else if (resp.errCode == -1) {
            // The dialog sets no buttons, so the activity closes only when the dialog is
            // cancelled, for example with the back key.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("支付失败！");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    WXPayEntryActivity.this.finish();
                }
            });
            builder.show();
        }
    }
}

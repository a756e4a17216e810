package com.zalneno.smw.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.utils.DialogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class DepositeActivity$1 extends Handler {
    final DepositeActivity activity;

    DepositeActivity$1(DepositeActivity depositeactivity)
    {
        super();
        activity = depositeactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Message 0 checks the typed amount. Empty, negative and zero amounts each get
                // their own toast and send nothing.
                if (activity.tv_amount.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "充值金额不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    float f_deposite_amount = Float.parseFloat(activity.tv_amount.getText().toString());
                    if (f_deposite_amount < 0) {
                        Toast.makeText(activity, "充值金额不能为负！", Toast.LENGTH_SHORT).show();
                    } else if (f_deposite_amount == 0) {
                        Toast.makeText(activity, "金额输入有误！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is closed when message 1 arrives with the server's
                        // reply.
                        activity.dialog = DialogUtil.showProgress(activity, "提交中");
                        activity.dialog.show();
                        String amount = activity.tv_amount.getText().toString();
                        String termid = activity.getMyUUID();
                        String termip = activity.getPhoneIp();
                        activity.sendDeposit(amount, termid, termip);
                        // The raw text is stored as typed, for example "10.50", not the parsed
                        // float.
                        AppContext.setDeposite_amount(amount);
                    }
                }

                break;
            // Message 1 carries the server's payment parameters as JSON.
            case 1:
                String sString = (String) msg.obj;
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                // Every key is required. If any one is missing, getString throws and no payment
                // request is sent.
                try {
                    JSONObject jsonObject = new JSONObject(sString);
                    String string_appId = jsonObject.getString("appid");
                    String string_partnerId = jsonObject.getString("partnerid");
                    String string_prepayId = jsonObject.getString("prepayid");
                    String string_nonceStr = jsonObject.getString("noncestr");
                    String string_timestamp = jsonObject.getString("timestamp");
                    String string_sign = jsonObject.getString("sign");
                    String string_package = jsonObject.getString("package");
                    // The WeChat app id comes from the server response, not from local
                    // configuration.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity,
                            string_appId);
                    PayReq request = new PayReq();
                    request.appId = string_appId;
                    request.partnerId = string_partnerId;
                    request.prepayId = string_prepayId;
                    // The server's "package" field maps to packageValue.
                    request.packageValue = string_package;
                    request.nonceStr = string_nonceStr;
                    request.timeStamp = string_timestamp;
                    request.sign = string_sign;
                    api.sendReq(request);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}

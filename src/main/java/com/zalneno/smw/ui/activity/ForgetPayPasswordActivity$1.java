package com.zalneno.smw.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalneno.smw.utils.SHA1;

class ForgetPayPasswordActivity$1 extends Handler {
    final ForgetPayPasswordActivity activity;

    ForgetPayPasswordActivity$1(ForgetPayPasswordActivity forgetpaypasswordactivity) {
        super();
        activity = forgetpaypasswordactivity;
    }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // Message 3 holds the new pay password in plain text. Only its SHA-1 digest is
                    // sent, hashed over getBytes(), which is UTF-8 on Android.
                    String string_psw = SHA1.getDigestOfString(((String) msg.obj).getBytes());
                    String mobile = activity.string_mobilenum;
                    String otp = activity.et_cherckCode.getText().toString();
                    // The check code is read from the input field at the moment of sending.
                    activity.findPayCode(string_psw, activity.customerid, mobile, otp);
                    break;
                case 4:
                    // Message 4 requests a new check code for the stored mobile number.
                    activity.GetCaptcha(activity.string_mobilenum);
                    break;
                case 5:
                    // Message 5 shows the text in obj. Other message codes are ignored.
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


}

/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not served; the served opensdk 6.8.0 has only com.tencent.mm.opensdk). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Hands a result intent from WeChat to the handler; false if the intent is not one from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

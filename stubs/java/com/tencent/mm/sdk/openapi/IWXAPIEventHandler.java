/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (not served; the served opensdk 6.8.0 has only com.tencent.mm.opensdk). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served; the served opensdk 6.8.0 has only com.tencent.mm.opensdk): a response from WeChat, copied from the opensdk response it wraps. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 0: success; -1: error; -2: user cancel (opensdk's BaseResp.ErrCode values). */
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    private final com.tencent.mm.opensdk.modelbase.BaseResp resp;

    public BaseResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        this.resp = resp;
        this.errCode = resp.errCode;
        this.errStr = resp.errStr;
        this.transaction = resp.transaction;
        this.openId = resp.openId;
    }

    /** The wrapped response's type (opensdk's ConstantsAPI command type). */
    public int getType() {
        return resp.getType();
    }
}

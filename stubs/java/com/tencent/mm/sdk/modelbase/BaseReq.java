/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served; the served opensdk 6.8.0 has only com.tencent.mm.opensdk): a request from WeChat, copied from the opensdk request it wraps. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

    public String transaction;
    public String openId;

    private final com.tencent.mm.opensdk.modelbase.BaseReq req;

    public BaseReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
        this.req = req;
        this.transaction = req.transaction;
        this.openId = req.openId;
    }

    /** The wrapped request's type (opensdk's ConstantsAPI command type). */
    public int getType() {
        return req.getType();
    }
}

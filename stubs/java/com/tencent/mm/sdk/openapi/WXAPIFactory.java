/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served; the served opensdk 6.8.0 has only com.tencent.mm.opensdk): the api it returns hands on to the served opensdk's api. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /** An old-package api over com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId). */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new OpenSdkApi(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }

    /** Passes each call to the opensdk api, and its requests and responses back in the old package's types. */
    private static final class OpenSdkApi implements IWXAPI {

        private final com.tencent.mm.opensdk.openapi.IWXAPI api;

        OpenSdkApi(com.tencent.mm.opensdk.openapi.IWXAPI api) {
            this.api = api;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return api.handleIntent(intent, new HandlerBridge(handler));
        }
    }

    private static final class HandlerBridge implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

        private final IWXAPIEventHandler handler;

        HandlerBridge(IWXAPIEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            handler.onReq(new BaseReq(req));
        }

        @Override
        public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
            handler.onResp(new BaseResp(resp));
        }
    }
}

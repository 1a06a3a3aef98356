// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (old WeChat SDK), which no registry serves:
// the IWXAPI it makes turns an intent carrying "_wxapi_command_type" into a BaseResp (errCode from
// "_wxapi_baseresp_errcode") for onResp; other intents are not handled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return (intent, handler) -> {
            if (intent == null || !intent.hasExtra("_wxapi_command_type")) return false;
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            handler.onResp(resp);
            return true;
        };
    }
}

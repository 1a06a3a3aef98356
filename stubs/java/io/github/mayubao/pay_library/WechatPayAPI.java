// Stand-in for io.github.mayubao.pay_library.WechatPayAPI (Android-Pay), which no registry serves:
// there is no WeChat here, so it does what WeChat does with a payment the user leaves unpaid: it
// starts <package>.wxapi.WXPayEntryActivity with a pay response of errCode -2 (cancelled), which the
// com.tencent.mm.sdk stand-in's IWXAPI.handleIntent hands to onResp (errCode 0 only when a test
// has set PayAPI.answerPaid).
package io.github.mayubao.pay_library;

import android.content.Intent;

public class WechatPayAPI {
    private static final WechatPayAPI INSTANCE = new WechatPayAPI();

    public static WechatPayAPI getInstance() { return INSTANCE; }

    public void sendPayReq(WechatPayReq req) {
        Intent intent = new Intent().setClassName(req.activity, req.activity.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", PayAPI.answerPaid ? 0 : -2);
        req.activity.startActivity(intent);
    }
}

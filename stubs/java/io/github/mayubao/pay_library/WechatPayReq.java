// Stand-in for io.github.mayubao.pay_library.WechatPayReq (Android-Pay), which no registry serves:
// keeps only the activity; the order fields go nowhere, since no WeChat pay is made.
package io.github.mayubao.pay_library;

import android.app.Activity;

public class WechatPayReq {
    Activity activity;

    public static class Builder {
        private final WechatPayReq req = new WechatPayReq();

        public Builder with(Activity activity) { req.activity = activity; return this; }
        public Builder setAppId(String appId) { return this; }
        public Builder setPartnerId(String partnerId) { return this; }
        public Builder setPrepayId(String prepayId) { return this; }
        public Builder setPackageValue(String packageValue) { return this; }
        public Builder setNonceStr(String nonceStr) { return this; }
        public Builder setTimeStamp(String timeStamp) { return this; }
        public Builder setSign(String sign) { return this; }
        public WechatPayReq create() { return req; }
    }
}

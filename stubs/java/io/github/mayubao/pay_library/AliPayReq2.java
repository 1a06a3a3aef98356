// Stand-in for io.github.mayubao.pay_library.AliPayReq2 (Android-Pay), which no registry serves:
// there is no Alipay here, so a sent request answers onPayFailure("(未支付)") on the main thread
// (onPaySuccess("9000") only when a test has set PayAPI.answerPaid).
package io.github.mayubao.pay_library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPayReq2 {
    private OnAliPayListener listener;

    public AliPayReq2 setOnAliPayListener(OnAliPayListener listener) { this.listener = listener; return this; }

    void send() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (PayAPI.answerPaid) listener.onPaySuccess("9000");
            else listener.onPayFailure("(未支付)");
        });
    }

    public static class Builder {
        public Builder with(Activity activity) { return this; }
        public Builder setRawAliPayOrderInfo(String rawAliPayOrderInfo) { return this; }
        public AliPayReq2 create() { return new AliPayReq2(); }
    }

    public interface OnAliPayListener {
        void onPaySuccess(String resultInfo);

        void onPayFailure(String resultInfo);

        void onPayConfirmimg(String resultInfo);

        void onPayCheck(String status);
    }
}

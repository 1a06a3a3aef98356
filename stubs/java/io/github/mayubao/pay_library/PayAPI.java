// Stand-in for io.github.mayubao.pay_library.PayAPI (Android-Pay by mayubao), which no registry
// serves. No payment is made: payments answer unpaid unless a test sets answerPaid.
package io.github.mayubao.pay_library;

public class PayAPI {
    /** For tests only: when true, Alipay and WeChat payments answer paid. Never set by the app. */
    public static boolean answerPaid = false;

    private static final PayAPI INSTANCE = new PayAPI();

    public static PayAPI getInstance() { return INSTANCE; }

    public void sendPayRequest(AliPayReq2 req) { req.send(); }
}

/*
 * Recharge screen where the user picks a payment route, enters an amount and commits. The option
 * listeners store the choice in currentPayType, and the commit listener reads it to dispatch. The
 * Alipay and WeChat routes first post uid and money to the server for order data, then hand that
 * data to the pay library. The web route instead opens a page whose query carries the amount and
 * uid. The commit button is disabled while a request is pending and re-enabled on failure or when
 * the flow ends.
 */
package com.velriria.qianmimao.me

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebUrlActivity
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.AlipayBean
import com.velriria.qianmimao.model.bean.WechatBean

import io.github.mayubao.pay_library.AliPayReq2
import io.github.mayubao.pay_library.PayAPI
import io.github.mayubao.pay_library.WechatPayAPI
import io.github.mayubao.pay_library.WechatPayReq

class RechargetActivity : ToolbarActivity<EmptyPresenter>() {

    // 0 = Alipay, 1 = WeChat, 2 = web payment page
    var currentPayType = 2


    override fun initView(savedInstanceState: Bundle?) {
        // Choosing the web option clears both the Alipay and WeChat marks; no mark of its own is
        // set here.
        findViewById<LinearLayout>(R.id.btWy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageView>(R.id.tagAlipay).setImageResource(R.mipmap.ic_uncheck)
                findViewById<ImageView>(R.id.tagWechat).setImageResource(R.mipmap.ic_uncheck)
                currentPayType = 2
            }
        })
        // Each app option checks its own mark and unchecks the other, so at most one of the two
        // marks shows at a time.
        findViewById<LinearLayout>(R.id.btAlipay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageView>(R.id.tagAlipay).setImageResource(R.mipmap.ic_checked)
                findViewById<ImageView>(R.id.tagWechat).setImageResource(R.mipmap.ic_uncheck)
                currentPayType = 0
            }
        })
        findViewById<LinearLayout>(R.id.btWechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageView>(R.id.tagWechat).setImageResource(R.mipmap.ic_checked)
                findViewById<ImageView>(R.id.tagAlipay).setImageResource(R.mipmap.ic_uncheck)
                currentPayType = 1
            }
        })

        findViewById<TextView>(R.id.btCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only emptiness is checked; the text goes unchanged to whichever route is chosen.
                if (findViewById<EditText>(R.id.etMoney).isEmpty()) {
                    Toast.makeText(this@RechargetActivity, "请输入充值金额", Toast.LENGTH_SHORT).show()
                    return
                }
                if (currentPayType == 0) {
                    getAlipayData(findViewById<EditText>(R.id.etMoney).string())
                } else if (currentPayType == 1) {
                    getWechat(findViewById<EditText>(R.id.etMoney).string())
                } else if (currentPayType == 2) {
                    // The web route makes no server call from this screen, and the button is never
                    // disabled for it.
                    WebUrlActivity.start(this@RechargetActivity, "https://pay.example/index.php/Home/task/wxpay?money=" + findViewById<EditText>(R.id.etMoney).string() + "&uid=" + UserCache.getInstance().getUid(), "充值")

                }
            }
        })

    }


    fun getAlipayData(money: String) {
        // Disabled before the request so repeated taps cannot start a second order while this one
        // is pending.
        findViewById<TextView>(R.id.btCommit).isEnabled = false
        OkGo.post<AlipayBean>("https://pay.example/index.php/Home/New/alipay_pay_recharge")
            .params("uid", UserCache.getInstance().getUid())
            .params("money", money)
            .execute(object : JsonCallback<AlipayBean>() {
                override fun onSuccess_(t: AlipayBean) {
                    // On success the button stays disabled; the listener in zhifubao re-enables it
                    // when the payment succeeds or fails.
                    if (t.isSuccess) {
                        zhifubao(t.info, findViewById<TextView>(R.id.btCommit))
                    } else {
                        findViewById<TextView>(R.id.btCommit).isEnabled = true
                        Toast.makeText(this@RechargetActivity, t.msg, Toast.LENGTH_SHORT).show()

                    }
                }


                // Covers request or parsing errors; the button is re-enabled so the user can
                // retry.
                override fun onException(throwable: Throwable?) {
                    Toast.makeText(this@RechargetActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.btCommit).isEnabled = true

                }

            })
    }

    /**
     * Same request shape as getAlipayData, but the response carries the structured fields that
     * WechatPayReq needs rather than a raw order string.
     */
    fun getWechat(money: String) {
        findViewById<TextView>(R.id.btCommit).isEnabled = false
        OkGo.post<WechatBean>("https://pay.example/index.php/Home/New/wechat_pay_recharge")
            .params("uid", UserCache.getInstance().getUid())
            .params("money", money)
            .execute(object : JsonCallback<WechatBean>() {
                override fun onSuccess_(t: WechatBean) {
                    if (t.isSuccess) {
                        wechat(t.info, view = findViewById<TextView>(R.id.btCommit))
                    } else {
                        Toast.makeText(this@RechargetActivity, t.msg, Toast.LENGTH_SHORT).show()
                    }
                    // Re-enabled in both branches right after the outcome is handled, because no
                    // WeChat result listener is registered here as it is on the Alipay path.
                    findViewById<TextView>(R.id.btCommit).isEnabled = true

                }

                override fun onException(throwable: Throwable?) {
                    Toast.makeText(this@RechargetActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.btCommit).isEnabled = true
                }

            })
    }

    /**
     * Builds the Alipay request from the raw order info string returned by the server, using
     * mContext cast to Activity. Success shows a toast, re-enables the button and closes the
     * screen. Failure shows the library's resultInfo and re-enables the button so the user can try
     * again. The confirming and check callbacks do nothing.
     */
    fun zhifubao(data: String, view: View) {
        val req: AliPayReq2 = AliPayReq2.Builder()
            .with(mContext as Activity)
            .setRawAliPayOrderInfo(data)
            .create()
            .setOnAliPayListener(object : AliPayReq2.OnAliPayListener {
                override fun onPayConfirmimg(resultInfo: String) {

                }

                override fun onPayCheck(status: String) {

                }

                override fun onPaySuccess(resultInfo: String) {
                    Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show()
                    view.isEnabled = true
                    finish()
                }

                override fun onPayFailure(resultInfo: String) {
                    Toast.makeText(mContext, "充值失败" + resultInfo, Toast.LENGTH_SHORT).show()
                    view.isEnabled = true

                }
            })

        //  调起支付功能
        PayAPI.getInstance().sendPayRequest(req)
    }

    /**
     * Copies each field of the server's InfoBean into a WechatPayReq; the timestamp is converted
     * to a string for the builder.
     */
    fun wechat(data: WechatBean.InfoBean, view: View) {
        //进行调起微信支付！ 封装微信需要进行支付的参数
        val wechatPayReq = WechatPayReq.Builder()
            .setAppId(data.getAppid())
            .setPartnerId(data.getPartnerid())
            .setPrepayId(data.getPrepayid())
            .setPackageValue(data.getPackageX())
            .setNonceStr(data.getNoncestr())
            .setTimeStamp(data.getTimestamp().toString())
            .setSign(data.getSign())
            .with(this)
            .create()
        // Sends the request without a result listener, so this screen is neither notified nor
        // closed when the WeChat payment ends.
        WechatPayAPI.getInstance().sendPayReq(wechatPayReq)
    }


    /**
     * Supplies the content layout to the ToolbarActivity base.
     */
    override fun getLayout(): Int {
        return R.layout.activity_recharget
    }

    override fun getCenterTitle(): String {
        return "充值"

    }
}

/*
 * Confirms and pays for a VIP order named by an intent extra. On setup it fetches the order's
 * price, its level and the user's balance and shows them. Four option buttons set a pay type, and
 * the commit button dispatches on that type. Balance, Alipay and WeChat each POST the uid and
 * order id to their own endpoint; Alipay and WeChat then pass the returned order data to the
 * payment library, while the web option opens a page carrying the same ids. The commit button
 * stays disabled while a request is in flight, and that path's callbacks re-enable it.
 */
package com.velriria.qianmimao.me

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebUrlActivity
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.AlipayBean
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.ConfirmVipBean
import com.velriria.qianmimao.model.bean.WechatBean

import io.github.mayubao.pay_library.AliPayReq2
import io.github.mayubao.pay_library.PayAPI
import io.github.mayubao.pay_library.WechatPayAPI
import io.github.mayubao.pay_library.WechatPayReq

import kotlinx.android.synthetic.main.activity_pay_vip.*

class PayVipActivity : ToolbarActivity<EmptyPresenter>() {

    // Read lazily on first use, so the intent is consulted only once initView runs. It is sent
    // unchanged as the order_id parameter on every request and in the web URL.
    val order_id by lazy {
        intent.getStringExtra("order_id")
    }

    // Each option click shows only its own check mark and sets currentPayType: btBalance gives 0,
    // btAlipay 1, btBank 2 (with the WeChat mark) and btWangye 3.
    override fun initView(savedInstanceState: Bundle?) {
        btBalance.setOnClickListener {
            findViewById<ImageView>(R.id.tagAccount).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tagAlipay).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagWechat).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagWangye).visibility = View.INVISIBLE
            currentPayType = 0
        }
        btWangye.setOnClickListener {
            findViewById<ImageView>(R.id.tagWangye).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tagAccount).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagAlipay).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagWechat).visibility = View.INVISIBLE
            currentPayType = 3
        }
        btAlipay.setOnClickListener {
            findViewById<ImageView>(R.id.tagAccount).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagAlipay).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tagWechat).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagWangye).visibility = View.INVISIBLE
            currentPayType = 1
        }
        btBank.setOnClickListener {
            findViewById<ImageView>(R.id.tagAccount).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagAlipay).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.tagWechat).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tagWangye).visibility = View.INVISIBLE
            currentPayType = 2
        }
        // Since currentPayType starts at 0, pressing commit before picking an option pays from the
        // balance. A value outside 0..3 does nothing.
        btCommit.setOnClickListener {
            when (currentPayType) {
                0 -> {
                    payByBalance()
                }
                1 -> {
                    getAlipayData()
                }
                2 -> {
                    getWechat()
                }
                3 -> {
                    // This path sends no request of its own and never disables the button. Payment
                    // happens in the web page, which gets the order id and uid as query
                    // parameters.
                    WebUrlActivity.start(
                        this,
                        "https://pay.example/index.php/Home/task/wxpayvip?order_id=${order_id}&uid=${UserCache.getInstance().uid}","支付")
                }
            }
        }
        // Loads the order summary once per initView call, after the listeners are in place.
        getData()
    }

    fun getData() {
        OkGo.post<ConfirmVipBean>("https://pay.example/index.php/Home/New/confirm_buy")
            .params("uid", UserCache.getInstance().uid)
            .params("order_id", order_id)
            .execute(object : JsonCallback<ConfirmVipBean>() {
                override fun onSuccess_(data: ConfirmVipBean) {
                    // A response whose success flag is false shows the server's message and leaves
                    // the summary views as laid out.
                    if (data.isSuccess) {
                        initSuccessView(data)
                    } else {
                        Toast.makeText(this@PayVipActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // An exception from the request leaves the summary unfilled and shows a fixed
                // failure toast.
                override fun onException(e: Throwable?) {
                    Toast.makeText(this@PayVipActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun initSuccessView(data: ConfirmVipBean) {
        Glide.with(mContext).load(data.photo).placeholder(R.mipmap.ic_launcher).into(ivLogo)
        // Any level other than 1 or 2, for example 0 or 3, falls through to the third label.
        tvTitle.text = when (data.classX) {
            1 -> "初级VIP"
            2 -> "普通VIP"
            else -> "高级VIP"
        }
        // money is shown twice: with a yuan sign in tvMoney and bare in tvPrice, so a value
        // printing as 30 renders as ¥30 and 30.
        tvMoney.text = "¥${data.money}"
        tvPrice.text = "${data.money}"
        tvBalance.text = "¥${data.balance}"
    }

    fun payByBalance() {
        // Disabled to block repeat submits; the onFinish override below re-enables it.
        btCommit.isEnabled = false
        OkGo.post<BaseBean>("https://pay.example/index.php/Home/New/balance_pay")
            .params("uid", UserCache.getInstance().uid)
            .params("order_id", order_id)
            .execute(object : JsonCallback<BaseBean>() {
                override fun onSuccess_(data: BaseBean) {
                    // Success only shows a toast: the screen stays open and the summary is not
                    // reloaded.
                    if (data.isSuccess) {
                        Toast.makeText(this@PayVipActivity, "余额支付成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@PayVipActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@PayVipActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }

                override fun onFinish() {
                    super.onFinish()
                    btCommit.isEnabled = true
                }
            })

    }

    fun getAlipayData() {
        btCommit.isEnabled = false
        OkGo.post<AlipayBean>("https://pay.example/index.php/Home/New/alipay_pay")
            .params("uid", UserCache.getInstance().uid)
            .params("order_id", order_id)
            .execute(object : JsonCallback<AlipayBean>() {
                override fun onSuccess_(data: AlipayBean) {
                    // On success the button stays disabled and is passed to zhifubao, whose
                    // listener re-enables it when a success or failure result arrives.
                    if (data.isSuccess) {
                        zhifubao(data.info,btCommit)
                    } else {
                        // Re-enabled here because no payment is started.
                        btCommit.isEnabled=true
                        Toast.makeText(this@PayVipActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@PayVipActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    btCommit.isEnabled=true
                }
            })
    }

    fun getWechat(){
        btCommit.isEnabled = false
        OkGo.post<WechatBean>("https://pay.example/index.php/Home/New/wechat_pay")
            .params("uid",UserCache.getInstance().uid)
            .params("order_id",order_id)
            .execute(object:JsonCallback<WechatBean>(){
                override fun onSuccess_(data: WechatBean) {
                    if (data.isSuccess){
                        wechat(data.info,btCommit)
                    }else{
                        Toast.makeText(this@PayVipActivity,data.msg,Toast.LENGTH_SHORT).show()
                    }
                    // Runs after both branches, so the button comes back as soon as the request is
                    // handed to the library, not when payment completes.
                    btCommit.isEnabled=true
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@PayVipActivity,"获取数据失败",Toast.LENGTH_SHORT).show()
                    btCommit.isEnabled = true
                }
            })
    }

    // mContext must be an Activity here, or the cast throws ClassCastException. data is the raw
    // order string from the server's info field, passed through untouched.
    fun zhifubao(data: String,view:View) {
        AliPayReq2.Builder()
            .with(mContext as Activity)
            .setRawAliPayOrderInfo(data)
            .create()
            .setOnAliPayListener(object : AliPayReq2.OnAliPayListener {
                // Only a success result closes the screen. Failure re-enables the button so the
                // user can try again.
                override fun onPaySuccess(resultInfo: String) {
                    Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show()
                    view.isEnabled = true
                    finish()
                }

                override fun onPayFailure(resultInfo: String) {
                    Toast.makeText(mContext, "开通失败", Toast.LENGTH_SHORT).show()
                    view.isEnabled = true
                }

                override fun onPayConfirmimg(resultInfo: String) {
                }

                override fun onPayCheck(status: String) {
                }
            })
            .let {
                PayAPI.getInstance().sendPayRequest(it)
            }
    }

    // The server's info fields are copied one to one into the request, with the timestamp turned
    // into a string.
    fun wechat(data: WechatBean.InfoBean, view: View) {
        WechatPayReq.Builder()
            .setAppId(data.appid)
            .setPartnerId(data.partnerid)
            .setPrepayId(data.prepayid)
            .setPackageValue(data.packageX)
            .setNonceStr(data.noncestr)
            .setTimeStamp(data.timestamp.toString())
            .setSign(data.sign)
            .with(this).create().let {
                // This method registers no result callback, so no payment outcome reaches this
                // screen through it.
                WechatPayAPI.getInstance().sendPayReq(it)
            }
    }

    override fun getCenterTitle(): String= "确认购买"

    override fun getLayout(): Int =R.layout.activity_pay_vip

    // 0: balance, 1: Alipay, 2: WeChat, 3: web page
    var currentPayType=0
}

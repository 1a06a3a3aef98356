/*
 * Shows a purchasable card loaded from the server and lets the user buy it with account balance,
 * Alipay or WeChat Pay. The three selector buttons set currentPayType and move a visible marker,
 * and the commit button reads that value to choose which purchase request runs. Each purchase path
 * disables the commit button before its request and turns it back on once the outcome is known.
 * The Alipay path passes the server's order string to the pay library, while the WeChat path
 * builds a request from the returned fields.
 */
package com.velriria.qianmimao.me

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.widget.WrappingGridLayoutManager
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.AlipayBean
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.CskBean
import com.velriria.qianmimao.model.bean.WechatBean

import io.github.mayubao.pay_library.AliPayReq2
import io.github.mayubao.pay_library.PayAPI
import io.github.mayubao.pay_library.WechatPayAPI
import io.github.mayubao.pay_library.WechatPayReq

import kotlinx.android.synthetic.main.activity_chushi.*
import org.jetbrains.anko.dip

class ChushiActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Selected payment method: 0 is balance, 1 is Alipay and 2 is WeChat. It starts at 0, so
     * tapping commit without choosing pays by balance, and any other value makes commit do
     * nothing.
     */
    var currentPayType = 0

    override fun getLayout(): Int {
        return R.layout.activity_chushi
    }

    override fun getCenterTitle(): String {
        return "团队开通"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Three columns with 10dp gaps both ways; dip converts the dp value to pixels for the
        // screen density.
        rvWithdrawMoney.layoutManager = WrappingGridLayoutManager(this, 3)
        rvWithdrawMoney.addItemDecoration(
            DividerHelper.getGridDivider(
                3,
                dip(10),
                dip(10)
            )
        )

        // Each selector handler leaves exactly one marker visible. INVISIBLE rather than GONE
        // keeps the hidden markers' space, so the buttons do not shift.
        btBalance.setOnClickListener {
            tagAccount.visibility = View.VISIBLE
            tagAlipay.visibility = View.INVISIBLE
            tagWechat.visibility = View.INVISIBLE

            currentPayType = 0
        }

        btAlipay.setOnClickListener {
            tagAccount.visibility = View.INVISIBLE
            tagAlipay.visibility = View.VISIBLE
            tagWechat.visibility = View.INVISIBLE

            currentPayType = 1
        }

        // This button selects WeChat (type 2) and shows tagWechat.
        btBank.setOnClickListener {
            tagAccount.visibility = View.INVISIBLE
            tagAlipay.visibility = View.INVISIBLE
            tagWechat.visibility = View.VISIBLE

            currentPayType = 2
        }

        // Each branch disables the commit button itself, so repeat taps are blocked while a
        // request is pending.
        btCommit.setOnClickListener {
            when (currentPayType) {
                0 -> payByBalance()
                1 -> getAlipayData()
                2 -> getWechat()
            }
        }

        // Card details are requested once, after the listeners are attached.
        getData()
    }

    fun getData() {
        OkGo.get<CskBean>("https://shop.example/index.php/Home/Card/card_info")
            .params("uid", UserCache.getInstance()!!.uid)
            .execute(object : JsonCallback<CskBean>() {
                override fun onSuccess_(data: CskBean) {
                    // This request counts only code 1001 as success, while the purchase requests
                    // check isSuccess. For example, a money value of 99 is shown as "￥99".
                    if (data.code == 1001) {
                        Glide.with(this@ChushiActivity).load(data.info.img).into(ivLogo)
                        tvName.text = data.info.name
                        tvPrice.text = "￥${data.info.money}"
                        tvDes.text = data.info.intro

                    } else
                        Toast.makeText(this@ChushiActivity, data.msg, Toast.LENGTH_SHORT).show()
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@ChushiActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun payByBalance() {
        // The button stays disabled while the request is in flight. onFinish turns it back on
        // after both success and exception.
        btCommit.isEnabled = false

        OkGo.get<BaseBean>("https://shop.example/index.php/Home/Card/buycard_balance")
            .params("uid", UserCache.getInstance()!!.uid)
            .execute(object : JsonCallback<BaseBean>() {
                override fun onSuccess_(data: BaseBean) {
                    if (data.isSuccess) {
                        Toast.makeText(this@ChushiActivity, "余额支付成功", Toast.LENGTH_SHORT).show()

                    } else
                        Toast.makeText(this@ChushiActivity, data.msg, Toast.LENGTH_SHORT).show()
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@ChushiActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }

                // This is the only place the balance path re-enables the button, because it runs
                // after either outcome.
                override fun onFinish() {
                    super.onFinish()
                    btCommit.isEnabled = true
                }
            })
    }

    fun getAlipayData() {
        btCommit.isEnabled = false

        OkGo.get<AlipayBean>("https://shop.example/index.php/Home/Card/buycard_alipay")
            .params("uid", UserCache.getInstance()!!.uid)
            .execute(object : JsonCallback<AlipayBean>() {
                override fun onSuccess_(data: AlipayBean) {
                    // On success the button stays disabled here, and zhifubao's listener
                    // re-enables it when the payment succeeds or fails.
                    if (data.isSuccess)
                        zhifubao(data.info, btCommit)
                    else {
                        btCommit.isEnabled = true
                        Toast.makeText(this@ChushiActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // Network or parse errors re-enable the button here, because this callback has no
                // onFinish.
                override fun onException(e: Throwable?) {
                    Toast.makeText(this@ChushiActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    btCommit.isEnabled = true
                }
            })
    }

    fun getWechat() {
        btCommit.isEnabled = false

        OkGo.get<WechatBean>("https://shop.example/index.php/Home/Card/buycard_wechat")
            .params("uid", UserCache.getInstance()!!.uid)
            .execute(object : JsonCallback<WechatBean>() {
                override fun onSuccess_(data: WechatBean) {
                    if (data.isSuccess) {
                        wechat(data.info, btCommit)
                    } else {
                        Toast.makeText(this@ChushiActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }

                    // The button is re-enabled right after the WeChat request is handed off,
                    // because this path gets no payment result callback.
                    btCommit.isEnabled = true
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@ChushiActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    btCommit.isEnabled = true
                }
            })
    }

    /**
     * data is the raw order string from the server and is passed on unchanged. view is the commit
     * button, which the listener re-enables.
     */
    fun zhifubao(data: String, view: View) {
        val req = AliPayReq2.Builder()
            .with(mContext as Activity)
            .setRawAliPayOrderInfo(data)
            .create()
            .setOnAliPayListener(object : AliPayReq2.OnAliPayListener {
                override fun onPayConfirmimg(resultInfo: String) {

                }

                override fun onPaySuccess(resultInfo: String) {
                    Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show()
                    view.isEnabled = true
                    // After a successful payment the activity closes, so the user leaves this
                    // screen.
                    finish()
                }

                override fun onPayFailure(resultInfo: String) {
                    // The library's result text is appended to the failure message.
                    Toast.makeText(mContext, "开通失败$resultInfo", Toast.LENGTH_SHORT).show()
                    view.isEnabled = true
                }

                override fun onPayCheck(status: String) {

                }
            })

        // The request and its listener are sent through the library's shared instance.
        PayAPI.getInstance().sendPayRequest(req)
    }

    /**
     * Builds the client pay request from the server's prepay fields. The timestamp is converted to
     * a string because the builder takes text, and this method reports no result back to the
     * screen.
     */
    fun wechat(data: WechatBean.InfoBean, view: View) {
        //调用工具类生成微信调起支付需要的请求
        val req = WechatPayReq.Builder()
            .setAppId(data.appid) //微信appid
            .setPartnerId(data.partnerid) //商家id
            .setPrepayId(data.prepayid) //预付Id
            .setPackageValue(data.packageX) //拓展信息
            .setNonceStr(data.noncestr) //随机串
            .setTimeStamp(data.timestamp.toString()) //时间戳
            .setSign(data.sign) //签名
            .with(this)
            .create()

        WechatPayAPI.getInstance().sendPayReq(req)
    }
}

/*
 * Runs the withdrawal screen. Each time it resumes, it fetches account info from the cash
 * endpoint. Only after that fetch succeeds does the withdraw button get a click handler, and that
 * handler holds the fetched alipay_id. The handler checks the entered amount, then withDraw signs
 * the parameters into an MD5 header and posts them. The button stays disabled until the post
 * callback's onFinish turns it back on. A reply code of 110 opens a dialog that offers to share an
 * invite link built from the user's uid.
 */
package com.velriria.qianmimao.me

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.dlg.MulAlertDialog
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.CashBean
import com.velriria.qianmimao.utils.MD5Utils
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WithdrawActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Sent as the type parameter and included in the signature; nothing shown here changes it from
     * 1.
     */
    var currentPayType = 1

    override fun initView(savedInstanceState: Bundle?) {

        setRight("明细")
        right.setOnClickListener {
            startActivity<WalletDetailActivity>()
        }


        btAliapy.setOnClickListener {
            startActivity<BindAlipayActivity>()
        }


    }


    /**
     * Refetching on every resume lets the screen pick up an account bound in BindAlipayActivity,
     * and each success replaces the button's listener with one holding the latest data.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }


    fun getData() {
        OkGo.get<CashBean>("https://api.example/index.php/Home/Index/cash")
                .params("uid", UserCache.getInstance().uid)
                .execute(object : GetDataCallback(this) {})
    }


    fun withDraw(alipay_id: String, money: String, type: Int) {

        // Request signature: MD5 over the parameters followed by the shared secret
        val signSource = StringBuilder()
        // Each key is joined directly to its value, with "&" before every key after the first: for
        // uid 7, alipay_id a1, money 20 and type 1 the string begins
        // "uid7&alipay_ida1&money20&type1" before the secret part, and any change in order or
        // format changes the hash.
        signSource.append("uid").append(UserCache.getInstance().uid)
        signSource.append("&alipay_id").append(alipay_id)
        signSource.append("&money").append(money)
        signSource.append("&type").append(type)
        signSource.append("&secretYOUR_SIGN_SECRET")


        val sign = MD5Utils.MD5(signSource.toString()).toLowerCase()

        // Disabled to block repeated submissions while the request is in flight; onFinish turns it
        // back on.
        btWithdraw.isEnabled = false
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/cash_sub")
                .params("uid", UserCache.getInstance().uid)
                .params("alipay_id", alipay_id)
                .params("money", money)
                .params("type", type)
                .headers("sign", sign)
                .execute(object : WithDrawCallback(this) {})

    }


    override fun getCenterTitle(): String {
        return "提现"
    }

    override fun getLayout(): Int {
        return R.layout.activity_withdraw
    }


    private open class WithDrawCallback(
            val activity: WithdrawActivity
    ) : JsonCallback<BaseBean>() {
        override fun onException(e: Throwable?) {
            activity.toast("提现过程发生错误")
        }

        /**
         * Re-enabling the button here, rather than in onSuccess_ or onException, lets either
         * outcome restore it.
         */
        override fun onFinish() {
            super.onFinish()
            activity.btWithdraw.isEnabled = true
        }

        override fun onSuccess_(data: BaseBean) {
            if (data.isSuccess) {
                activity.toast("提现成功，等等待审核到账")
                // The screen closes only after an accepted submission; other replies keep it open
                // so the user can retry.
                activity.finish()
            } else if (data.code == 110) {

                // Code 110 gets a two-button dialog instead of a toast: cancel just dismisses it,
                // and the positive button shares an invite link.
                MulAlertDialog
                        .Builder(activity)
                        .setContent("邀请1人后方可提现")
                        .setNegativeButton("取消", CancelListener)
                        .setPositiveButton("去邀请", InviteListener(this))
                        .build()
                        .show()

            } else {
                activity.toast(data.msg)
            }

        }

        private object CancelListener : DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface, p1: Int) {
                p0.dismiss()
            }

        }


        private class InviteListener(
                val callback: WithDrawCallback
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, p1: Int) {
                // The invite link carries the current uid as pid, and Anko's share hands it to the
                // system share sheet.
                callback.activity.share("https://api.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}")
                dialog.dismiss()

            }
        }
    }


    private open class GetDataCallback(
            val activity: WithdrawActivity
    ) : JsonCallback<CashBean>() {
        override fun onException(e: Throwable?) {
            activity.toast("获取信息错误")
        }

        override fun onSuccess_(data: CashBean) {
            if (data.isSuccess) {
                //设置信息
                activity.tvName.text = data.info.name
                // The withdraw button has no listener until the first successful fetch, so clicks
                // before then do nothing.
                activity.btWithdraw.setOnClickListener(ConfirmClick(this,data))

            } else {
                activity.toast(data.msg)
            }
        }


        private class ConfirmClick(val callback: GetDataCallback, val data: CashBean) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (callback.activity.etWithdraw.isEmpty()) {
                    callback.activity.toast("请输入提现金额")
                } else if (BigDecimal(callback.activity.etWithdraw.string()).compareTo(BigDecimal.ZERO) <= 0) {
                    callback.activity.toast("金额不能为零")
                } else if (BigDecimal(callback.activity.etWithdraw.string()).remainder(BigDecimal("10")).compareTo(BigDecimal.ZERO) != 0) {
                    callback.activity.toast("请输入10的整数倍")
                } else {
                    // The raw text goes through unchanged, so the posted money and the signed
                    // money are the same string.
                    callback.activity.withDraw(data.info.alipay_id,
                            callback.activity.etWithdraw.string(), callback.activity.currentPayType)
                }
            }

        }
    }
}

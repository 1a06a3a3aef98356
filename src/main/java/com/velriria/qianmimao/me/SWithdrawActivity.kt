/*
 * Runs a withdrawal screen. Each time the screen resumes, it fetches the account's withdrawal
 * info. The success callback then wires the submit button and the payment-method buttons to that
 * data. Submitting checks the entered amount, signs the request fields with MD5 and posts the
 * withdrawal. currentPayType is the state shared between the method buttons and the submit
 * handler: 1 selects the Alipay id, and any other value selects the bank card id. The withdraw,
 * method and change buttons only get listeners once a fetch succeeds.
 */
package com.velriria.qianmimao.me

import android.os.Bundle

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

import kotlinx.android.synthetic.main.activity_swithdraw.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SWithdrawActivity : ToolbarActivity<EmptyPresenter>() {
    /**
     * Starts at 2, so the bank card path is chosen until the Alipay button is tapped.
     */
    var currentPayType=2

    override fun getCenterTitle()="提现"

    override fun getLayout()=R.layout.activity_swithdraw

    override fun initView(savedInstanceState: Bundle?) {
        setRight("明细")
        right.setOnClickListener {
            startActivity<WalletDetailActivity>()
        }

    }

    /**
     * Fetching here rather than in initView means returning from a bind screen reloads the data
     * and rebinds every listener with it.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

     fun getData() {
         OkGo.get<CashBean>("https://withdraw-api.example/index.php/Home/Index/cash")
                .params("uid",UserCache.getInstance().uid)
                .execute(object : JsonCallback<CashBean>(){
                    override fun onException(e: Throwable?) {
                        toast("获取信息错误")
                    }

                    // Each successful fetch replaces the earlier click listeners, because
                    // setOnClickListener keeps only the latest one.
                    override fun onSuccess_(data: CashBean) {
                        if (data.isSuccess){
                            data.apply {
                                btWithdraw.setOnClickListener {
                                    if (etWithdraw.isEmpty()){
                                        toast("请输入提现金额")
                                    }else if (etWithdraw.string().toBigDecimal().compareTo(BigDecimal.ZERO)<=0){
                                        toast("金额不能为零")
                                    }else if (etWithdraw.string().toBigDecimal().remainder(BigDecimal("10")).compareTo(BigDecimal.ZERO)!=0){
                                        toast("请输入10的整数倍")
                                    }else if (currentPayType==-1){
                                        toast("请选择提现方式")}
                                    else{
                                        // Type 1 sends the Alipay id. Otherwise the bank id goes
                                        // in the same alipay_id parameter.
                                        withDraw(if (currentPayType==1) info.alipay_id else bank_info.bank_id,etWithdraw.string(),currentPayType)
                                    }
                                }
                                initRadio(data)
                            }
                        }else{
                            toast(data.msg)
                        }
                    }
                })
        } 
    /**
     * The closures capture this particular CashBean, so the bind flags tested on tap come from the
     * most recent successful fetch.
     */
    fun initRadio(data: CashBean) {
        // The check marks are updated and currentPayType is set before the bind check, so the
        // choice stays in effect even if a bind screen opens.
        btAlipay.setOnClickListener {
            tagAlipay.setImageResource(R.mipmap.ic_checked)
            tagWechat.setImageResource(R.mipmap.ic_uncheck)
            currentPayType=1

            if (data.is_bind==1){
                MulAlertDialog.Builder(this)
                        .setTitle("请先绑定支付宝")
                        .setContent("\n")
                        .setPositiveButton("立即绑定"){di,_->
                            startActivity<BindAlipayActivity>()
                            di.dismiss()
                        }
                        .setNegativeButton("取消"){di,_->
                            di.dismiss()
                        }.build().show()
            }else{
                startActivity<BindAlipayActivity>()
            }
        }


        btBank.setOnClickListener {
            // The bank option shows its selection through the tagWechat image view.
            tagWechat.setImageResource(R.mipmap.ic_checked)
            tagAlipay.setImageResource(R.mipmap.ic_uncheck)
            currentPayType=2

            if (data.bankis_bind==1){
                MulAlertDialog.Builder(this)
                        .setTitle("请先绑定银行卡")
                        .setContent("\n")
                        .setPositiveButton("立即绑定"){di,_->
                            startActivity<BindBankCardActivity>()
                            di.dismiss()
                        }
                        .setNegativeButton("取消"){di,_->
                            di.dismiss()
                        }.build().show()
            }

        }

        btChangeAlipay.setOnClickListener {
            startActivity<BindAlipayActivity>()
        }
        btChangeBank.setOnClickListener {
            startActivity<BindBankCardActivity>()
        }
    }

    /**
     * The caller passes alipay_id as either an Alipay id or a bank id, depending on type.
     */
    fun withDraw(alipay_id:String,money:String,type:Int){
        // request signature: lower-case MD5 over the parameters plus the shared secret
        var sign="uid${UserCache.getInstance().uid}&" +
                "alipay_id$alipay_id&" +
                "money${money}&" +
                "type${type}&" +
                "secretYOUR_SIGN_SECRET"

        sign=MD5Utils.MD5(sign).toLowerCase()
        // The button stays disabled while the request is in flight, so repeated taps cannot send
        // duplicate withdrawals.
        btWithdraw.isEnabled=false

        OkGo.post<BaseBean>("https://withdraw-api.example/index.php/Home/Index/cash_sub")
                .params("uid",UserCache.getInstance().uid)
                .params("alipay_id",alipay_id)
                .params("money",money)
                .params("type",type)
                .headers("sign",sign)
        .execute(object : JsonCallback<BaseBean>(){
            // Re-enabling here, rather than in onSuccess_, restores the button after both success
            // and error responses.
            override fun onFinish() {
                super.onFinish()
                btWithdraw.isEnabled=true
            }

            override fun onException(e: Throwable?) {
                toast("提现过程发生错误")
            }

            override fun onSuccess_(data: BaseBean) {
                if (data.isSuccess){
                    toast("提现成功，等等待审核到账")
                    // The screen only closes when the server accepts the request. A refusal shows
                    // the server's message and keeps the entered amount.
                    finish()
                }else{
                    toast(data.msg)
                }
            }
        })
    }
}

/*
 * Shows a task's payment summary and lets the user pay for it by balance, Alipay, WeChat or
 * diamonds. initView wires four selector buttons. Each records a pay type in currentPayType, and
 * all but balance fetch the amount due for that type. The commit button then dispatches on that
 * value to one of four request methods. Balance and diamond payments end on the server response
 * and Alipay ends in the SDK listener. WeChat's outcome arrives later as a WxZhifuEvent through
 * EventBus, which is why the activity registers in initView and unregisters in onDestroy.
 */
package com.velriria.qianmimao.me

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.AlipayBean
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.TaskPayInfoBean
import com.velriria.qianmimao.model.bean.WechatBean
import com.velriria.qianmimao.wxapi.WxZhifuEvent

import io.github.mayubao.pay_library.AliPayReq2
import io.github.mayubao.pay_library.PayAPI
import io.github.mayubao.pay_library.WechatPayAPI
import io.github.mayubao.pay_library.WechatPayReq

import kotlinx.android.synthetic.main.activity_pay_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class PayTaskActivity:ToolbarActivity<EmptyPresenter>(){
    /**
     * Read lazily from the launching intent on first use; every request sends it as task_id, so
     * the intent is expected to carry a TASKID string.
     */
    val TASKID by lazy {
        intent.getStringExtra("TASKID")
    }
    val tag by lazy {
        intent.getSerializableExtra("TAG")
    }

    /**
     * Selected payment route: 0 balance, 1 Alipay, 2 WeChat, 3 diamonds, as mapped by the commit
     * handler. Starts at 1, so committing before any selector is tapped goes to the Alipay path.
     */
    var currentPayType=1

    override fun getCenterTitle():String= "确定任务"

    override fun getLayout(): Int=R.layout.activity_pay_task

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Each selector shows only its own tag view and hides the other three, keeping one marked.
        // Balance does not call getNeedPay, so tvMoney keeps the last value shown.
        btBalance.setOnClickListener{
            tagAccount.visibility= View.VISIBLE
            tagAlipay.visibility=View.INVISIBLE
            tagWechat.visibility=View.INVISIBLE
            tagDiamon.visibility=View.INVISIBLE
            currentPayType = 0
        }
        btAlipay.setOnClickListener{
            tagAccount.visibility=View.INVISIBLE
            tagAlipay.visibility=View.VISIBLE
            tagWechat.visibility=View.INVISIBLE
            tagDiamon.visibility=View.INVISIBLE
            // The type code sent to getNeedPay matches currentPayType for the three external
            // routes: 1, 2 and 3.
            getNeedPay(1)
            currentPayType = 1
        }
        // This button selects type 2, which the commit handler routes to getWechat.
        btBank.setOnClickListener{
            tagAccount.visibility=View.INVISIBLE
            tagAlipay.visibility=View.INVISIBLE
            tagWechat.visibility=View.VISIBLE
            tagDiamon.visibility=View.INVISIBLE
            getNeedPay(2)
            currentPayType = 2

        }
        btDiamon.setOnClickListener{
            tagAccount.visibility=View.INVISIBLE
            tagWechat.visibility=View.INVISIBLE
            tagAlipay.visibility=View.INVISIBLE
            tagDiamon.visibility=View.VISIBLE
            getNeedPay(3)
            currentPayType = 3
        }

        // Values outside 0..3 fall through the when with no action; only the selectors above set
        // currentPayType.
        btCommit.setOnClickListener()
        {
            when (currentPayType) {
                0 -> payByBalance()
                1 -> getAlipayData()
                2->getWechat()
                3->payDiamond()

            }
        }
        getData()
    }

    /**
     * Receives the result of a WeChat payment started by wechat(); it only fires while registered,
     * between initView and onDestroy. With no thread mode given, EventBus delivers on the posting
     * thread.
     */
    @Subscribe
    fun wechatPay(event: WxZhifuEvent){
        if(event.isSuccess)
        {
            toast("发布成功，请耐心等待审核")
            startActivity<ManageTaskActivity>()
        }
        else
        {
            toast("支付失败")
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //获取界面信息
    fun getData()
    {
        // Loads title, prices, count and the user's balance for the summary; when isSuccess is
        // false the server's msg is shown instead and the views stay untouched.
        OkGo.post<TaskPayInfoBean>("https://api.example/index.php/Home/New/pay_confirm_task")
                .params("uid", UserCache.getInstance().uid)
                .params("task_id",TASKID)
                .execute(object : JsonCallback<TaskPayInfoBean>(){
                    override fun onSuccess_(data: TaskPayInfoBean) {
                        if(data.isSuccess)
                        {
                            initSuccessView(data)
                        }
                        else
                        {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }
                })
    }


    //获取实际的花费

    fun getNeedPay(type:Int)
    {
        OkGo.get<JSONObject>("https://api.example/index.php/Home/New/calculate_needpay_money")
                .params("type",type)
                .params("task_id",TASKID)
                .execute(object :JsonCallback<JSONObject>(){
                    override fun onSuccess_(data: JSONObject) {
                        // Only code 101 updates the amount; any other code leaves tvMoney
                        // unchanged without a message. The value is written as given, without the
                        // ¥ prefix initSuccessView adds.
                        if(data.getIntValue("code")==101)
                        {
                            tvMoney.text=data.getString("need_pay")
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }
                })
    }
    fun initSuccessView(data:TaskPayInfoBean)
    {
        // task_info is dereferenced directly, so a successful response must include it.
        Glide.with(mContext).load(data.task_info.img).into(ivLogo)
        tvTitle.text=data.task_info.title.toString()
        // money_all is the initial total; selecting Alipay, WeChat or diamonds later overwrites
        // tvMoney with need_pay.
        tvMoney.text="¥"+data.task_info.money_all
        tvPrice.text="¥"+data.task_info.money
        tvAccount.text="/"+data.task_info.all_count
        tvBalance.text="¥"+data.balance
    }

    fun payByBalance()
    {
        // Disabled before the request to block repeat commits; onFinish re-enables it after
        // success or failure alike.
        btCommit.isEnabled=false
        OkGo.post<TaskPayInfoBean>("https://api.example/index.php/Home/New/balance_pay_task")
                .params("uid", UserCache.getInstance().uid)
                .params("task_id",TASKID)
                .execute(object : JsonCallback<TaskPayInfoBean>(){
                    override fun onSuccess_(data: TaskPayInfoBean) {
                        if(data.isSuccess)
                        {
                            toast("发布成功，请耐心等待审核")
                            // Opens ManageTaskActivity on top without finishing this one, unlike
                            // the Alipay path.
                            startActivity<ManageTaskActivity>()
                        }
                        else
                        {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        btCommit.isEnabled=true
                    }
                })
    }

    /**
     * Same flow as payByBalance but against the diamond endpoint, parsing only the BaseBean status
     * and msg.
     */
    fun payDiamond()
    {
        btCommit.isEnabled=false
        OkGo.post<BaseBean>("https://api.example/index.php/Home/New/diamond_pay_task")
                .params("uid", UserCache.getInstance().uid)
                .params("task_id",TASKID)
                .execute(object : JsonCallback<BaseBean>(){
                    override fun onSuccess_(data: BaseBean) {
                        if(data.isSuccess)
                        {
                            toast("发布成功，请耐心等待审核")
                            startActivity<ManageTaskActivity>()
                        }
                        else
                        {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        btCommit.isEnabled=true
                    }
                })
    }
    fun getAlipayData()
    {
        btCommit.isEnabled=false
        OkGo.post<AlipayBean>("https://api.example/index.php/Home/New/alipay_pay_task")
            .params("uid", UserCache.getInstance().uid)
            .params("task_id", TASKID)
            .execute(object : JsonCallback<AlipayBean>() {
                override fun onSuccess_(data: AlipayBean) {
                    if (data.isSuccess) {
                        // On success the button stays disabled and is handed to zhifubao, whose
                        // listener re-enables it; only the error paths here re-enable it directly.
                        zhifubao(data.info,btCommit)
                    } else {
                        btCommit.isEnabled=true
                        toast(data.msg)
                    }
                }

                override fun onException(e: Throwable?) {
                    toast("获取数据失败")
                    btCommit.isEnabled=true
                }
            })
    }

    fun getWechat()
    {
        btCommit.isEnabled=false
        OkGo.post<WechatBean>("https://api.example/index.php/Home/New/wechat_pay_task")
                .params("uid", UserCache.getInstance().uid)
                .params("task_id", TASKID)
                .execute(object : JsonCallback<WechatBean>() {
                    override fun onSuccess_(data: WechatBean) {
                        if(data.isSuccess)
                        {
                            wechat(data.info,btCommit)
                        }
                        else
                            toast(data.msg)
                        // Without braces the else covers only the toast, so this runs on both
                        // branches; the button is re-enabled as soon as the WeChat request is
                        // handed off, and the outcome comes later through wechatPay.
                        btCommit.isEnabled=true
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                        btCommit.isEnabled=true
                    }
                })

    }

    //支付宝支付
    fun zhifubao(data: String, view: View) {
        // mContext must be an Activity for this cast to succeed. The server's info string is
        // passed unchanged as the raw order string.
        val req2 = AliPayReq2.Builder()
                .with(mContext as Activity)
                .setRawAliPayOrderInfo(data) //必须, 待签名的订单字符串
                .create()
                .setOnAliPayListener(object : AliPayReq2.OnAliPayListener {
                    // Success re-enables the button, opens ManageTaskActivity and finishes this
                    // screen; failure only re-enables it. onPayCheck and onPayConfirmimg do
                    // nothing, leaving the button as it is.
                    override fun onPaySuccess(resultInfo: String) {
                        // 支付宝支付成功
                        toast("发布成功，请耐心等待审核")
                        startActivity<ManageTaskActivity>()
                        view.isEnabled = true
                        finish()
                    }

                    override fun onPayFailure(resultInfo: String) {
                        // 支付宝支付失败
                        mContext.toast("发布失败")
                        view.isEnabled = true
                    }

                    override fun onPayCheck(status: String) {
                    }

                    override fun onPayConfirmimg(resultInfo: String) {
                    }
                })
        PayAPI.getInstance().sendPayRequest(req2)
    }

    //微信
    fun wechat(data: WechatBean.InfoBean,view: View) {
        // Every field comes straight from the server's InfoBean; timestamp is converted with
        // toString because the builder takes a string. The payment result is not returned here but
        // posted later as a WxZhifuEvent.
        val req = WechatPayReq.Builder()
                .setAppId(data.appid)
                .setPartnerId(data.partnerid)
                .setPrepayId(data.prepayid)
                .setPackageValue(data.packageX)
                .setNonceStr(data.noncestr)
                .setTimeStamp(data.timestamp.toString())
                .setSign(data.sign)
                .with(this)  //传activity实例
                .create()
        WechatPayAPI.getInstance().sendPayReq(req)
    }
}

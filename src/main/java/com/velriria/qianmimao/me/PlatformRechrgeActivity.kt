/*
 * Shows a recharge screen where the user picks a diamond package from a three-column grid and one
 * of three payment types, then submits the purchase to the server. On start, initView wires the
 * controls and fires two independent GET requests: one fills the balance label and one fills the
 * package grid. On submit, the selected package's count and a server-side classify code are posted
 * to the same recharge endpoint. For Alipay and WeChat, the reply is then handed to the matching
 * payment SDK. btCommit is disabled while a request or Alipay payment is in flight, and each path
 * re-enables it on its own terms.
 */
package com.velriria.qianmimao.me

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.ui.widget.WrappingGridLayoutManager
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebUrlActivity
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.AlipayBean
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.CashBean
import com.velriria.qianmimao.model.bean.DiamondBean
import com.velriria.qianmimao.model.bean.WechatBean

import io.github.mayubao.pay_library.AliPayReq2
import io.github.mayubao.pay_library.PayAPI
import io.github.mayubao.pay_library.WechatPayAPI
import io.github.mayubao.pay_library.WechatPayReq

import kotlinx.android.synthetic.main.activity_platform_recharge.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.toast

class PlatformRechrgeActivity : ToolbarActivity<EmptyPresenter>() {
    override fun getCenterTitle(): String {
        return "充值"
    }

    override fun getLayout(): Int {
        return R.layout.activity_platform_recharge
    }

    /**
     * Created in initView, which must run before any request callback or submit click uses it.
     */
    lateinit var moneyAdapter: MoneyAdapter
    // 0 = balance, 1 = Alipay, 2 = WeChat
    var currentPayType = 0
    /**
     * The three tab listeners keep exactly one of tagAccount, tagAlipay and tagWechat visible, and
     * keep it in step with currentPayType. They use INVISIBLE rather than GONE, so the hidden tags
     * keep their space.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setRight("明细")
        right.setOnClickListener {
            // Opens the detail page in WebUrlActivity, passing the cached uid and a fixed type=1
            // in the query string.
            WebUrlActivity.start(this, "https://api.example/index.php/Home/New/coin_detail" + "?uid=" + UserCache.getInstance().uid + "&type=1", "明细")
        }
        rvWithdrawMoney.layoutManager = WrappingGridLayoutManager(this, 3)
        // The divider also assumes three columns, with 10dp horizontal and vertical spacing
        // converted to pixels.
        rvWithdrawMoney.addItemDecoration(DividerHelper.getGridDivider(3, dip(10), dip(10)))
        moneyAdapter = MoneyAdapter(R.layout.item_back_platform_money)
        rvWithdrawMoney.adapter = moneyAdapter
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
        // btBank selects type 2, which shows tagWechat and routes submit to getWechat.
        btBank.setOnClickListener {
            tagAccount.visibility = View.INVISIBLE
            tagAlipay.visibility = View.INVISIBLE
            tagWechat.visibility = View.VISIBLE
            currentPayType = 2
        }
        btCommit.setOnClickListener {
            // This guard keeps MoneyAdapter.getCount from indexing an empty list before the
            // package list has loaded or when the server returned none.
            if (moneyAdapter.data.isEmpty()) return@setOnClickListener
            // currentPayType 0, 1 and 2 become classify 3, 2 and 1 in the requests. For example,
            // choosing the Alipay tab (type 1) posts classify 2.
            when (currentPayType) {
                0 -> payByBalance()
                1 -> getAlipayData()
                2 -> getWechat()
            }
        }
        // Both loads start in parallel, and neither waits for the other.
        getData()
        getDiamondList()
    }

    /**
     * Appends the server's packages to the adapter on success, or toasts the server message
     * otherwise. Calling it again adds duplicates instead of replacing the list.
     */
    fun getDiamondList() {
        OkGo.get<DiamondBean>("https://api.example/index.php/Home/New/buy_diamond_show")
                .params("uid", UserCache.getInstance().uid)
                .execute(object : JsonCallback<DiamondBean>() {
                    override fun onSuccess_(data: DiamondBean) {
                        if (data.isSuccess)
                            moneyAdapter.addData(data.list)
                        else toast(data.msg)
                    }

                    override fun onException(t: Throwable?) {
                        toast("获取数据失败")
                    }

                })

    }

    /**
     * Balance payment needs no SDK step, so only the server's isSuccess decides the toast. The
     * screen stays open either way.
     */
    fun payByBalance() {
        btCommit.isEnabled = false
        OkGo.post<BaseBean>("https://api.example/index.php/Home/New/recharge_diamond")
                .params("uid", UserCache.getInstance().uid)
                .params("count", moneyAdapter.getCount())

                .params("classify", 3)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            toast("余额支付成功")
                        } else {
                            toast(data.msg)
                        }

                    }

                    override fun onException(t: Throwable?) {
                        toast("获取数据失败")
                    }

                    // Re-enabling here rather than in each branch lets one place cover both the
                    // success and exception callbacks.
                    override fun onFinish() {
                        super.onFinish()
                        btCommit.isEnabled = true
                    }

                })


    }

    /**
     * On success, btCommit stays disabled and is passed to zhifubao, whose listener re-enables it
     * once the SDK reports success or failure.
     */
    fun getAlipayData() {
        btCommit.isEnabled = false
        OkGo.post<AlipayBean>("https://api.example/index.php/Home/New/recharge_diamond")
                .params("uid", UserCache.getInstance().uid)
                .params("count", moneyAdapter.getCount())
                .params("classify", 2)
                .execute(object : JsonCallback<AlipayBean>() {
                    override fun onSuccess_(data: AlipayBean) {
                        if (data.isSuccess) {
                            zhifubao(data.info,btCommit)
                        } else {
                            // Only the failure branches re-enable here, because the success branch
                            // hands that job to the payment listener.
                            btCommit.isEnabled = true
                            toast(data.msg)
                        }
                    }

                    override fun onException(t: Throwable?) {
                        toast("获取数据失败")
                        btCommit.isEnabled = true
                    }
                })
    }

    /**
     * Unlike the Alipay path, the button is re-enabled as soon as the server answers, even when
     * the request was handed to the WeChat SDK.
     */
    fun getWechat() {
        btCommit.isEnabled = false
        OkGo.post<WechatBean>("https://api.example/index.php/Home/New/recharge_diamond")
                .params("uid", UserCache.getInstance().uid)
                .params("count", moneyAdapter.getCount())

                .params("classify", 1)
                .execute(object : JsonCallback<WechatBean>() {
                    override fun onSuccess_(data: WechatBean) {
                        if (data.isSuccess) {
                          wechat(data.info,btCommit)
                        } else {

                            toast(data.msg)
                        }
                        btCommit.isEnabled = true
                    }

                    override fun onException(t: Throwable?) {
                        toast("获取数据失败")
                        btCommit.isEnabled = true
                    }
                })
    }

    /**
     * Wraps the raw order string from the server in an AliPayReq2 bound to the current activity
     * and sends it through PayAPI.
     */
    fun zhifubao(data: String,view: View) {
        val req = AliPayReq2.Builder()
                .with(mContext as Activity)
                .setRawAliPayOrderInfo(data)
                .create().setOnAliPayListener(object : AliPayReq2.OnAliPayListener {
                    override fun onPaySuccess(resultInfo: String) {
                        mContext.toast("充值成功")
                        view.isEnabled=true
                        // Only a reported success closes the screen. On failure, the user stays
                        // and can submit again.
                        finish()

                    }

                    override fun onPayFailure(resultInfo: String) {
                        mContext.toast("开通失败")
                        view.isEnabled=true

                    }

                    // The confirming and check callbacks leave btCommit disabled.
                    override fun onPayConfirmimg(resultInfo: String) {
                    }

                    override fun onPayCheck(status: String) {
                    }
                })
        PayAPI.getInstance().sendPayRequest(req)

    }

    /**
     * Copies each field of the server's WeChat order into WechatPayReq and sends it. The payment
     * outcome is not observed here.
     */
    fun wechat(data: WechatBean.InfoBean,view: View) {
        val req = WechatPayReq.Builder()
                .setAppId(data.appid)
                .setPartnerId(data.partnerid)
                .setPrepayId(data.prepayid)
                .setPackageValue(data.packageX)
                .setNonceStr(data.noncestr)
                .setTimeStamp(data.timestamp.toString())
                .setSign(data.sign)
                .with(this)
                .create()
        WechatPayAPI.getInstance().sendPayReq(req)
    }

    /**
     * A null money field shows as "0". A failed response leaves the label unchanged.
     */
    fun getData() {
        OkGo.get<CashBean>("https://api.example/index.php/Home/Index/cash")
                .params("uid", UserCache.getInstance().uid)
                .execute(object : JsonCallback<CashBean>() {
                    override fun onSuccess_(data: CashBean) {
                        if (data.isSuccess) {
                            tvBalance.text = data.money ?: "0"
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onException(t: Throwable?) {
                        toast("获取信息错误")
                    }
                })
    }

    /**
     * Renders each package as its money with a unit suffix over its count. It tracks a single
     * selected position, which starts at 0, so the first item is selected by default.
     */
    class MoneyAdapter(layoutId: Int) : BaseAdapter<DiamondBean.DiamondItem>(layoutId) {
        private var currentSelection = 0
        override fun convert(helper: BaseViewHolder, item: DiamondBean.DiamondItem) {
            super.convert(helper, item)
            helper.setText(R.id.tvMoney, item.money + "元")
            helper.setText(R.id.tvSum, "${item.count}")
            // The selected cell gets the checked background and white text. All others get the
            // normal background and secondary text color.
            if (currentSelection == helper.adapterPosition) {
                helper.convertView.setBackgroundResource(R.drawable.bg_back_paltform_checked)
                helper.setTextColor(R.id.tvMoney, mContext.resources.getColor(R.color.white))
                helper.setTextColor(R.id.tvSum, mContext.resources.getColor(R.color.white))
            } else {
                helper.setTextColor(R.id.tvMoney, mContext.resources.getColor(R.color.textSecondColor))
                helper.setTextColor(R.id.tvSum, mContext.resources.getColor(R.color.textSecondColor))
                helper.convertView.setBackgroundResource(R.drawable.bg_back_paltform_normal)
            }
            // A tap stores the tapped position and redraws the whole list, so the previous
            // selection reverts to the normal style.
            helper.convertView.setOnClickListener {
                currentSelection = helper.adapterPosition
                notifyDataSetChanged()
            }

        }

        /**
         * Both getters index data with currentSelection, so they throw if the list is empty.
         */
        fun getCurrentMoney(): String {
            val item = data[currentSelection]
            return item.money

        }

        /**
         * Returns the count of the highlighted package. This is the value every recharge request
         * sends as count.
         */
        fun getCount(): Int {
            val item = data[currentSelection]
            return item.count
        }
    }

}

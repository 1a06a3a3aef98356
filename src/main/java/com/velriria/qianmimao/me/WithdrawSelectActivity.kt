/*
 * Shows a cash-out screen where the user picks a payout channel and a fixed amount, then submits a
 * withdrawal request. initView fills two grids from fixed lists and calls getData, which loads the
 * balance and wires the withdraw button only when that load succeeds. A tap compares the chosen
 * amount with the balance, then either posts straight away with the Alipay id (type 1) or, for
 * WeChat, fetches the user's openid through the social SDK, binds it, and then posts with type 2.
 * Both adapters keep a selected index that a row click updates before redrawing every row.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.ui.widget.WrappingGridLayoutManager
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.CashBean
import com.velriria.qianmimao.utils.MD5Utils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_withdraw_select.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import java.math.BigDecimal

class WithdrawSelectActivity : ToolbarActivity<EmptyPresenter>() {
    val mShareAPI by lazy {
        UMShareAPI.get(this@WithdrawSelectActivity)
    }

    lateinit var moneyAdapter:MoneyAdapter

    override fun getCenterTitle(): String {
        return "提现"
    }

    override fun getLayout(): Int {
        return R.layout.activity_withdraw_select
    }

    /**
     * Index 0 is Alipay and index 1 is WeChat; the button handler in getData depends on this
     * order, sending index 0 to withDraw and any other index to bindOpenId.
     */
    val typeAdapter:TypeAdapter by lazy {
        TypeAdapter(R.layout.item_withdraw_type).apply {
            addData(arrayListOf(mapOf("image" to R.mipmap.ic_alipay,"name" to "支付宝"),mapOf("image" to R.mipmap.ic_pay_wechat,"name" to "微信")))
        }
    }
    class TypeAdapter(layoutResId:Int):BaseAdapter<Map<String,Any>>(layoutResId) {
        /**
         * Starts at 0, so Alipay is highlighted and used before the user taps anything.
         */
        var selected = 0
        override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
            super.convert(helper, item)
            helper.setImageResource(R.id.ivType,item["image"] as Int)
            helper.setText(R.id.tvType,item["name"].toString())
            if (helper.adapterPosition == selected) {
                helper.setBackgroundRes(R.id.layoutType,R.drawable.bg_withdraw_checked)
            } else {
                helper.setBackgroundRes(R.id.layoutType,R.drawable.bg_withdraw_normal)
            }
            // adapterPosition is read again inside the click, so the stored index is the row's
            // position at tap time, not at bind time.
            helper.convertView.setOnClickListener {
                selected = helper.adapterPosition
                // A full redraw is needed so the previously selected row also rebinds and switches
                // back to the normal background.
                notifyDataSetChanged()
            }
        }
    }
     /**
      * Uses the same single-selection scheme as TypeAdapter, but also swaps the text colour of the
      * selected amount.
      */
     class MoneyAdapter(layoutResId:Int):BaseAdapter<String>(layoutResId) {
        var currentSelection = 0
        override fun convert(helper: BaseViewHolder, item: String) {
            super.convert(helper, item)
            // The item stays a bare number and the unit is added only for display, e.g. "50" shows
            // as "50元".
            helper.setText(R.id.tvItemMoney,item + "元")
            if (currentSelection == helper.adapterPosition) {
                helper.convertView.setBackgroundResource(R.drawable.bg_withdraw_checked)
                helper.setTextColor(R.id.tvItemMoney,mContext.resources.getColor(R.color.withdrawChecked))
            } else {
                helper.setTextColor(R.id.tvItemMoney,mContext.resources.getColor(R.color.withdrawNormal))
                helper.convertView.setBackgroundResource(R.drawable.bg_withdraw_normal)
            }
            helper.convertView.setOnClickListener {
                currentSelection = helper.adapterPosition
                notifyDataSetChanged()
            }
        }
        /**
         * Returns the bare number string, "10" by default, since index 0 is selected. It expects a
         * non-empty list; initView adds six amounts before the button can be wired.
         */
        fun getCurrentMoney():String {
            return data[currentSelection]
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rvWithdrawType.layoutManager = WrappingGridLayoutManager(this,2)
        rvWithdrawType.addItemDecoration(DividerHelper.getGridDivider(3,dip(30),dip(10)))
        rvWithdrawType.adapter = typeAdapter
        // Kept as strings so the same value can be parsed by BigDecimal for the balance check and
        // posted unchanged as the money parameter.
        val moneys = arrayListOf("10","30","50","200","500","2000")
        rvWithdrawMoney.layoutManager = WrappingGridLayoutManager(this,3)
        rvWithdrawMoney.addItemDecoration(DividerHelper.getGridDivider(3,dip(16),dip(10)))
        moneyAdapter = MoneyAdapter(R.layout.item_withdraw_money)
        rvWithdrawMoney.adapter = moneyAdapter
        moneyAdapter.addData(moneys)
        btDetail.setOnClickListener { startActivity<WalletDetailActivity>() }
        // Called last so that moneyAdapter and typeAdapter exist before the success callback wires
        // a button handler that reads them.
        getData()
    }

    fun getData() {
        OkGo.get<CashBean>("https://api.example/index.php/Home/Index/cash").apply {
            params("uid",UserCache.getInstance().getUid())
        }.execute(object:JsonCallback<CashBean>(){
            override fun onException(e: Throwable?) {
                Toast.makeText(this@WithdrawSelectActivity,"获取信息错误",Toast.LENGTH_SHORT).show()
            }
            override fun onSuccess_(data: CashBean) {
                if (data.isSuccess()) {
                    // A null balance is displayed as "0".
                    tvMoney.text = if (data.money == null) "0" else data.money
                    // The listener is set only on a successful response, so before that, or after
                    // a failure, the button does nothing. It captures this response, so the
                    // balance it checks is the one fetched here.
                    btWithdraw.setOnClickListener {
                        // Compared as BigDecimal to avoid float rounding: choosing "200" with a
                        // balance of "150.5" gives compareTo 1 and the shortage toast, while an
                        // equal amount passes. A null balance counts as "0".
                        if (BigDecimal(moneyAdapter.getCurrentMoney()).compareTo(BigDecimal(data.money?:"0")) > 0) {
                            Toast.makeText(this@WithdrawSelectActivity,"余额不足",Toast.LENGTH_SHORT).show()
                        } else {
                            if(typeAdapter.selected == 0) {
                                withDraw(data.info.alipay_id,moneyAdapter.getCurrentMoney(),1)
                            } else {
                                //微信
                                bindOpenId()
                            }
                        }
                    }
                } else {
                    Toast.makeText(this@WithdrawSelectActivity,data.msg,Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Called with type 1 and the account's Alipay id, or from bindWechat with type 2 and an empty
     * id. The sign covers the same four values that are posted, so any parameter change must be
     * mirrored in the sign string.
     */
    fun withDraw(alipay_id:String,money:String,type:Int){
        // request signature: lower-case MD5 of the parameters and the shared secret
        var sign = MD5Utils.MD5("uid" + UserCache.getInstance().getUid() + "&alipay_id" + alipay_id + "&money" + money + "&type" + type + "&secretYOUR_SIGN_SECRET").toLowerCase()
        // Disabled while the request is in flight to stop repeat submissions; onFinish turns it
        // back on.
        btWithdraw.isEnabled = false
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/cash_sub").apply {
            params("uid",UserCache.getInstance().getUid())
            params("alipay_id",alipay_id)
            params("money",money)
            params("type",type)
            headers("sign",sign)
        }.execute(object:JsonCallback<BaseBean>(){
            override fun onFinish() {
                super.onFinish()
                // Turning the button back on here lets the user try again after a failed attempt.
                btWithdraw.isEnabled = true
            }
            override fun onException(e: Throwable?) {
                Toast.makeText(this@WithdrawSelectActivity,"提现过程发生错误",Toast.LENGTH_SHORT).show()

            }
            override fun onSuccess_(data: BaseBean) {
                if (data.isSuccess()) {
                    Toast.makeText(this@WithdrawSelectActivity,"提现成功，等等待审核到账",Toast.LENGTH_SHORT).show()
                    // Closes the screen only when the server reports success; otherwise the user
                    // stays here and sees the server message.
                    finish()
                } else {
                    Toast.makeText(this@WithdrawSelectActivity,data.msg,Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    fun bindOpenId() {
        // Asks the SDK for the WeChat user's profile, whose map carries the openid needed for
        // binding.
        UMShareAPI.get(mContext).getPlatformInfo(mContext as WithdrawSelectActivity,SHARE_MEDIA.WEIXIN,object :UMAuthListener{
            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Toast.makeText(mContext,"取消",Toast.LENGTH_SHORT).show()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Toast.makeText(mContext,"提现过程发生错误",Toast.LENGTH_SHORT).show()
            }

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                print("结束")
                // Goes on only if both the map and its openid entry are present; otherwise the
                // flow ends without any message.
                p2?.let {
                    it["openid"]?.also {
                        openId -> bindWechat(openId)
                    }
                }

            }

            override fun onStart(p0: SHARE_MEDIA?) {
               print("开始")
            }

        })
    }

    fun bindWechat(openId:String){
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Bind/user_bind").apply {
            params("uid",UserCache.getInstance().getUid())
            params("openid",openId)
        }.execute(object:JsonCallback<BaseBean>(){
            override fun onSuccess_(data: BaseBean) {
                // Codes 1001 and 1003 are both treated as a usable binding. The withdrawal then
                // goes out as type 2 with an empty Alipay id. The amount is read from moneyAdapter
                // again at this point and the balance check is not repeated.
                if (data.code == 1001 || data.code == 1003) {
                    withDraw("",moneyAdapter.getCurrentMoney(),2)
                } else {
                    Toast.makeText(mContext,data.msg,Toast.LENGTH_SHORT).show()
                }
            }

            override fun onException(e: Throwable?) {
                Toast.makeText(mContext,"提现过程发生错误",Toast.LENGTH_SHORT).show()
            }

            override fun onFinish() {
                super.onFinish()

            }
        })
    }
}

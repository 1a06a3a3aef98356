/*
 * Shows the signed-in user's platform reward figures and lets them claim pending rewards. Setup
 * wires buttons to a recharge screen and two coin-history web pages, then fetches a summary keyed
 * by the cached uid. A response code of 101 fills the figures and binds the claim button; any
 * other code shows the server's message. A successful claim fetches the summary again, so the
 * figures refresh.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebUrlActivity
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean

import org.jetbrains.anko.startActivity

class PlatformBackActivity :ToolbarActivity<EmptyPresenter>(){
    override fun getCenterTitle(): String {
        return "平台回馈"
    }

    override fun getLayout(): Int {
        return R.layout.activity_platform_back
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RTextView>(R.id.btRecharge).setOnClickListener{
            startActivity<PlatformRechrgeActivity>()
        }

        // The claim button gets its listener only inside a successful fetch, so tapping it before
        // the response arrives, or after a failed fetch, does nothing.
        getData()
        findViewById<RTextView>(R.id.btSjDetail).setOnClickListener {
            // Both detail buttons open the same coin_detail page in WebUrlActivity and differ only
            // in the type parameter: 2 here, 1 for the button below.
            WebUrlActivity.start(this@PlatformBackActivity,"https://app.example/index.php/Home/New/coin_detail?uid=${UserCache.getInstance().uid}&type=2","赏金币明细")
        }

        findViewById<RTextView>(R.id.btDetail).setOnClickListener {
            WebUrlActivity.start(this@PlatformBackActivity,"https://app.example/index.php/Home/New/coin_detail?uid=${UserCache.getInstance().uid}&type=1","明细")
        }

    }

    fun getData(){
        OkGo.get<JSONObject>("https://app.example/index.php/Home/New/platform_reback")
                .params("uid",UserCache.getInstance().uid)
                .execute(object : JsonCallback<JSONObject>(){
                    override fun onSuccess_(data: JSONObject) {
                        // fastjson's getIntValue yields 0 when code is missing, so such a response
                        // falls to the message toast rather than filling the views.
                        if(data.getIntValue("code")==101){
                            findViewById<TextView>(R.id.tvToday).text= data.getString("today_reback")
                            findViewById<TextView>(R.id.tvTotal).text=data.getString("all_reback")
                            findViewById<TextView>(R.id.tvDiamond).text=data.getString("diamond")
                            findViewById<TextView>(R.id.tvPercent).text=data.getString("bili")
                            findViewById<TextView>(R.id.tvCoin).text="我的赏金币:"+data.getString("coin")
                            // Only show the claimable amount when the server reports it can be claimed
                            if(data.getInteger("is_get")==1){
                                findViewById<TextView>(R.id.tvCanBack).text="可领取的回馈:"+data.getString("can_getcount")
                            }else{
                                // Also reached when is_get is absent, since getInteger then
                                // returns null, which never equals 1, so the label reads zero.
                                findViewById<TextView>(R.id.tvCanBack).text="可领取的回馈:"+0
                            }
                            // Each refresh sets a new listener, which replaces the previous one,
                            // so calls don't stack after repeated fetches.
                            findViewById<RTextView>(R.id.btLingqu).setOnClickListener {
                                lingqu()
                            }
                        }else{
                            Toast.makeText(this@PlatformBackActivity, data.getString("msg"), Toast.LENGTH_SHORT).show()
                        }

                    }

                    override fun onException(e: Throwable?) {
                        // The views keep whatever they showed before, which on first load are the
                        // layout's defaults.
                        Toast.makeText(this@PlatformBackActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Requests the same coin_detail endpoint the detail buttons show as web pages, with type as a
     * parameter; a success response is discarded, and only a non-101 code or a failure produces a
     * toast.
     */
    fun getDetail(type:Int){
        OkGo.get<JSONObject>("https://app.example/index.php/Home/New/coin_detail")
                .params("uid",UserCache.getInstance().uid)
                .params("type",type)
                .execute(object : JsonCallback<JSONObject>(){
                    override fun onSuccess_(data: JSONObject) {
                        if(data.getIntValue("code")!=101){
                            Toast.makeText(this@PlatformBackActivity, data.getString("msg"), Toast.LENGTH_SHORT).show()
                        }

                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@PlatformBackActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    // Claims the pending platform reward, then reloads the figures
    fun lingqu(){
        OkGo.get<BaseBean>("https://app.example/index.php/Home/New/receive_reback")
                .params("uid",UserCache.getInstance().uid)
                .execute(object : JsonCallback<BaseBean>(){
                    override fun onSuccess_(data: BaseBean) {
                        if(data.isSuccess){
                            Toast.makeText(this@PlatformBackActivity, "领取成功", Toast.LENGTH_SHORT).show()
                            // Reloading rewrites every figure, including the claimable amount, and
                            // binds the claim button afresh.
                            getData()
                        }else{
                            Toast.makeText(this@PlatformBackActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onException(e: Throwable?) {
                        // No refresh follows a failed claim, so the shown amount stays as it was.
                        Toast.makeText(this@PlatformBackActivity, "领取失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }


}

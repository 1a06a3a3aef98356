/*
 * Shows the signed-in user's account page. onResume sends four independent requests keyed by the
 * cached uid, and each callback fills its own views, so the responses may land in any order. The
 * phone label is written by both the VIP response and the profile response, and whichever arrives
 * later wins. onLazyInitView wires the buttons: all but one open another screen, while withdraw
 * first asks the server for bank-card state. Every onException is empty, so a network error leaves
 * the views at their previous text.
 */
package com.velriria.boliqiu.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.invite.MyGroup1Activity
import com.velriria.qianmimao.me.BindBankCardActivity
import com.velriria.qianmimao.me.CallActivity
import com.velriria.qianmimao.me.ChushiActivity
import com.velriria.qianmimao.me.HelpCenterActivity
import com.velriria.qianmimao.me.ManageTaskActivity
import com.velriria.qianmimao.me.MessageActivity
import com.velriria.qianmimao.me.MyTaskActivity
import com.velriria.qianmimao.me.RechargetActivity
import com.velriria.qianmimao.me.SWithdrawActivity
import com.velriria.qianmimao.me.SettingActivity
import com.velriria.qianmimao.me.UserInfoActivity
import com.velriria.qianmimao.me.VipActivity
import com.velriria.qianmimao.me.WalletDetailActivity
import com.velriria.qianmimao.model.bean.CashBean
import com.velriria.qianmimao.model.bean.ReleaseResult
import com.velriria.qianmimao.model.bean.TaskCountBean
import com.velriria.qianmimao.model.bean.UserBean
import com.velriria.qianmimao.model.bean.VIPBean

import kotlinx.android.synthetic.main.fragment_me.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Keeps no state of its own. The uid sent with every request comes from UserCache, and getUserData
 * writes phone, name and photo back into it.
 */
class MeFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments block is empty. newInstance supplies an empty Bundle, so there is nothing
        // to read here.
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }


    override fun onSupportInvisible() {
        super.onSupportInvisible();
    }

    override fun onSupportVisible() {
        super.onSupportVisible();
    }

    /**
     * Runs on every resume, so returning from any screen opened below reloads all four panels. The
     * tvyaoqingma text is set from the cached uid at once, before any response arrives.
     */
    override fun onResume() {
        super.onResume()
        getUserData()
        getVip()
        getReleaseState()
        getTaskTotal()
        tvyaoqingma.text= UserCache.getInstance().uid
    }
    /**
     * Posts the uid and shows two counts from data.infor, using "0" when a field is null. When the
     * success flag is false, the server message is toasted, or a fixed fallback text if msg is
     * null.
     */
    fun getTaskTotal(){
        OkGo.post<TaskCountBean>("https://api.service.example/index.php/Home/Index/renwu_num")
            .params("uid",UserCache.getInstance().uid)
            .execute(object :JsonCallback<TaskCountBean>(){
                override fun onSuccess_(data: TaskCountBean) {
                    if (data.isSuccess){
                        tvToday.text=data.infor.check_count ?: "0"
                        tvUsable.text=data.infor.number ?: "0"
                    }else{
                        Toast.makeText(requireContext(),data.msg?:"请求错误",Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onException(e: Throwable?) {

                }

            })
    }
    fun getVip(){
        OkGo.get<VIPBean>("https://api.service.example/index.php/Home/New/buy_vip")
            .params("uid",UserCache.getInstance().uid)
            .execute(object :JsonCallback<VIPBean>(){
                override fun onSuccess_(data: VIPBean) {
                    if (data.isSuccess){
                        // Mask the middle digits of the phone number
                        tvPhone.text=data.mobile?.replaceRange(3,7,"****")
                        // Picks the vipinfo entry whose vip_id equals the user's level. For
                        // example, level "2" selects the entry with vip_id "2", and that entry's
                        // name goes on btVip. With no match, btVip's right text is left unchanged.
                        val list=data.vipinfo.filter { it.vip_id==data.level}
                        if (list.isNotEmpty()){
                            btVip.setRightText(list.first().name)
                        }
                        // Level "0" gets the first label. Any other level string, including one
                        // missing from vipinfo, gets the second.
                        if (data.level=="0") {
                            btKaitongVip.text="开通VIP"
                        }else{
                            btKaitongVip.text="已开通VIP"
                        }
                    }
                }

                override fun onException(e: Throwable?) {

                }
            })
    }

    fun getReleaseState(){
        OkGo.get<ReleaseResult>("https://api.service.example/index.php/Home/Index/appcan_release")
            .params("uid",UserCache.getInstance().uid)
            .execute(object : JsonCallback<ReleaseResult>(){
                override fun onSuccess_(data: ReleaseResult) {
                    if (data.isSuccess){
                        // btManageTask is shown only when the request succeeds and
                        // issue_task_status is 1. Any other status, or a false success flag, hides
                        // it. An exception leaves the last visibility in place.
                        if (data.issue_task_status==1){
                            btManageTask.visibility=View.VISIBLE
                        }else{
                            btManageTask.visibility=View.GONE
                        }
                    }else{
                        btManageTask.visibility=View.GONE
                    }
                }

                override fun onException(e: Throwable?) {

                }
            })
    }
    fun getUserData(){
        OkGo.get<UserBean>("https://api.service.example/index.php/Home/Index/person_info")
            .params("uid",UserCache.getInstance().uid)
            .execute(object :JsonCallback<UserBean>(){
                override fun onSuccess_(data: UserBean) {
                    if (data.isSuccess){
                        // Loads the avatar as a bitmap and shows the bundled face image until the
                        // photo arrives.
                        Glide.with(context)
                            .load(data.photo)
                            .asBitmap()
                            .placeholder(R.mipmap.face)
                            .into(ivPortrait)
                        // replaceRange(3,7) replaces indices 3 to 6, so "12345678901" becomes
                        // "123****8901". The mobile string needs at least seven characters, or the
                        // call throws; a null mobile gives null text.
                        tvPhone.text=data.mobile?.replaceRange(3,7,"****")
                        tvMoney.text=data.money ?: "0"
                        // Stores phone, name and photo in UserCache for later reads. These values
                        // are overwritten on each resume.
                        UserCache.getInstance().phone=data.mobile
                        UserCache.getInstance().userName=data.user_name
                        UserCache.getInstance().userPhoto=data.photo
                        tvTodayIncome.text=data.today_receive ?: "0"
                        tvWaitCheckMoney.text=data.wait_check ?: "0"
                        tvyaoqingma.text= UserCache.getInstance().uid
                    }else{
                        context!!.toast(data.msg)
                    }
                }

                override fun onException(e: Throwable?) {

                }
            })
    }

    /**
     * Listeners are attached once, when the fragment is lazily initialised, not on each resume.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        btUserInfo.setOnClickListener {
            context!!.startActivity<UserInfoActivity>()
        }
        btSetting.setOnClickListener {
            context!!.startActivity<SettingActivity>()
        }
        // Withdraw does not open a screen directly. It goes through getData to the bank-card
        // request in getBindStateFromRemote.
        btWithdraw.setOnClickListener {
            getData()
        }
        btCall.setOnClickListener {
            context!!.startActivity<CallActivity>()
        }
        btNotice.setOnClickListener {
            context!!.startActivity<MessageActivity>()
        }
        btDetail.setOnClickListener {
            context!!.startActivity<WalletDetailActivity>()
        }
        btManageTask.setOnClickListener {
            context!!.startActivity<ManageTaskActivity>()
        }
        btMyTask.setOnClickListener {
            context!!.startActivity<MyTaskActivity>()
        }
        btVip.setOnClickListener {
            context!!.startActivity<VipActivity>()
        }
        btRecharge.setOnClickListener {
            context!!.startActivity<RechargetActivity>()
        }
        btKaitongVip.setOnClickListener {
            context!!.startActivity<VipActivity>()
        }
        btHelpCenter.setOnClickListener {
            context!!.startActivity<HelpCenterActivity>()
        }
        btChushi.setOnClickListener {
            context!!.startActivity<ChushiActivity>()
        }
        btGroup.setOnClickListener {
            context!!.startActivity<MyGroup1Activity>()
        }

    }
    /**
     * Only forwards to getBindStateFromRemote.
     */
    fun getData(){
        getBindStateFromRemote()
    }
    fun getBindStateFromRemote(){
        // Disabling the button first stops repeated taps from sending several cash requests and
        // opening several screens. onFinish re-enables it once the request ends.
        btWithdraw.isEnabled=false
        OkGo.get<CashBean>("https://api.service.example/index.php/Home/Index/cash")
            .params("uid",UserCache.getInstance().uid)
            .execute(object :JsonCallback<CashBean>(){
                override fun onSuccess_(data: CashBean) {
                    if (data.isSuccess){
                        // A bankis_bind of 1 opens BindBankCardActivity and stores bind state
                        // false. Null or any other value opens SWithdrawActivity and stores true.
                        if (data.bankis_bind!=null&&data.bankis_bind==1){
                            context!!.startActivity<BindBankCardActivity>()
                            UserCache.getInstance().setBindState(false)
                        }else{
                            context!!.startActivity<SWithdrawActivity>()
                            UserCache.getInstance().setBindState(true)
                        }
                    }else{
                        // When the success flag is false, only the server message is shown and no
                        // screen opens.
                        context!!.toast(data.msg)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Runs after the request completes, whether it succeeded or not, so the button
                    // never stays disabled.
                    btWithdraw.isEnabled=true
                }
                override fun onException(e: Throwable?) {

                }
            })
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            MeFragment().apply {
                // Sets an empty Bundle, so onCreate's arguments block runs but finds nothing to
                // read.
                arguments = Bundle()
            }
    }
}

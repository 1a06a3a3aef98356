/*
 * Verifies a phone number by SMS code, then either resets the password or registers the account,
 * depending on the TYPE extra. Opening the screen sends a code and starts a 60-second countdown
 * that keeps the resend button disabled. When the code view reports a complete entry, isFinish
 * blocks further submissions until the request callbacks clear it. The mobile number, password and
 * invite code all come from the launching intent, so the caller must put them there. The timer is
 * cancelled in onDestroy so its callbacks stop updating views.
 */
package com.velriria.qianmimao.login

import android.os.Bundle
import android.os.CountDownTimer

import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.widget.VerificationCodeView
import com.velriria.core.utils.AppManager
import com.velriria.qianmimao.R
import com.velriria.qianmimao.model.bean.BaseBean

import kotlinx.android.synthetic.main.activity_vertify_code.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class VertifyCodeActivity : ToolbarActivity<EmptyPresenter>() {

    // 1 = register, 2 = find password
    val TYPE by lazy { intent.getIntExtra("TYPE", 2) }

    // Keeps a completed code from being submitted more than once
    var isFinish = false
    override fun initView(savedInstanceState: Bundle?) {
        sendCodeWithCount()
        viewVertifyCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(content: String?) {
                // Returns early while an earlier submission is pending. Each request path decides
                // separately whether to clear the flag.
                if (isFinish) return

                isFinish = true
                showLoadingView()
                if (TYPE == 2) {
                    findPwd(intent.getStringExtra("MOBILE"), intent.getStringExtra("PWD"),
                            content!!)
                } else if (TYPE == 1) {
                    register(intent.getStringExtra("MOBILE"), intent.getStringExtra("PWD"),
                            content!!, intent.getStringExtra("YQM"))
                }
            }
        })

        sendCodeBt.setOnClickListener() {
            sendCodeWithCount()
        }
    }


    /**
     * Every send, whether the first one or one from the button, restarts the 60-second lock on the
     * resend button.
     */
    fun sendCodeWithCount() {
        sendCode()
        count()
    }


    fun sendCode() {
        // Posts the mobile number and TYPE. The reply's isSuccess chooses between a fixed
        // confirmation toast and the server's own message.
        OkGo.post<BaseBean>("https://app-server.example/index.php/Home/Index/send_code")
                .params("mobile", intent.getStringExtra("MOBILE"))
                .params("type", TYPE)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            toast("已发送验证码")

                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("发送异常")
                    }
                })
    }

    /**
     * On success, closes this screen and one earlier screen. onFinish runs after either outcome:
     * it hides the loading view and clears isFinish so another code can be submitted.
     */
    fun findPwd(mobile: String, pwd: String, code: String) {
        OkGo.post<BaseBean>("https://app-server.example/index.php/Home/Index/find_pwd")
                .params("mobile", mobile)
                .params("code", code)
                .params("new_pwd", pwd)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            AppManager.finishActivity(this@VertifyCodeActivity)
                            // TYPE picks the earlier screen to close: ForgetPwdActivity for 2,
                            // RegisterActivity for any other value.
                            if (TYPE == 2) {
                                AppManager.finishActivity(ForgetPwdActivity::class.java)
                            } else {
                                AppManager.finishActivity(RegisterActivity::class.java)
                            }
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("发生错误")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        showContentView()
                        isFinish = false
                    }
                })
    }

    /**
     * The YQM extra is sent as "father". On success, opens LoginActivity without closing this
     * screen and leaves isFinish true, so the code view cannot submit again. Failure and exception
     * clear the flag to allow a retry.
     */
    fun register(mobile: String, pwd: String, code: String, yqm: String) {
        OkGo.post<BaseBean>("https://app-server.example/index.php/Home/Index/register")
                .params("mobile", mobile)
                .params("code", code)
                .params("pwd", pwd)
                .params("father", yqm)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            toast("注册成功")

                            startActivity<LoginActivity>()
                        } else {
                            toast(data.msg)
                            isFinish = false
                        }
                        showContentView()
                    }

                    override fun onException(e: Throwable?) {
                        toast("发生错误")
                        showContentView()
                        isFinish = false
                    }
                })
    }


    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any tick or finish callback from arriving after
        // the screen is torn down.
        downTimer.cancel()
        super.onDestroy()
    }


    private fun count() {
        // The button stays disabled until the timer's onFinish enables it again.
        sendCodeBt.isEnabled = false
        downTimer.start()
    }

    /**
     * 60000 ms in total with 1000 ms ticks. For example, at millisUntilFinished 59400, integer
     * division shows 59 followed by the seconds suffix.
     */
    private val downTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Skips the update when the synthetic view lookup returns null, which also guards the
            // tvTime write below.
            if (sendCodeBt == null) return
            tvTime.text = (millisUntilFinished / 1000).toString() + "秒"
        }

        override fun onFinish() {
            if (sendCodeBt == null) return
            tvTime.text = ""
            sendCodeBt.isEnabled = true
        }
    }


    override fun getCenterTitle(): String {
        return "验证手机号"
    }

    override fun getLayout(): Int {
        return R.layout.activity_vertify_code
    }

}

/*
 * Finishes a phone-number change for the number passed in the "MOBILE" extra. Opening the screen
 * immediately requests an SMS code for that number. The commit button stays disabled until the
 * code field has text. Tapping it posts the user id, number and code to the change endpoint. On
 * success the cached phone is replaced and the screen closes; a server rejection or exception only
 * shows a toast and leaves the screen open for another try.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean

class ChangePhoneCodeActivity:ToolbarActivity<EmptyPresenter>() {
    /**
     * Read once, on first use, from the launching intent, so the code request, the change request
     * and the cache update all use the same value.
     */
    val mobile by lazy {
        intent.getStringExtra("MOBILE")
    }
    override fun getCenterTitle(): String =
        "更换手机号"

    override fun getLayout(): Int =
        R.layout.activity_change_phone_code

    override fun initView(savedInstanceState: Bundle?) {
        val textView=findViewById<RTextView>(R.id.btCommit)
        // Starts disabled so a change cannot be submitted before any code is typed; the watcher
        // below is the only place that enables it.
        textView.isEnabled=false
        // The code is requested every time initView runs, with no resend control on this screen.
        sendCode()
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textView=findViewById<RTextView>(R.id.btCommit)
                // Enabled exactly when the field is non-empty: typing "4" enables it, deleting
                // back to "" disables it again.
                textView.isEnabled=s!!.isNotEmpty()
            }

        })

        findViewById<RTextView>(R.id.btCommit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               changePhone()
            }
        })
    }

    fun sendCode(){
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/send_code")
                .params("mobile",mobile)
                .params("type",3)
                .execute(object : JsonCallback<BaseBean>(){
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@ChangePhoneCodeActivity,"发送异常",Toast.LENGTH_SHORT).show()
                    }

                    // Called for a parsed response; isSuccess decides between the confirmation
                    // toast and the server's own msg.
                    override fun onSuccess_(data: BaseBean) {
                        if(data.isSuccess()){
                            Toast.makeText(this@ChangePhoneCodeActivity,"已发送验证码",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@ChangePhoneCodeActivity,data.msg,Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }


    fun changePhone(){
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/change_mobile")
                .params("uid",UserCache.getInstance().uid)
                .params("mobile",mobile)
                .params("code",findViewById<EditText>(R.id.etCode).string)
                .execute(object : JsonCallback<BaseBean>(){
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@ChangePhoneCodeActivity,"发送异常",Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess_(data: BaseBean) {
                        if(data.isSuccess()){
                            Toast.makeText(this@ChangePhoneCodeActivity,"更改成功",Toast.LENGTH_SHORT).show()
                            // The cache changes only after the server accepts the code, so a
                            // rejected code leaves the stored phone as it was.
                            UserCache.getInstance().phone=mobile
                            finish()
                        } else {
                            Toast.makeText(this@ChangePhoneCodeActivity,data.msg,Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}

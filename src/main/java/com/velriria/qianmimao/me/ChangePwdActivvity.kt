/*
 * Lets a signed-in user change their password. The commit button first checks that the old and new
 * password fields both have text, prompting for the first empty one, and only then posts the user
 * id with both values. A success response closes the screen. A rejection shows the server's msg,
 * and an exception shows a failure toast, leaving the fields as typed for a retry.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean

class ChangePwdActivvity : ToolbarActivity<EmptyPresenter>() {


    override fun getCenterTitle(): String =
        "修改密码"

    override fun getLayout(): Int =
        R.layout.activity_change_pwd_activvity

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RTextView>(R.id.btCommit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checked before the new password, so when both are empty only the old-password
                // prompt appears.
                if(findViewById<EditText>(R.id.etOldPwd).isEmpty){
                    Toast.makeText(this@ChangePwdActivvity,"请输入原密码",Toast.LENGTH_SHORT).show()
                    return
                }

                if(findViewById<EditText>(R.id.etNewPwd).isEmpty){
                    Toast.makeText(this@ChangePwdActivvity,"请输入新密码",Toast.LENGTH_SHORT).show()
                    return
                }

                // Reached only when both fields passed the checks above; the request itself does
                // no further validation.
                changePwd()
            }
        })
    }


    /**
     * Both fields are read again when the request is built, so their values match what passed the
     * click checks.
     */
    fun changePwd(){
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/edit_pwd")
                .params("uid",UserCache.getInstance().uid)
                .params("old_pwd",findViewById<EditText>(R.id.etOldPwd).string)
                .params("new_pwd",findViewById<EditText>(R.id.etNewPwd).string)
                .execute(object : JsonCallback<BaseBean>(){
                    override fun onException(e: Throwable?) {
                        // When e or its message is null, the template renders the text "null"
                        // after the prefix.
                        Toast.makeText(this@ChangePwdActivvity,"修改失败${e?.message}",Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess_(data: BaseBean) {
                        if(data.isSuccess()){
                            Toast.makeText(this@ChangePwdActivvity,"修改成功",Toast.LENGTH_SHORT).show()
                            // Closing happens only on a confirmed success; failures keep the user
                            // on this screen.
                            finish()
                        }else{
                            Toast.makeText(this@ChangePwdActivvity,data.msg,Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}

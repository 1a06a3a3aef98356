/*
 * Shows the signed-in user's profile (nickname, bound phone and portrait) and lets the user change
 * each item. Click handlers set up in initView open one of two lazily built dialogs or the image
 * picker. The nickname dialog and the picker result both send a form POST to the same profile-save
 * endpoint, keyed by the cached uid. onResume re-reads UserCache every time the screen returns, so
 * the nickname and masked phone rows pick up values changed on other screens.
 */
package com.velriria.qianmimao.me

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.joooonho.SelectableRoundedImageView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.widget.ItemView
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.dlg.MulAlertDialog
import com.velriria.qianmimao.model.bean.BaseBean
import java.io.File
import java.util.ArrayList
import org.jetbrains.anko.startActivity

class UserInfoActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Built on the first nickname click and then reused. onText rejects empty input with a toast
     * and leaves the dialog open; any other text starts the save and dismisses the dialog.
     */
    val editDlg: MulAlertDialog by lazy {
        MulAlertDialog.Builder(this)
                .setTitle("昵称")
                .setEditListener(object : MulAlertDialog.EditListener {
                    override fun onText(dialog: DialogInterface, text: String) {
                        if (TextUtils.isEmpty(text)) {
                            Toast.makeText(this@UserInfoActivity, "请输入内容", Toast.LENGTH_SHORT).show()
                        } else {
                            changeUserInfo(text)
                            dialog.dismiss()
                        }
                    }
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                }).build()
    }
    val changePhoneDlg: MulAlertDialog by lazy {
        // The title reads the cached phone once, when the dialog is first built, and this instance
        // is kept for the activity's lifetime.
        MulAlertDialog.Builder(this).setTitle("绑定手机号：" + (UserCache.getInstance().phone ?: ""))
                .setContent("您可以选择更换绑定手机号")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })
                .setPositiveButton("更换手机号", DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    // The new number is shown when onResume refreshes the rows after the user
                    // returns here.
                    startActivity<ChangePhoneActivity>()
                }).build()
    }

    /**
     * Sends uid and user_name as form params. The cache and the nickname row change only when the
     * server reports success, so a rejected name leaves both showing the old value.
     */
    fun changeUserInfo(userName: String) {
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/person_info_save")
                .params("uid", UserCache.getInstance().uid)
                .params("user_name", userName)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            Toast.makeText(this@UserInfoActivity, "修改成功", Toast.LENGTH_SHORT).show()
                            UserCache.getInstance().userName = userName
                            findViewById<ItemView>(R.id.btNickname).setRightText(userName)
                        } else {
                            // Server-side rejection shows the server's own message, unlike
                            // onException, which shows a fixed toast.
                            Toast.makeText(this@UserInfoActivity, data.msg.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@UserInfoActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Posts to the same endpoint as changeUserInfo but sends the file under photo instead of
     * user_name. On success it only shows a toast: neither UserCache nor the image view is touched
     * here, because onActivityResult has already shown the new image.
     */
    fun changePhotoInfo(photo: File) {
        OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/person_info_save")
                .params("uid", UserCache.getInstance().uid)
                .params("photo", photo)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            Toast.makeText(this@UserInfoActivity, "修改成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@UserInfoActivity, data.msg.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@UserInfoActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ItemView>(R.id.btNickname).setOnClickListener {
            editDlg.show()

        }
        findViewById<ItemView>(R.id.btBindPhone).setOnClickListener {
            changePhoneDlg.show()
        }
        findViewById<LinearLayout>(R.id.btPortrait).setOnClickListener {
            // The picker is a shared singleton, so its options are set again before each launch.
            ImagePicker.getInstance().apply {
                isCrop = false        //是否裁剪
                isShowCamera = true  //是否需要显示相机入口
                selectLimit = 9    //最多选择9张
                isMultiMode = false  //单选
            }
            val intent = Intent()
            intent.setClass(this@UserInfoActivity, ImageGridActivity::class.java)
            // 321 is the request code that onActivityResult matches to recognise the picker's
            // result.
            startActivityForResult(intent, 321)
        }
        // Starts from the cached photo URL; a newly picked image replaces it only for the current
        // view.
        Glide.with(this).load(UserCache.getInstance().userPhoto).asBitmap().into(findViewById<SelectableRoundedImageView>(R.id.ivPortrait))
    }

    override fun onResume() {
        super.onResume()
        findViewById<ItemView>(R.id.btNickname).setRightText(UserCache.getInstance().userName)
        // A null phone becomes empty. For example, "13812345678" (11 chars) has indexes 3..6
        // replaced, giving "138****5678"; "12345" is shown unmasked.
        val phone = UserCache.getInstance().phone ?: ""
        // mask the middle digits only when the number is long enough
        findViewById<ItemView>(R.id.btBindPhone).setRightText(if (phone.length >= 7) phone.replaceRange(3, 7, "****") else phone)
    }

    override fun getLayout(): Int {
        return R.layout.activity_user_info
    }


    override fun getCenterTitle(): String {
        return "个人信息"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, so the current portrait stays and nothing is
        // uploaded.
        if (data == null) {
            return
        }
        if (requestCode == 321) {
            // Only the first item is used, since the picker runs in single-select mode.
            val images: ArrayList<ImageItem> = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            //显示图片
            if (images != null && images.isNotEmpty()) {
                // The preview is shown before the upload; if the upload fails, only a toast
                // reports it and the preview stays.
                Glide.with(this).load(images[0].path).asBitmap().into(findViewById<SelectableRoundedImageView>(R.id.ivPortrait))
                changePhotoInfo(File(images[0].path))
            }
        }
    }
}

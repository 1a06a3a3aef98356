/*
 * A settings screen that wires each row of its layout to one action: checking a remote version
 * endpoint, opening other screens, clearing cached files, showing agreement pages fetched from the
 * server, and logging out. initView attaches every click listener once. Network rows go through
 * OkGo with a JsonCallback, whose onSuccess_ branch opens the next screen or dialog and whose
 * onException branch shows a short failure toast. Cache clearing runs on an Anko background thread
 * and reports back on the UI thread. Logout must clear the user cache before finishing the tracked
 * activities and starting the login screen.
 */
package com.velriria.qianmimao.me

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.widget.ItemView
import com.velriria.core.utils.AppManager
import com.velriria.core.utils.AppUtils
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebUrlActivity1
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.dlg.MulAlertDialog
import com.velriria.qianmimao.login.LoginActivity
import com.velriria.qianmimao.model.bean.VersionBean
import com.velriria.qianmimao.model.bean.ZCXYBean
import org.jetbrains.anko.browse
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SettingActivity : ToolbarActivity<EmptyPresenter>() {

    override fun getCenterTitle(): String {
        return "设置"
    }

    override fun getLayout(): Int {
        return R.layout.activity_setting
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each row is looked up by id in activity_setting, so an id missing from that layout fails
     * here rather than when the row is tapped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ItemView>(R.id.btUpdateVersion).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                checkVersion()
            }
        })
        findViewById<ItemView>(R.id.btAboutUs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity<AboutUsActivity>()
            }
        })
        findViewById<ItemView>(R.id.btClearCache).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The toast appears before the work starts, so the user gets feedback while the
                // deletion runs off the main thread.
                Toast.makeText(this@SettingActivity,"正在清除...",Toast.LENGTH_SHORT).show()
                doAsync {
                    // Glide requires clearDiskCache to be called off the main thread, which is why
                    // it sits inside doAsync.
                    Glide.get(this@SettingActivity).clearDiskCache()
                    // listFiles returns null when the directory cannot be read, and the safe call
                    // then skips deletion. Only the children are removed, so cacheDir itself stays
                    // in place.
                    cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                    // The success toast must be posted on the main thread, because doAsync's body
                    // runs on a worker thread.
                    uiThread {
                        Toast.makeText(this@SettingActivity,"清除成功",Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
        findViewById<ItemView>(R.id.btFeedBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity<FeedbackActivity>()
            }

        })
        findViewById<ItemView>(R.id.btChangePwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity<ChangePwdActivvity>()
            }

        })
        findViewById<RTextView>(R.id.btLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                MulAlertDialog.Builder(this@SettingActivity)
                        .setTitle("退出")
                        .setContent("确定退出登录吗")
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                // The stored user data is cleared first so that the login screen
                                // starts with no cached session. AppManager then finishes every
                                // tracked activity, including this one, before the login screen is
                                // launched.
                                UserCache.getInstance().clearCache()
                                AppManager.finishAllActivity()
                                startActivity<LoginActivity>()
                            }

                        })
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(p0: DialogInterface?, p1: Int) {
                                p0!!.dismiss()
                            }

                        }).build().show()

            }
        })
        findViewById<ItemView>(R.id.btXy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // The request is a POST with no parameters. On success, the about field of the
                // response is opened in the in-app web page under the service-agreement title.
                OkGo.post<ZCXYBean>("https://api.example/index.php/Home/Index/h5").execute(object : JsonCallback<ZCXYBean>() {
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@SettingActivity,"获取失败",Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess_(data: ZCXYBean) {
                        WebUrlActivity1.start(this@SettingActivity, data.infor.about!!,"服务协议")
                    }

                })
            }

        })

        findViewById<ItemView>(R.id.btZc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This uses the same endpoint as the agreement row, but opens the contact field of
                // the response under the privacy-policy title.
                OkGo.post<ZCXYBean>("https://api.example/index.php/Home/Index/h5").execute(object : JsonCallback<ZCXYBean>() {
                    override fun onException(e: Throwable?) {

                        Toast.makeText(this@SettingActivity,"获取失败",Toast.LENGTH_SHORT).show()

                    }

                    override fun onSuccess_(data: ZCXYBean) {
                        WebUrlActivity1.start(this@SettingActivity, data.infor.contact!!,"隐私政策")
                    }

                })
            }

        })
    }

    /**
     * This dialog is built only on first access and reused after that. Its content is fixed, and
     * both of its buttons only dismiss it.
     */
    val versionPhoneDlg by lazy {
        MulAlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setContent("v1.0.0")
                .setNegativeButton("暂不更新", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0?.dismiss()
                    }

                })
                .setPositiveButton("立即更新", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0?.dismiss()

                    }

                }).build()
    }

    /**
     * Compares the server's version number with the installed version code. For example, if the
     * server returns 5 and the app's code is 4, a dialog shows the server's intro text; if both
     * are 4, only the up-to-date toast appears.
     */
    fun checkVersion() {
        OkGo.get<VersionBean>("https://api.example/index.php/Home/Index/version_update")
                .execute(object : JsonCallback<VersionBean>() {
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@SettingActivity, "获取失败", Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess_(data: VersionBean) {

                        if (data.version > AppUtils.getAppVersionCode(this@SettingActivity)) {

                            // A new dialog is built on each successful check, so it always carries
                            // the latest intro text and download URL.
                            MulAlertDialog.Builder(this@SettingActivity)
                                    .setTitle("发现新版本")
                                    .setContent(data.intro)
                                    .setNegativeButton("暂不更新", object : DialogInterface.OnClickListener {
                                        override fun onClick(p0: DialogInterface?, p1: Int) {
                                            p0?.dismiss()
                                        }

                                    })
                                    .setPositiveButton("立即更新", object : DialogInterface.OnClickListener {
                                        override fun onClick(p0: DialogInterface?, p1: Int) {
                                            p0?.dismiss()
                                            // Anko's browse hands data.url to whatever app handles
                                            // a view intent, usually an external browser, after
                                            // the dialog has been dismissed.
                                            browse(data.url)
                                        }

                                    }).build().show()

                        } else {
                            Toast.makeText(this@SettingActivity, "已是最新版本", Toast.LENGTH_SHORT).show()
                        }
                    }

                })
    }

}

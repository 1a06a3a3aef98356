/*
 * Hosts the app's four-tab bottom navigation. On creation it wires an image loader into
 * ImagePicker and starts a remote version check. The base BottomNavigationActivity reads the tabs
 * through the overridden getters. These return parallel four-entry lists in the order home, task,
 * invite, me. The version check runs once per onCreate, asynchronously, and shows an update dialog
 * only when the server reports a higher version code.
 */
package com.velriria.qianmimao

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.loader.ImageLoader
import com.lzy.okgo.OkGo
import com.velriria.boliqiu.me.MeFragment
import com.velriria.core.mvp.view.activity.BottomNavigationActivity
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.AppUtils
import com.velriria.qianmimao.dlg.MulAlertDialog
import com.velriria.qianmimao.home.HomeFragment
import com.velriria.qianmimao.invite.InviteFragment
import com.velriria.qianmimao.model.bean.VersionBean
import com.velriria.qianmimao.task.TaskFragment
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.browse

class MainActivity : BottomNavigationActivity() {

    /**
     * Returns a color resource id taken from normalColor, not a resolved color value.
     */
    override fun getNormalColor(): Int? {
        return normalColor
    }

    override fun getCheckedColor(): Int? {
        return checkedColor
    }


    /**
     * A new intent delivered to a running instance resets the selection to index 0, which is
     * HomeFragment's position in the lists below.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setChecked(0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only displayImage loads anything, through Glide; preview display and cache clearing do
        // nothing here.
        ImagePicker.getInstance().setImageLoader(object : ImageLoader {
            override fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {
                Glide.with(activity).load(path).into(imageView)
            }

            override fun clearMemoryCache() {

            }

            override fun displayImagePreview(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int) {

            }
        })
        // The request is asynchronous, so onCreate returns before any dialog can appear.
        OkGo.get<VersionBean>("https://api.example/index.php/Home/Index/version_update")
                .execute(object : JsonCallback<VersionBean>() {
                    override fun onSuccess_(data: VersionBean) {
                        // The comparison is strict: a server version of 12 against an installed
                        // code of 11 shows the dialog, while 11 against 11 shows nothing.
                        if (data.version > AppUtils.getAppVersionCode(this@MainActivity)) {
                            MulAlertDialog.Builder(this@MainActivity).setTitle("发现新版本")
                                    .setContent(data.intro)
                                    .setNegativeButton("暂不更新", DialogInterface.OnClickListener { di, _ ->
                                        di?.dismiss()
                                    })
                                    .setPositiveButton("立即更新", DialogInterface.OnClickListener { di, _ ->
                                        di?.dismiss()
                                        // The positive button dismisses the dialog and hands
                                        // data.url to an external browser through Anko's browse.
                                        this@MainActivity.browse(data.url)
                                    }).build()
                                    .show()
                        }
                    }

                    // Network or parse failures are swallowed, so a failed check is silent and no
                    // dialog appears.
                    override fun onException(e: Throwable?) {

                    }

                })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

    }

    /**
     * These lists and getFirstFragmentClass share one order. A tab that is added or moved must
     * change each of them at the same index, so images, labels and fragments stay paired.
     */
    val normalImage = arrayListOf(R.mipmap.ic_home_normal, R.mipmap.ic_task_normal, R.mipmap.ic_invite_normal, R.mipmap.ic_me_normal)
    val checkedImages = arrayListOf(R.mipmap.ic_home_checked, R.mipmap.ic_task_checked, R.mipmap.ic_invite_checked, R.mipmap.ic_me_checked)
    /**
     * The fragments are built once, when the activity instance is constructed. getFragments
     * returns these same instances on every call.
     */
    val fragments = arrayListOf<BaseFragment>(HomeFragment.newInstance(), TaskFragment.newInstance(), InviteFragment.newInstance(), MeFragment.newInstance())
    val text = arrayListOf("首页", "任务袋", "邀请", "我的")
    override fun getFirstFragmentClass(): MutableList<Class<Any>> {
        // The cast relies on erasure: at runtime it only checks that the value is a MutableList,
        // which this ArrayList is.
        return arrayListOf(HomeFragment::class.java, TaskFragment::class.java, InviteFragment::class.java, MeFragment::class.java) as MutableList<Class<Any>>
    }

    override fun getFragments(): List<SupportFragment> {
        return fragments

    }

    override fun getNormalNavigationImages(): List<Int> {
        return normalImage

    }

    override fun getCheckedNavigationImages(): List<Int> {
        return checkedImages

    }

    override fun getNavigationText(): List<String> {
        return text

    }

    /**
     * 选中文本颜色
     */
    protected val checkedColor: Int
        get() = R.color.textPrimaryColor

    /**
     * Gives the unchecked-tab text color, also as a resource id.
     */
    protected val normalColor: Int
        get() = R.color.textSecondColor
}

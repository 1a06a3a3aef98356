/*
 * Shows one submitted task for review and lets the user approve or reject it. On view setup the
 * activity fetches the task details by check_id and fills in the title, user name, completion
 * time, description and a three-column picture grid. It shows the approve and reject buttons only
 * while the state is not final. Approving posts uid and check_id directly, while rejecting first
 * collects a non-empty reason through an edit dialog and posts it with the same ids. Either
 * request closes the screen on success and shows the server's message otherwise.
 */
package com.velriria.qianmimao.me

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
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
import com.velriria.qianmimao.dlg.MulAlertDialog
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.CheckBean
import kotlinx.android.synthetic.main.activity_check_task.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.toast

class CheckTaskActivity : ToolbarActivity<EmptyPresenter>() {


    /**
     * Read from the launching intent on first access, which happens in getData during initView, so
     * the activity must be started with a "check_id" string extra; all three requests send it.
     */
    val check_id: String by lazy {
        intent.getStringExtra("check_id")
    }

    override fun getLayout(): Int = R.layout.activity_check_task

    /**
     * The load starts before the listeners are attached, and the buttons keep their layout
     * visibility until getData's success handler sets it.
     */
    override fun initView(savedInstanceState: Bundle?) {

        getData()


        btPass.setOnClickListener { pass() }

        btUnpass.setOnClickListener {


            // The typed reason reaches unpass only from onText; the negative and positive button
            // handlers here only dismiss the dialog.
            MulAlertDialog.Builder(this)
                    .setContent("请输入原因\n")
                    .setEditListener(object : MulAlertDialog.EditListener {
                        override fun onText(dialog: DialogInterface, text: String) {
                            // An empty reason is refused with a toast, and no request is sent.
                            if (text.isEmpty()) {
                                toast("请输入原因")
                            } else {
                                unpass(text)
                            }
                        }
                    })
                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                    })
                    .setPositiveButton("不通过", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.dismiss()
                    })
                    .build().show()
        }
    }

    fun pass() {
        // Disabling the button before posting blocks a second approval while the request is
        // pending, and onFinish re-enables it once the request ends.
        btPass.isEnabled = false
        OkGo.post<BaseBean>("https://app-server.example/index.php/Home/New/task_check_pass")
                .params("uid", UserCache.getInstance().uid)
                .params("check_id", check_id)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        // A response can arrive yet report failure, so isSuccess decides between
                        // closing the screen and showing the server's msg.
                        if (data.isSuccess) {
                            toast("已通过")
                            finish()
                        } else {
                            toast(data.msg)
                        }
                    }

                    // On a request failure a fixed toast is shown and the activity stays open, so
                    // the user can try again.
                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        btPass.isEnabled = true
                    }
                })
    }

    fun unpass(reason: String) {

        btUnpass.isEnabled = false
        // Unlike pass, this request also carries the reason entered in the dialog.
        OkGo.post<BaseBean>("https://app-server.example/index.php/Home/New/task_check_refuse")
                .params("uid", UserCache.getInstance().uid)
                .params("check_id", check_id)
                .params("reason", reason)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            toast("已拒绝")
                            finish()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        btUnpass.isEnabled = true
                    }
                })
    }

    fun getData() {
        // The layout manager, decoration and adapter are installed only inside the success branch,
        // so a failed load leaves the grid empty and the buttons at their layout visibility.
        OkGo.post<CheckBean>("https://app-server.example/index.php/Home/New/check_taskinfo")
                .params("uid", UserCache.getInstance().uid)
                .params("check_id", check_id)
                .execute(object : JsonCallback<CheckBean>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess_(data: CheckBean) {
                        if (data.isSuccess) {
                            tvTitle.text = data.title
                            tvSubTitle.text = "${data.user_name}"
                            tvThiedTitle.text = "完成时间 ${data.complete_time}"
                            tvDes.text = "${data.content}"
                            // Three columns with 8dp gaps. For example, five pictures give one
                            // full row and a second row of two.
                            rvResult.layoutManager = WrappingGridLayoutManager(mContext, 3)
                            rvResult.addItemDecoration(DividerHelper.getGridDivider(3, dip(8), dip(8)))
                            rvResult.adapter = PictureAdapter().apply {
                                addData(data.picture)
                            }

                            // States "2" and "3" are already reviewed, so hide the review buttons
                            if (data.state == "2" || data.state == "3") {
                                btPass.visibility = View.GONE
                                btUnpass.visibility = View.GONE
                            } else {
                                btPass.visibility = View.VISIBLE
                                btUnpass.visibility = View.VISIBLE

                            }

                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onException(e: Throwable?) {
                        toast("获取数据失败")
                    }
                })
    }

    override fun getCenterTitle(): String = "审核任务"

    /**
     * Binds each picture string to the imageView of item_create_feed by handing it to Glide with
     * the adapter's context.
     */
    class PictureAdapter(layoutResId: Int = R.layout.item_create_feed)
        : BaseAdapter<String>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: String) {
            super.convert(helper, item)
            Glide.with(mContext).load(item).into(helper.getView<ImageView>(R.id.imageView))
        }

    }
}

/*
 * Shows a list of task types fetched from a remote endpoint and opens the task form for the one
 * tapped. initView attaches the recycler to a lazily created adapter, then starts the request. The
 * callback either shows the server's message or appends the returned items to the adapter. Each
 * row binds a title, a description and an image, and passes its class_id on when tapped.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.qianmimao.R
import com.velriria.qianmimao.model.bean.TaskTypeBean

import kotlinx.android.synthetic.main.activity_select_task_type.*
import org.jetbrains.anko.startActivity

class SelectTaskTypeActivity : ToolbarActivity<EmptyPresenter>() {
    override fun getLayout() = R.layout.activity_select_task_type
    override fun getCenterTitle() = "选择任务类型"

    val adapter by lazy { TypeAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        setRight(R.mipmap.ic_quest)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Runs after the adapter is attached, so rows added by the callback can be shown.
        getData()
    }

    fun getData() {
        OkGo.get<TaskTypeBean>("https://api.example/index.php/Home/New/taskclass_list")
                .execute(object : JsonCallback<TaskTypeBean>() {
                    override fun onSuccess_(data: TaskTypeBean) {
                        // On a reported failure only the message is shown, and the list keeps its
                        // current rows.
                        if (!data.isSuccess) {
                            Toast.makeText(this@SelectTaskTypeActivity, data.msg, Toast.LENGTH_SHORT).show()
                            return
                        }
                        // addData appends rather than replaces, so calling getData a second time
                        // would list every type twice.
                        adapter.addData(data.info)
                    }

                    // Covers request or parsing failures with a fixed message, and leaves the list
                    // as it was.
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@SelectTaskTypeActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    class TypeAdapter(layoutResId: Int = R.layout.item_select_task_type) : BaseAdapter<TaskTypeBean.InfoBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TaskTypeBean.InfoBean) {
            super.convert(helper, item)
            helper.setText(R.id.tv_title, item.name)
            helper.setText(R.id.tv_des, item.intro)
            Glide.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.image))

            // Opens the task form for the chosen type
            helper.convertView.setOnClickListener {
                // Passes the id under the key "CLASS_ID", which the receiving activity must read
                // with the same key.
                mContext.startActivity<PostTaskInfoActivity>("CLASS_ID" to item.class_id)
            }
        }
    }
}

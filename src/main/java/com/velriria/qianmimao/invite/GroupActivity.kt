/*
 * Shows a list of team income rows in a RecyclerView, fetched from a remote team-profit endpoint
 * for the cached user and an optional child user id taken from the launching intent. On start,
 * initView attaches GroupAdapter and then calls getData, whose callback replaces the adapter's
 * rows on a 1001 response code or shows a toast otherwise. GroupAdapter binds each
 * SecondProfitBean row: avatar image, text fields, a tag list and a tap that opens
 * TaskInfoActivity for the row's task id.
 */
package com.velriria.qianmimao.invite

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.home.EXTRA_TARGET_ID
import com.velriria.qianmimao.home.TaskInfoActivity
import com.velriria.qianmimao.model.bean.GroupResult
import com.velriria.qianmimao.model.bean.IndexBean
import com.velriria.qianmimao.model.bean.SecondProfitBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_group.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class GroupActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Lazily created once and shared by initView, which attaches it, and the getData callback,
     * which fills it.
     */
    val adapter by lazy {
        GroupAdapter(R.layout.item_group_income)
    }

    /**
     * Declared nullable because the "CHILD_ID" extra may be absent; the value is sent as the
     * child_uid request parameter either way.
     */
    val childUid:String? by lazy {
        intent.getStringExtra("CHILD_ID")

    }

    override fun initView( saveInstanceState: Bundle?) {


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Runs after the adapter is attached, so rows added by the callback render straight into
        // the list.
        getData()

    }

    fun getData(){
        OkGo.get<GroupResult>("https://api.example/index.php/Home/Team/teamprofit_list")
            .params("uid", UserCache.getInstance().uid)
            .params("child_uid", childUid)
            .execute(object :JsonCallback<GroupResult>(){
                override fun onSuccess_(data:GroupResult) {
                    // Only code 1001 counts as success; clearing before addData makes a repeated
                    // getData replace the list instead of appending duplicates.
                    if (data.code == 1001) {
                        adapter.data.clear()
                        adapter.addData(data.data.list)
                    } else {
                        toast(data.msg)
                    }
                }

                // On a request failure the current rows stay as they are and only a toast is
                // shown.
                override fun onException(e: Throwable?) {
                    toast("获取数据失败")
                }

            })

    }

    override fun getCenterTitle(): String ="团队收益"

    override fun getLayout(): Int = R.layout.activity_group

    class GroupAdapter(layoutResId: Int) : BaseAdapter<SecondProfitBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item:SecondProfitBean) {
            super.convert(helper, item)
            val head = helper.getView<ImageView>(R.id.head)
            Glide.with(mContext).load(item.img).into(head)
            helper.setText(R.id.title, item.title?:"")
            helper.setText(R.id.time, item.time?:"")
            val tagFlow = helper.getView<TagFlowLayout>(R.id.center)
            // A fresh TagAdapter is set on every bind because the row view is recycled and must
            // not keep the previous item's labels.
            tagFlow.adapter = object : TagAdapter<IndexBean.InfoBean.LabelsBean>(item.labels) {
                override fun getView(parent: FlowLayout?, position: Int, t: IndexBean.InfoBean.LabelsBean?): View {
                    val view = mLayoutInflater.inflate(R.layout.item_tag, null)
                    view.findViewById<RTextView>(R.id.tag).text = t?.name
                    return view
                }

            }

            // The listener is reset on each bind so a recycled row opens the task of the item it
            // now shows.
            helper.convertView.setOnClickListener {
                mContext.startActivity<TaskInfoActivity>(EXTRA_TARGET_ID to item.task_id)
            }

            // The amount is shown with a leading plus sign, so a money value of 12.5 displays as
            // "+12.5".
            helper.setText(R.id.money, "+${item.money}")


        }

    }
}

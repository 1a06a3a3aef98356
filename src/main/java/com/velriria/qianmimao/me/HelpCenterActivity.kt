/*
 * Fetches the help-center entries once when the screen opens and lists each entry's title, with
 * its body rendered as HTML by RichText. The loading view is shown before the request, and
 * onFinish switches to the content view whether the request succeeded or failed. Tapping a row, or
 * its content text, opens WebActivity with the entry's help_id.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebActivity
import com.velriria.qianmimao.model.bean.HelpBean
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_message.*

import org.jetbrains.anko.startActivity

class HelpCenterActivity: ToolbarActivity<EmptyPresenter>() {
    override fun getCenterTitle(): String {
        return "帮助中心"
    }

    override fun getLayout(): Int {
        return R.layout.activity_message
    }

    lateinit var adapter: HelpAdapter

    override fun initView(savedInstanceState: Bundle?) {
        adapter= HelpAdapter(R.layout.ittem_help_center)
        recyclerView.layoutManager= LinearLayoutManager(this)
        recyclerView.adapter=adapter

        // The list is filled only by this single request; there is no refresh or paging.
        getData()
    }

    fun getData() {
        showLoadingView()
        OkGo.get<HelpBean>("https://app.example/index.php/Home/New/help_center")
            .execute(object : JsonCallback<HelpBean>() {
                override fun onSuccess_(data: HelpBean) {
                    if (data.isSuccess) {
                        // A successful but empty response shows the empty view instead of an empty
                        // list.
                        if (data.list.isEmpty()) {
                            showContentView()
                            showEmptyView()
                        }else {
                            adapter.addData(data.list)
                        }
                    }

                }

                override fun onFinish() {
                    super.onFinish()
                    showContentView()
                }

                // A failure only shows a toast, and the list stays empty.
                override fun onException(e: Throwable?) {
                    Toast.makeText(this@HelpCenterActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    class HelpAdapter(layoutResId: Int) : BaseAdapter<HelpBean.ListBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: HelpBean.ListBean) {
            super.convert(helper, item)
            helper.setText(R.id.tvTitle, item.title)
            val tvContent = helper.getView<TextView>(R.id.tvContent)

            // The content field is treated as HTML, not plain text.
            RichText.fromHtml(item.content).into(tvContent)


            helper.convertView.setOnClickListener {
                mContext.startActivity<WebActivity>("MESSAGE_ID" to item.help_id,"TYPE" to 0)
            }

            // This uses the same extras as the row click, so tapping the content opens the same
            // page as tapping the row.
            tvContent.setOnClickListener {
                mContext.startActivity<WebActivity>("MESSAGE_ID" to item.help_id,"TYPE" to 0)
            }
        }
    }
}

/*
 * Shows the logged-in user's system messages in a list. initView sets up the RecyclerView with a
 * MessageAdapter and then calls getData, which fetches the list for the cached uid and adds the
 * items to that adapter. Tapping a row opens WebActivity with that message's id. The loading,
 * empty and content views are switched through the base activity's helpers around the request.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.WebActivity
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.MessageBean
import kotlinx.android.synthetic.main.activity_message.*
import org.jetbrains.anko.startActivity

class MessageActivity:ToolbarActivity<EmptyPresenter>(){
    override fun getCenterTitle(): String {
        return "系统消息"
    }

    override fun getLayout(): Int {
       return R.layout.activity_message
    }

    /**
     * Set in initView before getData is called, so the network callback finds it already
     * initialised.
     */
    lateinit var adapter:MessageAdapter
    override fun initView(savedInstanceState: Bundle?) {
        adapter=MessageAdapter(R.layout.item_message)
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerHelper.getLinearDivider())
        recyclerView.adapter=adapter
        getData()
    }

    fun getData() {
        showLoadingView()
        OkGo.get<MessageBean>("https://api.example/index.php/Home/Index/message_list")
                .params("uid",UserCache.getInstance().uid)
                .execute(object :JsonCallback<MessageBean>(){
                    override fun onSuccess_(data: MessageBean) {
                        if (data.isSuccess){
                            // A successful reply with no items shows the empty view instead of a
                            // blank list.
                            if (data.info.isEmpty()){
                                showContentView()
                                showEmptyView()
                            }else{
                                // addData appends to what the adapter already holds; getData is
                                // called only once, from initView, so the list starts empty.
                                adapter.addData(data.info)
                            }
                        }
                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@MessageActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    }

                    // Runs after both success and failure, so the loading view shown at the start
                    // of getData is replaced either way.
                    override fun onFinish() {
                        super.onFinish()
                        showContentView()
                    }
                })
    }

    class MessageAdapter(layoutResId: Int) : BaseAdapter<MessageBean.InfoBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: MessageBean.InfoBean) {
            super.convert(helper, item)
            helper.setText(R.id.tvMessage,item.title)
            // The listener is set again on each bind, so a recycled row opens the message it
            // currently shows.
            helper.convertView.setOnClickListener{
                mContext.startActivity<WebActivity>(Pair("MESSAGE_ID",item.message_id))
            }
        }

    }
}

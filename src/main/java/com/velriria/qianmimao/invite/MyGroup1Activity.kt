/*
 * Lists the user's team members and team totals. initView attaches a lazily built adapter to the
 * RecyclerView, then getData fetches the team for the cached uid and fills in the member count,
 * the reward total and the rows. Tapping a row opens MyGroup2Activity and passes that member's
 * child_uid under "CHILD_ID".
 */
package com.velriria.qianmimao.invite

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.FirstInviteBean

import org.jetbrains.anko.startActivity

class MyGroup1Activity : ToolbarActivity<EmptyPresenter>() {
    /**
     * Built on first use in initView, so getData's callback later fills that same instance.
     */
    val adapter by lazy { MyInviteAdapter(R.layout.item_group) }
    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =adapter
        getData()
    }

  class MyInviteAdapter(layoutResId:Int):BaseAdapter<FirstInviteBean.DataBean.ListBean>(layoutResId){
      override fun convert(helper: BaseViewHolder, item: FirstInviteBean.DataBean.ListBean) {
          super.convert(helper, item)
          helper.setText(R.id.tvName,item.user_name)
          helper.setText(R.id.tvTime,item.time.toString())
          helper.setText(R.id.tvIncome,item.profit.toString())
          helper.setText(R.id.tvLevel,item.level.toString())
          // Each bind sets a new click listener, so a recycled row opens the member it currently
          // shows.
          helper.convertView.setOnClickListener {
              mContext.startActivity<MyGroup2Activity>("CHILD_ID" to item.child_uid)
          }
      }
    }


    fun getData(){
        OkGo.get<FirstInviteBean>("https://api.example/index.php/Home/Team/my_team")
                .params("uid",UserCache.getInstance().uid)
                .execute(object :JsonCallback<FirstInviteBean>(){
                    override fun onSuccess_(data: FirstInviteBean) {
                        // Only code 1001 counts as success; any other code shows the server's msg
                        // in a toast and leaves the screen as it was.
                        if (data.code==1001){
                            // The count gets a 人 suffix, so 3 becomes "3人", and the total gets 元
                            // in the same way.
                            this@MyGroup1Activity.findViewById<TextView>(R.id.tvInviteCount).text="${data.data.count}人"
                            this@MyGroup1Activity.findViewById<TextView>(R.id.tvWard).text="${data.data.all_profit}元"
                            // Clearing first makes each fetch replace the list instead of
                            // appending to it.
                            adapter.data.clear()
                            adapter.addData(data.data.list)

                        }else{
                            Toast.makeText(this@MyGroup1Activity,data.msg,Toast.LENGTH_SHORT).show()
                        }
                    }

                    // On failure, the previous list and totals stay as they were and only a toast
                    // is shown.
                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@MyGroup1Activity,"获取数据失败",Toast.LENGTH_SHORT).show()

                    }
                })

    }

    override fun getLayout(): Int {
        return R.layout.activity_my_group1
    }

    override fun getCenterTitle(): String {
        return "我的团队"
    }
}

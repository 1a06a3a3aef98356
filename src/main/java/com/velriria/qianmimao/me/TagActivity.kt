/*
 * Lets the user pick task labels from a three-column grid and carries the picks to the next step.
 * initView attaches the lazily built adapter, adds a toolbar action and starts the label request.
 * A response with code 1001 appends its list; any other code shows its message in a toast. The
 * adapter keeps its own selection list and repaints the whole grid on every tap, and the toolbar
 * action hands that same list to ParamsCache and to NextStepActivity as the TAG extra.
 */
package com.velriria.qianmimao.me

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.me.task.NextStepActivity
import com.velriria.qianmimao.me.task.ParamsCache
import com.velriria.qianmimao.model.bean.TagBean
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class TagActivity : ToolbarActivity<EmptyPresenter>() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = tagAdapter
        setRight("下一步")
        getRight().setOnClickListener {
            // getSelected returns the adapter's own list, so ParamsCache holds the very instance
            // the adapter keeps adding to.
            ParamsCache.labellist = tagAdapter.getSelected()
            startActivity<NextStepActivity>("TAG" to tagAdapter.getSelected())
        }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerHelper.getGridDivider(3,dip(16),dip(12)))
        getData()
    }

    fun getData(){
        val userBean = UserCache.getInstance()
        OkGo.get<TagBean>("https://api.example/index.php/Home/Task/label_list")
                .params("uid",userBean.uid)
                .execute(object : JsonCallback<TagBean>(){
                    override fun onSuccess_(data: TagBean) {
                       // Only code 1001 counts as success; addData appends to any rows already
                       // present rather than replacing them.
                       if(data.code == 1001){
                           tagAdapter.addData(data.data.list)
                       } else {
                           Toast.makeText(this@TagActivity,data.msg,Toast.LENGTH_SHORT).show()
                       }
                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@TagActivity,"获取数据失败",Toast.LENGTH_SHORT).show()
                    }
                })
    }

    val tagAdapter by lazy {
        TagAdapter(R.layout.item_tag_list)
    }

    override fun getCenterTitle(): String = "任务标签"

    override fun getLayout(): Int  = R.layout.activity_tag

    class TagAdapter(layoutResId:Int):BaseAdapter<TagBean.DataBean.ListBean>(layoutResId){
        /**
         * Membership is decided by the item's equals, through contains.
         */
        private val selected = arrayListOf<TagBean.DataBean.ListBean>()

        fun getSelected():ArrayList<TagBean.DataBean.ListBean>{
            return selected
        }

        override fun convert(helper: BaseViewHolder, item: TagBean.DataBean.ListBean) {
            super.convert(helper, item)
            helper.setText(R.id.btTag,item.name)
            val btTag = helper.getView<RTextView>(R.id.btTag)
            helper.convertView.setOnClickListener {
                // Taps only add: the contains check keeps each label in the list once, and nothing
                // in this adapter removes one.
                if(!selected.contains(item)){
                    selected.add(item)
                }
                // Rebinding every row lets convert below recolour the tapped tag along with all
                // the others.
                notifyDataSetChanged()
            }
            // Both branches set colours because a recycled row view keeps whatever its previous
            // binding gave it.
            if(selected.contains(item)){
                btTag.setBackgroundColorNormal(Color.parseColor("#faca29"))
                btTag.setTextColor(mContext.resources.getColor(R.color.white))
            } else {
                btTag.setBackgroundColorNormal(Color.parseColor("#f5f5f5"))
                btTag.setTextColor(mContext.resources.getColor(R.color.textSecondColor))
            }
        }
    }

}

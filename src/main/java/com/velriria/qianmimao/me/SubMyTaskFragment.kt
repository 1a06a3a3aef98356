/*
 * Shows the check submissions for one task, filtered by a review state and fetched for the cached
 * user, in a list layout with an empty panel. The factory packs the state and task id into
 * arguments, and onCreate unpacks them. onLazyInitView then wires the RecyclerView to the lazily
 * built adapter before calling getData. getData posts uid, task id and state, and its callback
 * either reveals the empty panel, whose button opens task-type selection, or replaces the adapter
 * rows. The adapter is an inner class so each row can label itself with the fragment's state and
 * open CheckTaskActivity for its check id.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.joooonho.SelectableRoundedImageView
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.MyTaskInfoBean
import org.jetbrains.anko.startActivity

class SubMyTaskFragment : BaseFragment() {
    /**
     * Review state sent as the request's state and shown on every row; it stays -1 when the
     * fragment has no arguments, which getStateName labels with its else branch.
     */
    var type = -1;
    var taskid:String? = ""
    companion object {
        /**
         * Values put in the arguments Bundle come back after the system recreates the fragment,
         * unlike constructor values, so state and task id travel under the keys onCreate reads.
         */
        fun newInstance(type:Int,taskId: String?) : SubMyTaskFragment{
            val fragment = SubMyTaskFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putString("TASKID",taskId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null){
            // If arguments exist but lack the key, getInt yields 0, which also falls to the else
            // label in getStateName.
            type = arguments!!.getInt("type")
            taskid = arguments!!.getString("TASKID")

        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refresh,container,false)
    }
    val adapter by lazy {
        TaskAdapter()
    }

    fun getData(){
        val userBean = UserCache.getInstance()
        OkGo.post<MyTaskInfoBean>("https://api.example/index.php/Home/New/mytask_checkinfo")
                .params("uid",userBean.uid)
                .params("task_id",taskid)
                .params("state",type).execute(object : JsonCallback<MyTaskInfoBean>(){
                    override fun onSuccess_(data: MyTaskInfoBean) {
                       // An answer that comes after the fragment's view is gone has nothing to fill.
                       view ?: return
                       if(data.isSuccess){
                           view!!.findViewById<Button>(R.id.btTakeTask).text = "发布任务"
                           if(data.check_list == null || data.check_list.isEmpty()){
                               view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                               view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                               view!!.findViewById<Button>(R.id.btTakeTask).setOnClickListener{
                                   context!!.startActivity<SelectTaskTypeActivity>()
                               }
                           } else {
                               view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                               view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                               // Clearing first makes each successful load replace the rows rather
                               // than append to them; addData then adds the filtered list and
                               // refreshes the view.
                               adapter.data.clear()
                               // entries without a check id are skipped
                               adapter.addData(data.check_list.filter { item -> item.check_id != null })
                           }
                       } else {
                           Toast.makeText(context!!,data.msg,Toast.LENGTH_SHORT).show()
                       }
                    }

                    override fun onException(e: Throwable?) {
                        // The elvis return skips the toast when the fragment has no context, as
                        // when it is already detached.
                        Toast.makeText(context ?: return,"获取数据失败",Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Layout manager and adapter are set before getData so the rows the callback adds to the
        // adapter have a list to appear in.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerHelper.getLinearDivider())
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    inner class TaskAdapter(layoutResId: Int = R.layout.item_my_task):BaseAdapter<MyTaskInfoBean.CheckList>(layoutResId){
        override fun convert(helper: BaseViewHolder, item: MyTaskInfoBean.CheckList) {
            super.convert(helper, item)
            helper.convertView.setOnClickListener {
                mContext!!.startActivity<CheckTaskActivity>("check_id" to item.check_id)
            }
            helper.setText(R.id.tvTitle,item.task_name)
            // For user_name "abc", check_id "7" and fragment type 2 this yields "abc(7)  已审核"; the
            // state label comes from the fragment's type, not from the item.
            helper.setText(R.id.tvName,item.user_name + "(" + item.check_id+ ")" + "  ${getStateName(type)}")
            helper.setText(R.id.tvWorkTime,"发布时间 " + item.release_time + "   完成时间 " + item.complete_time)
            helper.setText(R.id.tvPrice,item.money)
            val ivHeader = helper.getView<SelectableRoundedImageView>(R.id.ivHeader)
            Glide.with(mContext).load(item.photo).into(ivHeader)
        }

        /**
         * Maps the state code to a label: 1 gives unreviewed, 2 gives reviewed, and any other
         * value, including -1 and 0, gives not passed.
         */
        fun getStateName(type:Int):String {
           return when(type){
                1 -> "未审核"
                2 -> "已审核"
                else -> "未通过"
            }
        }
    }
}

/*
 * Shows the current user's tasks for one state in a pull-to-refresh list, and lets the user open,
 * submit or cancel them. newInstance stores the state in the fragment arguments; onCreate copies
 * it into a field that the adapter reads when it binds rows, while getTask reads it again from the
 * arguments to send to the task-list endpoint. onResume starts an automatic refresh, and the
 * refresh listener calls getTask. getTask either replaces the adapter's rows or shows the empty
 * layout, then ends the refresh animation. Cancelling a row posts to a second endpoint and removes
 * that row locally when the call succeeds.
 */
package com.velriria.qianmimao.task

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.MainActivity
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.MyTaskBean
import com.zyyoona7.lib.parseDateString2Mills

import java.text.SimpleDateFormat

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Argument key for the task state, written by newInstance and read by onCreate and getTask.
 */
const val STATE = "state"

class TaskWaitSubmitFragment : BaseFragment() {


    /**
     * Stays null when the fragment has no arguments; then convert takes its else branch and no
     * when branch matches.
     */
    private var state : Int? = null
    /**
     * Assigned in onViewCreated, before any refresh can call getTask and fill it.
     */
    lateinit var adapter : TaskAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With the default of 1, a bundle without the key behaves as state 1, waiting for
            // submission.
            state = it.getInt(STATE,1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refresh, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = TaskAdapter(R.layout.item_task)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerHelper.getLinearDivider())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The cast holds because the adapter only holds MyTaskBean.Info rows; a tap opens
        // TaskOrderActivity with that row's apply_id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as MyTaskBean.Info
            context!!.startActivity<TaskOrderActivity>(EXTRA_APPLY_ID to info.apply_id)


        }
        // The hosting activity must be MainActivity, or this cast throws ClassCastException.
        requireView().findViewById<Button>(R.id.btTakeTask).setOnClickListener {

            (activity as MainActivity).setChecked(0)

        }
        // Both the pull gesture and autoRefresh in onResume end up here.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getTask()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fresh again after returning from the order or
        // submit screens.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }
    override fun onSupportVisible() {
        super.onSupportVisible()
    }


    /**
     * Declared inner so that convert and cancel can read the fragment's state and context.
     */
    inner class TaskAdapter (layoutResId:Int) : BaseAdapter<MyTaskBean .Info>(layoutResId){
        override fun convert(helper: BaseViewHolder, item: MyTaskBean.Info) {
            super.convert(helper, item)
            // The layoutState text is apply_time for state 2, pass_time for state 3, and blank for
            // any other state.
            if (state == 2){
                helper.setText(R.id.layoutState,item.apply_time)
            }else if(state == 3){
                helper.setText(R.id.layoutState,item.pass_time)
            }else{
                helper.setText(R.id.layoutState,"")

            }
            val view = helper.getView<ImageView>(R.id.iv_head)
            Glide.with(mContext).load(item.task_img).into(view)
            helper.setText(R.id.tvTaskName,item.task_title)
            helper.setText(R.id.tvMoney,"+"+item.money)
            helper.setText(R.id.timeTv,item.end_time)
            val end_time = item.end_time
            val spl = end_time.parseDateString2Mills(SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

            // Passes the apply and task ids under the keys "APPLAYID" and "TASKID"; any exception
            // from starting the activity is caught and ignored.
            helper.setOnClickListener(R.id.btnSubmit, View.OnClickListener {

                try {
                    mContext.startActivity<CommitTaskActivity> ("APPLAYID" to  item?.apply_id, "TASKID" to item?.task_id)
                }catch (e :Exception){

                }

            })

            // Hidden first because recycled row views keep their old visibility; only the state 1
            // branch shows it again.
            var view1 = helper.getView<View>(R.id.btCancel)
            view1.visibility = View.GONE
            // 1: waiting for submission, 2: under review, 3: approved, 4: rejected
            when(state){
                // State 1 shows the deadline, submit and cancel, and hides the description.
                1->{
                    helper.setVisible(R.id.tvDescribe ,false)
                    helper.setVisible(R.id.layoutTime ,true)
                    helper.setVisible(R.id.btnSubmit ,true)
                    view1 = helper.getView<View>(R.id.btCancel)
                    view1.visibility = View.VISIBLE
                    helper.setOnClickListener(R.id.btCancel, View.OnClickListener {
                        cancel(item)
                    })
                    helper.setText(R.id.tvState,"待提交")
                    helper.setText(R.id.tvDescribe,"请耐心等待，24小时内到账")

                }

                // Under review: only the description is shown, and the submit and deadline areas
                // are hidden.
                2->{
                    helper.setVisible(R.id.tvDescribe ,true)
                    helper.setVisible(R.id.layoutTime ,false)
                    helper.setVisible(R.id.btnSubmit ,false)

                    helper.setText(R.id.tvState,"审核中")
                    helper.setText(R.id.tvDescribe,"请耐心等待，24小时内到账")

                }
                3->{
                    helper.setVisible(R.id.tvDescribe ,false)
                    helper.setVisible(R.id.layoutTime ,false)
                    helper.setVisible(R.id.btnSubmit ,false)

                    helper.setText(R.id.tvState,"审核通过")
                    helper.setText(R.id.tvDescribe,"请耐心等待，24小时内到账")

                }
                // Rejected: the description shows the prefix followed by the reason, or only the
                // prefix when the reason is null.
                4-> {
                    var reason ="原因："+(item?.reason ?: "")
                    helper.setText(R.id.tvDescribe, reason)
                    helper.setVisible(R.id.tvDescribe ,true)
                    helper.setVisible(R.id.layoutTime ,false)
                    helper.setVisible(R.id.btnSubmit ,false)
                    helper.setText(R.id.tvState,"未通过")

                    helper.setText(R.id.tvDescribe,reason)
                }
            }
        }

        /**
         * Posts uid and apply_id. On success it removes that exact item from the backing list and
         * redraws. The server message is toasted whether or not the call succeeded.
         */
        fun cancel(item : MyTaskBean.Info){
            OkGo.post<BaseBean>("https://tasks.example/index.php/Home/Task/cancel_task")
                .params("uid", UserCache.getInstance().uid)
                .params("apply_id", item.apply_id)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {
                        if (data.isSuccess) {
                            mData.remove(item)
                            notifyDataSetChanged()
                        }
                        context?.toast(data.msg)
                    }

                    override fun onException(e: Throwable?) {
                        // Shows the same failure text that getTask uses.
                        context?.toast("获取任务失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                })
        }


    }





    /**
     * Sends uid and the state taken straight from the arguments. The !! means arguments must
     * exist, as newInstance guarantees.
     */
    fun getTask() {


        OkGo.post<MyTaskBean>("https://tasks.example/index.php/Home/Index/my_task")
            .params("uid", UserCache.getInstance().uid)
            .params("state", arguments?.getInt(STATE, 1)!!)
            .execute(object : JsonCallback<MyTaskBean >() {
                override fun onSuccess_(data  : MyTaskBean ) {
                    // The response can arrive after the view is destroyed; returning early stops
                    // the requireView calls below from throwing.
                    if (view == null) return
                    if (data.isSuccess) {
                        // An empty result swaps in the empty layout, but the adapter's previous
                        // rows are left as they were behind it.
                        if (data.info.isEmpty()) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                        } else {

                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.layoutEmpty).visibility = View.GONE
                            // Clearing before adding replaces the list instead of appending to it:
                            // a refresh returning 3 rows after 5 leaves 3.
                            adapter.data .clear()
                            adapter.addData(data.info)
                        }
                    } else {
                        context!!.toast(data.msg)
                    }
                    // The refresh is ended here and again in onFinish, so the spinner stops
                    // whichever callback ends the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }

                override fun onException(e: Throwable?) {
                    if (view == null) return
                    context!!.toast("获取任务失败")
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                }


                // Runs after either success or exception, so finishRefresh is reached on both
                // paths.
                override fun onFinish() {
                    super.onFinish()
                    if (view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                }

            })
    }




    companion object {

        /**
         * Keeping the state in arguments rather than a constructor parameter lets it survive
         * fragment recreation.
         */
        @JvmStatic
        fun newInstance(state: Int) =
                TaskWaitSubmitFragment().apply {
                    arguments = Bundle().apply {
                        putInt(STATE, state)
                    }
                }
    }

    /**
     * Stops any running refresh or load-more animation before the view is torn down, while a
     * request may still be pending.
     */
    override fun onDestroyView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

        super.onDestroyView()
    }

    /**
     * Same cleanup on pause; onResume starts a new refresh when the fragment returns.
     */
    override fun onPause() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

        super.onPause()
    }
}

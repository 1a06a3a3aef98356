/*
 * Shows the signed-in user's tasks for one list type and lets them pay for, edit, manage or delete
 * each one. newInstance stores the type in the arguments, and onCreate reads it back into the type
 * field. getData sends that type with the user id and fills TaskAdapter. It runs on every resume
 * and on each pull-to-refresh. Each row picks its buttons and status label from the item's state.
 * The fragment's type decides whether a row can be swiped to delete and which screen a tap opens.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.home.EXTRA_TARGET_ID
import com.velriria.qianmimao.home.TaskInfoActivity
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.ManageTaskBean

import kotlinx.android.synthetic.main.fragment_refresh.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * These values are sent to the server as the "class" parameter. The adapter also checks for type
 * 3, which has no constant here.
 */
const val TYPE_OFFLINE = 0;
const val TYPE_ONLINE = 1;
const val TYPE_FINISH = 2;
const val TYPE = "type"
const val TASKID = "TASKID"

class SubManageFragment : BaseFragment() {

    /**
     * Stays -1 when the fragment has no arguments, and -1 is then sent as the "class" value.
     */
    var type = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null)
            type = arguments!!.getInt(TYPE)
    }

    companion object {
        /**
         * Puts the type in the arguments rather than a field, so onCreate can read it back when
         * the framework recreates the fragment.
         */
        fun newInstance(type: Int): SubManageFragment {
            val f = SubManageFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refresh, container, false)
    }

    /**
     * The view is wired up here rather than in onCreateView. Pull-to-refresh calls the same
     * getData that onResume uses.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerHelper.getLinearDivider())
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getData()
            }
        })

    }

    /**
     * Reloading on every resume means that coming back from an activity started from a row shows
     * the list as it is now.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * On success the list is shown with the new data, or the empty layout is shown if info is null
     * or empty. A failed response shows the server's msg as a toast.
     */
    fun getData() {
        OkGo.get<ManageTaskBean>("https://api.example/index.php/Home/New/my_task")
                .params("uid", UserCache.getInstance().uid)
                .params("class", type)
                .execute(object : JsonCallback<ManageTaskBean>() {
                    override fun onSuccess_(data: ManageTaskBean) {
                        // An answer that comes after the fragment's view is gone has nothing to fill.
                        view ?: return
                        if (data.isSuccess) {
                            btTakeTask.text = "发布任务"
                            if (data.info == null || data.info.isEmpty()) {
                                layoutEmpty.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                                // This click handler is set only in the empty case, where the
                                // button opens SelectTaskTypeActivity.
                                btTakeTask.setOnClickListener { context!!.startActivity<SelectTaskTypeActivity>() }
                            } else {
                                layoutEmpty.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                                // The old rows are cleared before adding, so repeated resumes and
                                // refreshes replace the list instead of adding duplicate rows.
                                adapter.data.clear()
                                adapter.addData(data.info)
                            }
                        } else context!!.toast(data.msg)
                    }

                    override fun onException(e: Throwable?) {
                        context?.toast("获取数据失败")
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // The safe call covers a request that finishes after the view is gone.
                        refreshLayout?.finishRefresh()
                    }

                })
    }

    val adapter by lazy { TaskAdapter() }

    /**
     * An inner class, so each row can read the fragment's type.
     */
    inner class TaskAdapter(layoutResId: Int= R.layout.item_manage_task) : BaseAdapter<ManageTaskBean.InfoBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: ManageTaskBean.InfoBean) {
            super.convert(helper, item)
            val btPay = helper.getView<View>(R.id.btPay)
            val btChange = helper.getView<View>(R.id.btChange)
            val btManage = helper.getView<View>(R.id.btManage)
            val layoutDelete = helper.getView<SwipeMenuLayout>(R.id.layoutDelete)

            // The row can be swiped to show delete only in the TYPE_OFFLINE list or type 3.
            layoutDelete.setSwipeEnable(type==TYPE_OFFLINE||type== 3)
            helper.setOnClickListener(R.id.btDelete, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    deleteTask(item)
                }

            })
            // State 0 shows Pay and Change. States 1 and 3 show Manage. States 2 and 4 hide all
            // three. Any other state leaves the buttons as they were set before.
            when (item.state) {
                0 -> {
                    btPay.visibility = View.VISIBLE
                    btChange.visibility = View.VISIBLE
                    btManage.visibility = View.GONE
                }
                1 -> {
                    btPay.visibility = View.GONE
                    btChange.visibility = View.GONE
                    btManage.visibility = View.VISIBLE
                }
                2, 4 -> {
                    btPay.visibility = View.GONE
                    btChange.visibility = View.GONE
                    btManage.visibility = View.GONE
                }
                3 -> {
                    btPay.visibility = View.GONE
                    btChange.visibility = View.GONE
                    btManage.visibility = View.VISIBLE
                }
            }

            btManage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity<MyTaskActivity>(TASKID to item.task_id)
                }

            })

            helper.setOnClickListener(R.id.btPay, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity<PayTaskActivity>(TASKID to item.task_id)
                }

            })

            // A tap opens TaskInfoActivity when the item's state is 0 or the list is type 3 or
            // TYPE_ONLINE. Otherwise it opens MyTaskActivity. For example, a state-2 item in the
            // TYPE_FINISH list opens MyTaskActivity.
            helper.setOnClickListener(R.id.layoutContent, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (item.state==0||type == 3||type == TYPE_ONLINE)
                        mContext.startActivity<TaskInfoActivity>(EXTRA_TARGET_ID to item.task_id)
                    else
                        mContext.startActivity<MyTaskActivity>(TASKID to item.task_id)
                }
            })
            helper.setOnClickListener(R.id.btChange, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity<PostTaskInfoActivity>(TASKID to item.task_id)
                }
            })

            val ivImg = helper.getView<ImageView>(R.id.ivImg)
            Glide.with(mContext).load(item.img).into(ivImg)
            helper.setText(R.id.tvTaskName, item.title)
            helper.setText(R.id.tvMoney, "¥${item.money}")
            helper.setText(R.id.tvCount, "/${item.all_count}")

            // Every state other than 0 to 3, including 4, gets the last label.
            val text = when (item.state) {
                0 -> "未上线"
                1 -> "进行中"
                2 -> "已结束"
                3 -> "待审核"
                else -> "审核失败"
            }
            helper.setText(R.id.tvState, text)
        }

        /**
         * The row is dropped only after the server reports success. The server's message is shown
         * as a toast whether or not the delete worked.
         */
        fun deleteTask(item: ManageTaskBean.InfoBean) {
            OkGo.get<BaseBean>("https://api.example/index.php/Home/New/my_task_del")
                    .params("task_id", item.task_id)
                    .params("uid", UserCache.getInstance().uid)
                    .execute(object : JsonCallback<BaseBean>() {
                        override fun onSuccess_(data: BaseBean) {
                            if (data.isSuccess) {
                                // Removes the item that was bound to this row. The next line then
                                // redraws the whole list.
                                this@TaskAdapter.data.remove(item)
                                notifyDataSetChanged()
                            }

                            mContext.toast(data.msg)
                        }

                        override fun onException(e: Throwable?) {
                            mContext.toast("删除失败")
                        }

                    })
        }
    }
}

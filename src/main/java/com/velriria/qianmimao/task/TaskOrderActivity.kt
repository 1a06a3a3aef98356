/*
 * Shows one task order, fetched by the apply id passed in the intent. initView wires the appeal
 * button and calls getData, which requests the order info over HTTP. Only a successful response
 * reaches initSuccessView, which fills the screen. The state string decides which sections appear:
 * any state other than "1" shows the user's submitted text and pictures, and states "2" to "4"
 * toggle the status views. Two nested adapters render the submitted pictures as a three-column
 * grid and the task steps as numbered HTML.
 */
package com.velriria.qianmimao.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.ui.widget.WrappingGridLayoutManager
import com.velriria.core.utils.DividerHelper
import com.velriria.qianmimao.MainActivity
import com.velriria.qianmimao.R
import com.velriria.qianmimao.me.ComplainActivity
import com.velriria.qianmimao.model.bean.TaskOrderBean
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import kotlinx.android.synthetic.main.activity_task_order.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Intent extra key for the apply id; it is read both for the request and when opening the appeal
 * screen.
 */
const val EXTRA_APPLY_ID = "EXTRA_APPLY_ID"

class TaskOrderActivity : ToolbarActivity<EmptyPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_task_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        showLoadingView()
        setRight("申诉")
        right.setOnClickListener {
            // Forwards the same apply id to the appeal screen under the key "APPLY_ID".
            startActivity<ComplainActivity>("APPLY_ID" to intent.getStringExtra(EXTRA_APPLY_ID))
        }
        showLoadingView()
        getData()
    }

    fun getData() {
        OkGo.get<TaskOrderBean>("https://shop.example/index.php/Home/Index/order_info")
            .params("apply_id", intent.getStringExtra(EXTRA_APPLY_ID))
            .execute(object: JsonCallback<TaskOrderBean>() {
                override fun onSuccess_(data: TaskOrderBean) {
                    // When isSuccess is false, nothing is bound and the screen is left as it was.
                    if (data.isSuccess) {
                        initSuccessView(data)
                    }
                }

                override fun onException(e: Throwable?) {
                    Toast.makeText(this@TaskOrderActivity,"获取任务失败",Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Binds one successful response to the views. Both link buttons check task_url first, so an
     * empty or null URL shows a toast instead of opening or copying.
     */
    fun initSuccessView(data: TaskOrderBean) {
        showContentView()
        //链接相关
        layoutLink.visibility = View.VISIBLE
        btOpenLink.setOnClickListener {
            if (TextUtils.isEmpty(data.info.task_url)) {
                Toast.makeText(this,"后台未输入任务链接",Toast.LENGTH_SHORT).show()
            } else {
                browse(data.info.task_url)
            }

        }
        btCopyLink.setOnClickListener {
            if (TextUtils.isEmpty(data.info.task_url)) {
                Toast.makeText(this,"后台未输入任务链接",Toast.LENGTH_SHORT).show()
            } else {
                // Copies the URL as a plain-text clip with an empty label.
                val clipData = ClipData.newPlainText("", data.info.task_url)
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.primaryClip = clipData
                Toast.makeText(this,"已复制到粘贴板中",Toast.LENGTH_SHORT).show()
            }
        }

        //状态不是"1"时,展示我的提交材料
        if (data.info.state != "1") {
            // The submission section appears for every state except "1", including values the when
            // block below does not handle.
            layoutMyCommit.visibility = View.VISIBLE
            btMoreTask.visibility = View.VISIBLE
            btMoreTask.setOnClickListener {
                //更多任务
                startActivity<MainActivity>()
                // Finishing here takes this order screen off the back stack after MainActivity
                // opens.
                finish()
            }
            // A null submitted content is shown as empty text.
            tvMyCommit.text = data.submittask_info.content ?: ""

            // Three columns with 10dp gaps, matching the grid divider added below.
            rvPicture.layoutManager = WrappingGridLayoutManager(this, 3)
            rvPicture.adapter = PictureAdapter(R.layout.item_create_feed).apply {
                addData(data.submittask_info.picture)
            }
            rvPicture.addItemDecoration(DividerHelper.getGridDivider(3,dip(10),dip(10)))
        }

        //提交相关
        when (data.info.state) {
            "1" -> {
            }
            "2" -> {
                // "2" shows the status block with its description, "3" shows the block without it,
                // and "4" hides both and shows the rejection text; "1" and unknown states keep the
                // layout defaults.
                layoutState.visibility = View.VISIBLE
                tvDes.visibility = View.VISIBLE
            }
            "3" -> {
                layoutState.visibility = View.VISIBLE
                tvDes.visibility = View.GONE
            }
            //不通过审核
            "4" -> {
                layoutState.visibility = View.GONE
                tvDes.visibility = View.GONE
                tvReason.visibility = View.VISIBLE
                tvReason.text = "未通过审核"
            }
        }

        // Passes apply_id and task_id under the keys "APPLAYID" and "TASKID", spelled exactly as
        // here.
        btCommit.setOnClickListener {
            //提交
            startActivity<CommitTaskActivity>(
                "APPLAYID" to data.info.apply_id,
                "TASKID" to data.info.task_id
            )


        }


        Glide.with(this)
            .load(data.info.task_img)
            .into(ivLogo)
        tvTitle.text = data.info.task_title

        // The earnings line prefixes the amount with 赚, while the settlement field below shows the
        // bare value.
        tvMoney.text = "赚${data.info.task_money}"

        tvJiesuan.text = (data.info.task_money).toString()


        rvStep.layoutManager = WrappingGridLayoutManager(this, 1)
        rvStep.adapter = StepAdapter(R.layout.item_step).apply { addData(data.step_list) }

        // Renders example_picture as HTML into tvDemo. Tapping an image opens TaskImageActivity
        // with the URL at the tapped position in the image list.
        RichText.fromHtml(data.info.example_picture).imageClick(object:OnImageClickListener{
            override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                startActivity<TaskImageActivity>("IMAGEURL" to imageUrls!![position])
            }
        }).into(tvDemo)


    }

    override fun getCenterTitle(): String =
        "订单详情"

    /**
     * Loads each submitted picture URL into the item's imageView with Glide.
     */
    class PictureAdapter(layoutResId: Int) : BaseAdapter<String>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: String) {
            super.convert(helper, item)
            val imageView = helper.getView<ImageView>(R.id.imageView)
            Glide.with(mContext)
                .load(item)
                .into(imageView)
        }
    }

    class StepAdapter(layoutResId: Int) : BaseAdapter<TaskOrderBean.StepListBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TaskOrderBean.StepListBean) {
            super.convert(helper, item)
            val tvStep = helper.getView<TextView>(R.id.tvStep)
            // Step text and picture HTML are joined into one rich-text block, and a null picture
            // adds nothing. Tapped images open the same full-image screen as the example.
            RichText.fromHtml(item.content + (item.picture ?: "")).imageClick(object:OnImageClickListener{
                override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                    mContext.startActivity<TaskImageActivity>("IMAGEURL" to imageUrls!![position])
                }
            }).into(tvStep)
            // Steps are numbered from 1, so adapter position 0 is shown as "1".
            helper.setText(R.id.tvStepNum,(helper.adapterPosition + 1).toString())
        }


    }
}

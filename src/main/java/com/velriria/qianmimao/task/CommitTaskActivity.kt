/*
 * Lets the user submit a task: it loads the order info for the apply id and renders its example
 * HTML, collects up to nine photos in a three-column grid, and posts phone, content, ids and
 * photos as a multipart form. The grid's add cell opens the image picker with request code 321.
 * onActivityResult then replaces the adapter's list, and commitTask reads that list to attach the
 * files. The submit button stays disabled while a request is in flight.
 */
package com.velriria.qianmimao.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.ruffian.library.RTextView
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.DividerHelper
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.TaskOrderBean
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

import java.io.File

import kotlinx.android.synthetic.main.activity_commit_task.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class CommitTaskActivity : ToolbarActivity<EmptyPresenter>() {
    /**
     * Resolved lazily from the launching intent on first access; null when the extra is absent,
     * and then sent as-is in both requests.
     */
    val applyId: String? by lazy {
        intent.getStringExtra("APPLAYID")
    }

    val taskId: String? by lazy {
        intent.getStringExtra("TASKID")
    }

    /**
     * initCreateGrid must run first because it assigns the lateinit adapter that the picker result
     * and commitTask later read.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initCreateGrid()
        btCommit.setOnClickListener {
            when {
                // Phone is checked before content, so only the first empty field's toast is shown
                // and nothing is sent.
                etPhone.isEmpty() -> toast("请输入手机号")
                etContent.isEmpty() -> toast("请输入内容")
                else -> commitTask()

            }
        }
        getData()
    }

    /**
     * Only a response whose isSuccess is true updates the screen; failures and exceptions leave
     * the example text empty without any message.
     */
    fun getData() {
        OkGo.get<TaskOrderBean>("https://api.example/index.php/Home/Index/order_info")
                .params("apply_id", applyId)
                .execute(object : JsonCallback<TaskOrderBean>() {
                    override fun onSuccess_(data: TaskOrderBean) {
                        if(data.isSuccess){
                            initSuccessView(data)
                        }
                    }

                    override fun onException(e: Throwable?) {
                    }
                })

    }

    fun initSuccessView(data: TaskOrderBean) {
        val info = data.info
        // example_picture is rendered as HTML; tapping an image opens TaskImageActivity with the
        // URL at the tapped position.
        RichText.fromHtml(info.example_picture).imageClick(object :OnImageClickListener{
            override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {
                startActivity<TaskImageActivity>("IMAGEURL" to  imageUrls!![position])
            }
        }).into(tvDemo)
    }

    //初始化图片选择九宫格
    fun initCreateGrid() {
        // Three columns with 10dp gaps both ways, matching the nine-slot limit as a 3×3 grid.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(DividerHelper.getGridDivider(3, dip(10), dip(10)))
        // Starts with an empty list, so the grid first shows only the add cell.
        adapter = PicturesAdapter(ArrayList(), this)
        recyclerView.adapter = adapter
    }

    fun commitTask() {
        // Blocks double submission; onFinish below re-enables the button whether the request
        // succeeded or failed.
        btCommit.isEnabled = false
        val req = OkGo.post<BaseBean>("https://api.example/index.php/Home/Index/task_submit")
                .isMultipart(true)
                .params("apply_id", applyId)
                .params("uid", UserCache.getInstance().uid)
                .params("task_id", taskId)
                .params("mobile", etPhone.string())
                .params("content", etContent.string())
        // The first file goes under "picture" and later ones under "picture1", "picture2" and so
        // on; three picked images give picture, picture1, picture2, and no images sends no file
        // fields.
        for ((i, item) in adapter.datas.withIndex()) {
            if (i == 0) {
                req.params("picture", File(item.path))
            } else {
                req.params("picture$i", File(item.path))
            }
        }
        req.execute(object : JsonCallback<BaseBean>() {
            override fun onSuccess_(data: BaseBean) {
                if (data.isSuccess) {
                    toast("提交成功")
                    // Closes the screen only on success; a server rejection shows its msg and
                    // keeps the form for another try.
                    finish()
                } else {
                    toast(data.msg)
                }
            }

            override fun onException(e: Throwable?) {
                toast("发生错误：${e?.message}")
            }

            override fun onFinish() {
                super.onFinish()
                btCommit.isEnabled = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, as when the picker is left without choosing, keeps the current selection.
        if (data == null) return
        if (requestCode == 321) {
            // The returned list replaces the old selection rather than being appended; an empty
            // result leaves the old selection untouched.
            val items = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            if (!items.isNullOrEmpty()) {
                adapter.datas.clear()
                adapter.datas.addAll(items)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getCenterTitle(): String {
        return "提交任务"
    }

    override fun getLayout(): Int {
        return R.layout.activity_commit_task
    }

    /**
     * Shows picked images followed by one trailing add cell while fewer than COUNT are picked.
     */
    class PicturesAdapter(var datas: ArrayList<ImageItem>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val COUNT = 9
        val ADD = 1
        private var PICTURE = 0
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        class PictureViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.imageView)!!
        }

        class AddViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.addIv)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == PICTURE) {
                PictureViewHolder(layoutInflater.inflate(R.layout.item_create_feed, parent, false))
            } else {
                AddViewHolder(layoutInflater.inflate(R.layout.item_add_feed, parent, false))
            }
        }

        /**
         * 4 images give 5 cells with the last one being the add cell; 9 images give 9 picture
         * cells and no add cell.
         */
        override fun getItemCount(): Int {
            return if (datas == null) {
                1
            } else if (datas.size == COUNT) {
                COUNT
            } else{
                if(datas.size < COUNT)
                    datas.size + 1
                else
                    COUNT
            }
        }

        /**
         * Appends without capping at COUNT; getItemCount then shows at most COUNT cells.
         */
        fun addDatas(datas: List<ImageItem>) {
            this.datas.addAll(datas)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemViewType = getItemViewType(position)
            if (itemViewType == PICTURE) {
                val pictureHolder = holder as PictureViewHolder
                // Position indexes datas directly, which holds because the add cell is always
                // after every picture.
                Glide.with(context).load(datas[position].path).into(pictureHolder.imageView)
            } else if (itemViewType == ADD) {
                val addViewHolder = holder as AddViewHolder
                // The listener is set again on each bind of the add cell.
                addViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.isCrop = false
                        imagePicker.isShowCamera = true
                        // The picker limit equals COUNT, so one picking session cannot exceed the
                        // grid's nine slots.
                        imagePicker.selectLimit = COUNT
                        imagePicker.isMultiMode = true

                        val intent = Intent()
                        intent.putParcelableArrayListExtra("IMAGES", datas)

                        // The cast means this adapter must be created with a CommitTaskActivity as
                        // context, so the result reaches onActivityResult under code 321.
                        intent.setClass(context, ImageGridActivity::class.java)
                        (context as CommitTaskActivity).startActivityForResult(intent, 321)
                    }
                })
            }

        }

        /**
         * With 4 images, positions 0–3 are PICTURE and position 4 is ADD; with 9 images every
         * position is PICTURE.
         */
        override fun getItemViewType(position: Int): Int {
            return if (datas == null) {
                ADD
            } else if (datas.size < COUNT) {
                if (position == datas.size) {
                    ADD
                } else {
                    PICTURE
                }
            } else if (datas.size == COUNT) {
                PICTURE
            } else {
                ADD
            }
        }
    }

    /**
     * Assigned in initCreateGrid; reading it before initView runs throws.
     */
    lateinit var adapter: PicturesAdapter

}

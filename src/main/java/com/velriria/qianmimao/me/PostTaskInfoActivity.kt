/*
 * Collects the first half of a task post: a name, a link, a description, example pictures, and a
 * list of steps that each have their own text and pictures. On Next it copies these into
 * ParamsCache and opens TagActivity. When started with a TASKID, it first fetches that task from
 * the server and fills both the form and the ParamsCache fields this screen does not show. Each
 * picture grid is a PicturesAdapter whose add tile opens ImageGridActivity with a request code.
 * onActivityResult sends code 123 to the example grid and code 321 to the step named by
 * StepAdapter.currentPosition. Step descriptions reach their PostStepBean through text watchers as
 * the user types, so Next does not have to read the step rows.
 */
package com.velriria.qianmimao.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.core.ui.widget.WrappingGridLayoutManager
import com.velriria.core.utils.DividerHelper
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.me.task.ParamsCache
import com.velriria.qianmimao.model.bean.PostTaskInfoBean

import kotlinx.android.synthetic.main.activity_post_task_info.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class PostTaskInfoActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Taken from the CLASS_ID extra, replaced by the fetched task's classX when editing, and
     * handed to ParamsCache on Next.
     */
    var classId = -1
    /**
     * Null means a new task. A value triggers getData and is passed on as ParamsCache.taskId.
     */
    var TASKID: String? = null
    var taskInfo: PostTaskInfoBean.TaskInfoBean? = null

    override fun getLayout(): Int {
        return R.layout.activity_post_task_info
    }

    override fun getCenterTitle(): String {
        return "发布任务1/2"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A new form starts from an empty ParamsCache; what an edited task's answer puts there
        // stays until Next reads it.
        ParamsCache.clear()
        // A missing CLASS_ID extra gives 0, not the field's starting -1.
        classId = intent.getIntExtra("CLASS_ID", 0)
        TASKID = intent.getStringExtra("TASKID")

        rvStep.layoutManager = LinearLayoutManager(this)
        rvStep.adapter = stepAdapter
        // Three columns with 10dp gaps both ways, the same grid each step row builds for its own
        // pictures.
        rvDemo.layoutManager = WrappingGridLayoutManager(this, 3)
        rvDemo.addItemDecoration(DividerHelper.getGridDivider(3, dip(10), dip(10)))
        rvDemo.adapter = demoAdapter
        // Each tap appends an empty step. Its number label comes from its adapter position, so
        // steps are never numbered by hand.
        btAddStep.setOnClickListener {
            val bean = PostStepBean()
            stepAdapter.addData(bean)
        }
        btNext.setOnClickListener {
            if (isLegal()) {


                // Step descriptions are already inside each PostStepBean through the row watchers.
                // The other fields are read from the views at the moment Next is tapped.
                ParamsCache.steps = stepAdapter.data
                ParamsCache.demos = demoAdapter.datas
                ParamsCache.commitContent = etDes.text.toString()
                ParamsCache.taskName = etTaskName.text.toString()
                ParamsCache.classId = classId
                ParamsCache.url = etTaskLink.string()
                ParamsCache.taskId = TASKID
                startActivity<TagActivity>()
            }

        }
        if (TASKID != null) {
            getData()
        }
    }

    fun getData() {
        // A success flag fills the form, and a failed flag shows the error view. An exception is
        // ignored, which leaves the form as it was.
        OkGo.get<PostTaskInfoBean>("https://tasks.example/index.php/Home/New/task_info")
                .params("task_id", TASKID)
                .execute(object : JsonCallback<PostTaskInfoBean>() {
                    override fun onSuccess_(data: PostTaskInfoBean) {
                        if (data.isSuccess) {
                            initSuccessView(data)
                        } else {
                            showNetErrorView()
                        }
                    }

                    override fun onException(e: Throwable?) {

                    }

                })
    }

    /**
     * Money, count, times and period are not shown on this screen. They go straight into
     * ParamsCache so the next screen has them when editing.
     */
    fun initSuccessView(data: PostTaskInfoBean) {
        taskInfo = data.task_info
        data.task_info.let {
            ParamsCache.money = it.money
            ParamsCache.num = it.all_count
            ParamsCache.endTime = it.end_time
            ParamsCache.periodTime = it.payment_time
            ParamsCache.time = it.time
            classId = it.classX

            etTaskLink.setText(it.url)
            etDes.setText(it.introduce ?: "")
            etTaskName.setText(it.title)
            it.example_picture?.let {

                // example_picture holds picture URLs joined by "|". For example, "a.jpg|b.jpg"
                // becomes two ImageItems with those paths.
                val pictures = it.split("|")
                val demos = arrayListOf<ImageItem>()
                for (url in pictures) {
                    val demo = ImageItem()
                    demo.path = url
                    demos.add(demo)
                }

                // Appended to whatever the example grid already holds rather than replacing it.
                demoAdapter.addDatas(demos)
            }
        }
        // Each server step becomes a PostStepBean, with its content as the description and its
        // picture URLs as ImageItem paths. The steps are added after any the user has already
        // created.
        val steps = arrayListOf<PostStepBean>()
        for (stepListBean in data.step_list) {
            val stepBean = PostStepBean()
            stepBean.describe = stepListBean.content
            val images = arrayListOf<ImageItem>()
            for (url in stepListBean.getPicture()) {
                val demo = ImageItem()
                demo.path = url
                images.add(demo)
            }
            stepBean.images.addAll(images)
            steps.add(stepBean)
        }
        stepAdapter.addData(steps)

    }

    /**
     * Checks run in order: at least one step, then a non-empty name, then a name longer than five
     * characters. The first failure shows its toast and returns false. A name of exactly 5
     * characters fails, and one of 6 passes.
     */
    fun isLegal(): Boolean {
        if (stepAdapter.data == null || stepAdapter.data.size == 0) {
            Toast.makeText(this, "请添加任务步骤", Toast.LENGTH_SHORT).show()
        } else {
            if (etTaskName.isEmpty()) {
                Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT).show()
            } else {
                if (etTaskName.text.length > 5) {
                    return true
                } else {
                    Toast.makeText(this, "标题需要五字以上", Toast.LENGTH_SHORT).show()
                }
            }
        }
        return false
    }

    /**
     * Created lazily on first use in initView. PicturesAdapter instances in the step rows hold a
     * reference back to it.
     */
    val stepAdapter by lazy {
        StepAdapter()
    }

    val demoAdapter by lazy {
        // Request code 123 routes picker results to the example grid. No StepAdapter is given, so
        // the add tile records no step position.
        PicturesAdapter(arrayListOf(), this, 123)
    }

    class StepAdapter(layoutId: Int = R.layout.item_add_step) : BaseAdapter<PostStepBean>(layoutId) {
        /**
         * Stays -1 until a step's add tile is tapped. onActivityResult uses it as the index of the
         * step to update.
         */
        var currentPosition = -1
        override fun convert(helper: BaseViewHolder, item: PostStepBean) {
            super.convert(helper, item)
            // The label follows the row position, so position 0 shows 第1步, and removing a step
            // would renumber the rest.
            helper.setText(R.id.tvStepNum, "第${helper.adapterPosition + 1}步")
            val recyclerView = helper.getView<RecyclerView>(R.id.rvPictures)


            // A recycled row keeps its PicturesAdapter and has this step's image list and position
            // swapped in. A new row builds a grid with code 321 and a link back to this adapter.
            if (recyclerView.adapter != null) {
                (recyclerView.adapter as PicturesAdapter).datas = item.images
                (recyclerView.adapter as PicturesAdapter).index = helper.adapterPosition
                (recyclerView.adapter as PicturesAdapter).notifyDataSetChanged()
            } else recyclerView.apply {
                layoutManager = WrappingGridLayoutManager(mContext, 3)
                addItemDecoration(DividerHelper.getGridDivider(3, mContext.dip(10), mContext.dip(10)))
                adapter = PicturesAdapter(item.images, mContext, 321, this@StepAdapter, helper.adapterPosition)
            }

            val etDes = helper.getView<EditText>(R.id.etStepDes)
            // A recycled row still carries the watcher of the step it showed before; it goes before
            // the text is set, or it would write this step's text into that step.
            (etDes.tag as? TextWatcher)?.let { etDes.removeTextChangedListener(it) }
            // An empty description still sets "", so text left from the row's previous step is
            // cleared.
            if (TextUtils.isEmpty(item.describe))
                etDes.setText("")
            else
                etDes.setText(item.describe)
            etDes.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Updates the bean on every change, so the step list always holds the current
                // text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    item.describe = s?.toString() ?: ""
                }

            }.also { etDes.tag = it })
        }

    }

    /**
     * Shows up to COUNT pictures from datas, plus one trailing add tile while there are fewer than
     * COUNT. code is the request code used when starting the picker.
     */
    class PicturesAdapter(var datas: ArrayList<ImageItem>, var context: Context, var code: Int, var stepAdapter: StepAdapter? = null, var index: Int = -1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val COUNT = 9
        private var PICTURE = 0
        val ADD = 1
        val layoutInflater= context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val type = getItemViewType(position)
            // Glide loads path, which holds a server URL for fetched pictures or a local path for
            // ones the user picked.
            if (type == PICTURE) {
                holder as PictureViewHolder
                Glide.with(context).load(datas[position].path).into(holder.imageView)
                holder.itemView.setOnClickListener {

                }
            } else if (type == ADD) {
                holder as AddViewHolder
                // Configures the shared ImagePicker singleton and records this grid's step index.
                // It then opens the picker with the current images as IMAGES, so the host must be
                // PostTaskInfoActivity.
                holder.itemView.setOnClickListener {


                    val imagePicker = ImagePicker.getInstance()
                    imagePicker.isCrop=false
                    imagePicker.isShowCamera = true;  //显示拍照按钮
                    imagePicker.selectLimit = COUNT    //最多选择9张
                    imagePicker.isMultiMode = true;//多选
                    stepAdapter?.currentPosition = index

                    val intent = Intent()
                    intent.putParcelableArrayListExtra("IMAGES", datas)
                    intent.setClass(context, ImageGridActivity::class.java)
                    (context as PostTaskInfoActivity).startActivityForResult(intent, code)
                }
            }
        }

        /**
         * With 3 images, positions 0–2 are PICTURE and position 3 is ADD. With 9 images, every
         * position is PICTURE and no add tile appears.
         */
        override fun getItemViewType(position: Int): Int {
            if (datas == null)
                return ADD
            if (datas.size < COUNT) {
                return if (position == datas.size) ADD
                else PICTURE
            } else {
                return if (datas.size == COUNT) PICTURE
                else ADD
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            return if (viewType == PICTURE)
                PictureViewHolder(layoutInflater.inflate(R.layout.item_create_feed, parent, false))
            else
                AddViewHolder(layoutInflater.inflate(R.layout.item_add_feed, parent, false))
        }

        /**
         * One extra slot holds the add tile: 3 images give 4 items, and 9 images give 9.
         */
        override fun getItemCount(): Int {
            return if (datas != null) {
                if (datas.size == COUNT) COUNT
                else if (datas.size < COUNT) datas.size + 1
                else COUNT
            } else 1
        }

        class PictureViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.imageView)!!
        }

        class AddViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.addIv)!!

        }

        /**
         * Appends to the current list and redraws the whole grid.
         */
        fun addDatas(datas: List<ImageItem>) {
            this.datas.addAll(datas)
            notifyDataSetChanged()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no result intent there is nothing to apply. An empty picked list also leaves the
        // existing pictures untouched.
        if (data == null) return
        if (requestCode == 123) {
            // The picked list replaces the example pictures entirely rather than adding to them.
            val imagePickerImages = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            if (!(imagePickerImages.isEmpty())) {
                demoAdapter.datas.clear()
                demoAdapter.datas.addAll(imagePickerImages)
                demoAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 321) {
            var imagePickerImages = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            if (!(imagePickerImages.isEmpty())) {
                // currentPosition was set by the step's add tile just before the picker opened,
                // so this writes into the step whose tile was tapped.
                stepAdapter.getData()[stepAdapter.currentPosition].images?.clear()
                stepAdapter.getData()[stepAdapter.currentPosition].images?.addAll(imagePickerImages)
                stepAdapter.notifyDataSetChanged()
            }
        }
    }
}

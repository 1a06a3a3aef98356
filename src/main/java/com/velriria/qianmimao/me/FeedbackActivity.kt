/*
 * Lets the user submit feedback text together with one to nine pictures in a single multipart
 * upload. initView builds a three-column grid whose adapter shows the chosen images plus a
 * trailing add tile. Tapping that tile opens the image picker with request code 321.
 * onActivityResult then replaces the adapter's list with the picked items. feedback() checks the
 * text and the image list, disables the commit button, posts uid, content and files, and onFinish
 * re-enables the button after either outcome.
 */
package com.velriria.qianmimao.me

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
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.DividerHelper
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.toast

/**
 * 意见反馈
 */
class FeedbackActivity: ToolbarActivity<EmptyPresenter>() {
    override fun getCenterTitle(): String {
        return "意见反馈"
    }

    override fun getLayout(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Its datas list is the only store of selected images, read both by the grid and by
     * feedback(); it is lateinit, so initCreateGrid must run before feedback() or onActivityResult
     * touch it.
     */
    lateinit var adapter: PicturesAdapter

    override fun initView(savedInstanceState: Bundle?) {
        initCreateGrid()

        btCommit.setOnClickListener {
            feedback()
        }
    }

    fun initCreateGrid() {
        recyclerView.layoutManager=GridLayoutManager(this,3)
        // The divider matches the three columns, with 10dp gaps converted to pixels by dip.
        recyclerView.addItemDecoration(DividerHelper.getGridDivider(3,dip(10),dip(10)))
        // Starts empty, so the grid first shows only the add tile.
        adapter= PicturesAdapter(ArrayList(),this)
        recyclerView.adapter=adapter
    }

    /**
     * Both checks must pass before any request is sent: non-empty text and at least one image;
     * each ImageItem path is then wrapped in a File for upload.
     */
    fun feedback() {
        if(etContent.isEmpty()) {
            toast("请输入内容")
            return
        }
        if(adapter.datas.size==0) {
            toast("请选择图片")
            return
        }
        val datas=ArrayList<File>()
        adapter.datas.forEach {
            datas.add(File(it.path))
        }
        // The button stays disabled while the request is in flight so repeated taps cannot send
        // duplicate posts; onFinish re-enables it.
        btCommit.isEnabled=false
        // All files go under the single "picture" key, alongside uid from UserCache and the
        // entered text.
        OkGo.post<BaseBean>("https://app.example/index.php/Home/Index/opinion")
            .params("uid", UserCache.getInstance().uid)
            .params("content", etContent.string())
            .addFileParams("picture", datas)
            .execute(object : JsonCallback<BaseBean>() {
                override fun onSuccess_(data: BaseBean) {
                    // The activity closes only when the server marks the result a success;
                    // otherwise the server's msg is shown and the user can edit and retry.
                    if(data.isSuccess) {
                        toast("感谢您的反馈")
                        finish()
                    }else {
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
        // A cancelled picker delivers null data, which leaves the current selection untouched.
        if (data == null) return

        // 321 must equal the request code the add tile passes to startActivityForResult.
        if (requestCode == 321) {
            val images = data.getParcelableArrayListExtra<ImageItem>(ImagePicker.EXTRA_RESULT_ITEMS)
            // An empty result keeps the old selection; a non-empty one replaces the list instead
            // of appending, so re-picking does not duplicate images.
            if (images != null && !images.isEmpty()) {
                adapter.datas.clear()
                adapter.datas.addAll(images)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Positions 0 to datas.size-1 show pictures; position datas.size shows the add tile, but only
     * while fewer than COUNT images are chosen.
     */
    class PicturesAdapter(var datas: ArrayList<ImageItem>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var PICTURE = 0
        val ADD = 1
        private val COUNT=9

        val layoutInflater: LayoutInflater

        init {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == PICTURE) {
                PictureViewHolder(layoutInflater.inflate(R.layout.item_create_feed, parent, false))
            } else AddViewHolder(layoutInflater.inflate(R.layout.item_add_feed, parent, false))

        }

        /**
         * Example: 0 images gives 1 item (add tile only), 4 gives 5, and 9 gives 9 with no add
         * tile; larger lists are capped at 9.
         */
        override fun getItemCount(): Int = if (datas != null) if (datas.size == COUNT) COUNT else if (datas.size < COUNT) datas.size + 1 else COUNT else 1

        fun addDatas(datas: List<ImageItem>) {
            this.datas.addAll(datas)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)

            if (viewType == PICTURE) {
                val pictureViewHolder = holder as PictureViewHolder
                // Glide loads the local file path of the image at the same index.
                Glide.with(context).load(datas[position].path).into(pictureViewHolder.imageView)
                //如果是添加照片的图标就执行添加操作
            } else if (viewType == ADD) {
                val addViewHolder = holder as AddViewHolder
                addViewHolder.itemView.setOnClickListener {   /**打开图片选择*/
                    val imagePicker=ImagePicker.getInstance();
                    imagePicker.isCrop=false;                           //关闭裁剪功能
                    imagePicker.isShowCamera=true;                  //设置拍照
                    // Limiting the picker to COUNT keeps the result within what the grid can
                    // display.
                    imagePicker.selectLimit=COUNT;       //最大选择数量
                    imagePicker.isMultiMode=true;

                    val intent = Intent()
                    intent.putParcelableArrayListExtra("IMAGES", datas);
                    intent.setClass(context, ImageGridActivity::class.java)
                    (context as FeedbackActivity).startActivityForResult(intent, 321)
                }
            }
        }

        /**
         * Example: with 4 images, position 4 is ADD and positions 0–3 are PICTURE; with exactly 9,
         * every position is PICTURE.
         */
        override fun getItemViewType(position: Int): Int = if (datas == null) ADD else if (datas!!.size < COUNT) if (position == datas!!.size) ADD else PICTURE else if (datas!!.size == COUNT) PICTURE else ADD

        class PictureViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            /**
             * The layout must contain R.id.imageView, or the !! throws during view creation.
             */
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.imageView)!!
        }

        class AddViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.addIv)!!
        }

    }
}

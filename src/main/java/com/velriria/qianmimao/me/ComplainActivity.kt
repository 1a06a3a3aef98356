/*
 * Lets the user send an appeal made of text and up to three pictures to a server endpoint. A
 * three-column grid, backed by PicturesAdapter, shows the picked images plus an add tile; tapping
 * the tile opens the image picker, and onActivityResult puts the returned items into the adapter's
 * list. The right toolbar button checks the text and then either posts at once with no picture or
 * uploads each local image on a background thread, joins the returned URLs with "|" and posts
 * them. initCreateGrid must run before any click or result handler touches adapter.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.DividerHelper
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.BaseBean
import com.velriria.qianmimao.model.bean.UploadPicBean

import com.alibaba.fastjson.JSON

import java.io.File

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ComplainActivity : ToolbarActivity<EmptyPresenter>() {
    /**
     * Set in initCreateGrid, which initView calls; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: PicturesAdapter

    override fun getCenterTitle(): String {
        return "申诉反馈"
    }

    override fun getLayout(): Int {
        return R.layout.activity_complain
    }

    override fun initView(savedInstanceState: Bundle?) {
        setRight("申诉")
        right.setOnClickListener {
            // Blank text stops the submission; with no picked images, complain(null) is called
            // directly and the upload step is skipped.
            if (findViewById<EditText>(R.id.etComplain).string().isEmpty()) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            } else {
                if (adapter.datas.isEmpty()){
                    complain(null)
                }else uploadPic()
            }
        }
        initCreateGrid()
    }

    /**
     * Posts uid, the APPLY_ID extra from the launching intent, the typed text and the picture
     * string, which is null with no images or the "|"-joined URLs; success shows the server's msg
     * and any exception shows a generic failure toast.
     */
    fun complain(picture: String?) {
        OkGo.post<BaseBean>("https://api.example/index.php/Home/New/order_appeal")
                .params("uid", UserCache.getInstance().uid)
                .params("apply_id", intent.getStringExtra("APPLY_ID"))
                .params("content", findViewById<EditText>(R.id.etComplain).string())
                .params("picture", picture)
                .execute(object : JsonCallback<BaseBean>() {
                    override fun onSuccess_(data: BaseBean) {Toast.makeText(this@ComplainActivity,data.msg,Toast.LENGTH_SHORT).show() }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@ComplainActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                    }

                })
    }


    fun initCreateGrid() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerHelper.getGridDivider(3, dip(10), dip(10)))
        // The list starts empty, so the grid first shows only the add tile.
        adapter = PicturesAdapter(arrayListOf(), this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun uploadPic() {
        doAsync {
            val picList = arrayListOf<String>()
            adapter.datas.forEach {
                // Paths that already start with "http" are not uploaded and add nothing to
                // picList.
                if (!it.path.startsWith("http")) {
                    val uploadResult = OkGo.post<String>("https://api.example/index.php/Home/New/upload")
                            .params("picture", File(it.path)).execute()
                    // A non-200 status closes the response and ends the whole block, so no appeal
                    // is posted.
                    if (uploadResult.code() != 200) {
                        uploadResult.close()
                        uiThread {
                            Toast.makeText(this@ComplainActivity, "上传失败", Toast.LENGTH_SHORT).show()
                        }
                        // Each failure branch returns from the entire doAsync block, so an appeal
                        // is never sent with only some of the pictures.
                        return@doAsync
                    }
                    val uploadBean: UploadPicBean
                    try {
                        uploadBean = JSON.parseObject(uploadResult.body()?.string(), UploadPicBean::class.java)
                    } catch (e: Exception) {
                        uiThread {
                            Toast.makeText(this@ComplainActivity, "上传失败${e.message}", Toast.LENGTH_SHORT).show()
                        }
                        return@doAsync
                    }
                    if (uploadBean.isSuccess) {
                        picList.add(uploadBean.url)
                    } else {
                        uiThread {
                            Toast.makeText(this@ComplainActivity, uploadBean.msg, Toast.LENGTH_SHORT).show()
                        }
                        return@doAsync
                    }
                }
            }
            uiThread {
                // reduce joins the URLs in list order, for example ["a", "b", "c"] becomes
                // "a|b|c"; the post runs back on the UI thread because complain reads the EditText
                // and shows toasts.
                complain(picList.reduce{o,s->o+"|"+s})
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker that closes without returning data leaves the current list as it is.
        if (data==null)return
        when(requestCode){
            // 321 is the request code the add tile uses when it starts ImageGridActivity.
            321->{
                val images = data.getParcelableArrayListExtra<ImageItem>(ImagePicker.EXTRA_RESULT_ITEMS)
                // A non-empty result replaces the whole list instead of appending to it, so the
                // adapter holds only the latest selection.
                if (!images.isNullOrEmpty()) {
                    adapter.datas.clear()
                    adapter.datas.addAll(images)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows one cell per image, plus a trailing add cell while there are fewer than COUNT images;
     * PICTURE (0) and ADD (1) are the view-type codes.
     */
    class PicturesAdapter(var datas: ArrayList<ImageItem>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var PICTURE: Int = 0
        private val COUNT : Int = 3
        val ADD: Int = 1

        //得到一个LayoutInflater实例
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == PICTURE)
                PictureViewHolder(layoutInflater.inflate(R.layout.item_create_feed, parent, false))
            else
                AddViewHolder(layoutInflater.inflate(R.layout.item_add_feed, parent, false))
        }

        /**
         * Worked numbers: 0 images give 1 cell (only the add tile), 2 give 3 cells, 3 give 3
         * picture cells, and more than 3 are capped at 3 cells.
         */
        override fun getItemCount(): Int = if (datas != null) if (datas.size == COUNT) COUNT else if (datas.size < COUNT) datas.size + 1 else COUNT else 1

        /**
         * Appends without checking COUNT, so the list can grow past three, while getItemCount
         * still caps the grid at three cells.
         */
        fun addDatas(datas: List<ImageItem>) {
            this.datas.addAll(datas)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemViewType = getItemViewType(position)
            if (itemViewType == PICTURE) {
                val pictureViewHolder = holder as PictureViewHolder
                // The position indexes datas directly, which holds because picture cells only come
                // before the add cell.
                Glide.with(context).load(datas[position].path).into(pictureViewHolder.imageView)
            } else if (itemViewType == ADD) {
                val addViewHolder = holder as AddViewHolder
                // The listener is set again on each bind, so a recycled holder always has the
                // current handler.
                addViewHolder.itemView.setOnClickListener {
                    //打开选择,本次允许选择的数量
                    ImagePicker.getInstance().apply {
                        //是否裁剪
                        isCrop = false
                        //是否显示相机
                        isShowCamera = true
                        // Limits one picker session to COUNT (three) images.
                        selectLimit = COUNT
                        isMultiMode = true
                    }
                    val intent = Intent()
                    // The current selection goes to the picker under the "IMAGES" key.
                    intent.putParcelableArrayListExtra("IMAGES", datas)
                    intent.setClass(context, ImageGridActivity::class.java)
                    (context as ComplainActivity).startActivityForResult(intent, 321)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // With 2 images, position 2 is ADD and positions 0 and 1 are PICTURE; with 3 images,
            // every position is PICTURE.
            return if (datas == null) ADD
            else if (datas.size < COUNT) if (position == datas.size) ADD else PICTURE else if (datas.size == COUNT) PICTURE else ADD
        }

        class AddViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! throws if the inflated layout has no addIv view.
             */
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.addIv)!!
        }

        class PictureViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! throws if the inflated layout has no imageView view; Glide loads each picture
             * into this view.
             */
            var imageView: ImageView = itemView?.findViewById<ImageView>(R.id.imageView)!!
        }
    }
}

/*
 * Wraps a RecyclerView, inflated from a layout, inside a FrameLayout and offers a nested adapter
 * that shows picked images followed by one add tile, up to nine cells. Each constructor stores the
 * context and calls initView, which inflates the list and attaches it. No adapter is set here, so
 * callers attach one themselves. PicturesAdapter derives both the item count and the view type
 * from the size of its list, so the two must stay in agreement. Tapping the add tile configures
 * the shared ImagePicker and starts ImageGridActivity for a result from the hosting Activity, and
 * addDatas appends the items that come back and refreshes the list.
 */
package com.velriria.core.ui.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.velriria.core.R

class NineGridSelectorView : FrameLayout {

    /**
     * Public so callers can configure it, for example by attaching a PicturesAdapter; initView
     * assigns it before any constructor returns.
     */
    lateinit var recyclerView: RecyclerView
    private var mContext: Context? = null


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initView()
    }

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    private fun initView() {
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // supplies FrameLayout defaults; the cast fails unless the layout root is a RecyclerView.
        recyclerView = (mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_nine_grid, null) as RecyclerView
        addView(recyclerView)
    }


    /**
     * Keeps the caller's ArrayList itself, so addDatas grows the caller's list as well.
     */
    class PicturesAdapter(var datas: ArrayList<ImageItem>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * PICTURE (0) and ADD (1) are the two view types that getItemViewType returns and that
         * both onCreateViewHolder and onBindViewHolder branch on.
         */
        private var PICTURE = 0
        var context = context
        /**
         * Cap on visible cells, also passed to the picker as its selection limit.
         */
        private val COUNT = 9
        val ADD = 1
        val layoutInflater: LayoutInflater

        init {
            layoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == PICTURE)
                PictureViewHolder(layoutInflater.inflate(R.layout.item_create_feed, parent,false))
            else AddViewHolder(layoutInflater.inflate(R.layout.item_add_feed, parent,false))
        }

        /**
         * Adds one cell for the add tile while under the cap: 4 images give 5 cells, while 9 or
         * more give exactly 9 and no add tile.
         */
        override fun getItemCount(): Int {
            return if (datas == null) {
                1
            } else if (datas.size == COUNT) {
                COUNT
            } else if (datas.size < COUNT) {
                datas.size + 1
            } else {
                COUNT
            }
        }

        /**
         * Appends without trimming, so the list can pass COUNT; getItemCount then still shows only
         * the first nine.
         */
        fun addDatas(datas: List<ImageItem>) {
            this.datas.addAll(datas)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemViewType = getItemViewType(position)
            if (itemViewType == PICTURE) {
                val pictureViewHolder = holder as PictureViewHolder
                // Using position directly as the list index holds because the add tile only ever
                // takes the last position.
                Glide.with(context).load(datas[position].path).into(pictureViewHolder.imageView)
            } else if (itemViewType == ADD) {
                val addViewHolder = holder as AddViewHolder
                addViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // ImagePicker.getInstance returns a shared instance, so these settings
                        // stay in effect for later picker use.
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.setCrop(false)
                        imagePicker.setShowCamera(true)
                        imagePicker.selectLimit = COUNT
                        imagePicker.setMultiMode(true)
                        val intent = Intent()
                        intent.putParcelableArrayListExtra("IMAGES", datas)
                        intent.setClass(context, ImageGridActivity::class.java)
                        (context as Activity).startActivityForResult(intent, 321)
                    }
                })
            }
        }

        /**
         * With 4 images, positions 0–3 are PICTURE and position 4 is ADD; with nine or more, every
         * position is PICTURE.
         */
        override fun getItemViewType(position: Int): Int {
            return if (datas == null) {
                ADD
            } else if (datas.size < COUNT) {
                if (position == datas.size) ADD else PICTURE
            } else if (datas.size == COUNT) {
                PICTURE
            } else {
                PICTURE
            }
        }

        class AddViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

            var imageView: ImageView

            init {
                // The !! throws while the holder is built if the inflated layout has no addIv
                // view.
                imageView = (itemView?.findViewById(R.id.addIv) as ImageView?)!!
            }
        }

        class PictureViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView
            init {
                // Throws while the holder is built if the item layout has no imageView.
                imageView = (itemView?.findViewById(R.id.imageView) as ImageView?)!!
            }
        }
    }
}

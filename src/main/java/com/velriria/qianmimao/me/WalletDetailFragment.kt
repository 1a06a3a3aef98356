/*
 * Loads the cached user's wallet detail records of one type and lists them, or shows an empty
 * layout when there are none. newInstance stores the type in the arguments, and onCreate copies it
 * into type before any view exists. onViewCreated attaches a fresh adapter to the RecyclerView and
 * then calls getData. The request callback checks that the view still exists, switches between the
 * empty layout and the list, and appends the returned records to the adapter.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.ui.adapter.BaseAdapter
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.WalletDetailBean

class WalletDetailFragment : BaseFragment() {

    companion object {
        /**
         * The "TYPE" key written here must match the key onCreate reads, or type keeps its
         * default.
         */
        @JvmStatic
        fun newInstance(type: String) =
            WalletDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("TYPE", type)
                }
            }
    }

    /**
     * Assigned in onViewCreated before getData runs, so the callback can append to it; any read
     * before that throws.
     */
    lateinit var adapter: DetailsAdapter

    /**
     * Used only when the fragment has no arguments; it is sent as the "type" request parameter.
     */
    var type = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new, empty adapter is built each time the view is created, so the list holds only
        // records fetched for this view.
        adapter = DetailsAdapter(R.layout.item_all_task)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Runs last so that the layout manager and adapter are attached before any response
        // arrives.
        getData()
    }

    /**
     * Sends a GET request with the cached uid and the current type. Results are appended with
     * addData, so each further call adds rows after the existing ones.
     */
    fun getData() {
        OkGo.get<WalletDetailBean>("https://api.example/index.php/Home/Index/consume_detail")
            .params("uid", UserCache.getInstance().uid)
            .params("type", type)
            .execute(object : JsonCallback<WalletDetailBean>() {
                override fun onSuccess_(data: WalletDetailBean) {
                    // The response can arrive after the view is destroyed; returning here skips
                    // every view lookup below.
                    view ?: return
                    if (data.isSuccess) {
                        // A null or empty info list shows layoutEmpty and hides the list, and the
                        // adapter is left unchanged.
                        if (data.info == null || data.info.isEmpty()) {
                            this@WalletDetailFragment.view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility =
                                View.VISIBLE
                            this@WalletDetailFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.GONE
                        } else {
                            this@WalletDetailFragment.view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility =
                                View.GONE
                            this@WalletDetailFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                            adapter.addData(data.info)
                        }
                    } else {
                        // A reply the server marks as unsuccessful shows its msg text instead of
                        // changing the list.
                        Toast.makeText(context!!, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onException(e: Throwable?) {
                    // If the fragment is no longer attached, context is null and no toast is
                    // shown.
                    Toast.makeText(context ?: return, "获取明细失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Binds each InfoBean to an item_all_task row: explain as the title, create_time as raw text,
     * money through toString, and the img image. tvRemindTimes is hidden because this screen does
     * not use it.
     */
    class DetailsAdapter(layoutResId: Int) : BaseAdapter<WalletDetailBean.InfoBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: WalletDetailBean.InfoBean) {
            super.convert(helper, item)
            helper.setText(R.id.tvTitle, item.explain)
            helper.setText(R.id.tvTime, item.create_time)
            helper.setVisible(R.id.tvRemindTimes, false)
            helper.setText(R.id.tvCoin, item.money.toString())
            Glide.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.ivHead))
        }
    }
}

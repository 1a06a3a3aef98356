/*
 * Loads the cached user's purchase order history and lists it, or shows an empty layout when there
 * are none. The flow matches the wallet detail screen. newInstance puts a type in the arguments,
 * and onCreate reads it. onViewCreated attaches a fresh adapter and calls getData, whose callback
 * toggles the empty layout and appends the order list. Rows use a fixed title and the launcher
 * icon and format the timestamp, instead of using per-record text and images.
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
import com.velriria.qianmimao.model.bean.BuyVipHistoryBean
import com.zyyoona7.lib.format2DateString

class WalletVipDetailFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(type: String = "0") =
            WalletVipDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("TYPE", type)
                }
            }
    }

    /**
     * Set in onViewCreated before getData, so the callback always finds it initialised.
     */
    lateinit var adapter: DetailsAdapter

    var type = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The value put in by newInstance replaces the field default.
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
        // Each new view gets an empty adapter, so rows from an earlier view are not carried over.
        adapter = DetailsAdapter(R.layout.item_all_task)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    /**
     * Sends a GET request with uid and type. Orders are appended, so repeated calls stack rows
     * after the earlier ones.
     */
    fun getData() {
        OkGo.get<BuyVipHistoryBean>("https://api.example/index.php/Home/Index/goumai")
            .params("uid", UserCache.getInstance().uid)
            .params("type", type)
            .execute(object : JsonCallback<BuyVipHistoryBean>() {
                override fun onSuccess_(body: BuyVipHistoryBean) {
                    // Stops when the response arrives after the view is gone, before any
                    // findViewById.
                    view ?: return
                    if (body.isSuccess) {
                        // When order is null or empty, the empty layout is shown and the list is
                        // hidden.
                        if (body.order == null || body.order.isEmpty()) {
                            this@WalletVipDetailFragment.view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility =
                                View.VISIBLE
                            this@WalletVipDetailFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.GONE
                        } else {
                            this@WalletVipDetailFragment.view!!.findViewById<LinearLayout>(R.id.layoutEmpty).visibility =
                                View.GONE
                            this@WalletVipDetailFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                            adapter.addData(body.order)
                        }
                    } else {
                        // An unsuccessful reply shows the server's msg.
                        Toast.makeText(context!!, body.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onException(e: Throwable?) {
                    // Shows nothing once the fragment has lost its context.
                    Toast.makeText(context ?: return, "获取明细失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Binds each OrderBean to an item_all_task row. Every row gets the same fixed title and the
     * launcher icon. Only the time and money come from the record.
     */
    class DetailsAdapter(layoutResId: Int) : BaseAdapter<BuyVipHistoryBean.OrderBean>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: BuyVipHistoryBean.OrderBean) {
            super.convert(helper, item)
            helper.setText(R.id.tvTitle, "会员购买")
            // format2DateString turns create_time into a date string, where the wallet detail rows
            // show create_time unchanged.
            helper.setText(R.id.tvTime, format2DateString(item.create_time))
            helper.setVisible(R.id.tvRemindTimes, false)
            helper.setText(R.id.tvCoin, item.money.toString())
            Glide.with(mContext).load(R.mipmap.ic_launcher).into(helper.getView<ImageView>(R.id.ivHead))
        }
    }
}

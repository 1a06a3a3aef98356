/*
 * Shows the invite screen: a background image chosen by the server, the user's invite count, total
 * earnings and rule text, and buttons to share an invite link or open the QR-code screen. onCreate
 * starts the background request before any view exists. onLazyInitView wires the buttons and then
 * fetches the invite data. Both requests send the cached uid, and each writes into the fragment's
 * view only if that view still exists when the response arrives. The invite-data response replaces
 * the mutable urls field, which the share dialog reads at click time, so a share made before that
 * response uses the locally built pid link.
 */
package com.velriria.qianmimao.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.AppUtils
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.InviteBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zzhoujay.richtext.RichText

import org.jetbrains.anko.startActivity

/**
 * A simple [Fragment] subclass.
 * Use the [InviteFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class InviteFragment : BaseFragment() {
    /**
     * Starts as an invite link built from the cached uid, so sharing works before getData returns.
     * getData overwrites it with the server's url, or with an empty string when that url is null.
     */
    private var urls = "https://api.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
        // Called before the view exists. If the response arrives before onCreateView, the early
        // return in the callback skips the image.
        getBg()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invite, container, false)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // A new share dialog is built on each tap, and its item listener reads urls when an item
        // is picked, not when the dialog opens.
        view!!.findViewById<LinearLayout>(R.id.btShare).setOnClickListener {
            val dialog= ShareAlertDialog(activity!!)
            dialog.setOnItemClickListener(object :ShareAlertDialog.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // urls is empty only when getData received a null url. In that case the
                    // uid-based link is rebuilt here for sharing and copying.
                    if (urls.isEmpty()){
                        val web = UMWeb("https://api.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}")
                        web.setTitle("千米猫");
                        web.setThumb(UMImage(context!!, R.mipmap.ic_launcher));
                        web.setDescription("我正在千米猫做任务赚钱，邀请你也来参加，1元就能体现哦，更有赏金...");

                        // Position 0 shares to WEIXIN_CIRCLE, 1 shares to WEIXIN, and 2 copies the
                        // link and shows a toast. Any other position does nothing.
                        when(position){
                            0 -> {
                                //朋友圈
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share()
                            }
                            1 -> {
                                //微信好友
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share()

                            }
                            2 -> {
                                //复制链接
                                AppUtils.copy2clipboard(context!!, "https://api.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}")
                                Toast.makeText(context!!,"已复制到粘贴板,快去分享吧",Toast.LENGTH_SHORT).show()

                            }

                        }
                    }else{
                        // This branch uses the same title, thumbnail and description as the
                        // fallback branch; only the link differs.
                        val web = UMWeb(urls)
                        web.setTitle("千米猫");
                        web.setThumb(UMImage(context!!, R.mipmap.ic_launcher));
                        web.setDescription("我正在千米猫做任务赚钱，邀请你也来参加，1元就能体现哦，更有赏金...");

                        when(position){
                            0 -> {
                                //朋友圈
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share()
                            }
                            1 -> {
                                //微信好友
                                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share()

                            }
                            2 -> {
                                //复制链接
                                AppUtils.copy2clipboard(context!!, urls)
                                Toast.makeText(context!!,"已复制到粘贴板,快去分享吧",Toast.LENGTH_SHORT).show()

                            }

                        }
                    }
                }
            })

            dialog.show()

        }
        // Opens QrCodeShareActivity with no extras.
        view!!.findViewById<LinearLayout>(R.id.btCode).setOnClickListener {
            context!!.startActivity<QrCodeShareActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.btInvite).setOnClickListener {
        }
        // Fetched after the listeners are set, so the buttons already work while the request is
        // pending.
        getData()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment InviteFragment.
         */
        @JvmStatic
        fun newInstance(): InviteFragment =
                InviteFragment().apply {
                    // An empty Bundle keeps arguments non-null; onCreate reads no keys from it.
                    arguments = Bundle()
                }
    }


    fun getData() {
        // Requests the invite summary for the cached uid, and the result is delivered to the
        // callback as an InviteBean.
        OkGo.get<InviteBean>("https://api.example/index.php/Home/Index/invite_makemoney")
                .params("uid", UserCache.getInstance().uid)
                .execute(object : JsonCallback<InviteBean>() {
                    override fun onSuccess_(data: InviteBean) {
                        // If the view is gone when the response arrives, nothing is updated,
                        // including urls.
                        val view = view ?: return
                        if (data.isSuccess) {
                            view.findViewById<TextView>(R.id.tvInviteCount).text = data.invite_count.toString()
                            view.findViewById<TextView>(R.id.tvInviteMoney).text = "¥ ${data.profit_all}"
                            // invite_rule is rendered through RichText into the rule TextView
                            // instead of being set as plain text.
                            RichText.from(data.invite_rule.toString()).into(view.findViewById<TextView>(R.id.tvInviteRule))
                            urls = data.url ?: ""
                        }
                    }

                    // context?. means no toast is shown once the fragment has no context.
                    override fun onException(e: Throwable?) {
                        context?.let { Toast.makeText(it, "获取数据失败", Toast.LENGTH_SHORT).show() }
                    }
                })
    }

    fun getBg() {
        OkGo.get<JSONObject>("https://api.example/index.php/Home/New/get_back_img")
                .params("uid", UserCache.getInstance().uid)
                .execute(object : JsonCallback<JSONObject>() {
                    override fun onSuccess_(data: JSONObject) {
                        val view = view ?: return
                        // Only code 101 loads the image; any other code leaves ivInvite unchanged.
                        if (data.getIntValue("code") == 101) {
                            Glide.with(context).load(data.getString("url")).into(view.findViewById<ImageView>(R.id.ivInvite))
                        }
                    }

                    // Failures are ignored, so ivInvite keeps whatever it was already showing.
                    override fun onException(e: Throwable?) {

                    }
                })
    }

    /**
     * This listener is shared by all four share calls. Start and result give no feedback; only
     * error and cancel show a toast.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {

            Toast.makeText(context!!, "分享失败", Toast.LENGTH_SHORT).show()

        }

        override fun onCancel(platform: SHARE_MEDIA?) {

            Toast.makeText(context!!, "分享已被取消", Toast.LENGTH_SHORT).show()

        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }
    }
}

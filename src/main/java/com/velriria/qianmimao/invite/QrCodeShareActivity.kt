/*
 * Shows the user's invite QR code and lets them share it. initView asks the server for an invite
 * link using the cached uid. On success it stores the link in urls, encodes it into a QR bitmap on
 * a background thread and loads it into ivCode on the UI thread; if the server reports failure,
 * the screen closes. A long press on the code opens the link in a browser, and the toolbar's right
 * button opens ShareAlertDialog, whose tapped index chooses between sharing a snapshot of
 * layoutContainer and copying the link. Wherever urls is read, an empty value falls back to the
 * pid link built from the cached uid.
 */
package com.velriria.qianmimao.invite

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.AppUtils
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.InviteBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.ByteArrayOutputStream

class QrCodeShareActivity : ToolbarActivity<EmptyPresenter>() {

    val width = 514
    val height = 916
    val top = 260
    // Default invite link; replaced by the one the server returns
    var urls: String = "https://invite.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}"

    override fun getCenterTitle(): String {
        return "二维码邀请"
    }

    override fun getLayout(): Int {
        return R.layout.activity_qr_code_share
    }


    override fun initView(savedInstanceState: Bundle?) {

        setRight("邀请好友")


        OkGo.get<InviteBean>("https://invite.example/index.php/Home/Index/invite_makemoney")
            .params("uid", UserCache.getInstance().uid)
            .execute(object : JsonCallback<InviteBean>() {

                // On a failed request only a toast is shown, and urls keeps its default pid link,
                // so long press and copy still have a link to use.
                override fun onException(e: Throwable?) {
                    Toast.makeText(this@QrCodeShareActivity, "获取数据失败", Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess_(data: InviteBean) {
                    if (data.isSuccess) {
                        // A null url becomes the empty string. The fallback checks below read that
                        // as "use the pid link", even though the field's default is replaced here.
                        urls = data.url ?: ""
                        // QR encoding runs off the main thread. The side is dip(100) pixels, for
                        // example 300 px at density 3.
                        doAsync {
                            val bitmap = if (urls.isEmpty()) {
                                QRCodeEncoder.syncEncodeQRCode(
                                    "https://invite.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}",
                                    dip(100), Color.BLACK
                                )
                            } else {
                                QRCodeEncoder.syncEncodeQRCode(
                                    urls,
                                    dip(100), Color.BLACK
                                )
                            }
                            uiThread {
                                // Encoding may finish after the activity is gone. Glide.with on a
                                // destroyed activity throws, so the result is dropped instead.
                                if (isDestroyed) return@uiThread
                                // The bitmap is turned into PNG bytes so Glide can load it as a
                                // byte array and apply centerCrop and the dip(100) override.
                                val baos = ByteArrayOutputStream()
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                                val bs = baos.toByteArray()
                                Glide.with(this@QrCodeShareActivity)
                                    .load(bs)
                                    .centerCrop()
                                    .override(dip(100), dip(100))
                                    .into(findViewById<ImageView>(R.id.ivCode))
                            }
                        }
                    } else {
                        // The server answered but reported failure, so the screen closes instead
                        // of showing a code.
                        finish()
                    }

                }

            })

        findViewById<ImageView>(R.id.ivCode).setOnLongClickListener {
            if (urls.isEmpty())
                browse("https://invite.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}")
            else
                browse(urls)
        }

        right.setOnClickListener {
            val dialog = ShareAlertDialog(this)
            dialog.setOnItemClickListener(object : ShareAlertDialog.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The shared image is a snapshot of the whole layoutContainer taken at tap
                    // time, not just the QR bitmap.
                    val view = findViewById<View>(R.id.layoutContainer)
                    val bitmap = convertViewToBitmap(view)
                    val image = UMImage(this@QrCodeShareActivity, bitmap)
                    // position is the index sent by ShareAlertDialog: 0 shares to WEIXIN_CIRCLE, 1
                    // to WEIXIN, 2 copies the link. Any other value does nothing.
                    when (position) {
                        0 -> {
                            ShareAction(this@QrCodeShareActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(image)
                                .setCallback(umShareListener).share()
                        }
                        1 -> {
                            ShareAction(this@QrCodeShareActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(image)
                                .setCallback(umShareListener).share()
                        }
                        2 -> {
                            // Uses the same empty-urls fallback as the long press, so the copied
                            // link matches the one a browser would open.
                            if (urls.isEmpty()) {
                                AppUtils.copy2clipboard(
                                    this@QrCodeShareActivity,
                                    "https://invite.example/index.php/Home/Index/invite?pid=${UserCache.getInstance().uid}"
                                )
                            } else {
                                AppUtils.copy2clipboard(this@QrCodeShareActivity, urls)
                            }
                            Toast.makeText(this@QrCodeShareActivity, "已复制到粘贴板,快去分享吧", Toast.LENGTH_SHORT).show()

                        }
                    }
                }
            })
            dialog.show()
        }

    }

    /**
     * Both share branches use this one listener. Only cancel and error give the user feedback,
     * while start and result stay silent.
     */
    val umShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {

        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            Toast.makeText(this@QrCodeShareActivity, "分享已被取消", Toast.LENGTH_SHORT).show()

        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            Toast.makeText(this@QrCodeShareActivity, "分享失败", Toast.LENGTH_SHORT).show()

        }
    }


    /**
     * Measures the view with UNSPECIFIED specs so it takes its content size, lays it out at the
     * origin with that size, then returns its drawing cache. The return type allows null.
     */
    fun convertViewToBitmap(view: View): Bitmap? {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()

        return view.drawingCache
    }
}

/*
 * Shows a full-screen image, loaded with Glide from the IMAGEURL intent extra. A tap closes the
 * screen. A long press reloads the image as a bitmap and tries to decode a QR code from it; if
 * text is found, it asks whether to recognise it and then opens SelectScanAppDialog with that
 * text. The download button copies Glide's cached file to external storage on a background thread,
 * asks the media scanner to index it and confirms with a toast. ImmersionBar is initialised in
 * onCreate and released in onDestroy.
 */
package com.velriria.qianmimao.task

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import com.velriria.qianmimao.R
import com.velriria.qianmimao.dlg.SelectScanAppDialog
import com.velriria.qianmimao.utils.FileUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_task_image.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TaskImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_image)
        ImmersionBar.with(this).init()

        Glide.with(this).load(intent.getStringExtra("IMAGEURL")).into(imageIv)
        imageIv.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                Glide.with(this@TaskImageActivity).load(intent.getStringExtra("IMAGEURL")).asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        // TextUtils.isEmpty treats both null and an empty string as no code found,
                        // so no prompt appears in either case.
                        val url = QRCodeDecoder.syncDecodeQRCode(resource)
                        if (!TextUtils.isEmpty(url)) {
                            alert {
                                message = "图片中存在二维码，是否识别？"
                                positiveButton(android.R.string.yes) {
                                    showBottomDialog(url)
                                }
                                negativeButton(android.R.string.no) {
                                    it.dismiss()
                                }
                            }.show()
                        }
                    }
                })

                // Returning true consumes the long press, so the click listener's finish() does
                // not also run.
                return true
            }
        })
        imageIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })


        btDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                doAsync {
                    // The file is named after the current time in milliseconds, e.g. 1234567890123
                    // gives <external root>/1234567890123.png, so repeated saves get distinct
                    // names unless they fall in the same millisecond.
                    val path = Environment.getExternalStorageDirectory().path + "/"+System.currentTimeMillis()+".png"
                    val downFile = File(path)
                    //执行Copy动作，传入原始图片和新生成的图片
                    val cacheFile = Glide.with(this@TaskImageActivity).load(intent.getStringExtra("IMAGEURL")).downloadOnly(100, 100).get()
                    FileUtils.copy(cacheFile, downFile)
                    //下载好了别忘了告诉图库更新
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(downFile)
                    intent.data = uri
                    sendBroadcast(intent)
                    // The toast must be shown on the main thread, hence uiThread.
                    uiThread {
                        Toast.makeText(this@TaskImageActivity, "保存成功", Toast.LENGTH_SHORT).show()
                    }

                }

            }
        })
    }

    fun showBottomDialog(url: String) {
        SelectScanAppDialog(url, this).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }
}

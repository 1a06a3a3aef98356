/*
 * A bottom dialog with three buttons: cancel closes it, browse opens url in a browser, and the
 * scan button launches another installed app by package name with an extra. onAttachedToWindow
 * stretches the window to the screen width and pins it to the bottom; onCreate wires the buttons
 * from the dlg_select_app layout.
 */
package com.velriria.qianmimao.dlg

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.velriria.qianmimao.R
import org.jetbrains.anko.browse

class SelectScanAppDialog : Dialog {
    var mContext: Context? = null
    var onItemClickListener:OnItemChangeListener? = null
    var currentSelect = 0
    /**
     * Only the (url, context) constructor sets this. The other constructors leave it null, and
     * then the browse button gets no click listener.
     */
    var url:String? = null


    constructor(url:String, context: Context?) : super(context, R.style.MyDialog) {
        this.mContext = context
        this.url = url
    }

    constructor(context: Context?, theme: Int) : super(context, theme) {
        this.mContext = context
    }

    protected constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        this.mContext = context
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val window = this.window
        // The context must be an Activity; otherwise this cast throws ClassCastException when the
        // dialog is attached.
        val wm = (this.mContext as Activity).windowManager

        val display = wm.defaultDisplay // 为获取屏幕宽、高
        val p = window!!.attributes  // 获取对话框当前的参数值

        p.width = display.width  // 宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM
        window.attributes = p

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_select_app)

        findViewById<TextView>(R.id.btCancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        if (url!=null) {
            findViewById<TextView>(R.id.btBrowse).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context.browse(url!!)
                }

            })
        }

        findViewById<TextView>(R.id.btWechatScan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes the dialog's own context, not mContext.
                openWeixinScan(context)
            }

        })


    }

    fun openWeixinScan(context:Context) {
        var packageName = "com.tencent.mm"

        try {
            // getLaunchIntentForPackage gives null when the package is not installed. Calling
            // putExtra on it then throws, and the catch turns that, like a failed startActivity,
            // into a short toast.
            var intent = context.packageManager.getLaunchIntentForPackage(packageName)
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)

            context.startActivity(intent)
        } catch (e:Exception) {
            Toast.makeText(context,"未安装微信",Toast.LENGTH_SHORT).show()

        }

    }

    interface OnItemChangeListener{
        fun onItemClick(item:String)
    }
}

/*
 * A dialog anchored to the bottom of the screen that reports which share option was tapped. Each
 * of the three option rows passes a fixed index (0, 1 or 2) to the registered OnItemClickListener
 * and then dismisses; btDismiss only closes. onAttachedToWindow makes the window the display width
 * minus dip(32) and places it at the bottom, which needs mContext to be an Activity.
 */
package com.velriria.qianmimao.invite

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import com.ruffian.library.RTextView
import com.velriria.qianmimao.R
import org.jetbrains.anko.dip

class ShareAlertDialog : Dialog {

    /**
     * Set by every constructor. onAttachedToWindow casts it to Activity, so the dialog must be
     * built with an Activity context.
     */
    var mContext: Context? = null
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener?) { onItemClickListener = listener }

    constructor(context: Context?) : super(context,
        R.style.MyDialog) {
        mContext = context
    }

    constructor(context: Context?, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    protected constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context,
        cancelable,
        cancelListener) {
        mContext = context
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val display = (mContext as Activity).windowManager.defaultDisplay
        val lp = window!!.attributes
        // For example, a 1080 px wide display at density 3 gives 1080 - 96 = 984 px.
        lp.width = display.width - mContext!!.dip(32)
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_share)
        findViewById<RTextView>(R.id.btDismiss).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.btCircle).setOnClickListener {
            // If no listener is set, the call is skipped, but the dialog still dismisses.
            onItemClickListener?.onItemClick(0)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.btWechat).setOnClickListener {
            onItemClickListener?.onItemClick(1)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.btLink).setOnClickListener {
            onItemClickListener?.onItemClick(2)
            dismiss()
        }
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}

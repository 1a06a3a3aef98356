/*
 * Fetches one entry by id over HTTP and shows it. The loading view comes first; on code 101 the
 * toolbar title and HTML content follow, otherwise a toast and the network error view, from which
 * onRetry repeats the same request. The endpoint and parameters depend on the TYPE extra.
 */
package com.velriria.qianmimao

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.config.UserCache
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.toast

/**
 * Shows one system message (MESSAGE_ID) or, with TYPE 0, one help article (MESSAGE_ID is its
 * help_id): title in the toolbar, HTML content in the web view.
 */
class WebActivity : ToolbarActivity<EmptyPresenter>() {

    /**
     * Read from the intent once, on first use; a missing extra counts as 1, the message case.
     */
    val TYPE by lazy { intent.getIntExtra("TYPE", 1) }

    override fun getLayout(): Int {
        return R.layout.activity_web
    }

    override fun getCenterTitle(): String {
        return if (TYPE == 0) "帮助中心" else "系统消息"
    }

    override fun initView(savedInstanceState: Bundle?) {
        val settings = webview.settings
        settings.defaultTextEncodingName = "UTF-8"
        // A text zoom of 100 shows the HTML at its own size whatever the system font scale is.
        settings.textZoom = 100
        getData()
    }

    fun getData() {
        showLoadingView()
        // Help articles are requested by id alone; messages also send the cached user id.
        val request = if (TYPE == 0)
            OkGo.get<JSONObject>("https://app.example/index.php/Home/New/help_info")
                    .params("id", intent.getStringExtra("MESSAGE_ID"))
        else
            OkGo.get<JSONObject>("https://api.example/index.php/Home/Index/message_info")
                    .params("id", intent.getStringExtra("MESSAGE_ID"))
                    .params("uid", UserCache.getInstance().uid)
        // The JSONObject written as this anonymous callback's type argument is what JsonCallback
        // parses the body into.
        request.execute(object : JsonCallback<JSONObject>() {
            override fun onSuccess_(data: JSONObject) {
                if (data.getIntValue("code") == 101) {
                    showContentView()
                    setCenterTitle(data.getString("title"))
                    // A missing content key becomes an empty page rather than a null passed to the
                    // web view.
                    webview.loadDataWithBaseURL("", data.getString("content") ?: "", "text/html", "utf-8", null)
                } else {
                    toast(data.getString("msg") ?: "获取数据失败")
                    showNetErrorView()
                }
            }

            override fun onException(e: Throwable?) {
                // Transport and parse failures both end here, without a toast.
                showNetErrorView()
            }
        })
    }

    override fun onRetry() {
        getData()
    }
}

/*
 * Displays a web page in a WebView under a toolbar. The address and title come from the URL and
 * TITLE extras that start puts into the intent. initView configures the WebView, then a
 * WebViewClient decides for each navigation whether the WebView loads it itself, it is reloaded in
 * place, or it is handed to another app. Loads that hit SSL errors are cancelled.
 */
package com.velriria.qianmimao

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.startActivity

class WebUrlActivity : ToolbarActivity<EmptyPresenter>() {

    override fun getLayout(): Int {
        return R.layout.activity_web
    }

    override fun getCenterTitle(): String {
        return ""
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The toolbar title comes from the TITLE extra, replacing what getCenterTitle returned.
        setCenterTitle(intent.getStringExtra("TITLE"))

        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.defaultTextEncodingName = "UTF-8"
        // Wide viewport plus overview mode scales the page to fit the screen width; textZoom 100
        // stops the system font size from rescaling the text.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.textZoom = 100

        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //支付宝、微信中的按钮
                try {
                    // This prefix is checked before the scheme list and returns false, so the
                    // WebView loads it with its default handling.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        return false
                    }

                    // The WebView cannot render these schemes, so they are sent out as ACTION_VIEW
                    // intents; for example, tel:123 opens the dialer.
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")
                            || url.startsWith("dianping://")
                            || url.startsWith("tbopen://")
                            || url.startsWith("mqqwpa://")) {//用于微信中拨打电话
                        //跳转到微信或支付宝
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // If no installed app handles the scheme, startActivity throws; returning true
                    // then drops the navigation instead of leaving it to the WebView.
                    return true
                }

                // Any other URL, such as an ordinary https link, is loaded in this same WebView,
                // and returning true keeps the WebView from loading it again.
                view.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Any certificate error cancels the load, so the page is not shown.
                handler?.cancel()
            }

        }

        webview.webChromeClient = object : WebChromeClient() {


        }
        settings.defaultTextEncodingName = "UTF-8"
        settings.setAppCacheEnabled(true)
        // LOAD_DEFAULT uses a cached copy while it is valid and otherwise fetches from the
        // network.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        webview.loadUrl(intent.getStringExtra("URL"))
    }


    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String) {
            // Anko's startActivity packs url and title as the URL and TITLE extras that initView
            // reads.
            context.startActivity<WebUrlActivity>("URL" to url, "TITLE" to title)
        }
    }
}

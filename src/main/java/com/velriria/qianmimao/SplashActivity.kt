/*
 * Shows a splash screen and tries to replace its image with one fetched from the server. After two
 * seconds it routes to LoginActivity or MainActivity, depending on whether a cached uid exists.
 * The image request is tagged so onDestroy can cancel it.
 */
package com.velriria.qianmimao

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.login.LoginActivity
import com.velriria.qianmimao.model.bean.SplashBean
import org.jetbrains.anko.startActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        getSplash()
        // Posting on the image view delays routing by 2000 ms; the isFinishing check skips it if
        // the activity is already finishing.
        findViewById<ImageView>(R.id.ivSpalsh).postDelayed({
            if (isFinishing) return@postDelayed
            // TextUtils.isEmpty is true for a null or an empty uid, so either one leads to login.
            if (TextUtils.isEmpty(UserCache.getInstance().uid))
                startActivity<LoginActivity>()
            else
                startActivity<MainActivity>()
            // Finishing here keeps the splash off the back stack.
            finish()
        }, 2000)
    }

    fun getSplash() {
        OkGo.get<SplashBean>("https://api.example/index.php/Home/Index/start_img")
                .tag("splash")
                .execute(object : JsonCallback<SplashBean>() {
                    override fun onSuccess_(data: SplashBean) {
                        // Only a response flagged as successful replaces the image; otherwise the
                        // view keeps what the layout gave it.
                        if (data.isSuccess)
                            Glide.with(this@SplashActivity).load(data.start_img).into(findViewById<ImageView>(R.id.ivSpalsh))
                    }

                    override fun onException(e: Throwable?) {

                    }

                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending splash request by its tag, so its callback does not touch a
        // destroyed activity.
        OkGo.getInstance().cancelTag("splash")

    }
}

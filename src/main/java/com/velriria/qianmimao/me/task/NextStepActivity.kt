/*
 * Second step of publishing a task: it collects the unit price, count, end time, time limit and
 * payment period, and shows price × count as the user types. Earlier values in ParamsCache are
 * restored on open. A commit tap runs isLegal and then uploadPic. uploadPic uploads each local
 * image on a background thread and writes the returned url back into ParamsCache. It then calls
 * postTask on the UI thread, which sends generatePostJson to add_task and, on success, opens
 * PayTaskActivity. Any upload failure shows a toast and stops before posting.
 */
package com.velriria.qianmimao.me.task

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.presenter.EmptyPresenter
import com.velriria.core.mvp.view.activity.ToolbarActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.core.utils.isEmpty
import com.velriria.core.utils.string
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.dlg.PeriodDialog
import com.velriria.qianmimao.dlg.TimeLimitDialog
import com.velriria.qianmimao.me.PayTaskActivity
import com.velriria.qianmimao.model.bean.PostBean
import com.velriria.qianmimao.model.bean.PostTaskBean
import com.velriria.qianmimao.model.bean.UploadPicBean
import com.zyyoona7.lib.format2String
import kotlinx.android.synthetic.main.activity_next_step.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.Future

class NextStepActivity :ToolbarActivity<EmptyPresenter>() {
    /**
     * Read lazily from the "TAG" extra; it is only passed on to PayTaskActivity after a successful
     * post.
     */
    val tag by lazy { intent.getSerializableExtra("TAG") }
    // The background upload of the last commit tap; a tap while it runs starts no second one.
    var upload: Future<Unit>? = null
    // Set while add_task is answering and after it succeeds, so the task is posted only once.
    var posting = false

    override fun getLayout()= R.layout.activity_next_step

    override fun getCenterTitle()="发布任务2/2"

    override fun initView(savedInstanceState: Bundle?) {
        btTime.setOnClickListener {
            showTimePicker()
        }
        // `upload?.isDone!=false` is true when no upload has started (null) or the last one has
        // finished. A tap while an upload is still running is ignored before any validation.
        btCommit.setOnClickListener { if(upload?.isDone!=false&&isLegal())uploadPic() }
        btTimeLimit.setOnClickListener {
            val dialog = TimeLimitDialog(this)
            dialog.setOnItemClickListener(object :TimeLimitDialog.OnItemChangeListener{
                override fun onItemClick(item: String) {
                   tvTimeLimit?.text=item
                }
            })
            dialog.show()
        }
        btRound.setOnClickListener {
            val dialog = PeriodDialog(this)
            dialog.setOnItemClickListener(object :PeriodDialog.OnItemChangeListener{
                override fun onItemClick(item: String) {
                    tvPeriod?.text=item
                }
            })
            dialog.show()
        }
        etNum.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // A value starting with "." is cleared. That setText fires this watcher again with
               // empty text, so tvMoney is recomputed as 0.
               if(s?.startsWith(".") == true){
                   etNum.setText("")
                   return
                 }
                // An empty field counts as "0". BigDecimal keeps the product exact: num "10" with
                // price "0.5" gives scale 0 + 1, shown as "5.0", with no binary float rounding.
                val num=if(s!!.isEmpty())"0" else s.toString()
                val price=if(etPrice.string().isEmpty())"0" else etPrice.string()
                tvMoney.text=(BigDecimal(num).multiply(BigDecimal(price))).toString()
        }
        })
        etPrice.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               if(s?.startsWith(".") == true){
                   etPrice.setText("")
                   return
                 }
                val price=if(s!!.isEmpty())"0" else s.toString()
                val num=if(etNum.string().isEmpty())"0" else etNum.string()
                tvMoney.text=(BigDecimal(price).multiply(BigDecimal(num))).toString()
        }
        })
        // These fields are restored after both watchers are attached, so each setText also
        // refreshes tvMoney.
        etPrice.setText(ParamsCache.money?:"")
        etNum.setText(ParamsCache.num?:"")
        ParamsCache.endTime?.apply { tvTime.text=this }
        ParamsCache.time?.apply { tvTimeLimit.text=this }
        ParamsCache.periodTime?.apply { tvPeriod.text=this }
    }

    /**
     * The picker opens at the current time. The chosen date, formatted by format2String, lands in
     * tvTime and is later sent as end_time.
     */
    fun showTimePicker(){
            val pvTime = TimePickerBuilder(
                this,
                OnTimeSelectListener { date, v ->
                    tvTime.text=date!!.format2String()
                }).build()
            pvTime.setDate(Calendar.getInstance())
            pvTime.show()
    }
    fun postTask(){
        // The time limit is checked here and not in isLegal, so a missing limit is only reported
        // after the images have been uploaded.
        if(TextUtils.isEmpty(tvTimeLimit.text.toString())){Toast.makeText(this,"请选择限时",Toast.LENGTH_SHORT).show();return}
        if(posting)return
        posting=true
        OkGo.post<PostBean>("https://api.example/index.php/Home/New/add_task")
            .params("all_info",generatePostJson())
            .execute(object : JsonCallback<PostBean>(){
                override fun onSuccess_(data: PostBean) {
                    // Only on success does posting stay true until finish(). Every failure path
                    // resets it so the user can commit again.
                    if(data.isSuccess){
                        Toast.makeText(this@NextStepActivity,"添加成功",Toast.LENGTH_SHORT).show()
                        startActivity<PayTaskActivity>("TASKID" to data.task_id,"TAG" to tag)
                        finish()
                    }else{posting=false;Toast.makeText(this@NextStepActivity,data.msg,Toast.LENGTH_SHORT).show()}
                }

                // Network or parse errors also clear posting, so the task can be posted again.
                override fun onException(e: Throwable?) {
                    posting=false
                    Toast.makeText(this@NextStepActivity,"发布失败",Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * Builds the add_task payload from the on-screen fields plus the step-1 values held in
     * ParamsCache. It relies on uploadPic having already replaced local image paths with urls.
     */
    fun generatePostJson():String{
        val  data= PostTaskBean()
        data.uid=UserCache.getInstance().uid
        data.class_id=ParamsCache.classId
        data.title=ParamsCache.taskName
        data.money=etPrice.string()
        // toInt() throws on an empty or non-numeric field. This is only reached after isLegal has
        // checked etNum.
        data.count=etNum.string().toInt()
        data.end_time=tvTime.text.toString()
        data.submit_explain=ParamsCache.commitContent
        data.url=ParamsCache.url
        data.payment_time=tvPeriod.text.toString()
        data.time=tvTimeLimit.text.toString()
        data.labellist=ParamsCache.labellist
        data.task_id=ParamsCache.taskId
        data.steps=ArrayList<PostTaskBean.StepsBean>().apply {
            ParamsCache.steps.forEach {
                add(PostTaskBean.StepsBean().apply {
                    content=it.describe
                    // reduce joins paths with "|", so ["a","b","c"] becomes "a|b|c". reduce throws
                    // on an empty list, hence the size check that falls back to "".
                    picture=if(it.images!=null&&it.images.size>0)
                        it.images.map{it.path}.reduce{ acc,path-> "$acc|$path"} else ""
                })
            }
        }
        // example_picture is left unset when there are no demo images, using the same "|" join.
        if(ParamsCache.demos!=null&& ParamsCache.demos.size>0)data.example_picture=ParamsCache.demos.map{it.path}.reduce{ acc,path-> "$acc|$path"}
        return JSON.toJSONString(data)
    }
    fun isLegal():Boolean{
        // Checks run in order and only the first failure is toasted. A price of "0.49" is rejected
        // and "0.5" passes; a count must be at least 5; an end time must be chosen.
        if(etPrice.isEmpty())Toast.makeText(this,"请输入单价",Toast.LENGTH_SHORT).show()
        else if(BigDecimal(etPrice.string()).compareTo(BigDecimal("0.5"))<0)Toast.makeText(this,"最低0.5元",Toast.LENGTH_SHORT).show()
        else if(etNum.isEmpty())Toast.makeText(this,"请输入数量",Toast.LENGTH_SHORT).show()
        else if(etNum.string().toInt()<5) Toast.makeText(this,"最低5个",Toast.LENGTH_SHORT).show()
        else if(tvTime.text.isEmpty())Toast.makeText(this,"请输入结束时间",Toast.LENGTH_SHORT).show()
        else return true
        return false

    }
    // Uploads local step and demo images, swapping their paths for the returned urls, then posts the task
    fun uploadPic(){
        // doAsync runs the block off the main thread and returns the Future that the commit guard
        // polls. Each execute() blocks, so images upload one after another.
        upload=doAsync {
            ParamsCache.steps!!.forEach {
                it.images.forEach {
                    // Paths starting with "http" are treated as already uploaded and sent as they
                    // are.
                    if(!it.path.startsWith("http")) {
                        val response = try { OkGo.post<Any>("https://api.example/index.php/Home/New/upload")
                            .params("picture", File(it.path))
                            .execute() } catch (e:Exception){ uiThread { Toast.makeText(this@NextStepActivity,"上传失败"+e.message,Toast.LENGTH_SHORT).show() }; return@doAsync }
                        // Any non-200 status, an unsuccessful bean or a parse error toasts and
                        // leaves the whole block, so postTask is not reached.
                        if(response.code()==200){
                            try {
                                val bean=JSON.parseObject(response.body()?.string(),UploadPicBean::class.java)
                                // The path is replaced in place inside ParamsCache.
                                // generatePostJson then sends the url, and a retry after a later
                                // failure skips this image.
                                if(bean.isSuccess)it.path=bean.url
                                else {
                                    uiThread { Toast.makeText(this@NextStepActivity,bean.msg,Toast.LENGTH_SHORT).show() }
                                    return@doAsync
                                }
                            }catch (e:Exception){
                                uiThread { Toast.makeText(this@NextStepActivity,"上传失败"+e.message,Toast.LENGTH_SHORT).show() }
                                return@doAsync
                            }
                        }else{
                            // The failed response is closed before the block returns.
                            response.close()
                            uiThread { Toast.makeText(this@NextStepActivity,"上传失败",Toast.LENGTH_SHORT).show() }
                            return@doAsync
                        }
                    }

                }
            }
            // Demo images follow the same upload rules as step images; a null demos list is simply
            // skipped.
            ParamsCache.demos?.forEach {
                if(!it.path.startsWith("http")) {
                    val response = try { OkGo.post<Any>("https://api.example/index.php/Home/New/upload")
                        .params("picture", File(it.path))
                        .execute() } catch (e: Exception) { uiThread { Toast.makeText(this@NextStepActivity, "上传失败" + e.message, Toast.LENGTH_SHORT).show() }; return@doAsync }
                    if (response.code() == 200) {
                        try {
                            val bean =
                                JSON.parseObject(response.body()?.string(), UploadPicBean::class.java)
                            if (bean.isSuccess) it.path = bean.url
                            else {
                                uiThread {
                                    Toast.makeText(
                                        this@NextStepActivity,
                                        bean.msg,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return@doAsync
                            }
                        } catch (e: Exception) {
                            uiThread {
                                Toast.makeText(
                                    this@NextStepActivity,
                                    "上传失败" + e.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return@doAsync
                        }
                    } else {
                        response.close()
                        uiThread {
                            Toast.makeText(
                                this@NextStepActivity,
                                "上传失败",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return@doAsync
                    }
                }
            }
            // This is reached only when every needed upload succeeded. postTask reads views and
            // shows toasts, so it is handed back to the UI thread.
            uiThread { postTask() }
        }

    }

    override fun onDestroy() {
        // Clears the shared step data when the screen goes away, including after finish() on
        // success, so the next publish starts empty.
        ParamsCache.clear()
        super.onDestroy()
    }

}

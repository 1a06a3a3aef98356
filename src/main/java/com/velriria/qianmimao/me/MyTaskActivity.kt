/*
 * Shows review statistics for one task, picked by the TASKID intent extra, above three tabs of
 * SubMyTaskFragment pages. Each time a tab is selected, its 1-based index is stored in
 * CURRENT_PAGE. getData then posts uid, task id and that state, and initTopView fills the header
 * from the reply. Each fragment gets the same 1-based index through newInstance, so the tab
 * position, the request state and the fragment state stay aligned. ImmersionBar is set up in
 * onCreate and released in onDestroy.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.velriria.core.mvp.view.activity.BaseActivity
import com.velriria.core.net.callback.JsonCallback
import com.velriria.qianmimao.R
import com.velriria.qianmimao.config.UserCache
import com.velriria.qianmimao.model.bean.MyTaskInfoBean
import kotlinx.android.synthetic.main.activity_my_task.*
import org.jetbrains.anko.startActivity

class MyTaskActivity:BaseActivity(){
    /**
     * Read from the intent on first use, either in getData or when the pager builds a fragment; it
     * is null if the extra was not supplied.
     */
    val TASKID by lazy { intent.getStringExtra("TASKID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task)
        ImmersionBar.with(this).init()
        btBack.setOnClickListener {
            finish()
        }
        btCall.setOnClickListener {
            startActivity<CallActivity>()
        }
        tablayout.setupWithViewPager(viewPager)
        viewPager.adapter=ViewPagerAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override
            fun onPageSelected(position: Int) {
                // Pager positions start at 0 but the state parameter starts at 1: selecting the
                // second tab (position 1) requests state 2.
                CURRENT_PAGE=position+1
                getData()

            }
        })
        // The first load uses the default CURRENT_PAGE of 1, which matches the tab shown first.
        getData()

    }


    var CURRENT_PAGE=1
    fun getData() {
        OkGo.post<MyTaskInfoBean>("https://api.example/index.php/Home/New/mytask_checkinfo")
                .params("uid",UserCache.getInstance().uid)
                .params("task_id",TASKID)
                .params("state",CURRENT_PAGE)
                .execute(object:JsonCallback<MyTaskInfoBean>(){
                    override fun onSuccess_(data: MyTaskInfoBean) {
                           if (data.isSuccess){
                               initTopView(data)
                           }else{
                               Toast.makeText(this@MyTaskActivity,data.msg,Toast.LENGTH_SHORT).show()
                           }
                    }

                    override fun onException(e: Throwable?) {
                        Toast.makeText(this@MyTaskActivity,"获取数据失败",Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Copies the task title and the four count strings from the reply into the header views.
     */
    fun initTopView(data: MyTaskInfoBean) {
        tvTitle.text=data.task_info.title
        tvPass.text=data.allready_pass
        tvUnpass.text=data.no_pass
        tvUncheck.text=data.wait_check
        tvJoin.text=data.already_join

    }

    inner  class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm){
        /**
         * The list size sets the tab count to three, and its order fixes which state each tab maps
         * to.
         */
        val titles= arrayListOf("未审核","已审核","未通过")

        override fun getItem(position: Int): Fragment {
            // Uses the same position+1 mapping as onPageSelected, so the first tab's fragment gets
            // state 1.
            return SubMyTaskFragment.newInstance(position+1,TASKID)
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up for this activity in onCreate.
        ImmersionBar.with(this).destroy()
    }
}

/*
 * Hosts three tabs for the user's tasks, each a SubManageFragment created for one task state. The
 * back button closes the screen, and the post button opens SelectTaskTypeActivity. ImmersionBar is
 * set up in onCreate and released in onDestroy.
 */
package com.velriria.qianmimao.me

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.gyf.barlibrary.ImmersionBar
import com.velriria.core.mvp.view.activity.BaseActivity
import com.velriria.qianmimao.R

import kotlinx.android.synthetic.main.activity_manage_task.*

import org.jetbrains.anko.startActivity

/**
 * 管理任务
 */
class ManageTaskActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_task)
        ImmersionBar.with(this)
                .init()
        btBack.setOnClickListener {
            finish()
        }
        btPostTask.setOnClickListener {
            startActivity<SelectTaskTypeActivity>()
        }

        // The tab labels come from the adapter's getPageTitle once the pager adapter is set.
        tablayout.setupWithViewPager(viewPager)

        viewPager.adapter=ViewPagerAdapter(supportFragmentManager)
    }

    class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        val titles = arrayListOf("未上线","进行中","已结束")

        override fun getItem(position: Int): Fragment {
            var state: Int
            // Position 0 maps to TYPE_OFFLINE, 1 to TYPE_ONLINE, and any other position to 3,
            // which is passed to newInstance.
            when(position) {
                0-> state = TYPE_OFFLINE
                1-> state = TYPE_ONLINE
                else -> state=3
            }
            return SubManageFragment.newInstance(state)
        }

        /**
         * Page count follows titles, so an added title also adds a page that falls into the else
         * branch.
         */
        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }
}

/*
 * Hosts a four-page tab strip of task lists and a notice button. The views are wired in
 * onLazyInitView, not onCreateView: it builds the pager adapter on the child fragment manager,
 * links the tab layout to the pager and then sets the adapter. Each page is a
 * TaskWaitSubmitFragment created with a one-based index. The notice button opens MessageActivity.
 */
package com.velriria.qianmimao.task

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velriria.core.mvp.view.fragment.BaseFragment
import com.velriria.qianmimao.R
import com.velriria.qianmimao.me.MessageActivity

import kotlinx.android.synthetic.main.fragment_task.*

import org.jetbrains.anko.startActivity

class TaskFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onLazyInitView; reading it before then throws, because it is lateinit.
     */
    lateinit var adapter: FragmentPagerAdapter

    companion object {
        @JvmStatic
        fun newInstance() : TaskFragment {
            val fragment = TaskFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // childFragmentManager makes the page fragments children of this fragment rather than of
        // the activity.
        adapter = ViewPagerAdapter(childFragmentManager)
        tablayout.setupWithViewPager(viewPager)
        // With four pages, a limit of 4 keeps every page alive: from page 0, pages 1 to 3 all lie
        // within range, so none is destroyed when swiping.
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = adapter

        btNotice.setOnClickListener {
            context!!.startActivity<MessageActivity>()
        }
    }

    class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        val titles = arrayListOf("待提交", "审核中", "审核通过", "未通过")

        override fun getItem(position: Int): Fragment {
            // Positions 0 to 3 become arguments 1 to 4.
            return TaskWaitSubmitFragment.newInstance(position + 1)
        }

        override fun getCount() = titles.size

        override fun getPageTitle(position: Int): CharSequence? {
            return titles.get(position)
        }

    }
}

/*
 * Keeps a process-wide stack of Activities that callers push with addActivity, so the top one can
 * be read or finished and all of them can be closed on exit. init must run before app is read,
 * since app is lateinit. Finishing by instance or by class removes entries one at a time, while
 * finishAllActivity clears the whole stack, which keeps isAppExit in step.
 */
package com.velriria.core.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context

import java.util.Stack

object AppManager {
    private val activityStack: Stack<Activity> by lazy {
        Stack<Activity>()
    }
    lateinit var app:Application

    fun init(application: Application) {
        this.app = application
    }
    fun addActivity(activity: Activity){
        activityStack.add(activity)
    }
    fun currentActivity():Activity{
        // Throws NoSuchElementException when the stack is empty; the no-argument finishActivity
        // does the same.
        return  activityStack.lastElement()
    }
    fun finishActivity() {
        finishActivity(activityStack.lastElement())
    }


    fun  finishActivity(activity: Activity?) {
        if (null != activity) {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    fun finishActivity(cls: Class<out Any>) {
        // iterate over a copy, finishActivity removes from the stack
        for (activity in ArrayList(activityStack)) {
            // Only an exact class match counts, so subclasses of cls are left running.
            if (activity.javaClass == cls) {
                finishActivity(activity)
            }
        }
    }
    fun finishAllActivity() {
        // Uses an index loop over a fixed size because nothing is removed inside the loop; the
        // stack is cleared once afterwards.
        var i = 0
        val size = activityStack.size
        while (i < size) {
            if (null != activityStack[i]) {
                activityStack[i].finish()
            }
            i++
        }
        activityStack.clear()
    }
    /**
     * Finishes every tracked activity, kills background processes for this package, then ends the
     * VM; any exception is swallowed.
     */
    fun appExit(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityMgr.killBackgroundProcesses(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
        }

    }

    /**
     * Becomes true once nothing is tracked, for example after finishAllActivity.
     */
    val isAppExit: Boolean
        get() = activityStack == null || activityStack.isEmpty()
}

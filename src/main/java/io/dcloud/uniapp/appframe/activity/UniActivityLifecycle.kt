/*
 * Tracks whether the current app is in the foreground by counting started page activities and
 * calling the app's onShow on the first start and onHide on the last stop. A launch proxy activity
 * overrides that count: creating it forces hide, and destroying it forces show. Every activity is
 * also pushed, popped and marked as top in the app's activity manager when one exists.
 */
package io.dcloud.uniapp.appframe.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.dcloud.uniapp.UniLaunchProxyActivity
import io.dcloud.uniapp.appframe.UniAppManager

object UniActivityLifecycle : Application.ActivityLifecycleCallbacks {
    val TAG: String = UniActivityLifecycle::class.java.simpleName
    private var activityReferences = 0
    /**
     * Set from the last stopped page activity, so a start that follows a configuration-change stop
     * does not fire onShow.
     */
    private var isActivityChangingConfigurations = false

    var isBackground: Boolean = false
    /**
     * True from a proxy activity's creation until its destruction; the counter paths skip show and
     * hide in the meantime.
     */
    private var isProxyStart = false

    // 最近一次通知的应用状态（"show" 或 "hide"），避免重复触发 onShow/onHide
    private var appStack = "hide"

    private fun onAppHide() {
        if (appStack != "hide") {
            isBackground = true
            UniAppManager.getCurrentApp().onHide()
            appStack = "hide"
        }
    }

    private fun onAppShow() {
        if (appStack != "show") {
            isBackground = false
            UniAppManager.getCurrentApp().onShow()
            appStack = "show"
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is UniLaunchProxyActivity) {
            isProxyStart = true
            onAppHide()
        }
        val activityManager = UniAppManager.getCurrentApp().activityManager
        if (activityManager != null) {
            activityManager.pushActivity(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (isProxyStart && activity is UniLaunchProxyActivity) {
            isProxyStart = false
            onAppShow()
        }
        val activityManager = UniAppManager.getCurrentApp().activityManager
        if (activityManager != null) {
            activityManager.popActivity(activity)
        }
    }

    /**
     * 记录当前位于顶部的 activity
     */
    override fun onActivityResumed(activity: Activity) {
        val activityManager = UniAppManager.getCurrentApp().activityManager
        if (activityManager != null) {
            activityManager.setTopActivity(activity)
        }
    }

    /**
     * 最后一个被 stop 的页面 activity 触发应用切换到后台
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity is UniPageActivity) {
            isActivityChangingConfigurations = activity.isChangingConfigurations
            val isChangingConfigurations = isActivityChangingConfigurations
            // Example: two started page activities give 2. Stopping one leaves 1 with no hide.
            // Stopping the other reaches 0 and hides, unless a configuration change or a proxy is
            // in progress.
            --activityReferences
            if (activityReferences == 0 && !isChangingConfigurations && !isProxyStart) {
                onAppHide()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * App 第一个 activity 会触发
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity is UniPageActivity) {
            ++activityReferences
            // Only the step from 0 to 1 can show the app, and appStack keeps a repeated show from
            // calling onShow twice.
            if (activityReferences == 1 && !isActivityChangingConfigurations && !isProxyStart) {
                onAppShow()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    fun registerActivityLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }
}

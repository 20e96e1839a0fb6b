/*
 * Launch activity that keeps a white screen until the first page is ready or shown. A fresh
 * creation attaches the app host and registers the lifecycle tracker. onLoadAppReady reads the
 * splash auto-close mode and installs a pre-draw listener that blocks drawing while
 * shouldKeepOnScreen is true. The page hooks clear that flag only when the mode matches their
 * event.
 */
package io.dcloud.uniapp.appframe.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativeApp
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.util.APKConfig
import io.dcloud.uniapp.util.AppTimeTrace
import io.dcloud.uniapp.util.UniUtil

abstract class AppLaunchActivity : UniPageActivity() {
    var shouldKeepOnScreen = true // 初始为true，保持白屏
    var shouldAutoClose = true
    /**
     * Defaults to "onShow"; onLoadAppReady overwrites it from the splash config or with the splash
     * ad mode.
     */
    private var autoCloseType = "onShow"

    private fun resetWindowBackground() {
        window.setBackgroundDrawableResource(android.R.color.white)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent reaching an instance that is not the task root means the task
        // already exists, so this copy closes at once with no animation.
        if (!isTaskRoot) {
            val intent = getIntent()
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                finish()
                overridePendingTransition(0, 0)
                return
            }
        }
        if (!activityRestart) {
            window.decorView.setPadding(0, 0, 0, 0)
            APKConfig.initApkConfig(this)
            // A null appid falls back to the empty key, and the two time stamps bracket the host
            // and window setup.
            AppTimeTrace.getAppTimeInfo(appid ?: "")?.appActivityInitStartTime = AppTimeTrace.getTimeMillis()
            host = UniSDKEngine.getAppHost()
            host?.attachToActivity(this, appid)
            UniActivityLifecycle.registerActivityLifecycle(application)
            UniUtil.setImmersive(window)
            AppTimeTrace.getAppTimeInfo(appid ?: "")?.appActivityInitAfterTime = AppTimeTrace.getTimeMillis()
        }
    }

    /**
     * Called when the app is ready; reads the splash screen auto-close setting.
     */
    open fun onLoadAppReady(app: IUniNativeApp) {
        val splashScreen = app.appConfig.splashScreen
        if (splashScreen != null && splashScreen.containsKey("autoClose")) {
            autoCloseType = splashScreen["autoClose"].toString()
        }
        // A splash ad sets "onAdReady", which neither page hook matches, so neither of them
        // unblocks the screen.
        if (app.appConfig.isShowSplashAd) {
            autoCloseType = "onAdReady"
        }
        val contentView = findViewById<View>(android.R.id.content)
        val viewTreeObserver = contentView.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returning false cancels this frame, so nothing draws while the flag is set.
                if (shouldKeepOnScreen) {
                    return false // 阻塞绘制，保持白屏
                }
                resetWindowBackground()
                // The listener removes itself after the first allowed frame, so the background
                // reset runs once.
                contentView.viewTreeObserver.removeOnPreDrawListener(this)
                return true // 允许绘制
            }
        })
    }

    /**
     * Triggered when the page is ready.
     */
    override fun onPageReady(page: IUniNativePage) {
        if (shouldAutoClose && autoCloseType.equals("onReady")) {
            // Posting defers the flag change to the container view's queue; with no container
            // view, the flag stays true.
            val containerView = page.containerView
            containerView?.post(Runnable { shouldKeepOnScreen = false })
        }
        super.onPageReady(page)
    }

    /**
     * Triggered when the page shows.
     */
    override fun onPageShow(page: IUniNativePage) {
        if (shouldAutoClose && autoCloseType.equals("onShow")) {
            val containerView = page.containerView
            containerView?.post(Runnable { shouldKeepOnScreen = false })
        }
        super.onPageShow(page)
    }

    /**
     * Whether this activity is the launch activity.
     */
    override fun isLaunch(): Boolean {
        return true
    }

    abstract val appid: String?
}

/*
 * Tracks the Android activities that host native pages for one app id, and opens or closes them.
 * startPageActivity picks an activity class from the page's type, its declared activity name and
 * its orientation, then stores the caller's callback under the page id in showCallbackMap.
 * onActivityShow later removes that callback and runs it on the DOM queue once the page's
 * animDuration has passed. closePageActivity sends onUnload and finishes the page's activity with
 * either a shared-element or a custom exit animation. The stack and top reference only mean
 * something if hosts call pushActivity, popActivity and setTopActivity; finishAllActivity empties
 * the stack and then releases the app host.
 */
package io.dcloud.uniapp.appframe.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Pair
import android.view.View
import io.dcloud.apicompat.AnimationHelper
import io.dcloud.apicompat.TaskDispatcher
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.constant.IntentConst
import io.dcloud.uniapp.appframe.ui.PageFrameView
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uniapp.util.EventDataHelper
import io.dcloud.uniapp.util.UniUtil
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.Stack

class UniActivityManager(var appid: String, var singleThread: Boolean) {


    /**
     * Held weakly, so getTopActivity returns null once the activity has been collected.
     */
    private var topActivity: WeakReference<Activity>? = null
    /**
     * Push order matters: closeActivity treats the entry just below the top as the page underneath
     * the one being closed.
     */
    private val activityStack: Stack<Activity> = Stack()

    /**
     * 存储需要通过show时机执行的回调
     */
    private val showCallbackMap = LinkedHashMap<String, () -> Unit>()

    /**
     * Only the top reference and pending show callbacks are dropped; activityStack keeps its
     * entries.
     */
    fun destroy() {
        topActivity?.clear()
        showCallbackMap.clear()
    }

    /**
     * 打开activity
     */
    fun startPageActivity(page: UniNativePage, options: io.dcloud.uts.Map<String, Any>?, callback: () -> Unit) {
        // The cast throws ClassCastException if the page does not implement IUniNativePage.
        TaskDispatcher.post {
            startActivity(page as IUniNativePage, options, callback = callback)
        }
    }

    fun closePageActivity(page: UniNativePage, options: io.dcloud.uts.Map<String, Any>?, function: () -> Unit) {

        // A page that is not an IUniNativePage is ignored, and function is never called for it.
        if (page is IUniNativePage) {
            val eventData = EventDataHelper.getPageEventData("onUnload")
            page.dispatchPageEvent(eventData.type, eventData)

            // In single-thread mode on the UI thread the close runs at once. Otherwise it hops to
            // the UI queue and the callback is posted back to the DOM queue.
            if (singleThread && UniSDKEngine.queueManager.isOnUIThread()) {
                closeActivity(page, options, function)
                return
            }
            UniSDKEngine.queueManager.runOnUIQueue {
                closeActivity(page, options) {
                    UniSDKEngine.queueManager.runOnDomQueue(function)
                }
            }
        }
    }

    private fun closeActivity(page: IUniNativePage, options: io.dcloud.uts.Map<String, Any>?, callback: () -> Unit) {
        // Child pages and pages without an activity have nothing to finish, so only the callback
        // runs, on the DOM queue.
        if (page.pageActivity == null || page.isChild) {
            UniSDKEngine.queueManager.runOnDomQueue { callback() }
        } else {
            page.pageActivity?.let { activity ->
                var animationType = "none";

                // Explicit close options win, and "auto" falls back to the opening animation.
                // Example: a page opened with "auto" had its options rewritten to "pop-in", so
                // closing with "auto" resolves to "pop-in".
                if (null != options && options.isNotEmpty()) {
                    animationType = UniUtil.getString(options["animationType"]) ?: "none";
                    if (animationType == "auto") {
                        animationType = UniUtil.getString(page.startAnimationOption?.get("animationType"), "none") ?: "none"
                    }
                } else if (null != page.startAnimationOption && page.startAnimationOption!!.isNotEmpty()) {
                    animationType = UniUtil.getString(page.startAnimationOption!!["animationType"]) ?: "none";
                }

                var isSharedElement = false;

                if (page.isShareElementAnimation) {
                    // The activity below the closing one; getOrNull gives null when fewer than two
                    // activities are stacked.
                    val topActivity = activityStack.getOrNull(activityStack.lastIndex - 1);

                    if (topActivity is UniPageActivity) {
                        val enterSharedElementViewMap = page.enterSharedElementViewMap
                        if (enterSharedElementViewMap != null) {
                            // The shared-element return is only used if the page underneath still
                            // has views for the same keys.
                            val enterViews = topActivity.findShareElementViewsByKeys(enterSharedElementViewMap.keys.toList());

                            if (enterViews != null && enterViews.isNotEmpty()) {
                                isSharedElement = true;
                            }
                        }
                    }
                }

                // The flag tells the activity whether a shared-element return is under way.
                activity.pageActivityFinish(callback, isSharedElement);

                if (!isSharedElement) {
                    page.isShareElementAnimation = false;
                    // The custom transition is applied only when no shared-element return happens.
                    // Closing passes 2 to AnimationHelper where opening passes 1.
                    page.pageActivity?.overridePendingTransition(AnimationHelper.getEnterAnim(2, animationType), AnimationHelper.getExitAnim(2, animationType));
                }
            }
        }
    }

    /**
     * 为页面选择并启动对应的 Activity
     */
    private fun startActivity(page: IUniNativePage, options: io.dcloud.uts.Map<String, Any>?, callback: () -> Unit) {
        // Child pages get no activity. A zero animDuration makes onActivityShow run its callback
        // without delay.
        if (page.isChild) {
            page.animDuration = 0L
            return
        }
        val intent = Intent()
        intent.putExtra(IntentConst.PAGE_ID, page.getPageId())
        intent.putExtra(IntentConst.APPID, appid)
        val isDialog = page.getType() == "dialog"
        val topActivity = getTopActivity()
        if (topActivity != null && !topActivity.isDestroyed) {
            // The callback is stored before launch and consumed in onActivityShow. A second open
            // with the same page id replaces an earlier pending callback.
            this.showCallbackMap[page.getPageId()] = callback
            val usePageActivity = topActivity is UniPageActivity
            // An empty UniPageActivity that is launching or restarting takes this page directly
            // instead of starting a new activity, with no transition delay.
            if (usePageActivity && !topActivity.hasPage() && (topActivity.isLaunch() || topActivity.activityRestart)) {
                topActivity.pageId = page.getPageId()
                topActivity.appId = appid
                page.animDuration = 0L
                topActivity.loadPage(page)
                return
            }
            val pageAndroidActivityName = page.pageAndroidActivityName
            // 从 topActivity 开启目标页面
            if (isDialog) {
                // Selection order: dialog pages use UniDialogPageActivity. A declared activity is
                // used if the package manager resolves it; otherwise the choice falls to portrait,
                // then landscape, then plain UniPageActivity.
                intent.component = ComponentName(topActivity, UniDialogPageActivity::class.java)
            } else {
                if (pageAndroidActivityName != null) {
                    intent.component = ComponentName(topActivity, pageAndroidActivityName)
                    if (isIntentAvailable(topActivity, intent)) {
                        // 页面指定的 Activity 可用，直接使用
                    } else if (page.pageOrientation == "portrait") {
                        intent.component = ComponentName(topActivity, UniPortraitPageActivity::class.java)
                    } else if (page.pageOrientation == "landscape") {
                        intent.component = ComponentName(topActivity, UniLandscapePageActivity::class.java)
                    } else {
                        //页面没申明方向,使用默认UniPageActivity
                        intent.component = ComponentName(topActivity, UniPageActivity::class.java)
                    }
                } else if (page.pageOrientation == "portrait") {
                    intent.component = ComponentName(topActivity, UniPortraitPageActivity::class.java)
                } else if (page.pageOrientation == "landscape") {
                    intent.component = ComponentName(topActivity, UniLandscapePageActivity::class.java)
                } else {
                    intent.component = ComponentName(topActivity, UniPageActivity::class.java)
                }
            }

            var animationType = "none";
            // The delay is fixed at 300 ms for any animation type, and onActivityShow waits this
            // long before running the callback.
            var animDuration = 300L

            if (options != null) {
                animationType = UniUtil.getString(options["animationType"]) ?: "none";
                // "auto" is written back into options as "pop-in", and options becomes
                // startAnimationOption, so closeActivity sees the resolved value.
                if (animationType == "auto") {
                    animationType = "pop-in"
                    options["animationType"] = animationType
                }
            }
            page.startAnimationOption = options
            page.animDuration = animDuration

            var viewCollection: List<Pair<View, String>>? = null;

            // Shared views are looked up only for an animated open from a UniPageActivity whose
            // page has share keys.
            if (animationType == "none") {
                page.isShareElementAnimation = false;
            } else {
                val keys = page.shareElementKeys;
                if (keys.isNotEmpty() && usePageActivity) {
                    viewCollection = topActivity.findShareElementViewsByKeys(keys);
                }
            }


            if (viewCollection != null && viewCollection.isNotEmpty()) {
                // With shared views, "slide-in-right" switches to UniTranslucentActivity,
                // replacing whatever class was picked above, dialog included.
                if (animationType == "slide-in-right") {
                    intent.component = ComponentName(topActivity, UniTranslucentActivity::class.java);
                }

                page.isShareElementAnimation = true;
                intent.putExtra("isShareElementAnimation", true);
                // Maps share key to view; if two pairs share a key, the later view is kept.
                var map = LinkedHashMap<String, View>()
                for (it in viewCollection) {
                    map[it.second] = it.first;
                }
                if (usePageActivity) {
                    topActivity.setEnterSharedElementParentPage(page);
                }
                // Marks the parent page's animation as "enter" when
                // setEnterSharedElementParentPage has linked one.
                page.enterSharedElementParentPage?.shareElementAnimationType = "enter";

                page.enterSharedElementViewMap = map
                topActivity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(topActivity).toBundle());
            } else {
                page.isShareElementAnimation = false;
                topActivity.startActivity(intent, ActivityOptions.makeCustomAnimation(topActivity, AnimationHelper.getEnterAnim(1, animationType), AnimationHelper.getExitAnim(1, animationType)).toBundle())
            }
        } else {
            // With no live top activity, the page starts from the application context, which
            // requires FLAG_ACTIVITY_NEW_TASK, and no animation options are given.
            this.showCallbackMap[page.getPageId()] = callback
            intent.component = ComponentName(UniSDKEngine.mApplication, UniPageActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            UniSDKEngine.mApplication.startActivity(intent)
        }
    }

    private fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        // True when at least one activity resolves the explicit component under
        // MATCH_DEFAULT_ONLY.
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val size = list.size
        return size > 0
    }

    fun finishAllActivity() {
        // Pops from the top down and finishes each activity with the transition suppressed.
        while (activityStack.isNotEmpty()) {
            val activity = activityStack.pop()
            if (activity is UniPageActivity) {
                activity.pageActivityFinish({}, false)
            } else {
                activity.finish()
            }
            activity.overridePendingTransition(0, 0)
        }
        // The app host is released 20 ms after the finish calls are issued.
        TaskDispatcher.postDelayed({
            UniSDKEngine.getAppHost()?.release()
        }, 20)
    }

    fun getTopActivity(): Activity? {
        return this.topActivity?.get()
    }

    fun setTopActivity(activity: Activity) {
        // The old reference is cleared before it is replaced.
        this.topActivity?.clear()
        this.topActivity = WeakReference(activity)
    }

    fun popActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun pushActivity(activity: Activity) {
        // The contains check keeps each activity at its first pushed position and prevents
        // duplicates.
        if (!this.activityStack.contains(activity)) {
            this.activityStack.push(activity)
        }
    }

    fun onActivityShow(page: IUniNativePage) {
        page.onShow()
        // remove consumes the callback, so a later show of the same page passes null and nothing
        // extra runs.
        this.showFinish(page, this.showCallbackMap.remove(page.getPageId()));
    }

    /**
     * 等待动画结束
     */
    private fun showFinish(root: IUniNativePage, callback: (() -> Unit)?) {
        val containerView = root.containerView;
        if (containerView is PageFrameView) {
            containerView.onShowFinish()
        }

        // The delay equals animDuration: 300 ms for a new activity, and 0 for reused or child
        // pages.
        UniSDKEngine.queueManager.runOnDomQueueDelay({
            callback?.invoke()
        }, root.animDuration);
    }
}

/*
 * Moves an element's host view into the activity's content frame at full size, and later back into
 * its old parent slot, keeping what is needed to undo the move in fields. Both request and
 * exitFullscreen do their work on the UI queue and call the option callbacks there. Style updates
 * and the fullscreenchange event are passed on to the DOM queue. One instance holds one fullscreen
 * view at a time: a second request fails while the flag is set.
 */
package io.dcloud.apicompat

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import io.dcloud.uniapp.UniSDKEngine
import io.dcloud.uniapp.runtime.ExitFullscreenOptions
import io.dcloud.uniapp.runtime.FullscreenError
import io.dcloud.uniapp.runtime.RequestFullscreenOptions
import io.dcloud.uniapp.runtime.UniElementImpl
import io.dcloud.uniapp.runtime.UniEvent
import io.dcloud.uniapp.runtime.UniPageImpl

/**
 * Shows an element's view over the whole activity: the view moves from its parent into the
 * activity's content frame (and back on exit). orientation "landscape"/"portrait" turns the
 * screen while fullscreen; navigationUI "hide" hides the system bars.
 */
class FullscreenHandler : FullscreenState {
    private var fullscreen = false
    private val pendingStyles = LinkedHashMap<String, Any?>()
    private var parent: ViewGroup? = null
    /**
     * Child index the view had in its old parent, so exit can put it back in the same slot.
     */
    private var index = -1
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var activity: Activity? = null
    /**
     * Orientation the activity had before the request, restored on exit.
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var barsHidden = false

    override fun isFullscreen(): Boolean = fullscreen

    override fun styleMap(): MutableMap<String, Any?> = pendingStyles

    fun request(option: RequestFullscreenOptions?, el: UniElementImpl) {
        UniSDKEngine.queueManager.runOnUIQueue(Runnable {
            val activity = el.pageNode.page.pageActivity
            val view = el.getComponent()?.hostView
            val from = view?.parent as? ViewGroup
            val content = activity?.findViewById<ViewGroup>(android.R.id.content)
            // Fails with code 106601 when already fullscreen or when the activity, the host view,
            // its parent or the content frame is missing; nothing has been changed at that point.
            if (fullscreen || activity == null || view == null || from == null || content == null) {
                val error = FullscreenError(106601, "Element is not allowed to use the fullscreen feature")
                option?.fail?.invoke(error)
                option?.complete?.invoke(error)
                return@Runnable
            }
            this.activity = activity
            parent = from
            index = from.indexOfChild(view)
            layoutParams = view.layoutParams
            // The view must leave its parent first, because addView throws for a view that still
            // has one.
            from.removeView(view)
            content.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            orientation = activity.requestedOrientation
            when (option?.orientation) {
                "landscape" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "portrait" -> activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            // Remembered so that exit shows the system bars again only when this request hid them.
            barsHidden = option?.navigationUI == "hide"
            if (barsHidden) {
                WindowCompat.getInsetsController(activity.window, activity.window.decorView).hide(WindowInsetsCompat.Type.systemBars())
            }
            fullscreen = true
            (el.getPage() as? UniPageImpl)?.tempFullscreenElement = el
            option?.success?.invoke()
            option?.complete?.invoke(Unit)
            // fullscreenchange is dispatched only after success and complete have run.
            changed(el)
        })
    }

    override fun exitFullscreen(options: ExitFullscreenOptions?, el: UniElementImpl) {
        UniSDKEngine.queueManager.runOnUIQueue(Runnable {
            if (!fullscreen) {
                val error = FullscreenError(106601, "Element is not in fullscreen")
                options?.fail?.invoke(error)
                options?.complete?.invoke(error)
                return@Runnable
            }
            val view: View? = el.getComponent()?.hostView
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                // The index is clamped to the parent's current child count, since siblings may
                // have been removed while fullscreen; the saved layout params are restored with
                // it.
                parent?.addView(view, index.coerceIn(-1, parent!!.childCount), layoutParams)
            }
            activity?.let {
                it.requestedOrientation = orientation
                if (barsHidden) {
                    WindowCompat.getInsetsController(it.window, it.window.decorView).show(WindowInsetsCompat.Type.systemBars())
                }
            }
            fullscreen = false
            // parent and activity are cleared; index and layoutParams keep their values until the
            // next request overwrites them.
            parent = null
            activity = null
            options?.success?.invoke()
            options?.complete?.invoke(Unit)
            // The pending styles are copied, then cleared here on the UI queue, so the DOM task
            // applies this snapshot and later styles start in an empty map.
            val styles = io.dcloud.uts.Map<String, Any?>()
            styles.putAll(pendingStyles)
            pendingStyles.clear()
            UniSDKEngine.queueManager.runOnDomQueue(Runnable {
                if (styles.isNotEmpty()) {
                    el.updateStyle(styles)
                }
            })
            changed(el)
        })
    }

    private fun changed(el: UniElementImpl) {
        UniSDKEngine.queueManager.runOnDomQueue(Runnable {
            // The element may have been destroyed before this DOM task runs; then no event is
            // sent.
            if (!el.isDestroy()) {
                el.dispatchEvent("fullscreenchange", UniEvent("fullscreenchange"))
            }
        })
    }
}

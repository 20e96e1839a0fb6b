package io.dcloud.apicompat

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.lang.ref.WeakReference

/**
 * Window, inset and status-bar queries of an activity.
 */
object ActivityUtils {
    private var attached: WeakReference<Activity>? = null

    private fun insets(activity: Activity): WindowInsetsCompat? {
        val decorView = activity.window?.decorView ?: return null
        return ViewCompat.getRootWindowInsets(decorView)
    }

    /**
     * System bars are left alone while the activity is going away.
     */
    fun shouldSkipSystemBarUpdate(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed || activity.window == null
    }

    fun isStatusBarVisible(activity: Activity): Boolean {
        val insets = insets(activity)
        if (insets != null) {
            return insets.isVisible(WindowInsetsCompat.Type.statusBars())
        }
        return !isFullScreen(activity)
    }

    fun isFullScreen(activity: Activity): Boolean {
        val flags = activity.window?.attributes?.flags ?: return false
        return flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }

    /**
     * "left" or "right" when the navigation bar sits at a side (landscape), otherwise "bottom".
     */
    fun getNavigationBarPosition(activity: Activity): String {
        val nav = insets(activity)?.getInsets(WindowInsetsCompat.Type.navigationBars()) ?: return "bottom"
        return when {
            nav.left > 0 -> "left"
            nav.right > 0 -> "right"
            else -> "bottom"
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    /**
     * Status-bar height of the attached activity: its top inset once laid out, else the system
     * dimension.
     */
    fun statusBarHeightPx(): Int {
        val activity = attached?.get() ?: return 0
        val top = insets(activity)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        return if (top > 0) top else getStatusBarHeight(activity)
    }

    val navigationBarCheck: NavigationBarCheck get() = NavigationBarCheck

    /**
     * Whether the device shows a software navigation bar at all.
     */
    object NavigationBarCheck {
        fun check(): Boolean {
            val res = Resources.getSystem()
            val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
            if (id > 0) {
                return res.getBoolean(id)
            }
            return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        }
    }
}

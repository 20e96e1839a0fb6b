/*
 * Tracks window-inset callbacks for each view through one shared listener per view, and derives a
 * navigation-bar mode string from the insets. Each registration is queued under its view in
 * listeners. The first registration installs the ViewCompat listener and requests a dispatch, and
 * later ones join the queue. On each dispatch, traversal runs the queue and drops one-shot
 * callbacks, and the listener is removed once the queue empties. displayCutoutRect and
 * systemBarsRect are shared state that every updateNavigationMode callback rewrites.
 */
package io.dcloud.uniapp.util

import android.app.Activity
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import io.dcloud.uniapp.appframe.IUniNativePage
import io.dcloud.uniapp.appframe.UniAppManager
import java.util.concurrent.ConcurrentLinkedQueue

object WindowInsetsManager {

    /**
     * Holds one Queue per view; an entry exists only while this object's shared listener is
     * installed on that view.
     */
    private val listeners: MutableMap<View, Queue> by lazy { mutableMapOf() }

    var hasDisplayCutout = false

    fun init(activity: Activity) {
        // This callback is one-shot: it runs on the first dispatch, so hasDisplayCutout reflects
        // only that moment.
        setOnApplyWindowInsetsListener(activity.window.decorView) { insets ->
            hasDisplayCutout = (insets.displayCutout?.boundingRects?.size ?: 0) > 0
        }
    }

    fun cancelContinuousOnApplyWindowInsetsListener(view: View?) {
        if (view == null) {
            return
        }
        val queue = listeners[view]
        queue?.queue?.clear()
        // Removing the map entry as well as the listener lets a later registration on the same
        // view install a fresh listener.
        listeners.remove(view)
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    fun setOnApplyWindowInsetsListener(
        view: View?,
        continuous: Boolean = false,
        block: (insets: WindowInsetsCompat) -> Unit
    ) {
        if (view == null) {
            return
        }
        if (!listeners.containsKey(view)) {
            val queue = ConcurrentLinkedQueue<Callback>().apply {
                offer(Callback(block, continuous, false))
            }
            listeners[view] = Queue(queue, false)

            // Dispatch may happen later, so the lookup uses v rather than the captured queue; a
            // cancelled view finds no entry and only gets default handling.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                listeners[v]?.apply {
                    traversal(this, insets)
                    if (this.queue.isEmpty()) {
                        listeners.remove(v)
                        ViewCompat.setOnApplyWindowInsetsListener(v, null)
                    }
                }
                ViewCompat.onApplyWindowInsets(v, insets)
            }
            // Asks for a dispatch so the first callback receives insets without waiting for a
            // layout change.
            ViewCompat.requestApplyInsets(view)
        } else {
            listeners[view]?.apply {
                // No dispatch is requested here, so the added callback runs on the view's next
                // inset dispatch; if it is added during a dispatch, the second pass in traversal
                // picks it up.
                this.modify = true
                this.queue.offer(Callback(block, continuous, false))
            }
        }
    }

    /**
     * Runs every queued callback once per dispatch, then, if modify was set, makes a second pass
     * that runs only callbacks never run before, such as those queued by a callback during the
     * first pass. Continuous callbacks stay queued; others are removed after their single call.
     */
    private fun traversal(queue: Queue, insets: WindowInsetsCompat) {
        queue.queue.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val callback = iterator.next()
                callback.traversal = true
                callback.block(insets)
                if (!callback.continuous) {
                    iterator.remove()
                }
            }
        }
        if (queue.modify) {
            queue.modify = false
            queue.queue.iterator().let { iterator ->
                while (iterator.hasNext()) {
                    val callback = iterator.next()
                    if (!callback.traversal) {
                        callback.traversal = true
                        callback.block(insets)
                        if (!callback.continuous) {
                            iterator.remove()
                        }
                    }
                }
            }
        }
    }

    data class Queue(
        val queue: ConcurrentLinkedQueue<Callback>,
        var modify: Boolean
    )

    data class Callback(
        val block: (insets: WindowInsetsCompat) -> Unit,
        val continuous: Boolean,
        var traversal: Boolean
    )

    val displayCutoutRect by lazy { Rect() }

    val systemBarsRect by lazy { Rect() }

    fun updateNavigationMode(activity: Activity?, page: IUniNativePage, block: (type: String) -> Unit) {
        if (activity == null) {
            return
        }
        updateNavigationMode(activity.window, page, block)
    }

    fun updateNavigationMode(window: Window?, page: IUniNativePage, block: (type: String) -> Unit) {
        if (window == null) {
            return
        }

        // Registered as continuous, so the mode is recomputed and block is called on every
        // dispatch until cancelContinuousOnApplyWindowInsetsListener clears the decor view.
        setOnApplyWindowInsetsListener(window.decorView, true) { insets ->
            insets.getInsets(WindowInsetsCompat.Type.displayCutout()).apply {
                displayCutoutRect.set(left, top, right, bottom)
            }

            insets.getInsets(WindowInsetsCompat.Type.systemBars()).apply {
                systemBarsRect.set(left, top, right, bottom)
            }

            // With tabs, the page of the current tab item decides; if there is no item id or no
            // page with that id, the given page is used.
            val targetPage = page.tabsNode?.let { node ->
                node.currentItemId?.let { UniAppManager.getCurrentApp().findPageAllById(pageId = it) }
            } ?: page

            if (targetPage.hideBottomNavigationIndicator) {
                block("fullscreen")
                return@setOnApplyWindowInsetsListener
            }

            val navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gesture = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            val navigationMode = try {
                Settings.Secure.getInt(window.context.contentResolver, "navigation_mode")
            } catch (e: Settings.SettingNotFoundException) {
                // A missing setting counts as 0.
                0
            }
            // With no bottom bar, a side bar paired with a side gesture inset names that side; for
            // example, navigation.left 48 and gesture.left 48 give "left_button".
            if (navigation.bottom == 0) {
                if (navigation.left != 0 && gesture.left != 0) {
                    "left_button"
                } else if (navigation.right != 0 && gesture.right != 0) {
                    "right_button"
                } else {
                    "fullscreen"
                }
            } else {
                // Worked cases: navigation.bottom 48 with gesture.bottom 0 gives "button"; 48 and
                // 48 with setting 0 gives "button", with setting 2 gives "gesture_indicator", and
                // with setting 5 gives "unknown"; 20 and 60 gives "gesture_indicator".
                if (gesture.bottom == 0) {
                    "button"
                } else {
                    // Equal navigation and gesture heights mean a button bar, unless the setting
                    // reports 2; a setting other than 0, 1 or 2 is reported as unknown.
                    if (navigation.bottom == gesture.bottom && navigationMode != 2) {
                        if (navigationMode != 0 && navigationMode != 1) {
                            "unknown"
                        } else {
                            "button"
                        }
                    } else {
                        "gesture_indicator"
                    }
                }
            }.also {
                block(it)
            }
        }
    }
}

/*
 * Checks framework rules that work on a plain Application: the two dispatch entry points of the
 * app-event dispatcher, the DOM queue's two threading modes, the page-animation id table with the
 * navigation bar layout, and UniAppResource path resolution. Each test calls the helpers directly
 * and compares their results with literal expectations. The queue test changes a shared singleton,
 * so it restores single-thread mode in a finally block to leave it as other tests expect.
 */
package io.dcloud.uniapp.appframe

import android.os.Looper
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import org.robolectric.RuntimeEnvironment
import io.dcloud.apicompat.AnimationHelper
import io.dcloud.apicompat.AnimationResolver
import io.dcloud.apicompat.AppEventDispatcher
import io.dcloud.apicompat.QueueManagerHolder
import io.dcloud.uniapp.R
import uni.UNIF9336F0.UniAppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// These rules need no engine: the plain Application runs (StartAppTest starts UniApplication).
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartTest {

    @Test
    fun appEventsReachListenersOnceThroughBothCallShapes() {
        val got = mutableListOf<Pair<AppEventDispatcher.EventType, List<Any?>>>()
        val listener = object : AppEventDispatcher.Listener {
            override fun onStateChanged(state: AppEventDispatcher.EventType, vararg params: Any?) {
                got.add(state to params.toList())
            }
        }
        AppEventDispatcher.addListener(listener)
        // Adding the same listener twice still delivers each event once, as the two-entry list
        // shows.
        AppEventDispatcher.addListener(listener)
        // The Java Application's shape and the Kotlin object's shape.
        AppEventDispatcher.Listeners.dispatch(AppEventDispatcher.Listeners.instance.onTrimMemory, 15)
        // The params pass through in order, null included.
        AppEventDispatcher.dispatch(AppEventDispatcher.onAppActivityResult, 7, -1, null)
        assertEquals(
            listOf(
                AppEventDispatcher.EventType.onTrimMemory to listOf<Any?>(15),
                AppEventDispatcher.EventType.onAppActivityResult to listOf<Any?>(7, -1, null)
            ), got
        )
    }

    @Test
    fun domQueueIsTheMainLooperWhenSingleThreadedAndItsOwnThreadOtherwise() {
        // The queue manager is a single shared instance, which is why its mode is restored at the
        // end.
        val queue = QueueManagerHolder.instance.queueManager()
        queue.setSingleThread(true)
        assertTrue(queue.isOnUIThread() && queue.isOnDomThread())
        val ran = mutableListOf<String>()
        // In single-thread mode runOnDomQueue posts to the main looper, while runOnDomTask runs at
        // once, so "inline" is recorded first.
        queue.runOnDomQueue { ran.add("posted") }
        queue.runOnDomTask { ran.add("inline") }
        assertEquals(listOf("inline"), ran)
        // Draining the main looper runs the posted task.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("inline", "posted"), ran)

        // In multi-threaded mode DOM work runs on its own thread, so the test thread no longer
        // counts as the DOM thread.
        queue.setSingleThread(false)
        try {
            assertFalse(queue.isOnDomThread())
            // The task runs on another thread, so the test waits up to 5 s on the latch. The flags
            // are written before countDown and read only after await returns.
            val latch = CountDownLatch(1)
            var onDom = false
            var onUi = true
            queue.runOnDomQueue {
                onDom = queue.isOnDomThread()
                onUi = queue.isOnUIThread()
                latch.countDown()
            }
            assertTrue(latch.await(5, TimeUnit.SECONDS))
            assertTrue(onDom)
            assertFalse(onUi)
        } finally {
            // Single-thread mode is restored even when an assertion fails, because the shared
            // instance outlives this test.
            queue.setSingleThread(true)
        }
        assertTrue(queue.isOnDomThread())
    }

    @Test
    fun pageAnimationsMapToTheCommittedAnimIdsAndCloseInReverse() {
        val context = RuntimeEnvironment.getApplication()
        // With 1 as the first argument, slide-in-right gives the slide-in resource for the page
        // that enters and the static one for the page that exits.
        assertEquals(R.anim.uni_app_x_slide_in_right, AnimationHelper.getEnterAnim(1, "slide-in-right"))
        assertEquals(R.anim.uni_app_x_slide_static, AnimationHelper.getExitAnim(1, "slide-in-right"))
        // A page opened with slide-in-right closes sliding out to the right.
        assertEquals(R.anim.uni_app_x_slide_static, AnimationHelper.getEnterAnim(2, "slide-in-right"))
        assertEquals(R.anim.uni_app_x_slide_out_right, AnimationHelper.getExitAnim(2, "slide-in-right"))
        // With 2, zoom-in gives uni_app_x_zoom_in as the exit resource.
        assertEquals(R.anim.uni_app_x_zoom_in, AnimationHelper.getExitAnim(2, "zoom-in"))
        // "none" maps to id 0, meaning no animation; an unknown name falls back to the pop
        // animations.
        assertEquals(0, AnimationHelper.getEnterAnim(1, "none"))
        assertEquals(R.anim.uni_app_x_pop_in_enter, AnimationHelper.getEnterAnim(1, "unknown"))
        assertEquals(R.anim.uni_app_x_pop_out_return, AnimationHelper.getExitAnim(2, "unknown"))
        assertEquals(R.anim.uni_app_x_fade_in, AnimationResolver.enterAnimation(1, "fade-in"))
        // The ids of R.java name real resources of the table.
        assertEquals("uni_app_x_pop_in_enter", context.resources.getResourceEntryName(R.anim.uni_app_x_pop_in_enter))
        // Loading the animation checks that the id refers to a resource that can be parsed as an
        // animation.
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.uni_app_x_fade_out))
        val bar = androidx.constraintlayout.widget.ConstraintLayout(context)
        LayoutInflater.from(context).inflate(R.layout.uni_app_x_navigation_bar, bar, true)
        // The back button sits in a ViewStub, so its views can be found only after inflate.
        bar.findViewById<android.view.ViewStub>(R.id.vs_back).inflate()
        assertNotNull(bar.findViewById(R.id.tv_back))
        assertNotNull(bar.findViewById(R.id.view_back_red_dot))
    }

    @Test
    fun appPathsResolveUnderTheWwwRootOrTheirStorageRoot() {
        val context = RuntimeEnvironment.getApplication()
        val resource = UniAppResource(context, UniAppConfig())
        assertEquals("/android_asset/www/", resource.getApp3wPath())
        assertEquals("/android_asset/www/static/logo.png", resource.convertFullPath("/static/logo.png"))
        assertEquals("/android_asset/www/static/logo.png", resource.convertFullPath("@/static/logo.png"))
        assertEquals("file:///android_asset/www/static/a.png", resource.convertFullPath("static/a.png", true))
        assertEquals(context.cacheDir.absolutePath + "/uni-font", resource.convertFullPath("unifile://cache/uni-font"))
        // Remote URLs and existing absolute file paths come back unchanged, and empty input gives
        // null.
        assertEquals("https://h/x.png", resource.convertFullPath("https://h/x.png", true))
        val file = java.io.File(context.filesDir, "f.txt").apply { writeText("x") }
        assertEquals(file.absolutePath, resource.convertFullPath(file.absolutePath))
        assertNull(resource.convertFullPath(""))
        assertEquals("115", resource.getVersionCode())
    }
}

/*
 * Checks on the main looper under Robolectric that a frame-rate control passes vsync callbacks to
 * its listener only between start and stop. It also checks that a repeated start still gives one
 * call per frame, and that frames resume after a restart. A second control, started at the same
 * moment, gives the reference count of how many frames passed.
 */
package io.dcloud.uniapp.dom

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UniFrameRateControlTest {

    /**
     * Counts every OnVSync call so that frame totals of two controls can be compared.
     */
    private class Counter : UniFrameRateControl.VSyncListener {
        var frames = 0
        override fun OnVSync() {
            frames++
        }
    }

    @Test
    fun framesReachTheListenerOnlyWhileStartedAndOncePerFrame() {
        val twice = Counter()
        val once = Counter()
        val control = UniFrameRateControl(twice, "page1")
        val reference = UniFrameRateControl(once, "page2")
        val looper = shadowOf(Looper.getMainLooper())

        // Before start nothing is scheduled, so 100 ms of idle time must leave the count at zero.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(0, twice.frames)

        // A second start while running adds no second frame callback: in the same frames both
        // listeners are called once each.
        control.start()
        control.start()
        reference.start()
        repeat(6) { looper.runOneTask() }
        // More than one frame must pass, so a doubled callback would show up as a larger count on
        // twice.
        assertTrue(once.frames > 1)
        assertEquals(once.frames, twice.frames)

        val running = twice.frames
        control.stop()
        reference.stop()
        // After stop, further idle time must add no frames.
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(running, twice.frames)

        control.start()
        repeat(4) { looper.runOneTask() }
        assertTrue(twice.frames > running)
        control.stop()
    }
}

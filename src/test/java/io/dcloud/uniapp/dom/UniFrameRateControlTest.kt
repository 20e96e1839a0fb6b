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

    @Test
    fun framesReachTheListenerOnlyWhileStartedAndOncePerFrame() {
        var frames = 0
        val control = UniFrameRateControl(object : UniFrameRateControl.VSyncListener {
            override fun OnVSync() {
                frames++
            }
        }, "page1")
        val looper = shadowOf(Looper.getMainLooper())

        looper.idleFor(Duration.ofMillis(100))
        assertEquals(0, frames)

        // A second start while running must not add a second frame callback: at most one
        // listener call per looper task.
        control.start()
        control.start()
        repeat(6) { looper.runOneTask() }
        assertTrue(frames in 2..6)

        val running = frames
        control.stop()
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(running, frames)

        control.start()
        repeat(4) { looper.runOneTask() }
        assertTrue(frames > running)
        control.stop()
    }
}

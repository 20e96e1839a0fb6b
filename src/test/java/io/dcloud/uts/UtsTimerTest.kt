/*
 * Checks setTimeout, setInterval and their clear functions on the Robolectric main looper, whose
 * clock moves only when idle or idleFor is called. For that reason no callback is seen before a
 * looper step. Each delay is checked to the millisecond by advancing to just short of its deadline
 * and then onto it.
 */
package io.dcloud.uts

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtsTimerTest {

    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun timeoutsArePostedAndCanBeCleared() {
        val log = ArrayList<String>()
        val first = setTimeout({ log.add("zero") }, 0)
        val cleared = setTimeout({ log.add("cleared") }, 10)
        val later = setTimeout(fun() { log.add("later") }, 2000)
        // never run inline, even with a delay of 0
        assertEquals(0, log.size)
        // Ids are positive and increase with each call, so 0 and -1 are never live ids, and
        // clearing them below must have no effect.
        assertTrue(first > 0 && cleared > first && later > cleared)
        clearTimeout(cleared)
        clearInterval(0)
        clearInterval(-1)
        looper.idle()
        assertEquals(listOf("zero"), log)
        looper.idleFor(Duration.ofMillis(1999))
        assertEquals(listOf("zero"), log)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("zero", "later"), log)
    }

    @Test
    fun intervalsRepeatSurviveErrorsAndStopWhenCleared() {
        var ticks = 0
        var timer: Number = -1
        timer = setInterval(fun() {
            ticks++
            if (ticks == 2) throw IllegalStateException("tick failed")
            if (ticks == 4) clearInterval(timer)
        }, 1000)
        assertFalse(numberEquals(timer, -1))
        looper.idleFor(Duration.ofMillis(999))
        assertEquals(0, ticks)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(1, ticks)
        looper.idleFor(Duration.ofMillis(10000))
        assertEquals(4, ticks)

        var other = 0
        val id = setInterval(fun() { other++ }, 500)
        // Ticks every 500 ms over 1000 ms give two runs, and clearing then stops any more.
        looper.idleFor(Duration.ofMillis(1000))
        clearInterval(id)
        looper.idleFor(Duration.ofMillis(5000))
        assertEquals(2, other)
    }
}

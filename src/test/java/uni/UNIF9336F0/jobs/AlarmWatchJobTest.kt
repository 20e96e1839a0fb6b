package uni.UNIF9336F0.jobs

import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import uni.UNIF9336F0.alarmIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** After home loads, new pending alarms raise one notification each a minute; a tapped one opens the alarm tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlarmWatchJobTest {
    @Test
    fun eachNewAlarmIsNotifiedOnceAndATappedNotificationOpensTheAlarmTab() = ServerStandIn(tickSeconds = 2).use {
        val host = UserHost().start().logIn()
        host.newNotifications()
        host.pass(61_000)
        val first = host.newNotifications()
        assertTrue(first.toString(), first.isNotEmpty() && first.all { it.contains(" above ") })
        // The next check sees the same alarms again, and new ones: one notification an alarm id.
        host.pass(60_000)
        val all = first + host.newNotifications()
        assertEquals(alarmIds.toList().distinct().size, alarmIds.length.toInt())
        assertEquals(alarmIds.length.toInt(), all.size)

        host.tapNotification(1)
        assertEquals("/pages/alarm/index", host.route)
    }
}

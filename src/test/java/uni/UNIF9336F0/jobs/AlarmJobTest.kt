/*
 * Drives the alarm tab as a user would, through UserHost against a ServerStandIn, and checks both
 * the screen texts and the server log. After logging in, it changes the list's date range through
 * the pickers, opens one alarm's detail and goes back, then switches to the log tab.
 */
package uni.UNIF9336F0.jobs

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import io.dcloud.uniapp.ui.view.text.UniTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Alarm cards and their date range, an alarm's detail and the log tab (handling an alarm is in HandleAlarmJobTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlarmJobTest {
    @Test
    fun alarmsOpenTheirDetailAndTheLogTabListsLogins() = ServerStandIn().use { server ->
        val host = UserHost().start().logIn()
        host.tab("告警")
        assertEquals("/pages/alarm/index", host.route)
        assertTrue(host.texts().toString(), host.texts().contains("待处理"))
        // The text just before the first 待处理 is kept as rule and checked to be non-empty at the
        // end.
        val rule = host.texts()[host.texts().indexOf("待处理") - 1]

        // A new range picked in the range picker reloads the list for it.
        // Each picker's 确定 (absolute by top/right, in its popup's padding) is seen whole, inside the popup.
        fun okSeenWhole() {
            val ok = host.views().last { host.textOf(it) == "确定" } as UniTextView
            val seen = Rect().also { assertTrue(ok.getGlobalVisibleRect(it)) }
            val popup = Rect().also { (ok.parent as View).getGlobalVisibleRect(it) }
            // The visible rect of 确定 must be at least as wide as its first text line and must lie
            // inside the parent's visible rect, so a clipped or shifted button fails.
            assertTrue("$seen in $popup", seen.width() >= ok.textLayout!!.getLineWidth(0) && popup.contains(seen))
        }
        host.tapView(host.views().first { it is EditText })
        okSeenWhole()
        // The first text shaped like yyyy-MM-dd is taken as the start date, and tapping it opens
        // the second picker.
        val start = host.texts().first { Regex("\\d{4}-\\d{2}-\\d{2}").matches(it) }
        host.tap(start)
        okSeenWhole()
        host.pick("01日")
        // The two taps close the two open pickers, one 确定 for each.
        host.tap("确定")
        host.tap("确定")
        // The first 8 characters keep the year, the month and the trailing dash. With day 01
        // picked, the range starts at midnight on the first of that month, and that time must show
        // on screen and appear as startTime in a request.
        val from = start.substring(0, 8) + "01 00:00:00"
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("[$from ~ ") })
        assertTrue(server.log.readText(), server.log.readText().contains("\"startTime\":\"$from\""))

        host.tap("›")
        assertEquals("/pages/alarm/detail", host.route)
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("告警规则:") })
        host.back()

        host.tab("日志")
        assertEquals("/pages/log/index", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Login", "admin")))
        assertTrue(rule.isNotEmpty())
    }
}

package uni.UNIF9336F0.jobs

import android.widget.EditText
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The handle form refuses missing times, then submits the type, the times picked in the date picker and the remark. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HandleAlarmJobTest {
    @Test
    fun anAlarmIsHandledWithTimesPickedInTheDatePicker() = ServerStandIn().use { server ->
        val host = UserHost().start().logIn()
        host.tab("告警")
        host.tap("待处理")
        assertEquals("/pages/alarm/handleForm", host.route)
        // the form draws (its textarea's scroll bar too), as the start command's screenshot does
        host.screenshot(File.createTempFile("form", ".png"))
        host.newToasts()
        host.tap("已解决")
        host.tap("提交")
        assertEquals(listOf("请填写完整"), host.newToasts())

        fun input(n: Int) = host.views().filterIsInstance<EditText>()[n - 1]
        fun pickTime(n: Int, vararg rows: String): String {
            host.tapView(input(n))
            rows.forEach { host.pick(it) }
            host.tap("确定")
            return input(n).text.toString()
        }
        val delay = pickTime(2, "03月", "01日")
        assertTrue(delay, Regex("\\d{4}-03-01 \\d{2}:\\d{2}:\\d{2}").matches(delay))
        // the 31st, then April: the day list follows the month, so April 30 is sent, not May 1
        val unmute = pickTime(3, "01月", "31日", "04月")
        assertTrue(unmute, Regex("\\d{4}-04-30 \\d{2}:\\d{2}:\\d{2}").matches(unmute))

        host.type("4", "fixed the sensor")
        host.tap("提交")
        assertEquals(listOf("操作成功"), host.newToasts())
        assertEquals("/pages/alarm/index", host.route)
        val post = server.log.readLines().firstOrNull { it.contains("POST /api/Alarm/AlarmHandle") }
        assertTrue(server.log.readText(), post != null && post.contains("fixed the sensor") && post.contains(delay) && post.contains(unmute) && post.contains("\"handleType\":1"))
    }
}

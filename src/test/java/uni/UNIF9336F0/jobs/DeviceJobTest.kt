package uni.UNIF9336F0.jobs

import android.widget.EditText
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.host.ServerStandIn
import io.dcloud.uniapp.host.UserHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The device tab's cards (their values refreshed every 5 s, the list paged on scroll) and search;
 * a device opens its detail with module tabs, its history charted, and the table after the toggle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceJobTest {
    @Test
    fun theDeviceTabSearchesAndADeviceOpensItsHistory() = ServerStandIn(tickSeconds = 1).use { server ->
        val host = UserHost().start().logIn()
        host.tab("设备")
        assertEquals("/pages/device/index", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Lab 1", "Lab 2", "在线", "Cabinet 1-1", "Temperature")) && "暂无数据" !in host.texts())
        val value = Regex("-?[0-9.]+(°C|%|kPa)")
        val values = host.texts().filter { value.matches(it) }
        assertTrue(host.texts().toString(), values.isNotEmpty())
        Thread.sleep(1500)   // the server takes a new sample each second of real time
        host.pass(6000)
        assertNotEquals(values, host.texts().filter { value.matches(it) })
        host.scrollToEnd("Cabinet 1-1")
        assertTrue(host.texts().toString(), host.texts().contains("Cabinet 1-35"))

        host.type("搜索", "zzz")
        host.confirm()
        host.pass(1000)
        assertTrue(host.texts().toString(), host.texts().contains("暂无数据"))
        host.type("搜索", "1-12")
        host.confirm()
        host.pass(1000)
        assertTrue(host.texts().toString(), host.texts().contains("Cabinet 1-12"))
        assertTrue(host.texts().none { it == "Cabinet 1-1" || it == "暂无数据" })

        host.tap("Cabinet 1-12")
        assertEquals("/pages/device/detailTable", host.route)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Cabinet 1-12", "全部", "Temperature", "[全天]")))
        assertTrue(server.log.readText().contains("/api/History/List"))
        // The chart page gets the options made from the day's history the server sent, from 00:00 on.
        val chart = host.webViews().single()
        assertTrue(chart, chart.contains("setOption([{\"title\":{\"text\":\"Temperature\"") && chart.contains("\"data\":[\"00:00\"") && Regex("\"type\":\"line\",\"data\":\\[-?[0-9.]+").containsMatchIn(chart))

        host.tap("☰")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("∿", "序号", "数值", "1", "°C")) && !host.texts().contains("全部") && !host.texts().contains("暂无数据"))
        assertTrue(host.webViews().isEmpty())

        // A day of last year has no history: the chart is drawn empty, not left on today's line.
        host.tap("∿")
        host.tapView(host.views().first { it is EditText })
        host.pick("${java.time.Year.now().value - 1}年")
        host.tap("确定")
        assertTrue(host.webViews().single(), host.webViews().single().contains("\"type\":\"line\",\"data\":[]"))
    }
}

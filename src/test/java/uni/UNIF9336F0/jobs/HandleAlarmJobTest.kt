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
import java.time.LocalDate

/** A11: the handle form's empty delay time opens the date picker on today. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HandleAlarmJobTest {
    @Test
    fun theEmptyDelayTimeOpensTheDatePickerOnToday() = ServerStandIn().use {
        val host = UserHost().start().logIn()
        host.tab("告警")
        host.tap("待处理")
        assertEquals("/pages/alarm/handleForm", host.route)
        host.tap("已解决")

        host.tapView(host.views().filterIsInstance<EditText>()[1])
        val today = LocalDate.now()
        val texts = host.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("确定", "${today.year}年", "%02d月".format(today.monthValue), "%02d日".format(today.dayOfMonth))))
        assertEquals("/pages/alarm/handleForm", host.route)
    }
}

package io.dcloud.uniapp.appframe

import android.content.Intent
import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.UniApplication
import io.dcloud.uniapp.UniSDKEngine
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = UniApplication::class)
class StartAppTest {

    @Test
    fun theApplicationStartsTheEngineAndAnExtraLauncherCopyClosesAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(UniSDKEngine.isInit.get())
        assertSame(app, UniSDKEngine.getApplication())
        val host = UniSDKEngine.getAppHost()
        assertNotNull(host)

        // A launcher intent reaching an activity that is not its task's root means the app's task
        // already runs: this copy finishes without attaching the app.
        val launch = Intent(app, UniAppActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(UniAppActivity::class.java, launch)
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.create()
        assertTrue(controller.get().isFinishing)
        assertFalse(host!!.isActivate)
    }
}

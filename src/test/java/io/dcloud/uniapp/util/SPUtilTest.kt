/*
 * Checks that SPUtil stores nothing before initialize, then keeps values in SharedPreferences
 * files chosen by name, with SPUtil.defaultName used when none is given.
 */
package io.dcloud.uniapp.util

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SPUtilTest {

    @Test
    fun storesNothingBeforeInitializeThenKeepsValuesPerFile() {
        // Before initialize, put reports failure and get finds nothing.
        assertFalse(SPUtil.put("appid", "__UNI__X"))
        assertNull(SPUtil.get("appid"))

        val context = RuntimeEnvironment.getApplication()
        SPUtil.initialize(context)
        assertTrue(SPUtil.put("appid", "__UNI__X"))
        // The third argument picks another file, so the same key holds a different value there.
        assertTrue(SPUtil.put("appid", "other", "dc_apk_info"))
        assertEquals("__UNI__X", SPUtil.get("appid"))
        assertEquals("other", SPUtil.get("appid", "dc_apk_info"))
        // Reading the default file directly confirms the value is stored in ordinary private
        // SharedPreferences.
        assertEquals("__UNI__X", context.getSharedPreferences(SPUtil.defaultName, Context.MODE_PRIVATE).getString("appid", null))
    }
}

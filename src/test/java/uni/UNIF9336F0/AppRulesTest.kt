/*
 * Checks the app's i18n composer and its small formatting helpers as plain function calls, with no
 * page or Android runtime. The composer's current locale lives in locale.value, and setting it in
 * place changes the result of every later t call that has no explicit locale.
 */
package uni.UNIF9336F0

import io.dcloud.uts.Date
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppRulesTest {
    @Test
    fun i18nFollowsTheLocaleAndFallsBack() {
        val composer = createComposer(i18nOptions("zh-CN"), null)
        assertEquals("登录", composer.t("login", null, null))
        composer.locale.value = "en-US"
        assertEquals("Log in", composer.t("login", null, null))
        // a key holding a dot is a plain key, not a path
        assertEquals("No.", composer.t("no.", null, null))
        // an explicit locale wins over the current one; unknown keys come back as given
        assertEquals("登录", composer.t("login", null, "zh-CN"))
        assertEquals("nothing", composer.t("nothing", null, null))
        assertEquals("Home,Devices,Alarms,Logs", composer.getTabBar(composer.locale.value).join(","))
        // both tables carry every key
        val zh = composer.getLocaleMessage("zh-CN").toMap().keys
        val en = composer.getLocaleMessage("en-US").toMap().keys
        assertEquals(zh, en)
        // Both tables must hold the same key set of 75 keys, so a key added to only one language
        // fails here.
        assertEquals(75, zh.size)
    }

    @Test
    fun messagesInterpolateNamedAndListValues() {
        val composer = createComposer(_uO("locale" to "en-US", "messages" to _uO("en-US" to _uO("hi" to "Hi {name}, {0} new"))), null)
        // A map argument fills only the named slots, and a list argument fills only the numbered
        // ones. A slot with no value becomes empty, while a null argument leaves the text
        // unchanged.
        assertEquals("Hi Ann, {0} new".replace("{0}", ""), composer.t("hi", _uO("name" to "Ann"), null))
        assertEquals("Hi , 3 new", composer.t("hi", _uA(3), null))
        assertEquals("Hi {name}, {0} new", composer.t("hi", null, null))
    }

    @Test
    fun datesFormatAsTheServerExpects() {
        // The month argument counts from 0, so 0 prints as 01.
        val d = Date(2024, 0, 5, 7, 8, 9)
        assertEquals("2024-01-05 07:08:09", formatDateTime(d))
        assertEquals("2024-01-05", formatDate(d, "YYYY-MM-DD"))
        // 2.345 must round to 2.35, a null digit count rounds 2.5 to the whole number 3, and a
        // null value gives 0.
        assertEquals(2.35, toFixedNumber(2.345, 2).toDouble(), 0.0)
        assertEquals(3.0, toFixedNumber(2.5, null).toDouble(), 0.0)
        assertEquals(0, toFixedNumber(null, 2).toInt())
        assertTrue(toBool("x"))
        assertFalse(toBool("") || toBool(0) || toBool(null) || toBool(Double.NaN))
    }
}

/*
 * Checks that the UTS Date follows JavaScript rules for field order, overflow and parsing. The
 * default zone is fixed at UTC+8 so that local fields are predictable. It is set before each test
 * and the saved default is restored after, because the local fields asserted here depend on it.
 */
package io.dcloud.uts

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class UtsDateTest {
    private val saved = TimeZone.getDefault()

    @Before
    fun zone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
    }

    @After
    fun restore() {
        TimeZone.setDefault(saved)
    }

    /**
     * Collects the local year, 0-based month, day, hours, minutes and seconds in one list for
     * comparison.
     */
    private fun fields(d: Date) = listOf(d.getFullYear(), d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds())

    @Test
    fun fieldsUseZeroBasedMonthsAndRollOver() {
        assertEquals(listOf(2024, 0, 31, 23, 59, 59), fields(Date(2024, 0, 31, 23, 59, 59)))
        // month -1 is December of the year before
        assertEquals(listOf(2023, 11, 15, 0, 0, 0), fields(Date(2024, -1, 15, 0, 0, 0)))
        // "February 31" rolls into March; day 0 is the last day of the month before
        assertEquals(listOf(2024, 2, 2), fields(Date(2024, 1, 31)).take(3))
        assertEquals(29, Date(2024, 2, 0).getDate())
        assertEquals(28, Date(2023, 2, 0).getDate())
        // Second 60 rolls into the next minute, carrying through to the next year.
        assertEquals(listOf(2025, 0, 1, 0, 0, 0), fields(Date(2024, 11, 31, 23, 59, 60)))
        // A two-digit year is taken as 1900 plus that year, so 99 gives 1999.
        assertEquals(1999, Date(99, 0).getFullYear())
        val d = Date(2024, 4, 10, 8, 30)
        // A round trip through epoch milliseconds keeps the time and every local field.
        assertEquals(d.getTime(), Date(d.getTime()).getTime())
        assertEquals(fields(d), fields(Date(d.getTime())))
    }

    @Test
    fun parsesLocalDateTimeTextAndUtcDates() {
        assertEquals(listOf(2024, 1, 15, 10, 20, 30), fields(Date("2024-02-15 10:20:30")))
        assertEquals(listOf(2024, 1, 15, 23, 59, 59), fields(Date("2024/02/15 23:59:59")))
        // A "T" separator and omitted seconds also parse as local time.
        assertEquals(Date(2024, 1, 15, 10, 20, 0).getTime(), Date("2024-02-15T10:20").getTime())
        // a date alone is UTC midnight, 08:00 in Shanghai
        assertEquals(listOf(2024, 1, 15, 8, 0, 0), fields(Date("2024-02-15")))
        // An explicit Z or offset is applied, so 08:00 at +08:00 is epoch 0.
        assertEquals(0L, Date("1970-01-01T00:00:00Z").getTime())
        assertEquals(0L, Date("1970-01-01 08:00:00+08:00").getTime())
        // Empty text, non-date text and an out-of-range month or hour each give an invalid Date
        // whose time and fields are NaN.
        for (text in listOf("", "not a date", "2024-13-01 00:00:00", "2024-02-15 25:00:00")) {
            val bad = Date(text)
            assertTrue(text, isNaN(bad.getTime()))
            assertTrue(text, isNaN(bad.getFullYear()))
            assertTrue(text, isNaN(bad.getMonth()))
        }
        // A NaN field argument makes the Date invalid as well.
        assertTrue(isNaN(Date(2024, Double.NaN).getDate()))
    }

    @Test
    fun nowIsEpochMilliseconds() {
        val before = System.currentTimeMillis()
        val now = Date.now()
        assertTrue(now >= before && now <= System.currentTimeMillis())
        // A single number argument is epoch milliseconds: 10800000 ms is three hours.
        val threeHoursAgo = Date(now - 10800000)
        assertEquals(now - 10800000, threeHoursAgo.getTime())
        assertTrue(Date().getTime() >= now)
    }
}

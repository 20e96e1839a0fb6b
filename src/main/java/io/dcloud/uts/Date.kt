package io.dcloud.uts

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * A JS Date: a point in time in epoch milliseconds, read and built in the device's time zone.
 * Months are 0-based and out-of-range fields roll over as in JS: month -1 is December of the year
 * before, day 0 the last day of the month before, and February 31 early March. An unparsable text
 * or a NaN field gives an invalid date, whose getters return NaN.
 */
open class Date {
    private var time: Double

    constructor() {
        time = System.currentTimeMillis().toDouble()
    }

    constructor(milliseconds: Number) {
        time = timeClip(milliseconds.toDouble())
    }

    /**
     * Reads "YYYY-MM-DD HH:mm:ss" and "YYYY/MM/DD HH:mm:ss" (seconds, and the time, optional; "T"
     * may stand for the space; an optional ".sss" and "Z" or "+08:00"). A date alone in the "-"
     * form is UTC, as in JS; every other form without a zone is local time.
     */
    constructor(text: String) {
        time = parse(text.trim())
    }

    /**
     * A year from 0 to 99 means 1900 to 1999, as in JS.
     */
    constructor(year: Number, monthIndex: Number, day: Number = 1, hours: Number = 0, minutes: Number = 0, seconds: Number = 0, milliseconds: Number = 0) {
        val fields = doubleArrayOf(year.toDouble(), monthIndex.toDouble(), day.toDouble(), hours.toDouble(), minutes.toDouble(), seconds.toDouble(), milliseconds.toDouble())
        if (fields.any { it.isNaN() || it.isInfinite() }) {
            time = Double.NaN
            return
        }
        var y = fields[0].toLong()
        if (y in 0..99) {
            y += 1900
        }
        time = try {
            val date = LocalDate.of(0, 1, 1).plusYears(y).plusMonths(fields[1].toLong()).plusDays(fields[2].toLong() - 1)
            val dayMillis = fields[3].toLong() * 3600000 + fields[4].toLong() * 60000 + fields[5].toLong() * 1000 + fields[6].toLong()
            val local = date.atStartOfDay().plusSeconds(java.lang.Math.floorDiv(dayMillis, 1000L)).plusNanos(java.lang.Math.floorMod(dayMillis, 1000L) * 1000000)
            timeClip(ZonedDateTime.of(local, ZoneId.systemDefault()).toInstant().toEpochMilli().toDouble())
        } catch (e: RuntimeException) {
            Double.NaN
        }
    }

    private fun local(): LocalDateTime? {
        if (time.isNaN()) {
            return null
        }
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time.toLong()), ZoneId.systemDefault())
    }

    fun getTime(): Number = if (time.isNaN()) Double.NaN else time.toLong()

    fun getFullYear(): Number = local()?.year ?: Double.NaN

    /**
     * 0 for January.
     */
    fun getMonth(): Number = local()?.let { it.monthValue - 1 } ?: Double.NaN

    fun getDate(): Number = local()?.dayOfMonth ?: Double.NaN

    fun getHours(): Number = local()?.hour ?: Double.NaN

    fun getMinutes(): Number = local()?.minute ?: Double.NaN

    fun getSeconds(): Number = local()?.second ?: Double.NaN

    companion object {
        /**
         * Epoch milliseconds as a Long.
         */
        fun now(): Number = System.currentTimeMillis()

        private const val MAX_TIME = 8.64e15

        private val FORMAT = Regex(
            "^([+-]\\d{6}|\\d{4})(?:([-/])(\\d{1,2})(?:\\2(\\d{1,2}))?)?" +
                "(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?$"
        )

        private fun timeClip(t: Double): Double {
            if (t.isNaN() || kotlin.math.abs(t) > MAX_TIME) {
                return Double.NaN
            }
            return t.toLong().toDouble()
        }

        private fun parse(text: String): Double {
            val m = FORMAT.matchEntire(text) ?: return Double.NaN
            val g = m.groupValues
            val year = g[1].toInt()
            val month = if (g[3].isEmpty()) 1 else g[3].toInt()
            val day = if (g[4].isEmpty()) 1 else g[4].toInt()
            val hour = if (g[5].isEmpty()) 0 else g[5].toInt()
            val minute = if (g[6].isEmpty()) 0 else g[6].toInt()
            val second = if (g[7].isEmpty()) 0 else g[7].toInt()
            val millis = if (g[8].isEmpty()) 0 else (g[8] + "00").substring(0, 3).toInt()
            if (month !in 1..12 || day !in 1..31 || hour > 24 || minute > 59 || second > 59) {
                return Double.NaN
            }
            if (hour == 24 && (minute != 0 || second != 0 || millis != 0)) {
                return Double.NaN
            }
            return try {
                val start = LocalDate.of(year, month, 1).plusDays((day - 1).toLong()).atStartOfDay()
                val local = start.plusHours(hour.toLong()).plusMinutes(minute.toLong()).plusSeconds(second.toLong()).plusNanos(millis * 1000000L)
                val zone = g[9]
                val instant = when {
                    zone == "Z" -> local.toInstant(ZoneOffset.UTC)
                    zone.isNotEmpty() -> local.toInstant(ZoneOffset.of(if (zone.contains(':')) zone else zone.substring(0, 3) + ":" + zone.substring(3)))
                    g[5].isEmpty() && g[2] != "/" -> local.toInstant(ZoneOffset.UTC)
                    else -> ZonedDateTime.of(local, ZoneId.systemDefault()).toInstant()
                }
                timeClip(instant.toEpochMilli().toDouble())
            } catch (e: RuntimeException) {
                Double.NaN
            }
        }
    }
}

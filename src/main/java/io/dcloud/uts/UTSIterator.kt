package io.dcloud.uts

/**
 * An iterator handed out by the containers, usable in for-in loops.
 */
open class UTSIterator<T>(private val source: Iterator<T>) : Iterator<T> by source

/**
 * The values a for-in loop over a JS array visits.
 */
fun <T> resolveUTSValueIterator(value: UTSArray<T>): Iterable<T> = value

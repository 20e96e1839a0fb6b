/*
 * Declares how performance entries are read and watched: Performance lists stored entries and
 * creates observers, and an observer's callback gets a PerformanceObserverEntryList from which it
 * reads the entries it was given.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

/**
 * The app's performance entries (route navigation, first layout, first render) and observers of
 * new ones.
 */
interface Performance {
    fun createObserver(callback: (list: PerformanceObserverEntryList) -> Unit): PerformanceObserver
    fun getEntries(): UTSArray<PerformanceEntry>
    fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry>
    fun getEntriesByName(name: String, entryType: String): UTSArray<PerformanceEntry>
    fun setBufferSize(size: Number)
}

interface PerformanceObserver {
    fun observe(options: PerformanceObserverOptions)
    fun disconnect()
}

/**
 * Offers the same three queries as Performance, but over the entries handed to one observer.
 */
interface PerformanceObserverEntryList {
    fun getEntries(): UTSArray<PerformanceEntry>
    fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry>
    fun getEntriesByName(name: String, entryType: String): UTSArray<PerformanceEntry>
}

package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

/**
 * Hands finished entries to the shared list and to every observer watching their type; observers
 * that received entries are then called back.
 */
open class PerformanceAllocate(
    private val allEntryList: PerformanceObserverEntryListImpl,
    private val observerList: UTSArray<PerformanceObserverImpl>
) {
    fun pushEntryStatus(statusList: UTSArray<PerformanceEntryStatus>) {
        val notified = UTSArray<PerformanceObserverImpl>()
        statusList.forEach { status ->
            val entry = status.entryData
            this.allEntryList.push(entry)
            this.observerList.forEach { observer ->
                if (observer.entryTypes.includes(entry.entryType)) {
                    observer.entryList.push(entry)
                    if (!notified.includes(observer)) {
                        notified.push(observer)
                    }
                }
            }
        }
        notified.forEach { it.dispatchCallback() }
    }
}

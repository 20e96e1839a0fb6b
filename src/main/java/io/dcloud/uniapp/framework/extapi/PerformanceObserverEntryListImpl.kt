/*
 * Holds performance entries in a queue whose size is set through bufferSize, and answers lookups
 * by type or by name and type. The global list and each observer each keep their own instance.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

class PerformanceObserverEntryListImpl : PerformanceObserverEntryList {
  private val _queue: PerformanceEntryQueue<PerformanceEntry> = PerformanceEntryQueue<PerformanceEntry>();
  fun push(vararg entry: PerformanceEntry) {
    this._queue.push(*entry);
  }
  /**
   * Returns the queue itself, not a copy, so later pushes and clears show through to callers.
   */
  open override fun getEntries(): UTSArray<PerformanceEntry> {
    return this._queue;
  }
  open override fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry> {
    return this._queue.filter(fun(entry): Boolean {
      return entry.entryType == entryType;
    }
    );
  }
  open override fun getEntriesByName(name: String, entryType: String): UTSArray<PerformanceEntry> {
    // Both the type and the name must match. For example, an entry named route with the navigation
    // type is not found when a render type is asked for.
    return this._queue.filter(fun(entry): Boolean {
      return entry.entryType == entryType && entry.name == name;
    }
    );
  }
  fun clear() {
    this._queue.splice(0);
  }
  var bufferSize: Number
    get() {
      return this._queue.getQueueSize();
    }
    set(value) {
      this._queue.setQueueSize(value);
    }
}

/*
 * Implements the performance API by wiring router hooks to a provider of entry statuses.
 * Before-route and after-route events advance the statuses. A page-ready event, or the after step
 * of a back navigation, completes them and hands them to an allocator that shares the global entry
 * list and the observer list. Observers register through connect and disconnect, and entry queries
 * go straight to the global list.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray

open class PerformanceImpl : Performance {
  private val _allEntryList: PerformanceObserverEntryListImpl;
  private val _observerList: UTSArray<PerformanceObserverImpl>;
  private val _provider: PerformanceProvider;
  private val _allocate: PerformanceAllocate;
  /**
   * Order matters here. Statuses must reach ready, so their durations are filled, before they are
   * handed over. They are cleared afterwards so the next route starts with an empty set.
   */
  fun dispatchObserver() {
    this._provider.onReady();
    this._allocate.pushEntryStatus(this._provider.entryStatus);
    this._provider.removeAllStatus();
  }
  init {
    this._allEntryList = PerformanceObserverEntryListImpl();
    this._observerList = UTSArray<PerformanceObserverImpl>();
    this._provider = PerformanceProvider();
    this._allocate = PerformanceAllocate(this._allEntryList, this._observerList);
    io.dcloud.uniapp.framework.runtime.onBeforeRoute(fun(type: String){
      this._provider.onBefore(type);
      return;
    }
    );
    io.dcloud.uniapp.framework.runtime.onAfterRoute(fun(type: String){
      this._provider.onAfter(type);
      // Back navigation has only a navigation status, and it is dispatched straight after its
      // after step.
      if (type == io.dcloud.uniapp.framework.runtime.NAVIGATE_BACK) {
        this.dispatchObserver();
      }
      return;
    }
    );
    io.dcloud.uniapp.framework.runtime.onPageReady(fun(page){
      this.dispatchObserver();
      return;
    }
    );
  }
  open override fun createObserver(callback: (list: PerformanceObserverEntryList) -> Unit): PerformanceObserver {
    return PerformanceObserverImpl(this, callback);
  }
  fun connect(observer: PerformanceObserverImpl) {
    // Duplicates are ignored, so calling observe twice keeps a single registration.
    if (this._observerList.indexOf(observer) < 0) {
      this._observerList.push(observer);
    }
  }
  fun disconnect(observer: PerformanceObserverImpl) {
    val index = this._observerList.indexOf(observer);
    if (index >= 0) {
      this._observerList.splice(index, 1);
    }
  }
  open override fun getEntries(): UTSArray<PerformanceEntry> {
    return this._allEntryList.getEntries();
  }
  open override fun getEntriesByType(entryType: String): UTSArray<PerformanceEntry> {
    return this._allEntryList.getEntriesByType(entryType);
  }
  open override fun getEntriesByName(name: String, entryType: String): UTSArray<PerformanceEntry> {
    return this._allEntryList.getEntriesByName(name, entryType);
  }
  open override fun setBufferSize(size: Number) {
    this._allEntryList.bufferSize = size;
  }
}

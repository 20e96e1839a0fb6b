/*
 * Lets a caller subscribe to chosen entry types. observe registers the observer with its owning
 * performance object or unregisters it. disconnect also clears its entries, and dispatchCallback
 * passes the observer's own entry list to the callback.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.vue.toRaw
import io.dcloud.uniapp.vue.toTypedArray
import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo

class PerformanceObserverImpl : PerformanceObserver {
  private val _owner: PerformanceImpl;
  private val _callback: ((list: PerformanceObserverEntryList) -> Unit)?;
  private val _entryTypes: UTSArray<String> = UTSArray<String>();
  val entryTypes: UTSArray<String>
    get() = _entryTypes;
  private val _entryList: PerformanceObserverEntryListImpl = PerformanceObserverEntryListImpl();
  val entryList: PerformanceObserverEntryListImpl
    get() = _entryList;
  constructor(performance: PerformanceImpl, callback: (list: PerformanceObserverEntryList) -> Unit) {
    this._owner = performance;
    this._callback = callback;
  }
  open override fun observe(options: PerformanceObserverOptions) {
    // When options carry no entryTypes, the previous types are kept. A given list replaces them
    // and is first unwrapped from any reactive proxy.
    if (options.entryTypes != null) {
      this._entryTypes.splice(0);
      this._entryTypes.push(*toRaw(options.entryTypes!!).toTypedArray());
    }
    // An empty type list, for example observe called with an empty array, unregisters the observer
    // and clears its entries.
    if (this._entryTypes.length > 0) {
      this._owner.connect(this);
    } else {
      this.disconnect();
    }
  }
  open override fun disconnect() {
    this._entryList.clear();
    this._owner.disconnect(this);
  }
  fun dispatchCallback() {
    if (this._callback != null) {
      this._callback(this._entryList);
    }
  }
}

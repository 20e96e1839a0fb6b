/*
 * Tracks one performance entry through a route's lifecycle: setting the state to before, after or
 * ready runs the matching hook, which fills the entry with page data. Subclasses override the
 * hooks to add timings. The state is stepped one value at a time from outside.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.pageId
import io.dcloud.uniapp.framework.runtime.currentPage
import io.dcloud.uniapp.runtime.UniNativePage
import io.dcloud.uts.parseInt

open class PerformanceEntryStatus (entryType: String, name: String) {
  companion object {
    var STATE_EMPTY: Number = 0;
    var STATE_BEFORE: Number = 1;
    var STATE_AFTER: Number = 2;
    var STATE_READY: Number = 3;
  }

  private var _state: Number = STATE_EMPTY;
  protected lateinit var _entryData: PerformanceEntry;

  val entryData: PerformanceEntry
    get() {
      return this._entryData;
    }

  /**
   * Each assignment runs at most one hook. Values of 0 or above 3 only store the state, so steps
   * past ready change nothing else.
   */
  var state: Number
    get() {
      return this._state;
    }
    set(value) {
      this._state = value;
      if (value == STATE_BEFORE) {
        this.executeBefore();
        return;
      }
      if (this._state == STATE_AFTER) {
        this.executeAfter();
        return;
      }
      if (this._state == STATE_READY) {
        this.executeReady();
        return;
      }
    }

  init {
    this._entryData = PerformanceEntry(entryType, name, 0, 0);
  }
  open fun executeBefore() {
    // The page that is current at the before step becomes the referrer. With no page, referrerPath
    // keeps its previous value.
    val page = currentPage;
    if (page != null) {
      this._entryData.referrerPath = page.route;
    }
  }
  open fun executeAfter() {
    val page = currentPage;
    if (page != null) {
      this._entryData.pageId = parseInt(page.`$nativePage`!!.pageId);
      this._entryData.path = page.route;
    }
  }
  open fun executeReady() {}
  fun getCurrentInnerPage(): UniNativePage? {
    val page = currentPage;
    if (page == null) {
      return null;
    }
    return page.`$nativePage`;
  }
}

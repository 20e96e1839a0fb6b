/*
 * Times a page's first layout. The start time is stamped at the after step, and at ready the
 * duration comes from the native page's first-layout measurement if a page exists.
 */
package io.dcloud.uniapp.framework.extapi

open class PerformanceEntryStatusLayout : PerformanceEntryStatus {
  constructor() : super(ENTRY_TYPE_RENDER, RENDER_TYPE_FIRST_LAYOUT) {}
  override fun executeAfter() {
    super.executeAfter();
    this._entryData.startTime = io.dcloud.uts.Date.now();
  }
  override fun executeReady() {
    super.executeReady();
    val currentInnerPage = super.getCurrentInnerPage();
    if (currentInnerPage != null) {
      this._entryData.duration = currentInnerPage.getFirstPageLayoutDuration();
    }
  }
}

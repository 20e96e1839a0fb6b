/*
 * Times a page's first render. The start time is stamped at the after step, and at ready the
 * duration comes from the native page's first-render measurement if a page exists.
 */
package io.dcloud.uniapp.framework.extapi

open class PerformanceEntryStatusRender : PerformanceEntryStatus {
  constructor() : super(ENTRY_TYPE_RENDER, RENDER_TYPE_FIRST_RENDER) {}
  override fun executeAfter() {
    super.executeAfter();
    this._entryData.startTime = io.dcloud.uts.Date.now();
  }
  override fun executeReady() {
    super.executeReady();
    val currentInnerPage = super.getCurrentInnerPage();
    if (currentInnerPage != null) {
      this._entryData.duration = currentInnerPage!!.getFirstPageRenderDuration();
    }
  }
}

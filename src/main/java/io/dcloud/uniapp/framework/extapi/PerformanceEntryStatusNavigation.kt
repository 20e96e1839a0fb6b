/*
 * Times a navigation from the before step to ready in wall-clock milliseconds, and keeps the route
 * type on the entry.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.minus
import io.dcloud.uts.plus

open class PerformanceEntryStatusNavigation : PerformanceEntryStatus {
  constructor(name: String, navigationType: String) : super(io.dcloud.uniapp.framework.extapi.ENTRY_TYPE_NAVIGATION, name) {
    this._entryData.navigationType = navigationType;
  }
  override fun executeBefore() {
    super.executeBefore();
    this._entryData.startTime = io.dcloud.uts.Date.now();
  }
  override fun executeReady() {
    val currentInnerPage = super.getCurrentInnerPage();
    if (currentInnerPage != null) {
      // This is set only when a page exists. For example, a start of 1000 and a ready time of 1250
      // give 250. For app launch, an app start duration of 400 raises that to 650.
      this._entryData.duration = io.dcloud.uts.Date.now() - this._entryData.startTime
      if (this._entryData.name == io.dcloud.uniapp.framework.runtime.APP_LAUNCH) {
        this._entryData.duration = (this._entryData.duration + io.dcloud.uniapp.framework.runtime.getAppStartDuration())
      }
    }
  }
}

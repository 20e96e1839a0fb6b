/*
 * Creates entry statuses for route events and steps them through their states together. onBefore
 * adds statuses for the route type and advances every held status to before. onAfter and onReady
 * each advance them one more step, and removeAllStatus empties the list once they have been handed
 * on.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uts.UTSArray
import io.dcloud.uts.plus

class PerformanceProvider {
  private val _entryStatus: UTSArray<PerformanceEntryStatus> = UTSArray<PerformanceEntryStatus>();
  val entryStatus: UTSArray<PerformanceEntryStatus>
    get() = _entryStatus;
  fun onBefore(type: String) {
    // Every listed route type gets a navigation status. Only app launch, navigate-to and
    // redirect-to also get layout and render statuses, so switching tabs or going back records no
    // render timing.
    if (type == io.dcloud.uniapp.framework.runtime.APP_LAUNCH || type == io.dcloud.uniapp.framework.runtime.SWITCH_TAB || type == io.dcloud.uniapp.framework.runtime.NAVIGATE_TO || type == io.dcloud.uniapp.framework.runtime.REDIRECT_TO || type == io.dcloud.uniapp.framework.runtime.NAVIGATE_BACK) {
      this._pushEntryStatus(ENTRY_TYPE_NAVIGATION, this._navigationToName(type), type);
    }
    if (type == io.dcloud.uniapp.framework.runtime.APP_LAUNCH || type == io.dcloud.uniapp.framework.runtime.NAVIGATE_TO || type == io.dcloud.uniapp.framework.runtime.REDIRECT_TO) {
      this._pushEntryStatus(ENTRY_TYPE_RENDER, RENDER_TYPE_FIRST_LAYOUT, type);
      this._pushEntryStatus(ENTRY_TYPE_RENDER, RENDER_TYPE_FIRST_RENDER, type);
    }
    this._forwardState();
  }
  fun onAfter(type: String) {
    this._forwardState();
  }
  fun onReady() {
    this._forwardState();
  }
  fun removeAllStatus() {
    this._entryStatus.splice(0);
  }
  fun _pushEntryStatus(entryType: String, name: String, navigationType: String) {
    var status: PerformanceEntryStatus? = null;
    if (entryType == ENTRY_TYPE_NAVIGATION) {
      status = PerformanceEntryStatusNavigation(name, navigationType);
    } else if (entryType == ENTRY_TYPE_RENDER) {
      if (name == RENDER_TYPE_FIRST_LAYOUT) {
        status = PerformanceEntryStatusLayout();
      } else if (name == RENDER_TYPE_FIRST_RENDER) {
        status = PerformanceEntryStatusRender();
      }
    }
    if (status != null) {
      this._entryStatus.push(status!!);
    }
  }
  fun _forwardState() {
    // Advances every held status by one, whatever its kind. For example, a navigate-to creates
    // three statuses at 0, and this step moves all of them to before.
    this._entryStatus.forEach(fun(status){
      status.state = status.state + 1;
      return;
    }
    );
  }
  fun _navigationToName(type: String): String {
    if (type == io.dcloud.uniapp.framework.runtime.APP_LAUNCH) {
      return io.dcloud.uniapp.framework.runtime.APP_LAUNCH;
    }
    // Every route type other than app launch gives a navigation entry the fixed name route.
    return "route";
  }
}

/*
 * Forwards UTS errors to the app host on the UI queue. Nothing is dispatched while no host exists.
 */
package io.dcloud.uniapp

import io.dcloud.uts.baselib.IErrorAdapter

class ErrorAdapter: IErrorAdapter {
  override fun onUTSError(e: Throwable) {
    var exp = e;
    UniSDKEngine.queueManager.runOnUIQueue {
      UniSDKEngine.appHost?.dispatchAppErrorEvent(exp)
    }
  }
}

/*
 * Runs a given Runnable once, on the next global layout of the component's host view, then
 * unregisters itself from that view's tree observer.
 */
package io.dcloud.uniapp.ui.component

import android.view.ViewTreeObserver

class TextareaLayoutListener(
    val runnable: Runnable,
    val componentIns: TextareaComponent
) : ViewTreeObserver.OnGlobalLayoutListener {
  override fun onGlobalLayout() {
    runnable.run()

    componentIns.hostView?.run {
      val observer = viewTreeObserver
      observer?.removeOnGlobalLayoutListener(this@TextareaLayoutListener)
    }
  }

}

/*
 * Declares empty hooks for key down, long press, key up and multiple key events, each in an onPre
 * form and a plain form. Every hook returns Unit, so none can report the event as consumed.
 * getKeyEventCBLs selects these by type.
 */
package io.dcloud.uniapp.runtime

import android.view.KeyEvent

import io.dcloud.uts.IUniActivityCallback

open class UniActivityKeyEventCallback : IUniActivityCallback {
    open fun onPreKeyDown(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    open fun onKeyDown(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    open fun onPreKeyLongPress(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    open fun onKeyLongPress(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    open fun onPreKeyUp(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    open fun onKeyUp(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    /**
     * As in Activity.onKeyMultiple, repeatCount is the number of repeated key events.
     */
    open fun onPreKeyMultiple(params: UniActivityParams, keyCode: Int, repeatCount: Int, event: KeyEvent?) {}
    open fun onKeyMultiple(params: UniActivityParams, keyCode: Int, repeatCount: Int, event: KeyEvent?) {}
}

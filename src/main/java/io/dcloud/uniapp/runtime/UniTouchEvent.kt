/*
 * Touch event that carries the current touch list and the changed touch list, and is cancelable
 * and bubbles by default. When it is built with a GestureDispatcher, preventDefault also forwards
 * to that dispatcher, so default handling stops both on the event and in the gesture layer.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uniapp.ui.gesture.GestureDispatcher
import io.dcloud.uts.UTSArray

class UniTouchEvent : UniEvent {
    private val gesture: GestureDispatcher?

    constructor(
        type: String,
        touches: UTSArray<UniTouch>,
        changedTouches: UTSArray<UniTouch>,
    ) : this(null, type, touches, changedTouches)

    constructor(
        gesture: GestureDispatcher?,
        type: String,
        touches: UTSArray<UniTouch>,
        changedTouches: UTSArray<UniTouch>,
    ) : super(type) {
        this.gesture = gesture
        this.touches = touches
        this.changedTouches = changedTouches
    }

    override var cancelable: Boolean = true

    override var bubbles: Boolean = true

    val touches: UTSArray<UniTouch>

    val changedTouches: UTSArray<UniTouch>

    var defaultPrevented: Boolean = false

    /**
     * The three-argument constructor passes a null dispatcher, so in that case only the
     * defaultPrevented flag is set.
     */
    override fun preventDefault() {
        if (gesture !== null) {
            gesture.preventDefault()
        }
        this.defaultPrevented = true
    }
}

package io.dcloud.apicompat

import android.text.style.CharacterStyle
import android.view.MotionEvent
import android.view.View

/**
 * A span of text that takes touches: the text view hands it the events under the finger; true
 * when it handled them.
 */
abstract class TouchableSpan : CharacterStyle() {
    abstract fun onTouch(view: View, event: MotionEvent): Boolean
}

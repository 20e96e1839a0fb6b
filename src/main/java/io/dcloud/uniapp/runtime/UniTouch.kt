/*
 * Mutable touch-point record with client, page and screen coordinates and an identifier, all
 * starting at 0.0f, plus a force that is null until set.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniTouch : UTSObject() {
    var clientX: Number = 0.0f

    var clientY: Number = 0.0f

    var pageX: Number = 0.0f

    var pageY: Number = 0.0f

    var screenX: Number = 0.0f

    var screenY: Number = 0.0f

    var identifier: Number = 0.0f

    var force: Number? = null
}

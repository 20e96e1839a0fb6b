/*
 * Payload of an input event: current text, cursor position and key code.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniInputEventDetail(
    var value: String,
    var cursor: Number,
    var keyCode: Number,
) : UTSObject() {}

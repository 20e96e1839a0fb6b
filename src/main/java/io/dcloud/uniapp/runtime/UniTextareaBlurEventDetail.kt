/*
 * Detail payload of a textarea blur event: current value and cursor position.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniTextareaBlurEventDetail(
    var value: String,
    var cursor: Number) :
    UTSObject() {
}

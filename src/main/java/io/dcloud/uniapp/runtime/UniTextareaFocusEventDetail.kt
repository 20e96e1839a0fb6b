/*
 * Detail payload of a textarea focus event: a height and current value.
 */
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSObject

class UniTextareaFocusEventDetail(
    var height: Number,
    var value: String) :
    UTSObject() {
}

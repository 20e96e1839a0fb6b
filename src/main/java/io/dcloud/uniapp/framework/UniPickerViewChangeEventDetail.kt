/*
 * Holds the number array carried by a picker-view change event, set at construction.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.UTSArray

open class UniPickerViewChangeEventDetail(value: UTSArray<Number>) {
    public lateinit var value: UTSArray<Number>
    init {
        this.value = value
    }
}

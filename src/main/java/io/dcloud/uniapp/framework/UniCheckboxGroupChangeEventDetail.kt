/*
 * Holds the string array carried by a checkbox-group change event, set once at construction.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uts.UTSArray

open class UniCheckboxGroupChangeEventDetail(value: UTSArray<String>) {
    public lateinit var value: UTSArray<String>
    init {
        this.value = value
    }
}

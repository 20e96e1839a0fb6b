/*
 * Source location with column, line and offset numbers, each marked @JsonNotNull.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Position (
    @JsonNotNull()
    open var column: Number,

    @JsonNotNull()
    open var line: Number,

    @JsonNotNull()
    open var offset: Number,
) : UTSObject() {
}

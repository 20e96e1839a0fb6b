/*
 * Holds an input together with optional start and end positions.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Source(
    var end: Position? = null,
    @JsonNotNull var input: Input,
    var start: Position? = null
) : UTSObject()

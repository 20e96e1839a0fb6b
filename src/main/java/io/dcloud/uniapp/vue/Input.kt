/*
 * Holds css text, an optional file and id, a hasBOM flag and a map; css, hasBOM and map carry
 * @JsonNotNull.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Input (
    @JsonNotNull()
    open var css: String,
    open var file: String? = null,

    @JsonNotNull()
    open var hasBOM: Boolean = false,

    open var id: String? = null,

    @JsonNotNull()
    open var map: Any,
) : UTSObject() {
    
}

/*
 * Describes one declaration as a prop name and a value string, with an optional importance flag,
 * raw data and source.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

internal open class Declaration(important: Boolean? = null, prop: String, raws: Any? = null, source: Source? = null, value: String) : UTSObject() {
    /**
     * important stays null rather than false when it is not given, so an unset flag can be told
     * apart from false.
     */
    open var important: Boolean? = null
    @JsonNotNull
    open var prop: String = prop
    open var raws: Any? = null
    open var source: Source? = null
    @JsonNotNull
    open var value: String = value
    init{
        this.important = important
        this.prop = prop
        this.raws = raws
        this.source = source
        this.value = value
    }
}

/*
 * Textarea element contract: focus and disabled flags, type, and name and value accessors.
 */
package io.dcloud.uniapp.runtime

interface UniTextareaElement : UniElement {
    var autofocus: Boolean
    var disabled: Boolean
    var type: String
    fun getName(): String
    fun setName(value: String)
    fun getValue(): String
    fun setValue(value: String)
}

/*
 * Holds a list source for createFor: its item values plus optional keys at the same indices.
 */
package io.dcloud.uniapp.vue.vapor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ResolvedSource constructor(
    @JsonNotNull
    open var values: UTSArray<Any?>,
    @JsonNotNull
    open var needsWrap: Boolean = false,
    open var keys: UTSArray<String>? = null
): UTSObject()

/*
 * Holds a component's option set as a UTSObject; VueComponent returns it from $options, and when
 * __isBuiltIn is true on an ancestor, $parent walks past that ancestor.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * The seven fields without defaults, type through styles, must be supplied by every caller, while
 * inheritAttrs and __isBuiltIn default to false.
 */
open class VueComponentOptions(
    open var name: String? = null,
        @field:JsonNotNull
    open var inheritAttrs: Boolean = false,
    open var styleIsolation: UniSharedDataComponentStyleIsolation? = null,
    open var externalClasses: UTSArray<String>? = null,
    open var vapor: Boolean? = null,
        @field:JsonNotNull
    open var __isBuiltIn: Boolean = false,
        @field:JsonNotNull
    open var type: String,
        @field:JsonNotNull
    open var inject: Map<String, Map<String, Any?>>,
        @field:JsonNotNull
    open var props: Map<String, Map<String, Any?>>,
        @field:JsonNotNull
    open var propsNeedCastKeys: UTSArray<String>,
        @field:JsonNotNull
    open var emits: Map<String, Any?>,
        @field:JsonNotNull
    open var components: Map<String, CreateVueComponent>,
        @field:JsonNotNull
    open var styles: Map<String, Map<String, Map<String, Any?>>>,
    open var setup: Function<*>? = null
): UTSObject()

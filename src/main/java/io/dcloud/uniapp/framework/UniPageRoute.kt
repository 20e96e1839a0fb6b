/*
 * Describes one page route: its path, component, metadata and style map, all marked @JsonNotNull,
 * plus an optional needLogin flag that defaults to null.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.Map
import io.dcloud.uts.UTSObject

open class UniPageRoute(@JsonNotNull public var path: String, @JsonNotNull public var component: CreateVueComponent, @JsonNotNull public var meta: UniPageMeta, @JsonNotNull public var style: Map<String, Any>, public var needLogin: Boolean? = null) : UTSObject()

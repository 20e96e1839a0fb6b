package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.vue.VueComponent

/**
 * One pushed request: single selects the first match, otherwise every match.
 */
open class SelectorQueryRequest(
    open var selector: String,
    open var component: VueComponent?,
    open var single: Boolean,
    open var fields: NodeField
)

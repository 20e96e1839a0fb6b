package io.dcloud.uniapp.vue

import io.dcloud.uniapp.extapi.createSelectorQuery
import io.dcloud.uniapp.framework.extapi.SelectorQuery

/**
 * A selector query scoped to this component.
 */
fun VueComponent.createSelectorQuery(): SelectorQuery {
    return (createSelectorQuery.invoke() as SelectorQuery).`in`(this)
}

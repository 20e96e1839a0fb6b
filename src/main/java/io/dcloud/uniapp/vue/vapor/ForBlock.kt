/*
 * A fragment for one item rendered by a list loop. It holds the item's effect scope, its reactive
 * refs for item, key and index, and its render key.
 */
package io.dcloud.uniapp.vue.vapor

import io.dcloud.uniapp.vue.EffectScope
import io.dcloud.uniapp.vue.Ref

class ForBlock(nodes: Any, scope: EffectScope?, item: Ref<Any?>, key: Ref<Any?>?, index: Ref<Number>?, renderKey: Any?) : VaporFragment(nodes) {
    var scope: EffectScope? = null
    lateinit var itemRef: Ref<Any?>
    var keyRef: Ref<Any?>? = null
    var indexRef: Ref<Number>? = null
    var key: Any? = null
    /**
     * The key constructor argument goes to keyRef, while renderKey goes to key.
     */
    init {
        this.itemRef = item
        this.keyRef = key
        this.indexRef = index
        this.key = renderKey
        this.scope = scope
    }
}

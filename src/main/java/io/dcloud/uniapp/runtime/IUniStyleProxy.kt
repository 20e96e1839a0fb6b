package io.dcloud.uniapp.runtime

import io.dcloud.uts.Map

/**
 * What a CSSStyleDeclaration pushes its changes to: the element owning it.
 */
interface IUniStyleProxy {
    fun isInitProps(): Boolean

    fun syncStyle(style: Map<String, Any?>)
}

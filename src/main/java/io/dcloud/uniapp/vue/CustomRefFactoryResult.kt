/*
 * Pairs the getter and setter returned by a custom ref factory. CustomRefImpl copies both when it
 * is constructed.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

internal open class CustomRefFactoryResult<T> constructor(get: () -> T, set: (value: T) -> Unit) : UTSObject() {
    @JsonNotNull
    open var get: () -> T = get
    @JsonNotNull
    open var set: (value: T) -> Unit = set
    init{
        this.get = get
        this.set = set
    }
}

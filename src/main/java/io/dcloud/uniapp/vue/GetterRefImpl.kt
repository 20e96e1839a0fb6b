/*
 * Read-only Ref whose value calls the stored getter on every read; assignments are ignored and
 * __v_isReadonly stays true.
 */
package io.dcloud.uniapp.vue

import kotlin.properties.Delegates

class GetterRefImpl<T>(_getter: ()-> T) : Ref<T>, IUTSReactiveReadonly {
    override var value: T
        get() = this._getter()
        set(_) {}

    override var dep: TrackedMarkers<ReactiveEffect<T>>? = null

    private var _getter: ()-> T by Delegates.notNull()

    override var `__v_isReadonly`: Boolean = true

    init {
        this._getter = _getter
    }
}

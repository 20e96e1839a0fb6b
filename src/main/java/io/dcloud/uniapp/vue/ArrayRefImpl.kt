/*
 * Exposes one index of a reactive array as a Ref: reads and writes go straight through to the
 * array, so they share its tracking.
 */
package io.dcloud.uniapp.vue

import kotlin.properties.Delegates

open class ArrayRefImpl<T> : Ref<T> {
    private var _object: UTSReactiveArray<T> by Delegates.notNull()
    private var _key: Number by Delegates.notNull()

    constructor(_object: UTSReactiveArray<T>, _key: Number) {
        this._object = _object
        this._key = _key
    }

    override var value: T
        get() {
            return this._object.get(this._key)
        }
        set(newVal) {
            this._object.set(this._key, newVal)
        }

    override var dep: TrackedMarkers<ReactiveEffect<T>>?
        get() {
            // The dep is looked up on the raw array on every read, and assigning dep does nothing.
            return getDepFromReactive<T>(toRaw(this._object), this._key)
        }
        set(newDep) {}
};

/*
 * A Ref whose value is read and written only through the functions a factory returns. The factory
 * decides when to call the track and trigger callbacks it is given.
 */
package io.dcloud.uniapp.vue

internal class CustomRefImpl<T> constructor(factory: (track: () -> Unit, trigger: () -> Unit) -> CustomRefFactoryResult<T>) : Ref<T> {
    private val _get: () -> T
    private val _set: (value: T) -> Unit
    override var dep: TrackedMarkers<ReactiveEffect<T>>? = null

    override var value: T
        get() {
            return _get()
        }
        set(newVal) {
            _set(newVal)
        }
    init {
        // The factory runs once, during construction. Its two lambdas capture this ref, so the
        // factory's get and set can call them later.
        val result = factory({
            trackRefValue(this)
        }, {
            triggerRefValue(this)
       })
        this._get = result.get
        this._set = result.set
    }
}

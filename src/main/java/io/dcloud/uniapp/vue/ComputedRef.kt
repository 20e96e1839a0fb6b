/*
 * Implements a lazily cached computed ref. A ReactiveEffect runs the getter only when the cached
 * value is dirty. The effect's scheduler marks the value dirty and notifies dependants instead of
 * recomputing it.
 */
package io.dcloud.uniapp.vue

import kotlin.properties.Delegates

open class ComputedRef<T> : Ref<T>, IUTSReactiveReadonly {
    private var _value: T? = null
    override var dep: TrackedMarkers<ReactiveEffect<T>>? = null
    lateinit var effect: ReactiveEffect<T>
    open val __v_isRef: Boolean = true
    override var __v_isReadonly: Boolean by Delegates.notNull()
    var _dirty: Boolean = true
    var _cacheable: Boolean by Delegates.notNull()

    private val _setter: (newValue: T) -> Unit

    constructor(getter: () -> T, setter: (newValue: T) -> Unit, isReadonly: Boolean = false) {
        this._setter = setter
        this.effect = ReactiveEffect(
            getter,
            scheduler = fun(){
                // Only the first invalidation after a read triggers dependants, and further
                // upstream changes while the value is already dirty send nothing.
                if (!this._dirty) {
                    this._dirty = true
                    triggerRefValue(this, null)
                }
            }
        )
        this.effect.computed = this
        this._cacheable = true
        this.effect.active = this._cacheable
        this.__v_isReadonly = isReadonly
    }

    override var value: T
        get() {
            val self = toRaw(this)
            trackRefValue(self)
            // A read is tracked before any recompute, and since the constructor sets _cacheable to
            // true, recomputing depends on _dirty alone.
            if (self._dirty || !self._cacheable) {
                self._dirty = false
                self._value = self.effect.run()
            }
            @Suppress("UNCHECKED_CAST")
            return self._value as T
        }
        set(newValue) {
            this._setter?.invoke(newValue)
        }};

/*
 * Ref bound to one key of an IUTSObject: reads and writes go straight to that entry, so ref and
 * object always agree.
 */
package io.dcloud.uniapp.vue

import io.dcloud.uts.IUTSObject
import kotlin.properties.Delegates

class ObjectRefImpl<T>(_object: IUTSObject, _key: String,  _defaultValue: T? = null) : Ref<T> {
    
    private var _object: IUTSObject by Delegates.notNull()
    
    private var _key: String by Delegates.notNull()
    
    private var _defaultValue: T? = _defaultValue
    
    init {
        this._object = _object
        this._key = _key
    }

    override var value: T
        get() {
            // A null entry falls back to _defaultValue. If both are null, null is returned.
            return (_object[_key] ?: _defaultValue) as T
        }
        set(newValue) {
            _object[_key] = newValue
        }

    /**
     * Assigning dep is ignored; each read looks it up again from toRaw of the object and the key.
     */
    override var dep: TrackedMarkers<ReactiveEffect<T>>?
        get() = getDepFromReactive<T>(toRaw(this._object), this._key)

        set(_) {}
}

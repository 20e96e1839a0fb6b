/*
 * Wraps a TFormData so that reads of its four string fields go through _tRG and writes go through
 * _tRS, always against the wrapped object kept in __v_raw. Changes made through the wrapper
 * therefore land on that raw object. Each setter checks __v_canSet, saves the old value, writes
 * the raw field and passes the old and new values to _tRS. __v_clone builds another wrapper over
 * the same raw object with different flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TFormDataReactiveObject : TFormData, IUTSReactive<TFormData> {
    /**
     * The values passed to super only fill the base class's own storage, which the overriding
     * accessors below never read, so those copies stay as they were at construction.
     */
    constructor(__v_raw: TFormData, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(name = __v_raw.name, pass = __v_raw.pass, appId = __v_raw.appId, phoneDeviceId = __v_raw.phoneDeviceId) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TFormDataReactiveObject {
        return TFormDataReactiveObject(__v_raw = this.__v_raw, __v_isReadonly = __v_isReadonly, __v_isShallow = __v_isShallow, __v_skip = __v_skip)
    }
    override var name: String
        get() = _tRG<String>(__v_raw, "name", __v_raw.name, __v_isReadonly, __v_isShallow)
        set(value) {
            // When __v_canSet refuses, the assignment is dropped silently: the raw field keeps its
            // value and _tRS is not called. The other three setters behave the same way.
            if (!__v_canSet("name")) {
                return
            }
            val oldValue = __v_raw.name
            __v_raw.name = value
            _tRS<String>(__v_raw, "name", oldValue, value)
        }
    override var pass: String
        get() = _tRG<String>(__v_raw, "pass", __v_raw.pass, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("pass")) {
                return
            }
            val oldValue = __v_raw.pass
            __v_raw.pass = value
            _tRS<String>(__v_raw, "pass", oldValue, value)
        }
    override var appId: String
        get() = _tRG<String>(__v_raw, "appId", __v_raw.appId, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("appId")) {
                return
            }
            val oldValue = __v_raw.appId
            __v_raw.appId = value
            _tRS<String>(__v_raw, "appId", oldValue, value)
        }
    override var phoneDeviceId: String
        get() = _tRG<String>(__v_raw, "phoneDeviceId", __v_raw.phoneDeviceId, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("phoneDeviceId")) {
                return
            }
            val oldValue = __v_raw.phoneDeviceId
            __v_raw.phoneDeviceId = value
            _tRS<String>(__v_raw, "phoneDeviceId", oldValue, value)
        }
    override var __v_raw: TFormData
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
}

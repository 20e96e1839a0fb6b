/*
 * Wraps a TLogSearch so that startTime and endTime are read and written on the wrapped __v_raw
 * object through the hooks _tRG and _tRS. Getters pass the raw value with the readonly and shallow
 * flags to _tRG; setters check __v_canSet, store on __v_raw, then hand the old and new value to
 * _tRS.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TLogSearchReactiveObject: TLogSearch, IUTSReactive<TLogSearch> {
    override var __v_raw: TLogSearch
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * Makes a new wrapper over the same __v_raw with other flags, so writes through either one
     * change a single shared object.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TLogSearchReactiveObject {
        return TLogSearchReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var startTime: String
        get() = _tRG(__v_raw, "startTime", __v_raw.startTime, __v_isReadonly, __v_isShallow)
        set(value) {
            // A refused key drops the write silently: __v_raw keeps its value and _tRS is not
            // called.
            if (!__v_canSet("startTime")) {
                return
            }
            val oldValue = __v_raw.startTime
            __v_raw.startTime = value
            _tRS(__v_raw, "startTime", oldValue, value)
        }
    override var endTime: String
        get() = _tRG(__v_raw, "endTime", __v_raw.endTime, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("endTime")) {
                return
            }
            val oldValue = __v_raw.endTime
            __v_raw.endTime = value
            _tRS(__v_raw, "endTime", oldValue, value)
        }
    constructor(__v_raw: TLogSearch, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.startTime, __v_raw.endTime) {
        this.__v_raw = __v_raw;
        this.__v_isReadonly = __v_isReadonly;
        this.__v_isShallow = __v_isShallow;
        this.__v_skip = __v_skip;
    }
}

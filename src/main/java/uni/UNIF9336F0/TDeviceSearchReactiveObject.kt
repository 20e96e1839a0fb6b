/*
 * Reactive wrapper for TDeviceSearch: startTime and endTime are read through _tRG with the
 * readonly and shallow flags, and written into __v_raw only when __v_canSet allows, followed by a
 * _tRS call carrying the old and new value. __v_clone builds another wrapper over the same raw
 * object, so all clones share one search range.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

@Suppress("NOTHING_TO_INLINE", "USELESS_CAST")
class TDeviceSearchReactiveObject (__v_raw: TDeviceSearch, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceSearch(__v_raw.startTime, __v_raw.endTime), IUTSReactive<TDeviceSearch> {
    override var __v_raw: TDeviceSearch
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    init {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    override fun toJSON(): Any {
        return IUTSReactive.DefaultImpls.toJSON(this)
    }
    override fun toLog(): Any {
        return IUTSReactive.DefaultImpls.toLog(this)
    }
    override fun toLogV2Simple(): Any {
        return IUTSReactive.DefaultImpls.toLogV2Simple(this)
    }
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceSearchReactiveObject {
        return TDeviceSearchReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var startTime: String
        get() {
            return _tRG(__v_raw, "startTime", __v_raw.startTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("startTime")) {
                return
            }
            // Captured before the write so _tRS gets the start time being replaced.
            val old_value = __v_raw.startTime
            __v_raw.startTime = value
            _tRS(__v_raw, "startTime", old_value, value)
        }
    override var endTime: String
        get() {
            return _tRG(__v_raw, "endTime", __v_raw.endTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("endTime")) {
                return
            }
            val old_value = __v_raw.endTime
            __v_raw.endTime = value
            _tRS(__v_raw, "endTime", old_value, value)
        }
}

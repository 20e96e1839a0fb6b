/*
 * Reactive wrapper over a TDeviceTotalStatistics holding four counters. Reads of normal, alarms,
 * offline and other go through _tRG with the wrapper's readonly and shallow flags; writes check
 * __v_canSet, store into __v_raw and then report the old and new value to _tRS. Wrappers made by
 * __v_clone point at the same raw object, so a count set through one is read back through all of
 * them.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

@Suppress("NOTHING_TO_INLINE", "USELESS_CAST")
class TDeviceTotalStatisticsReactiveObject (__v_raw: TDeviceTotalStatistics, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceTotalStatistics(__v_raw.normal, __v_raw.alarms, __v_raw.offline, __v_raw.other), IUTSReactive<TDeviceTotalStatistics> {
    override var __v_raw: TDeviceTotalStatistics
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
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceTotalStatisticsReactiveObject {
        return TDeviceTotalStatisticsReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var normal: Number
        get() {
            return _tRG(__v_raw, "normal", __v_raw.normal, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // A refused write returns without touching __v_raw or calling _tRS, so the count keeps
            // its old value and the caller gets no signal.
            if (!__v_canSet("normal")) {
                return
            }
            // Read before assignment; after it, _tRS would receive the new count as both old and
            // new value.
            val old_value = __v_raw.normal
            __v_raw.normal = value
            _tRS(__v_raw, "normal", old_value, value)
        }
    override var alarms: Number
        get() {
            return _tRG(__v_raw, "alarms", __v_raw.alarms, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("alarms")) {
                return
            }
            val old_value = __v_raw.alarms
            __v_raw.alarms = value
            _tRS(__v_raw, "alarms", old_value, value)
        }
    override var offline: Number
        get() {
            return _tRG(__v_raw, "offline", __v_raw.offline, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("offline")) {
                return
            }
            val old_value = __v_raw.offline
            __v_raw.offline = value
            _tRS(__v_raw, "offline", old_value, value)
        }
    override var other: Number
        get() {
            return _tRG(__v_raw, "other", __v_raw.other, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("other")) {
                return
            }
            val old_value = __v_raw.other
            __v_raw.other = value
            _tRS(__v_raw, "other", old_value, value)
        }
}

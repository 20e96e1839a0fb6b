/*
 * Wraps a TModuleHistoryTable so that each of its seven fields is read and written on the wrapped
 * __v_raw object rather than on the wrapper. Every getter hands the raw value and the readonly and
 * shallow flags to _tRG; every setter first asks __v_canSet, then stores on __v_raw and reports
 * the key with old and new value to _tRS. __v_clone and the constructor only set the raw object
 * and the three flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TModuleHistoryTableReactiveObject: TModuleHistoryTable, IUTSReactive<TModuleHistoryTable> {
    override var __v_raw: TModuleHistoryTable
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * Shares __v_raw with this wrapper; only the flags differ.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TModuleHistoryTableReactiveObject {
        return TModuleHistoryTableReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var collectionTime: String?
        get() = _tRG(__v_raw, "collectionTime", __v_raw.collectionTime, __v_isReadonly, __v_isShallow)
        set(value) {
            // When __v_canSet refuses, the write is dropped without error and nothing is reported.
            if (!__v_canSet("collectionTime")) {
                return
            }
            // Taken before the store so _tRS sees the previous value; read afterwards it would
            // match the new one.
            val oldValue = __v_raw.collectionTime
            __v_raw.collectionTime = value
            _tRS(__v_raw, "collectionTime", oldValue, value)
        }
    override var deviceId: String?
        get() = _tRG(__v_raw, "deviceId", __v_raw.deviceId, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("deviceId")) {
                return
            }
            val oldValue = __v_raw.deviceId
            __v_raw.deviceId = value
            _tRS(__v_raw, "deviceId", oldValue, value)
        }
    override var deviceName: String?
        get() = _tRG(__v_raw, "deviceName", __v_raw.deviceName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("deviceName")) {
                return
            }
            val oldValue = __v_raw.deviceName
            __v_raw.deviceName = value
            _tRS(__v_raw, "deviceName", oldValue, value)
        }
    override var controlModuleId: String?
        get() = _tRG(__v_raw, "controlModuleId", __v_raw.controlModuleId, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("controlModuleId")) {
                return
            }
            val oldValue = __v_raw.controlModuleId
            __v_raw.controlModuleId = value
            _tRS(__v_raw, "controlModuleId", oldValue, value)
        }
    override var controlModuleName: String?
        get() = _tRG(__v_raw, "controlModuleName", __v_raw.controlModuleName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("controlModuleName")) {
                return
            }
            val oldValue = __v_raw.controlModuleName
            __v_raw.controlModuleName = value
            _tRS(__v_raw, "controlModuleName", oldValue, value)
        }
    override var value: String?
        get() = _tRG(__v_raw, "value", __v_raw.value, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("value")) {
                return
            }
            val oldValue = __v_raw.value
            // Here value is the setter parameter, which shadows the property of the same name; the
            // assignment targets __v_raw, not this wrapper.
            __v_raw.value = value
            _tRS(__v_raw, "value", oldValue, value)
        }
    override var unit: String?
        get() = _tRG(__v_raw, "unit", __v_raw.unit, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("unit")) {
                return
            }
            val oldValue = __v_raw.unit
            __v_raw.unit = value
            _tRS(__v_raw, "unit", oldValue, value)
        }
    /**
     * The base fields get a copy of the raw values, but the overridden properties never read them;
     * later reads and writes go to __v_raw, so changes made directly on the raw object show
     * through this wrapper.
     */
    constructor(__v_raw: TModuleHistoryTable, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.collectionTime, __v_raw.deviceId, __v_raw.deviceName, __v_raw.controlModuleId, __v_raw.controlModuleName, __v_raw.value, __v_raw.unit) {
        this.__v_raw = __v_raw;
        this.__v_isReadonly = __v_isReadonly;
        this.__v_isShallow = __v_isShallow;
        this.__v_skip = __v_skip;
    }
}

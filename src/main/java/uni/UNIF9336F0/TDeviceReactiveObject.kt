/*
 * Wraps a TDevice so that reads and writes of its six properties go through the uni-app reactivity
 * helpers. Each getter passes the property name, the current raw value and the readonly and
 * shallow flags to _tRG and returns its result. Each setter asks __v_canSet, writes into the
 * wrapped object, then calls _tRS with the old and new value. The wrapped object holds the real
 * state.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS
import io.dcloud.uts.UTSArray

@Suppress("NOTHING_TO_INLINE", "USELESS_CAST")
class TDeviceReactiveObject (__v_raw: TDevice, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDevice(__v_raw.deviceId, __v_raw.deviceName, __v_raw.serialNumber, __v_raw.collectionTime, __v_raw.deviceState, __v_raw.controlModuleList), IUTSReactive<TDevice> {
    override var __v_raw: TDevice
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
    /**
     * Builds a second wrapper over the same __v_raw object with other flags, so writes through
     * either wrapper land in one shared TDevice.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceReactiveObject {
        return TDeviceReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var deviceId: String
        get() {
            return _tRG(__v_raw, "deviceId", __v_raw.deviceId, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            // When __v_canSet refuses, the setter returns silently, leaving the raw object
            // unchanged and skipping _tRS.
            if (!__v_canSet("deviceId")) {
                return
            }
            // Read before the write so _tRS receives the replaced value; reading it afterwards
            // would pass the new value twice.
            val old_value = __v_raw.deviceId
            __v_raw.deviceId = value
            _tRS(__v_raw, "deviceId", old_value, value)
        }
    override var deviceName: String
        get() {
            return _tRG(__v_raw, "deviceName", __v_raw.deviceName, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("deviceName")) {
                return
            }
            val old_value = __v_raw.deviceName
            __v_raw.deviceName = value
            _tRS(__v_raw, "deviceName", old_value, value)
        }
    override var serialNumber: String
        get() {
            return _tRG(__v_raw, "serialNumber", __v_raw.serialNumber, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("serialNumber")) {
                return
            }
            val old_value = __v_raw.serialNumber
            __v_raw.serialNumber = value
            _tRS(__v_raw, "serialNumber", old_value, value)
        }
    override var collectionTime: String
        get() {
            return _tRG(__v_raw, "collectionTime", __v_raw.collectionTime, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("collectionTime")) {
                return
            }
            val old_value = __v_raw.collectionTime
            __v_raw.collectionTime = value
            _tRS(__v_raw, "collectionTime", old_value, value)
        }
    /**
     * deviceState may be null, and that null is handed to _tRG and _tRS like any other value.
     */
    override var deviceState: Number?
        get() {
            return _tRG(__v_raw, "deviceState", __v_raw.deviceState, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("deviceState")) {
                return
            }
            val old_value = __v_raw.deviceState
            __v_raw.deviceState = value
            _tRS(__v_raw, "deviceState", old_value, value)
        }
    /**
     * Only replacing the whole list goes through this setter; changing elements of the returned
     * array does not call it.
     */
    override var controlModuleList: UTSArray<TDeviceGroupControlModule>
        get() {
            return _tRG(__v_raw, "controlModuleList", __v_raw.controlModuleList, __v_isReadonly, __v_isShallow)
        }
        set(value) {
            if (!__v_canSet("controlModuleList")) {
                return
            }
            val old_value = __v_raw.controlModuleList
            __v_raw.controlModuleList = value
            _tRS(__v_raw, "controlModuleList", old_value, value)
        }
}

/*
 * Wraps a TModuleLineData so its four fields are read and written on the wrapped __v_raw object.
 * Getters pass the raw value and both flags to _tRG; setters check __v_canSet, store on __v_raw
 * and then pass the key with old and new value to _tRS, in that order.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

class TModuleLineDataReactiveObject: TModuleLineData, IUTSReactive<TModuleLineData> {
    override var __v_raw: TModuleLineData
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * Keeps the same __v_raw, so a readonly or shallow clone still reflects writes made through
     * this wrapper.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TModuleLineDataReactiveObject {
        return TModuleLineDataReactiveObject(__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var collectionTime: String
        get() = _tRG(__v_raw, "collectionTime", __v_raw.collectionTime, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("collectionTime")) {
                return
            }
            val oldValue = __v_raw.collectionTime
            __v_raw.collectionTime = value
            _tRS(__v_raw, "collectionTime", oldValue, value)
        }
    override var controlModuleName: String
        get() = _tRG(__v_raw, "controlModuleName", __v_raw.controlModuleName, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("controlModuleName")) {
                return
            }
            val oldValue = __v_raw.controlModuleName
            __v_raw.controlModuleName = value
            _tRS(__v_raw, "controlModuleName", oldValue, value)
        }
    /**
     * Typed Number, so _tRG and _tRS here carry a numeric value where the other fields carry
     * strings.
     */
    override var value: Number
        get() = _tRG(__v_raw, "value", __v_raw.value, __v_isReadonly, __v_isShallow)
        set(value) {
            if (!__v_canSet("value")) {
                return
            }
            // Captured first so _tRS gets the value being replaced.
            val oldValue = __v_raw.value
            __v_raw.value = value
            _tRS(__v_raw, "value", oldValue, value)
        }
    override var unit: String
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
     * The values handed to the base constructor are not read again; every later access goes
     * through the overrides to __v_raw.
     */
    constructor(__v_raw: TModuleLineData, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean) : super(__v_raw.collectionTime, __v_raw.controlModuleName, __v_raw.value, __v_raw.unit) {
        this.__v_raw = __v_raw;
        this.__v_isReadonly = __v_isReadonly;
        this.__v_isShallow = __v_isShallow;
        this.__v_skip = __v_skip;
    }
}

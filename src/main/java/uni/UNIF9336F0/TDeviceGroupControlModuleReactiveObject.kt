/*
 * Wraps a TDeviceGroupControlModule so that each of its four fields is read and written on the raw
 * object rather than on storage the wrapper inherits. Every getter passes the raw value, together
 * with the readonly and shallow flags, to _tRG. Every setter first asks __v_canSet, then writes
 * the raw object and reports the key, old value and new value to _tRS. __v_clone gives another
 * view of the same raw object with different flags.
 */
package uni.UNIF9336F0

import io.dcloud.uniapp.vue.IUTSReactive
import io.dcloud.uniapp.vue._tRG
import io.dcloud.uniapp.vue._tRS

// Reactive proxy: reads and writes go through the raw object and are tracked.
class TDeviceGroupControlModuleReactiveObject : TDeviceGroupControlModule, IUTSReactive<TDeviceGroupControlModule> {
    override var __v_raw: TDeviceGroupControlModule
    override var __v_isReadonly: Boolean
    override var __v_isShallow: Boolean
    override var __v_skip: Boolean
    /**
     * The superclass constructor requires all field values, so the raw object's current ones are
     * passed in; the overridden accessors below use __v_raw instead.
     */
    constructor(__v_raw: TDeviceGroupControlModule, __v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): super(__v_raw.controlModuleId, __v_raw.controlModuleName, __v_raw.value, __v_raw.unit) {
        this.__v_raw = __v_raw
        this.__v_isReadonly = __v_isReadonly
        this.__v_isShallow = __v_isShallow
        this.__v_skip = __v_skip
    }
    /**
     * The clone shares __v_raw, so writes made through either view change the same object.
     */
    override fun __v_clone(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean): TDeviceGroupControlModuleReactiveObject {
        return TDeviceGroupControlModuleReactiveObject(this.__v_raw, __v_isReadonly, __v_isShallow, __v_skip)
    }
    override var controlModuleId: String
        get() {
            return _tRG(this.__v_raw, "controlModuleId", this.__v_raw.controlModuleId, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            // When __v_canSet refuses, the write is dropped without error and the raw object keeps
            // its value.
            if (!this.__v_canSet("controlModuleId")) {
                return
            }
            // The old value is read before the write so that _tRS gets both; for example, setting
            // unit on a module whose unit is null reports null as the old value.
            val oldValue = this.__v_raw.controlModuleId
            this.__v_raw.controlModuleId = value
            _tRS(this.__v_raw, "controlModuleId", oldValue, value)
        }
    override var controlModuleName: String
        get() {
            return _tRG(this.__v_raw, "controlModuleName", this.__v_raw.controlModuleName, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("controlModuleName")) {
                return
            }
            val oldValue = this.__v_raw.controlModuleName
            this.__v_raw.controlModuleName = value
            _tRS(this.__v_raw, "controlModuleName", oldValue, value)
        }
    override var value: String?
        get() {
            return _tRG(this.__v_raw, "value", this.__v_raw.value, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("value")) {
                return
            }
            val oldValue = this.__v_raw.value
            this.__v_raw.value = value
            _tRS(this.__v_raw, "value", oldValue, value)
        }
    override var unit: String?
        get() {
            return _tRG(this.__v_raw, "unit", this.__v_raw.unit, this.__v_isReadonly, this.__v_isShallow)
        }
        set(value) {
            if (!this.__v_canSet("unit")) {
                return
            }
            val oldValue = this.__v_raw.unit
            this.__v_raw.unit = value
            _tRS(this.__v_raw, "unit", oldValue, value)
        }
}
